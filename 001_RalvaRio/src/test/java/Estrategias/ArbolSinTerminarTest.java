/*
 * Checks that a strategy asked for a node before the tree is finished returns an
 * ArbolTodaviaGenerandose marker rather than a node id.
 */
package Estrategias;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Estrategias.Resultados.ArbolTodaviaGenerandose;
import Interfaz.Interfaz_2;
import RalvaRio.ExecutionTree;

public class ArbolSinTerminarTest {

	/* Mientras el Conversor no ha terminado la traza no se pregunta ningún nodo */
	@Test
	public void noPreguntaMientrasSeGeneraElArbol() throws Exception {
		Interfaz_2.getInterfaz().setDebugScope(true, "", "");
		ExecutionTree arbol = ExecutionTree.createExecutionTree(".", "T");
		arbol.createNode("T.java", "void T.main()", "T", "main");
		// No completeNode or finishTree call follows, so the tree stays unfinished.
		arbol.insertNode();

		Object resultado = Estrategia.crearEstrategia(1, null, arbol).nextNode();

		assertTrue(resultado instanceof ArbolTodaviaGenerandose);
	}
}
