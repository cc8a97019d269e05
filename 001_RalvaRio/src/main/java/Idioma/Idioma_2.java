/*
 * Loads a language file of tab-separated key/value pairs into one table per screen section, and
 * answers lookups by section and key. cambiarIdioma builds the file path and calls cargarIdioma,
 * which reads the file line by line. Unindented lines name the current section. Tab-indented lines
 * are split by obtenerValores into a key and a value, and cargarVariable files them in that
 * section's table. Loading again only adds or overwrites entries and never clears the tables, so
 * keys from an earlier language stay when the new file lacks them.
 */
package Idioma;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

public class Idioma_2 {

	private String nombre;
	private String ruta;
	private Hashtable<String, String> variablesMenu = new Hashtable<String, String>();
	private Hashtable<String, String> variablesConfiguracion = new Hashtable<String, String>();
	private Hashtable<String, String> variablesBarraDeHerramientas = new Hashtable<String, String>();
	private Hashtable<String, String> variablesVentanaDelArbolDeDepuracion = new Hashtable<String, String>();
	private Hashtable<String, String> variablesInspeccionador = new Hashtable<String, String>();
	private Hashtable<String, String> variablesSobreDDJ = new Hashtable<String, String>();
	private Hashtable<String, String> variablesAbrirArchivoJava = new Hashtable<String, String>();
	private Hashtable<String, String> variablesCambiarNombreNodo = new Hashtable<String, String>();
	private Hashtable<String, String> variablesSeleccionInicioArbol = new Hashtable<String, String>();

	public Idioma_2 () {
	}

	public Idioma_2 (String idioma) {
		cambiarIdioma(idioma);
	}

	public void cambiarIdioma (String idioma) {
		String separador = File.separator;
		nombre = idioma;
		// The path is relative to the working directory: on a Unix-like system, idioma "Espanol"
		// gives "./Idiomas/Espanol.lng".
		ruta = new StringBuilder(".").append(separador).append("Idiomas").append(separador).append(idioma).append(".lng").toString();
		cargarIdioma();
	}

	/**
	 * Any error while opening or reading is printed and then swallowed, so a missing file leaves
	 * the tables as they were. The FileReader is closed in finally whether or not reading failed.
	 */
	private void cargarIdioma () {
		String zona;
		String[] valores;
		FileReader fr = null;

		try {
			zona = "";
			File archivo = new File(ruta);
			fr = new FileReader(archivo);
			BufferedReader br = new BufferedReader(fr);
			String linea;
			while ((linea = br.readLine()) != null) {
				// Only lines that are exactly a single brace are skipped; a brace with other
				// whitespace around it is treated like any other line.
				if (!linea.equals("{") && !linea.equals("}")) {
					// Any line that does not start with a tab becomes the current section, blank
					// lines included. A blank line sets zona to empty, so cargarVariable drops the
					// entries that follow it.
					if (!linea.startsWith("\t")) {
						zona = linea;
					}
					else {
						valores = obtenerValores(linea);
						// obtenerValores returns null for a malformed entry, and such a line is
						// skipped.
						if (valores != null) {
							cargarVariable(zona, valores[0], valores[1]);
						}
					}
				}
			}
		}
		catch (Exception e) {
			System.out.println(e);
			System.out.println("Logica.Idioma.Idioma -> cargarIdioma -> Exception");
		}
		finally {
			try {
				if (fr != null) {
					fr.close();
				}
			}
			catch (Exception e) {
				System.out.println(e);
				System.out.println("Logica.Idioma.Idioma -> cargarIdioma -> Exception");
			}
		}
	}

	/**
	 * Takes the first word as the key and the next word as the value. For "\tTitulo\t\tArchivo",
	 * the key starts at 1 and the next tab is at 7, giving "Titulo". The value then starts at 9
	 * and runs to the end, giving "Archivo". Returns null when the line has no word or no tab
	 * after the key.
	 */
	private String[] obtenerValores (String linea) {
		int posicionSiguientePalabra, posicionTerminaPalabra;
		String[] valores = new String[2];

		posicionSiguientePalabra = buscarSiguientePalabra(linea, 0);
		if (posicionSiguientePalabra != -1) {
			posicionTerminaPalabra = linea.substring(posicionSiguientePalabra).indexOf("\t");
			if (posicionTerminaPalabra != -1) {
				posicionTerminaPalabra += posicionSiguientePalabra;
				valores[0] = (linea.substring(posicionSiguientePalabra,posicionTerminaPalabra));

				// If only tabs follow the key, buscarSiguientePalabra returns -1 and substring(-1)
				// throws. The entry is then reported and dropped.
				try {
					posicionSiguientePalabra = buscarSiguientePalabra(linea, posicionTerminaPalabra);
					posicionTerminaPalabra = linea.substring(posicionSiguientePalabra).indexOf("\t");
					// The value ends at the next tab or at the end of the line, so any further
					// fields are ignored.
					posicionTerminaPalabra = posicionTerminaPalabra == -1 ? linea.length() : posicionTerminaPalabra+posicionSiguientePalabra;
					valores[1] = (linea.substring(posicionSiguientePalabra,posicionTerminaPalabra));
				}
				catch (Exception e) {
					System.out.println("Logica.Idioma.Idioma -> obtenerValores -> Exception");
					return null;
				}
			}
			else return null;
		}
		else return null;
		return valores;
	}

	/**
	 * Returns the index of the first non-tab character at or after posicionBuscar, or -1 if only
	 * tabs remain. Spaces count as word characters.
	 */
	private int buscarSiguientePalabra (String linea, int posicionBuscar) {
		int i = posicionBuscar;
		int longitud = linea.length();
		while (i < longitud && linea.charAt(i) == '\t') i++;
		return i == longitud ? -1 : i;
	}

	/**
	 * Entries under an unknown section name are discarded without notice. A key repeated in the
	 * same section overwrites the earlier value.
	 */
	private void cargarVariable (String zona, String variable, String valor) {
		if (zona.equals("Menu")) variablesMenu.put(variable, valor);
		else if (zona.equals("Configuracion")) variablesConfiguracion.put(variable, valor);
		else if (zona.equals("BarraDeHerramientas")) variablesBarraDeHerramientas.put(variable, valor);
		else if (zona.equals("VentanaDelArbolDeDepuracion")) variablesVentanaDelArbolDeDepuracion.put(variable, valor);
		else if (zona.equals("Inspeccionador")) variablesInspeccionador.put(variable, valor);
		else if (zona.equals("SobreDDJ")) variablesSobreDDJ.put(variable, valor);
		else if (zona.equals("AbrirArchivoJava")) variablesAbrirArchivoJava.put(variable, valor);
		else if (zona.equals("CambiarNombreNodo")) variablesCambiarNombreNodo.put(variable, valor);
		else if (zona.equals("SeleccionInicioArbol")) variablesSeleccionInicioArbol.put(variable, valor);
	}

	public String getNombre () {
		return nombre;
	}

	/**
	 * An unknown section gives an empty string, while a known section with a missing key gives
	 * null from the Hashtable.
	 */
	public String getValue (String zona, String variable) {
		if (zona.equals("Menu")) return variablesMenu.get(variable);
		if (zona.equals("Configuracion")) return variablesConfiguracion.get(variable);
		if (zona.equals("BarraDeHerramientas")) return variablesBarraDeHerramientas.get(variable);
		if (zona.equals("VentanaDelArbolDeDepuracion")) return variablesVentanaDelArbolDeDepuracion.get(variable);
		if (zona.equals("Inspeccionador")) return variablesInspeccionador.get(variable);
		if (zona.equals("SobreDDJ")) return variablesSobreDDJ.get(variable);
		if (zona.equals("AbrirArchivoJava")) return variablesAbrirArchivoJava.get(variable);
		if (zona.equals("CambiarNombreNodo")) return variablesCambiarNombreNodo.get(variable);
		if (zona.equals("SeleccionInicioArbol")) return variablesSeleccionInicioArbol.get(variable);
		return "";
	}
}
