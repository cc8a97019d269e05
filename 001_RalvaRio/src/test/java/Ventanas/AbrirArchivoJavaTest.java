/*
 * Creates a temporary project folder whose path has capital letters, holding one compiled class.
 * It loads the project through the Open dialog by driving its widgets, then checks that the tree
 * finishes and that the stored program path matches the folder path exactly. A timer queued before
 * the menu click scripts the dialog, and a second timer presses Load in the window that opens
 * next. last_files.cfg in the working directory is saved first, then put back afterwards, or
 * deleted if it did not exist.
 */
package Ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Interfaz.Interfaz_2;

import MainGUI.MainGUI_2;

import RalvaRio.ExecutionTree;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class AbrirArchivoJavaTest {

	/**
	 * Returns the first shell other than the main one, or null when none is open.
	 */
	private static Shell dialogo(Shell principal) {
		for (Shell shell : principal.getDisplay().getShells())
			if (shell != principal) return shell;
		return null;
	}

	/* Archivo > Abrir: una carpeta con mayusculas en su ruta llega tal cual y su programa se traza */
	@Test
	public void abreUnProyectoConMayusculasEnSuRuta() throws Exception {
		final File proyecto = new File(Files.createTempDirectory("X").toFile(), "MiProj");
		proyecto.mkdir();
		File fuente = new File(proyecto, "Muchos.java");
		Files.write(fuente.toPath(), "public class Muchos { public static void main(String[] a) { } }".getBytes());
		// Without -d, javac writes Muchos.class next to its source, so the class ends up in the
		// project folder.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", fuente.getPath());

		File recientes = new File("./last_files.cfg");
		byte[] anterior = recientes.exists() ? Files.readAllBytes(recientes.toPath()) : null;
		new MainGUI_2();
		final Display display = Display.getDefault();
		final Shell principal = display.getShells()[0];
		display.timerExec(500, () -> {
			// Hijos del dialogo en orden de creacion: 1 la ruta del proyecto, 4 los proyectos, 20 las
			// clases, 26 Load
			Control[] hijos = dialogo(principal).getChildren();
			Text ruta = (Text) hijos[1];
			ruta.setText(proyecto.getPath());
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			// An Enter key-down in the path field submits the path; the project list must then
			// select exactly that path, capitals included.
			ruta.notifyListeners(SWT.KeyDown, enter);
			List proyectos = (List) hijos[4];
			assertEquals(proyecto.getPath(), proyectos.getItem(proyectos.getSelectionIndex()));
			((List) hijos[20]).select(0);
			hijos[20].notifyListeners(SWT.Selection, new Event());
			hijos[26].notifyListeners(SWT.Selection, new Event());
			// Despues, en la ventana del inicio del arbol, Load con todo el arbol
			display.timerExec(500, () -> dialogo(principal).getChildren()[5].notifyListeners(SWT.Selection, new Event()));
		});
		try {
			principal.getMenuBar().getItem(0).getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());

			ExecutionTree arbol = ExecutionTree.getExecutionTree();
			// Polls up to 200 times at 50 ms, about ten seconds, before the assertion.
			for (int i = 0; i < 200 && !arbol.isTreeFinished(); i++) Thread.sleep(50);
			assertTrue(arbol.isTreeFinished());
			assertEquals(proyecto.getPath(), Interfaz_2.getInterfaz().getProgramPath());
		}
		finally {
			if (anterior != null) Files.write(recientes.toPath(), anterior);
			else recientes.delete();
		}
	}
}
