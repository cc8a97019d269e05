package MainGUI.ObjectInspector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import MainGUI.ProgramaTrazado;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class ObjectInspectorTest {

	/* Nombre, tipo, valor antes y valor despues de la llamada */
	private static String[] fila(TreeItem item) {
		return new String[] { item.getText(0), item.getText(1), item.getText(2), item.getText(3) };
	}

	/* Segunda llamada p.suma(3, 4): this, argumentos y retorno; el atributo total antes y despues */
	@Test
	public void muestraLasVariablesDelNodo() throws Exception {
		ProgramaTrazado programa = new ProgramaTrazado();
		long suma = programa.nodosDe("suma").get(1);
		programa.gui.mostrarObjectInspector(suma);

		Tree arbol = ProgramaTrazado.buscarControl(Tree.class);
		assertEquals(3, arbol.getItemCount());
		assertEquals("Prog", arbol.getItem(0).getItem(0).getText(1));
		assertArrayEquals(new String[] { "a", "int", "3", "3" }, fila(arbol.getItem(1).getItem(0)));
		assertArrayEquals(new String[] { "b", "int", "4", "4" }, fila(arbol.getItem(1).getItem(1)));
		assertEquals("7", arbol.getItem(2).getItem(0).getText(3));

		// Clic en this dentro del nodo: se selecciona y se despliegan sus atributos
		programa.gui.mostrarObjectInspector(suma, 0);
		assertArrayEquals(new String[] { "total", "int", "3", "10" }, fila(arbol.getSelection()[0].getItem(0)));
	}
}
