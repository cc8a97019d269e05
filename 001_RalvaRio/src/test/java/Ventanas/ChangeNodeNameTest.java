/*
 * Renames nodes of the suma method through the ChangeNodeName window on a ProgramaTrazado fixture,
 * then checks their headers through the interface cursor. A rename without the all-nodes box
 * leaves the other node unchanged; a rename with it reaches both nodes. Each rename queues an
 * asyncExec task that fills in the window, then opens the window with show().
 */
package Ventanas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MainGUI.ProgramaTrazado;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ChangeNodeNameTest {

	private ProgramaTrazado programa;

	/* Escribe el nombre en la ventana, marca o no "todos los nodos" y pulsa Enter */
	private void renombrar(long idNodo, final String nombre, final boolean todos) {
		final Shell principal = programa.display.getShells()[0];
		// The task is queued before show() so that it acts on the open window. Children 1 and 2
		// are the name field and the all-nodes check box.
		programa.display.asyncExec(() -> {
			for (Shell shell : programa.display.getShells()) {
				if (shell == principal)
					continue;
				Text texto = (Text) shell.getChildren()[1];
				texto.setText(nombre);
				((Button) shell.getChildren()[2]).setSelection(todos);
				Event enter = new Event();
				enter.keyCode = SWT.CR;
				texto.notifyListeners(SWT.KeyDown, enter);
			}
		});
		new ChangeNodeName(programa.display, principal, programa.interfaz, idNodo).show();
	}

	private String cabecera(long idNodo) {
		programa.interfaz.setNodeShortCutById(idNodo);
		return programa.interfaz.getNodeShortCutCabecera();
	}

	@Test
	public void renombraUnNodoOTodosLosDeSuMetodo() throws Exception {
		programa = new ProgramaTrazado();
		final long primero = programa.nodosDe("suma").get(0);
		final long segundo = programa.nodosDe("suma").get(1);

		renombrar(primero, "sumar", false);
		// The rename is waited for with esperar, not asserted at once.
		programa.esperar(() -> cabecera(primero).contains("sumar"));
		assertFalse(cabecera(segundo).contains("sumar"));

		renombrar(segundo, "anyadir", true);
		programa.esperar(() -> cabecera(primero).contains("anyadir"));
		assertTrue(cabecera(segundo).contains("anyadir"));
	}
}
