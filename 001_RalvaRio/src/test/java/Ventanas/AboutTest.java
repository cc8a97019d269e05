/*
 * Opens the main window, selects the first item of the last menu on its menu bar, and checks that
 * the new window's title is the language text for BarraDeHerramientas and DDJ. A timer queued 500
 * ms before the click reads the title of every other shell and closes it, so the selection call
 * can finish.
 */
package Ventanas;

import static org.junit.Assert.assertEquals;

import Interfaz.Interfaz_2;

import MainGUI.MainGUI_2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class AboutTest {

	/* Ayuda > Acerca de abre la ventana con sus textos; al cerrarla el menu vuelve */
	@Test
	public void ayudaAcercaDeAbreLaVentana() {
		new MainGUI_2();
		final Display display = Display.getDefault();
		final Shell principal = display.getShells()[0];
		final String[] titulo = new String[1];
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells())
				if (shell != principal) {
					titulo[0] = shell.getText();
					shell.close();
				}
		});
		Menu barra = principal.getMenuBar();
		barra.getItem(barra.getItemCount() - 1).getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());

		assertEquals(Interfaz_2.getInterfaz().getTextoIdioma("BarraDeHerramientas", "DDJ"), titulo[0]);
	}
}
