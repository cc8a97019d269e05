/*
 * Opens the Configuracion window from the main window. A queued task clears the language selection
 * and presses save, and the test then checks that config.cfg in the working directory holds the
 * language in use. The file is saved before the test and put back afterwards, or deleted if it did
 * not exist.
 */
package Ventanas;

import static org.junit.Assert.assertTrue;

import Interfaz.Interfaz_2;

import MainGUI.MainGUI_2;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

public class ConfiguracionTest {

	/* Sin ningun idioma seleccionado, "Guardar cambios" escribe el idioma en uso y cierra la ventana */
	@Test
	public void guardaSinIdiomaSeleccionado() throws Exception {
		new MainGUI_2();
		final Display display = Display.getDefault();
		final Shell principal = display.getShells()[0];
		Interfaz_2 interfaz = Interfaz_2.getInterfaz();
		File config = new File("./config.cfg");
		byte[] anterior = config.exists() ? Files.readAllBytes(config.toPath()) : null;
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell == principal)
					continue;
				// Hijos del dialogo: las pestanyas y Guardar; la tercera pestanya tiene la lista de idiomas
				Control[] hijos = shell.getChildren();
				// The control of the third tab holds the language list as its child 1.
				Composite idioma = (Composite) ((TabFolder) hijos[0]).getItem(2).getControl();
				((List) idioma.getChildren()[1]).deselectAll();
				hijos[1].notifyListeners(SWT.Selection, new Event());
			}
		});
		try {
			new Configuracion(display, principal, interfaz).show();
			assertTrue(new String(Files.readAllBytes(config.toPath())).contains("Idioma:" + interfaz.getIdioma()));
		}
		finally {
			if (anterior != null) Files.write(config.toPath(), anterior);
			else config.delete();
		}
	}
}
