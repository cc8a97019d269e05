/*
 * Runs each menu strategy, numbered 1 to 15, over a fixed trace and answers its questions the way
 * the logic does. The tests check which method is asked first, that no method is asked twice and
 * how the session ends. construirArbol feeds the trace to an ExecutionTree and builds the
 * strategy, and depurar loops over nextNode and responder, which answers one node and then
 * searches for buggy nodes. The maps nombres and respondidos link node ids to the method names
 * that the answers depend on.
 */
package Estrategias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import Estrategias.Resultados.AllNodesRight;
import Estrategias.Resultados.IDontKnowNode;
import Interfaz.Interfaz_2;
import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

/* Cada estrategia del menú (1..15) sobre main(){ a(){ a1(); a2(); } b(); c(){ c1(); } } con el error en a2; las Hat Delta (11..13)
   sobre main(){ b(); a(){ b(); a(){ a1(); a2(); } } } con el primer b y el primer a (marcados !) ya respondidos */
@RunWith(Parameterized.class)
public class EstrategiaTest {

	@Parameters(name = "{0}")
	public static Object[][] estrategias() {
		// Each row pairs a strategy number with the method it must ask about first.
		return new Object[][] { { 1, "a" }, { 2, "a" }, { 3, "a" }, { 4, "a" }, { 5, "a" },
				{ 6, "main" }, { 7, "main" }, { 8, "main" }, { 9, "main" }, { 10, "a1" },
				{ 11, "a" }, { 12, "a" }, { 13, "a" }, { 14, "a" }, { 15, "a" } };
	}

	@Parameter(0)
	public int tipo;

	@Parameter(1)
	public String primeraPregunta;

	private ExecutionTree arbol;
	private Estrategia estrategia;
	private HashMap<Long, String> nombres = new HashMap<Long, String>();
	private List<String> preguntas = new ArrayList<String>();
	private List<Long> respondidos = new ArrayList<Long>();

	/* La traza se da al árbol como la da el Conversor: entrada (createNode, insertNode) y salida (completeNode) */
	@Before
	public void construirArbol() throws Exception {
		Interfaz_2.getInterfaz().setDebugScope(true, "", "");
		Interfaz_2.getInterfaz().setActivarTreeCompression(false);
		arbol = ExecutionTree.createExecutionTree(".", "T");
		// Tokens: a name enters a node under the current one, / closes the current one, and !
		// marks a node answered before debugging starts; in the first trace a1 and a2 end up under
		// a, and b and c under main.
		String traza = tipo < 11 || tipo > 13 ? "main a a1 / a2 / / b / c c1 / / /" : "main b! / a! b / a a1 / a2 / / / /";
		for (String paso : traza.split(" ")) {
			if (paso.equals("/")) {
				arbol.completeNode();
				continue;
			}
			String nombre = paso.replace("!", "");
			arbol.createNode("T.java", "void T." + nombre + "()", "T", nombre);
			arbol.insertNode();
			// getNewNodeId right after insertNode gives the id of the node just entered.
			nombres.put(arbol.getNewNodeId(), nombre);
			if (paso.endsWith("!"))
				respondidos.add(arbol.getNewNodeId());
		}
		arbol.finishTree();
		estrategia = Estrategia.crearEstrategia(tipo, null, arbol);
	}

	/* Responde cada pregunta como EncargadoLogica.cambiarEstadoNodo hasta hallar nodos buggy o acabar las preguntas */
	private Object depurar(int respuestaA2, boolean hayError) {
		for (long id : respondidos)
			responder(id, respuestaA2, hayError);
		Object resultado = estrategia.nextNode();
		while (resultado instanceof Long) {
			String nombre = nombres.get(resultado);
			// Repeats are checked by method name, so the pre-answered b and a never go into
			// preguntas.
			assertFalse(preguntas + " repite " + nombre, preguntas.contains(nombre));
			preguntas.add(nombre);
			ArrayList<Long> buggyNodes = responder((Long) resultado, respuestaA2, hayError);
			if (buggyNodes.size() > 0)
				return buggyNodes;
			resultado = estrategia.nextNode();
		}
		return resultado;
	}

	private ArrayList<Long> responder(long id, int respuestaA2, boolean hayError) {
		String nombre = nombres.get(id);
		// changeState acts on the shortcut node, so the shortcut is moved to the answered node
		// first.
		arbol.setNodeShortCutById(id);
		// Only main and a are wrong when there is an error; a2 gets the answer under test and
		// every other node is right.
		boolean erroneo = hayError && (nombre.equals("main") || nombre.equals("a"));
		arbol.changeState(nombre.equals("a2") ? respuestaA2 : erroneo ? Node.WRONG : Node.RIGHT);
		return arbol.searchBuggyNodes();
	}

	@Test
	public void encuentraElMetodoErroneo() {
		Object resultado = depurar(Node.WRONG, true);
		assertEquals(primeraPregunta, preguntas.get(0));
		assertEquals(preguntas.toString(), "a2", nombres.get(((List<?>) resultado).get(0)));
	}

	@Test
	public void acabaEnElNodoNoSe() {
		Object resultado = depurar(Node.IDONTKNOW, true);
		assertTrue(preguntas + " " + resultado, resultado instanceof IDontKnowNode);
		assertEquals("a2", nombres.get(((IDontKnowNode) resultado).getIdNodoDesconocido()));
	}

	@Test
	public void acabaConTodosLosNodosCorrectos() {
		Object resultado = depurar(Node.RIGHT, false);
		// With every answer right, the search ends with a list holding only the root id.
		assertEquals(Arrays.asList(arbol.getRootId()), resultado);
		assertTrue(estrategia.nextNode() instanceof AllNodesRight);
	}
}
