package MainGUI;

import Interfaz.Interfaz_2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.tools.ToolProvider;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Programa de prueba trazado a traves de la ventana principal, como al abrir un .class: suma se
 * llama dos veces sobre el mismo objeto y cambia su atributo total.
 */
public class ProgramaTrazado {

	public static final String[] Fuente = {
		"public class Prog {",
		"	int total;",
		"",
		"	int suma(int a, int b) {",
		"		total = total + a + b;",
		"		return a + b;",
		"	}",
		"",
		"	public static void main(String[] args) {",
		"		Prog p = new Prog();",
		"		int x = p.suma(1, 2);",
		"		p.suma(x, 4);",
		"	}",
		"}" };

	public MainGUI_2 gui;
	public Interfaz_2 interfaz;
	public Display display;
	public File carpeta;

	public ProgramaTrazado() throws Exception {
		carpeta = Files.createTempDirectory("prog").toFile();
		File fuente = new File(carpeta, "Prog.java");
		Files.write(fuente.toPath(), String.join("\n", Fuente).getBytes());
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", fuente.getPath());

		gui = new MainGUI_2();
		display = Display.getDefault();
		interfaz = Interfaz_2.getInterfaz();
		interfaz.createTree(carpeta.getPath(), "Prog.class", "");
		// Espera hasta que las dos llamadas a suma estan completas
		esperar(() -> nodosDe("suma").size() == 2 && completado(nodosDe("suma").get(1)));
	}

	/** Atiende eventos de SWT hasta que se cumple la condicion (como mucho 60 s) */
	public void esperar(java.util.function.BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 60000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite)
				throw new AssertionError("tiempo de espera agotado");
			while (display.readAndDispatch());
			Thread.sleep(50);
		}
	}

	private boolean completado(long id) {
		interfaz.setNodeShortCutById(id);
		return interfaz.isNodeShortCutCompleted();
	}

	/** Ids, en preorden, de los nodos del metodo */
	public ArrayList<Long> nodosDe(String metodo) {
		ArrayList<Long> ids = new ArrayList<Long>();
		if (interfaz.getRootId() != -1) {
			interfaz.setNodeShortCutById(interfaz.getRootId());
			buscar("." + metodo + "(", ids);
		}
		return ids;
	}

	private void buscar(String metodo, ArrayList<Long> ids) {
		String firma = interfaz.getNodeShortCutAssociatedMethodSignature();
		if (firma != null && firma.contains(metodo))
			ids.add(interfaz.getNodeShortCutId());
		for (int i = 0; i < interfaz.getNodeShortCutChildCount(); i++) {
			interfaz.moveNodeShortCutToChild(i);
			buscar(metodo, ids);
			interfaz.moveNodeShortCutToParent();
		}
	}

	/** Primer control de la clase dada bajo las ventanas abiertas */
	public static <T> T buscarControl(Class<T> clase) {
		for (Control control : Display.getDefault().getShells()) {
			T encontrado = buscarControl(control, clase);
			if (encontrado != null)
				return encontrado;
		}
		return null;
	}

	private static <T> T buscarControl(Control control, Class<T> clase) {
		if (clase.isInstance(control))
			return clase.cast(control);
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (Control hijo : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				T encontrado = buscarControl(hijo, clase);
				if (encontrado != null)
					return encontrado;
			}
		return null;
	}
}
