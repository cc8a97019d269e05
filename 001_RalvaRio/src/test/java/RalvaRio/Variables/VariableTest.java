package RalvaRio.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class VariableTest {

	/* Antes de su primer valor la variable no tiene valor en ninguno de los dos instantes: no ha cambiado. */
	@Test
	public void sinValorEnLosDosInstantesNoHayCambios() {
		Primitive variable = new Primitive(1, "int", "x");
		variable.modifyAtribute(1, "5");
		ArrayList<Long> cambiadas = new ArrayList<Long>();
		variable.getCambios(cambiadas, new ArrayList<Variable>(), 0, 1);
		assertTrue(cambiadas.isEmpty());
		assertEquals(0, variable.getNumeroCambios(new ArrayList<Variable>(), 0, 1));
		assertEquals(1, variable.getNumeroCambios(new ArrayList<Variable>(), 0, System.currentTimeMillis()));
	}
}
