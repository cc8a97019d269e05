package Arbol;

import Interfaz.Interfaz_2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Pequeña ventana que se dibuja a la derecha del nodo que se depura. Muestra la pregunta y las
 * cuatro respuestas (valido, invalido, desconocido, se confia) y un boton para cerrarla.
 */
public class VentanaDepuracion
{
	private static VentanaDepuracion ventanaDepuracion;

	private static final int Margen = 5;
	private static final int AltoTexto = 18;
	private static final int AltoBoton = 18;
	private static final int AnchoCerrar = 14;
	/** Claves de la zona Menu de las respuestas, en el orden de getOpcion */
	private static final String[] Respuestas = { "Valido", "Invalido", "Desconocido", "SeConfia" };

	private Interfaz_2 interfaz;
	private Display display;
	/** Colores de cada respuesta, los mismos que los del estado del nodo */
	private Color[] colores;
	private Color colorFondo;

	/** Ancho del ultimo dibujado. Se usa antes del primer dibujado */
	private int ancho = 300;
	/** Rectangulo de la ventana y de cada boton en el ultimo dibujado, para los clics */
	private Rectangle areaVentana;
	private Rectangle areaCerrar;
	private Rectangle[] areaBotones = new Rectangle[Respuestas.length];
	/** Nodo junto al que se dibujo; la ventana solo se ve mientras ese nodo esta seleccionado */
	private long idNodo = -1;
	private int opcion = -1;

	private VentanaDepuracion(Interfaz_2 interfaz, GC gc, Display display)
	{
		this.interfaz = interfaz;
		this.display = display;
		this.colores = new Color[] { new Color(display, 0x2E, 0x8B, 0x3E), new Color(display, 0xB0, 0x30, 0x30),
				new Color(display, 0xC0, 0x80, 0x20), new Color(display, 0x50, 0xA0, 0x60) };
		this.colorFondo = new Color(display, 0xFF, 0xFF, 0xE0);
	}

	public static void crearVentanaDepuracion(Interfaz_2 interfaz, GC gc, Display display)
	{
		ventanaDepuracion = new VentanaDepuracion(interfaz, gc, display);
	}

	public static VentanaDepuracion obtenerVentanaDepuracion()
	{
		return ventanaDepuracion;
	}

	public int getAncho()
	{
		return ancho;
	}

	/**
	 * Dibuja la ventana con su esquina superior izquierda en (x, y), coordenadas del arbol
	 */
	public void dibujar(GC gc, int x, int y, int anchoTexto, String pregunta)
	{
		// El nodo que la dibuja ha dejado el atajo sobre si
		idNodo = interfaz.getNodeShortCutId();
		x += Margen;

		// Medir los botones
		String[] textos = new String[Respuestas.length];
		int anchoBotones = 0;
		for(int i = 0 ; i < Respuestas.length ; i++)
		{
			textos[i] = interfaz.getTextoIdioma("Menu", Respuestas[i]);
			anchoBotones += gc.textExtent(textos[i]).x + 2 * Margen + Margen;
		}

		int anchoVentana = Math.max(anchoTexto + AnchoCerrar + 3 * Margen, anchoBotones + Margen);
		int altoVentana = AltoTexto + AltoBoton + 2 * Margen;
		ancho = anchoVentana + 2 * Margen;
		areaVentana = new Rectangle(x, y, anchoVentana, altoVentana);
		areaCerrar = new Rectangle(x + anchoVentana - AnchoCerrar - 2, y + 2, AnchoCerrar, AnchoCerrar);

		// Fondo y borde
		gc.setLineWidth(1);
		gc.setBackground(colorFondo);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.fillRoundRectangle(x, y, anchoVentana, altoVentana, 8, 8);
		gc.drawRoundRectangle(x, y, anchoVentana, altoVentana, 8, 8);

		// Pregunta y boton de cerrar
		gc.drawText(pregunta, x + Margen, y + 2, true);
		gc.drawRectangle(areaCerrar);
		gc.drawLine(areaCerrar.x + 3, areaCerrar.y + 3, areaCerrar.x + AnchoCerrar - 3, areaCerrar.y + AnchoCerrar - 3);
		gc.drawLine(areaCerrar.x + 3, areaCerrar.y + AnchoCerrar - 3, areaCerrar.x + AnchoCerrar - 3, areaCerrar.y + 3);

		// Respuestas
		int posXBoton = x + Margen;
		int posYBoton = y + AltoTexto + Margen;
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		for(int i = 0 ; i < Respuestas.length ; i++)
		{
			int anchoBoton = gc.textExtent(textos[i]).x + 2 * Margen;
			areaBotones[i] = new Rectangle(posXBoton, posYBoton, anchoBoton, AltoBoton);

			gc.setBackground(colores[i]);
			gc.fillRoundRectangle(posXBoton, posYBoton, anchoBoton, AltoBoton, 6, 6);
			gc.drawText(textos[i], posXBoton + Margen, posYBoton + 1, true);

			posXBoton += anchoBoton + Margen;
		}
	}

	/**
	 * @return -2 si el clic queda fuera de la ventana, 1 si se ha elegido una respuesta (ver
	 *         getOpcion), 2 si se ha cerrado la ventana y 0 si el clic no hace nada
	 */
	public int clic(int x, int y)
	{
		if(areaVentana == null || idNodo != interfaz.getSelectedNodeId() || !areaVentana.contains(x, y))
			return -2;

		if(areaCerrar.contains(x, y))
			return 2;

		for(int i = 0 ; i < areaBotones.length ; i++)
		{
			if(areaBotones[i].contains(x, y))
			{
				opcion = i;
				return 1;
			}
		}

		return 0;
	}

	/**
	 * @return la ultima respuesta elegida: 0 valido, 1 invalido, 2 desconocido, 3 se confia
	 */
	public int getOpcion()
	{
		return opcion;
	}
}
