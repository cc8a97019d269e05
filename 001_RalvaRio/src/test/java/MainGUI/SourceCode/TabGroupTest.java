package MainGUI.SourceCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import MainGUI.ProgramaTrazado;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.junit.Test;

public class TabGroupTest {

	/* El metodo del nodo se resalta en la pestanya de Prog.java; el erroneo con otro color */
	@Test
	public void muestraElMetodoDelNodo() throws Exception {
		ProgramaTrazado programa = new ProgramaTrazado();
		programa.gui.showMethod(programa.nodosDe("suma").get(0));

		StyledText texto = ProgramaTrazado.buscarControl(StyledText.class);
		assertEquals("Prog.java", ((CTabFolder) texto.getParent()).getSelection().getText());
		// suma ocupa las lineas 4 a 7 (3 a 6 desde 0)
		assertNull(texto.getLineBackground(2));
		assertNotNull(texto.getLineBackground(3));
		assertNotNull(texto.getLineBackground(6));
		assertNull(texto.getLineBackground(8));

		programa.gui.showWrongMethod(programa.nodosDe("main").get(0));
		assertEquals(1, ((CTabFolder) texto.getParent()).getItemCount());
		assertNull(texto.getLineBackground(3));
		assertNotNull(texto.getLineBackground(8));
	}
}
