/*
 * Writes small Java programs into temporary project folders and traces them with the Java
 * Conversor_2, as opening them from the window would. It then checks the resulting ExecutionTree:
 * headers, values before and after a call, loading of stored nodes, loop expansion and
 * compression. It also covers state changes with buggy-node search, undo, redo and reset,
 * renaming, collapsing and expanding, cache roots and depths, the per-thread cursor, exceptions
 * and modified arguments. The static trazar is the entry point that NodeTest also imports. The
 * nodo, id, cabecera and estado helpers read the tree through child-index paths and the tree's own
 * cursor.
 */
package RalvaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Conversor.Conversor_2;
import Interfaz.Interfaz_2;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Normal.NormalNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Programas pequenyos compilados y trazados por el Conversor, como al abrirlos desde la ventana.
 */
public class ExecutionTreeTest {

	/* Suma erronea: se salta v[0]. */
	static final String SUMA =
		"public class Suma {\n"
		+ "	private int total;\n"
		+ "	static int sumar(int a, int b) {\n"
		+ "		return a + b;\n"
		+ "	}\n"
		+ "	int sumaArray(int[] v) {\n"
		+ "		int s = 0;\n"
		+ "		for (int i = 1; i < v.length; i++)\n"
		+ "			s = sumar(s, v[i]);\n"
		+ "		total = s;\n"
		+ "		return s;\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		Suma suma = new Suma();\n"
		+ "		System.out.println(suma.sumaArray(new int[] {VALORES}));\n"
		+ "	}\n"
		+ "}\n";

	/**
	 * fact(7) builds the chain main -> fact(7) -> fact(6) -> ... -> fact(1). The storage and cache
	 * tests walk or cut this chain.
	 */
	static final String FACT =
		"public class Fact {\n"
		+ "	static int fact(int n) {\n"
		+ "		if (n <= 1) return 1;\n"
		+ "		return n * fact(n - 1);\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(fact(7));\n"
		+ "	}\n"
		+ "}\n";

	/* Cada cuenta(n > 0) llama a tres hojas seguidas de su mismo metodo: se colapsan. */
	static final String CUENTA =
		"public class Cuenta {\n"
		+ "	static int cuenta(int n) {\n"
		+ "		if (n <= 0) return 1;\n"
		+ "		return cuenta(0) + cuenta(0) + cuenta(0) + cuenta(n - 1);\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(cuenta(2));\n"
		+ "	}\n"
		+ "}\n";

	/**
	 * Set from trazar at the start of each test; every path helper reads from it.
	 */
	private ExecutionTree arbol;

	@Before
	public void configurar() {
		// Interfaz_2 is a shared singleton, so both options are switched off before each test
		// because some tests turn one of them on.
		Interfaz_2.getInterfaz().setActivarLoopExpansion(false);
		Interfaz_2.getInterfaz().setActivarTreeCompression(false);
	}

	/** Escribe el programa en un proyecto nuevo y lo traza hasta el final, con el escritor. */
	public static ExecutionTree trazar(String clase, String fuente, String archivo) throws Exception {
		// Each call gets a fresh temporary project folder and no extra class path.
		return trazar(clase, fuente, archivo, Files.createTempDirectory("proyecto").toFile(), "");
	}

	/**
	 * archivo chooses the input. A .java name is traced from its source. Any other name makes the
	 * source be compiled into the project first, and a .jar name also packs that class into a jar
	 * with a Main-Class manifest.
	 */
	private static ExecutionTree trazar(String clase, String fuente, String archivo, File proyecto, String otrasRutas) throws Exception {
		Files.write(new File(proyecto, clase + ".java").toPath(), fuente.getBytes());
		if (!archivo.endsWith(".java")) {
			// -g writes debug tables, including line numbers and local variables, into the class
			// file; a nonzero compiler result fails the test.
			assertEquals(0, com.sun.tools.javac.Main.compile(new String[] {"-g", "-cp", otrasRutas, "-d", proyecto.getPath(), new File(proyecto, clase + ".java").getPath()}));
		}
		if (archivo.endsWith(".jar")) {
			Files.write(new File(proyecto, "m.txt").toPath(), ("Main-Class: " + clase + "\n").getBytes());
			Process jar = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/jar").getPath(),
					"cfm", archivo, "m.txt", clase + ".class").directory(proyecto).start();
			assertEquals(0, jar.waitFor());
			// The loose class is deleted so that only the jar can supply it.
			new File(proyecto, clase + ".class").delete();
		}
		ExecutionTree arbol = ExecutionTree.createExecutionTree(proyecto.getPath(), clase);
		// Extra class path entries are appended to the project folder after a ';'; an empty
		// otrasRutas adds nothing.
		String classpath = proyecto.getPath() + (otrasRutas.isEmpty() ? "" : ";" + otrasRutas);
		// The converter is created only after createExecutionTree, so the tree already exists when
		// tracing starts.
		Conversor_2 conversor = Conversor_2.getConversor(Conversor_2.Java, new String[] {classpath, archivo, ""});
		conversor.start();
		// Waits up to five minutes; if tracing has not ended by then, the isTreeFinished assertion
		// below fails.
		conversor.join(300000);
		// Any thread named "Escritor BBDD" is given up to a minute to end before the tree is
		// inspected.
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			if (hilo.getName().equals("Escritor BBDD")) {
				hilo.join(60000);
			}
		}
		assertTrue(arbol.isTreeFinished());
		return arbol;
	}

	private ExecutionTree trazarSuma() throws Exception {
		// The loop starts at v[1], so {1, 2, 3, 4} gives 9 through three calls: sumar(0, 2) = 2,
		// sumar(2, 3) = 5 and sumar(5, 4) = 9.
		return trazar("Suma", SUMA.replace("VALORES", "1, 2, 3, 4"), "Suma.java");
	}

	/**
	 * Follows child indexes from the root. An empty path gives the root, (0) is main, and in Suma
	 * (0, 1) is sumaArray.
	 */
	private Node nodo(int... camino) {
		Node nodo = arbol.getRoot();
		for (int hijo : camino) {
			nodo = nodo.getChild(hijo);
		}
		return nodo;
	}

	private long id(int... camino) {
		return nodo(camino).getId();
	}

	/**
	 * Saves the tree cursor on its stack, moves the cursor to the node to read its header, then
	 * pops it, so a call leaves the cursor where it was.
	 */
	private String cabecera(Node nodo) {
		arbol.pushNodeShortCutToStack();
		arbol.setNodeShortCutById(nodo.getId());
		String cabecera = arbol.getNodeShortCut().getCabecera();
		arbol.popNodeShortCutFromStack();
		return cabecera;
	}

	private int estado(int... camino) {
		return nodo(camino).getState();
	}

	/* EncargadoLogica.cambiarEstadoNodo */
	private void cambiarEstado(long id, int estado) {
		// changeState acts on the cursor node, so the cursor is moved to the id first.
		arbol.setNodeShortCutById(id);
		arbol.changeState(estado);
	}

	@Test
	public void cadaLlamadaEsUnNodoConSusValoresYLaSalidaSigue() throws Exception {
		PrintStream salida = System.out;
		ByteArrayOutputStream capturada = new ByteArrayOutputStream();
		// Standard output is captured during tracing so the check below can see the traced
		// program's own printed 9.
		System.setOut(new PrintStream(capturada, true));
		try {
			arbol = trazarSuma();
		} finally {
			System.setOut(salida);
		}
		assertTrue(capturada.toString().contains("9"));

		assertEquals(1, nodo().getChildrenAmount());
		assertEquals("main ( java.lang.String[] args) --> void", cabecera(nodo(0)));
		// main's first child is the call for new Suma(), which is why sumaArray sits at index 1.
		assertEquals(Interfaz_2.TypeNode.Constructor, nodo(0, 0).getType());
		assertEquals("Suma.sumaArray ( int[] v) --> 9", cabecera(nodo(0, 1)));
		// Three children, not four, because v[0] is skipped.
		assertEquals(3, nodo(0, 1).getChildrenAmount());
		assertEquals("sumar ( int 0, int 2) --> 2", cabecera(nodo(0, 1, 0)));
		assertEquals("sumar ( int 5, int 4) --> 9", cabecera(nodo(0, 1, 2)));

		// this.total antes y despues de sumaArray
		Node sumaArray = nodo(0, 1);
		// Selects this, then its child 0, the field total, which goes from 0 before the call to 9
		// after it.
		sumaArray.setVariableShortCut(NormalNode.This);
		sumaArray.moveVariableShortCutToChildren(0);
		assertEquals("0", sumaArray.getVariableShortCutAntiguoValor());
		assertEquals("9", sumaArray.getVariableShortCutValor());
	}

	@Test
	public void unJarDelProyectoSeTraza() throws Exception {
		// With {1, 2} only v[1] is added, so the result is 2.
		arbol = trazar("Suma", SUMA.replace("VALORES", "1, 2"), "Suma.jar");
		assertEquals("Suma.sumaArray ( int[] v) --> 2", cabecera(nodo(0, 1)));
	}

	@Test
	public void unaClaseConOtraRutaDeClasesSeTraza() throws Exception {
		File biblioteca = Files.createTempDirectory("lib").toFile();
		Files.write(new File(biblioteca, "Lib.java").toPath(), "public class Lib { public static int doble(int x) { return 2 * x; } }".getBytes());
		// Lib is compiled in its own folder and reaches the trace only through the otrasRutas
		// class path.
		assertEquals(0, com.sun.tools.javac.Main.compile(new String[] {"-g", new File(biblioteca, "Lib.java").getPath()}));
		arbol = trazar("Usa", "public class Usa { public static void main(String[] a) { System.out.println(Lib.doble(21)); } }",
				"Usa.class", Files.createTempDirectory("proyecto").toFile(), biblioteca.getPath());
		// main makes no constructor call, so doble is child 0.
		assertEquals("doble ( int 21) --> 42", cabecera(nodo(0, 0)));
	}

	@Test
	public void losNodosGuardadosSeLeenAlRecorrerElArbol() throws Exception {
		arbol = trazar("Fact", FACT, "Fact.java");
		// n and factorial start at 7 and 7! = 5040 and are divided down each step: 5040 / 7 = 720
		// for fact(6), and so on down to fact(1) = 1.
		int descargados = 0, n = 7, factorial = 5040;
		Node nodo = nodo(0, 0);
		// Each step moves to child 0; nodo becomes null only after fact(1), when the loop
		// condition also ends it.
		for (; n >= 1; factorial /= n, n--, nodo = nodo.getChildrenAmount() > 0 ? nodo.getChild(0) : null) {
			if (!nodo.hasInformacion()) {
				descargados++;
			}
			assertEquals("fact ( int " + n + ") --> " + factorial, cabecera(nodo));
		}
		assertTrue(descargados > 0);
		// The persistence cache quantity may be at most two more than the number of nodes found
		// without information.
		assertTrue(descargados + 3 > arbol.getCachePersistencia().getQuantity());
	}

	@Test
	public void conLoopExpansionElBucleDaNodosLoopExpansion() throws Exception {
		Interfaz_2.getInterfaz().setActivarLoopExpansion(true);
		// un for-each sobre una List (estatico), un bucle que lleva un String (de instancia) y uno que lleva un T
		arbol = trazar("Suma", SUMA.replace("VALORES", "1, 2").replace("	public static void main",
				"	static int sumaLista(java.util.List<Integer> l) { int s = 0; for (int x : l) s += x; return s; }\n"
				+ "	String repite(String t, int n) { String r = \"\"; for (int i = 0; i < n; i++) r += t; return r; }\n"
				+ "	static <T> int cuenta(java.util.List<T> l, T buscado) { int c = 0; for (T e : l) if (e.equals(buscado)) c++; return c; }\n"
				+ "	public static void main").replace("}));", "}));\n		sumaLista(java.util.Arrays.asList(3, 4)); suma.repite(\"ab\", 2); cuenta(java.util.Arrays.asList(3, 4), 3);"),
				"Suma.java");
		// With expansion on, the loop in sumaArray becomes a LoopExpansion child named
		// sumaArray_loop, and the sumar calls sit beneath it.
		Node bucle = nodo(0, 1, 0);
		assertEquals(Interfaz_2.TypeNode.LoopExpansion, bucle.getType());
		assertEquals("sumaArray_loop", bucle.getNombreMetodo());
		assertEquals("sumar ( int 0, int 2) --> 2", cabecera(bucle.getChild(0)));
		// main's children 2, 3 and 4 are the calls added after sumaArray: the for-each over a
		// List, the loop building a String and the generic loop. The first child of each must be a
		// loop node.
		assertEquals(Arrays.asList(Interfaz_2.TypeNode.LoopExpansion, Interfaz_2.TypeNode.LoopExpansion, Interfaz_2.TypeNode.LoopExpansion),
				Arrays.asList(nodo(0, 2, 0).getType(), nodo(0, 3, 0).getType(), nodo(0, 4, 0).getType()));
	}

	@Test
	public void confianzaLlegaATodoElMetodoYSeEncuentraElErroneo() throws Exception {
		arbol = trazarSuma();
		// Trusting one sumar call trusts all three sumar nodes under sumaArray, and with those
		// trusted no buggy node is found yet.
		cambiarEstado(id(0, 1, 1), Node.TRUSTED);
		assertEquals(Arrays.asList(Node.TRUSTED, Node.TRUSTED, Node.TRUSTED), Arrays.asList(estado(0, 1, 0), estado(0, 1, 1), estado(0, 1, 2)));
		assertTrue(arbol.searchBuggyNodes().isEmpty());

		// Once sumaArray is wrong and all its children are trusted, sumaArray is reported as the
		// buggy node.
		cambiarEstado(id(0, 1), Node.WRONG);
		assertEquals(Arrays.asList(id(0, 1)), arbol.searchBuggyNodes());

		// A child marked IDONTKNOW stops the diagnosis; marking that child RIGHT brings it back.
		cambiarEstado(id(0, 1, 0), Node.IDONTKNOW);
		assertTrue(arbol.searchBuggyNodes().isEmpty());
		cambiarEstado(id(0, 1, 0), Node.RIGHT);
		assertEquals(Arrays.asList(id(0, 1)), arbol.searchBuggyNodes());
	}

	@Test
	public void deshacerRehacerYReiniciar() throws Exception {
		arbol = trazarSuma();
		// Marking sumaArray RIGHT also marks its sumar children RIGHT.
		cambiarEstado(id(0, 1), Node.RIGHT);
		assertEquals(Arrays.asList(Node.RIGHT, Node.RIGHT, Node.RIGHT), Arrays.asList(estado(0, 1), estado(0, 1, 0), estado(0, 1, 2)));
		// Before the mark, main's weight of 6 counts main, the constructor, sumaArray and three
		// sumar calls. After it, only main itself and the constructor's weight remain.
		assertEquals(0, nodo(0).getWeightNotDebugged() - nodo(0, 0).getWeightNotDebugged() - 1);

		arbol.undo();
		assertEquals(Arrays.asList(Node.NORMAL, Node.NORMAL, Node.NORMAL), Arrays.asList(estado(0, 1), estado(0, 1, 0), estado(0, 1, 2)));
		assertEquals(6, nodo(0).getWeightNotDebugged());
		arbol.redo();
		assertEquals(Node.RIGHT, estado(0, 1, 2));
		// No redo is left, and the extra redo call must still not throw.
		assertFalse(arbol.hasMoreRedo());
		arbol.redo();

		// Reset puts states back to NORMAL and clears the modified flag, yet it can be undone:
		// undo restores RIGHT and sets the flag again.
		arbol.resetTree();
		assertEquals(Arrays.asList(Node.NORMAL, Node.NORMAL), Arrays.asList(estado(0, 1), estado(0, 1, 2)));
		assertFalse(arbol.getArbolModificado());
		arbol.undo();
		assertEquals(Node.RIGHT, estado(0, 1, 2));
		assertTrue(arbol.getArbolModificado());
	}

	@Test
	public void cambiarNombreDeUnNodoODeTodoSuMetodo() throws Exception {
		arbol = trazarSuma();
		// false renames only this node. The later true renames every node of the method, including
		// the one already renamed to "uno".
		arbol.changeNodeName(id(0, 1, 1), false, "uno");
		assertEquals(Arrays.asList("sumar", "uno", "sumar"), nombres(nodo(0, 1)));
		arbol.changeNodeName(id(0, 1, 0), true, "add");
		assertEquals(Arrays.asList("add", "add", "add"), nombres(nodo(0, 1)));
		// Each rename is a separate undo step, so two undos restore all three names.
		arbol.undo();
		arbol.undo();
		assertEquals(Arrays.asList("sumar", "sumar", "sumar"), nombres(nodo(0, 1)));
	}

	private static ArrayList<String> nombres(Node padre) {
		ArrayList<String> nombres = new ArrayList<String>();
		for (int i = 0; i < padre.getChildrenAmount(); i++) {
			nombres.add(padre.getChild(i).getNombreMetodo());
		}
		return nombres;
	}

	@Test
	public void equilibrarYDesequilibrar() throws Exception {
		// cuenta(2) calls cuenta(0) three times and then cuenta(1). Marking cuenta(1) RIGHT and
		// balancing leaves one collapsed node for the three cuenta(0) calls, followed by
		// cuenta(1).
		arbol = trazar("Cuenta", CUENTA, "Cuenta.java");
		cambiarEstado(id(0, 0, 3), Node.RIGHT);
		arbol.balancearArbol(id(0, 0));
		assertEquals(Arrays.asList(Interfaz_2.TypeNode.Colapsed, Interfaz_2.TypeNode.Normal), tipos(nodo(0, 0)));
		assertEquals(4, nodo(0, 0, 1).getNumber());
		// The collapsed node takes states itself, as a single node.
		cambiarEstado(id(0, 0, 0), Node.TRUSTED);
		assertEquals(Node.TRUSTED, estado(0, 0, 0));

		// desequilibrar el nodo colapsado, deshacer y rehacer
		arbol.desbalancearArbol(id(0, 0, 0));
		// Expanding the collapsed node restores the four original children; undo goes back to two
		// and redo returns to four.
		assertEquals(4, nodo(0, 0).getChildrenAmount());
		assertEquals(4, nodo(0, 0).getWeightNotDebugged());
		arbol.undo();
		assertEquals(2, nodo(0, 0).getChildrenAmount());
		arbol.redo();
		assertEquals(4, nodo(0, 0).getChildrenAmount());
	}

	private static ArrayList<Interfaz_2.TypeNode> tipos(Node padre) {
		ArrayList<Interfaz_2.TypeNode> tipos = new ArrayList<Interfaz_2.TypeNode>();
		for (int i = 0; i < padre.getChildrenAmount(); i++) {
			tipos.add(padre.getChild(i).getType());
		}
		return tipos;
	}

	@Test
	public void raicesYProfundidadesDeLasCaches() throws Exception {
		arbol = trazar("Fact", FACT, "Fact.java");
		// Seven indexes from the root reach fact(2): main, then fact(7) through fact(2).
		long hondo = id(0, 0, 0, 0, 0, 0, 0);
		arbol.setPresentationRoot(hondo);
		arbol.setPresentationDepth(4);
		assertEquals(hondo, arbol.getPresentationRootId());
		assertEquals(4, arbol.getPresentationDepth());

		arbol.setLogicRoot(hondo);
		// With the logic root at fact(2), its child fact(1) is held in memory while fact(7), above
		// it, is not.
		assertTrue(nodo(0, 0, 0, 0, 0, 0, 0, 0).hasInformacion());
		assertFalse(nodo(0, 0).hasInformacion());
		arbol.setLogicRoot(arbol.getRootId());
		// With the logic root back at the top and depth 9, both fact(7) and fact(1), six levels
		// below it, are held.
		arbol.setProfundidadLogica(9);
		assertTrue(nodo(0, 0).hasInformacion() && nodo(0, 0, 0, 0, 0, 0, 0, 0).hasInformacion());
	}

	@Test
	public void laCompresionJuntaLasLlamadasRecursivas() throws Exception {
		Interfaz_2.getInterfaz().setActivarTreeCompression(true);
		arbol = trazar("Fact", FACT, "Fact.java");
		// Compression folds the whole recursive chain into fact(7), which keeps its own header.
		assertEquals(0, nodo(0, 0).getChildrenAmount());
		assertEquals("fact ( int 7) --> 5040", cabecera(nodo(0, 0)));
	}

	@Test
	public void elCursorEsDeCadaHilo() throws Exception {
		arbol = trazarSuma();
		// A known id returns true; the -5 further down returns false.
		assertTrue(arbol.setNodeShortCutById(id(0, 1)));
		arbol.moveNodeShortCutToChild(2);
		assertEquals(id(0, 1, 2), arbol.getNodeShortCutId());
		arbol.pushNodeShortCutToStack();
		assertTrue(arbol.moveNodeShortCutToParent());
		assertEquals(3, arbol.getNodeShortCutChildCount());
		arbol.popNodeShortCutFromStack();
		assertEquals(2, arbol.getNodeShortCutIndexChild());
		assertFalse(arbol.setNodeShortCutById(-5));

		// A second thread registers with anyadirHilo and moves its own cursor. The main thread's
		// cursor must still be on the third sumar afterwards.
		Thread otro = new Thread() {
			public void run() {
				arbol.anyadirHilo(false);
				arbol.moveNodeShortCutToChild(0);
			}
		};
		otro.start();
		otro.join();
		assertEquals(id(0, 1, 2), arbol.getNodeShortCutId());

		arbol.setNodeShortCutFromRoot();
		assertTrue(arbol.isNodeShortCutRoot());
		assertFalse(arbol.moveNodeShortCutToParent());

		// cursor de variables: el segundo argumento del ultimo sumar
		Node sumar = nodo(0, 1, 2);
		// Argument 1 of sumar(5, 4) is b.
		sumar.moveArgumentVariableShortCut(1);
		assertEquals("int: b = 4", sumar.getVariableShortCutText());
	}

	/* baja(0) lanza y la recoge baja(2), otra llamada al mismo metodo; Scanner recoge la suya dentro. */
	static final String EXC =
		"public class Exc {\n"
		+ "	static int baja(int n) {\n"
		+ "		if (n == 0) throw new IllegalStateException();\n"
		+ "		if (n == 2) { try { return baja(n - 1); } catch (IllegalStateException e) { return -1; } }\n"
		+ "		return baja(n - 1);\n"
		+ "	}\n"
		+ "	static int hoja() { return 5; }\n"
		+ "	static boolean lee() { return new java.util.Scanner(\"99999999999\").hasNextInt(); }\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(baja(3) + hoja());\n"
		+ "		System.out.println(lee() + \" \" + hoja());\n"
		+ "	}\n"
		+ "}\n";

	@Test
	public void unaExcepcionRecogidaCierraSoloLasLlamadasQueDeja() throws Exception {
		arbol = trazar("Exc", EXC, "Exc.java");
		// baja(3) and the calls nested in it stay under one child of main. The first hoja call
		// follows as main's second child, then lee and the second hoja.
		assertEquals(Arrays.asList("baja", "hoja", "lee", "hoja"), nombres(nodo(0)));
		assertEquals(0, nodo(0, 0, 0, 0, 0).getChildrenAmount());
	}

	@Test
	public void cadaArgumentoDiceSiHaCambiado() throws Exception {
		arbol = trazar("Pon", "public class Pon { static void pon(int[] v, int x) { v[0] = x; }"
				+ " public static void main(String[] a) { pon(new int[2], 3); } }", "Pon.java");
		// pon writes v[0] and leaves x untouched, so argument 0 is marked as modified and argument
		// 1 is not.
		Node pon = nodo(0, 0);
		pon.moveArgumentVariableShortCut(1);
		assertFalse(pon.isVariableShortCutModified());
		pon.moveArgumentVariableShortCut(0);
		assertTrue(pon.isVariableShortCutModified());
	}
}
