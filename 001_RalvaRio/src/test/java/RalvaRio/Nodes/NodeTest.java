package RalvaRio.Nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static RalvaRio.ExecutionTreeTest.trazar;

import Interfaz.Interfaz_2;
import RalvaRio.ExecutionTree;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Equilibrado, desequilibrado y compresion sobre arboles de programas trazados por el Conversor.
 */
public class NodeTest {

	/* c(2) llama a c(-1), c(0), c(1), c(-1), c(0), c(0); c(-1) cambia v, c(1) llama a c(0). */
	static final String CUENTA =
		"public class Cuenta {\n"
		+ "	static int c(int n, int[] v) {\n"
		+ "		if (n < 0) { v[0]++; return 0; }\n"
		+ "		if (n == 0) return 0;\n"
		+ "		if (n == 1) return c(0, v);\n"
		+ "		return c(-1, v) + c(0, v) + c(1, v) + c(-1, v) + c(0, v) + c(0, v);\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(c(2, new int[1]));\n"
		+ "	}\n"
		+ "}\n";

	/* m cambia su argumento; a, b y d no cambian nada. */
	static final String PROY =
		"public class Proy {\n"
		+ "	static void m(int[] v) { v[0]++; }\n"
		+ "	static int a() { return 1; }\n"
		+ "	static int b() { return 2; }\n"
		+ "	static int d() { return 3; }\n"
		+ "	public static void main(String[] args) {\n"
		+ "		m(new int[1]); a(); b(); d();\n"
		+ "	}\n"
		+ "}\n";

	/* r(2) llama a r(1), que llama ocho veces a u. */
	static final String RECURSIVO =
		"public class Rec {\n"
		+ "	static int u(int i) { return i; }\n"
		+ "	static int r(int n) {\n"
		+ "		if (n > 1) return r(n - 1);\n"
		+ "		return u(0) + u(1) + u(2) + u(3) + u(4) + u(5) + u(6) + u(7);\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(r(2));\n"
		+ "	}\n"
		+ "}\n";

	private ExecutionTree arbol;

	@Before
	public void configurar() {
		Interfaz_2.getInterfaz().setActivarLoopExpansion(false);
		Interfaz_2.getInterfaz().setActivarTreeCompression(false);
	}

	@After
	public void restaurar() {
		Interfaz_2.getInterfaz().setActivarTreeCompression(false);
		Interfaz_2.getInterfaz().setCambiosColapso(5);
		Interfaz_2.getInterfaz().setCambiosProyeccion(5);
	}

	private Node nodo(int... camino) {
		Node nodo = arbol.getRoot();
		for (int hijo : camino) {
			nodo = nodo.getChild(hijo);
		}
		return nodo;
	}

	private String cabecera(Node nodo) {
		arbol.pushNodeShortCutToStack();
		arbol.setNodeShortCutById(nodo.getId());
		String cabecera = arbol.getNodeShortCut().getCabecera();
		arbol.popNodeShortCutFromStack();
		return cabecera;
	}

	private ArrayList<String> cabeceras(Node padre) {
		ArrayList<String> cabeceras = new ArrayList<String>();
		for (int i = 0; i < padre.getChildrenAmount(); i++) {
			cabeceras.add(cabecera(padre.getChild(i)));
		}
		return cabeceras;
	}

	@Test
	public void colapsarTomaLaPrimeraTiradaSinCambiosYDesequilibrarDevuelveSusNodos() throws Exception {
		arbol = trazar("Cuenta", CUENTA, "Cuenta.java");
		Interfaz_2.getInterfaz().setCambiosColapso(0);
		Node cero1 = nodo(0, 0, 4), cero2 = nodo(0, 0, 5);
		arbol.balancearArbol(nodo(0, 0).getId());

		// [c(-1), c(0)] no sirve por el c(-1); de [c(-1), c(0), c(0)] se colapsan los dos c(0)
		Node colapsado = nodo(0, 0, nodo(0, 0).getChildrenAmount() - 1);
		assertEquals(Interfaz_2.TypeNode.Colapsed, colapsado.getType());
		assertEquals("c ( int 0, int[] v) --> 0\nc ( int 0, int[] v) --> 0", cabecera(colapsado));
		assertSame(colapsado, cero1.getParent());
		assertSame(colapsado, cero2.getParent());
		// equilibrar otra vez, con el nodo colapsado tras una hoja, lo deja igual
		arbol.balancearArbol(nodo(0, 0).getId());
		assertSame(colapsado, nodo(0, 0, 3));

		// desequilibrados, siguen siendo del metodo c: el cambio de nombre les llega
		arbol.desbalancearArbol(colapsado.getId());
		arbol.changeNodeName(nodo(0, 0).getId(), true, "k");
		assertEquals(6, nodo(0, 0).getChildrenAmount());
		assertEquals("k", cero2.getNombreMetodo());
	}

	@Test
	public void proyectarEmpiezaCadaVentanaSinLosCambiosDeLaAnterior() throws Exception {
		arbol = trazar("Proy", PROY, "Proy.java");
		Interfaz_2.getInterfaz().setCambiosProyeccion(0);
		arbol.balancearArbol(nodo(0).getId());
		assertEquals(Arrays.asList("m ( int[] v) --> void", "a ( ) --> 1\nb ( ) --> 2", "d ( ) --> 3"), cabeceras(nodo(0)));
		// recalcular sin cambios en los hijos no es una actualizacion
		assertFalse(nodo(0).calculateRules());
	}

	@Test
	public void comprimirDesequilibraLasProyeccionesAnidadasSinPerderNodos() throws Exception {
		arbol = trazar("Rec", RECURSIVO, "Rec.java");
		arbol.balancearArbol(nodo(0, 0, 0).getId());
		assertEquals(Interfaz_2.TypeNode.Proyected, nodo(0, 0, 0, 0, 0).getType());

		Interfaz_2.getInterfaz().setActivarTreeCompression(true);
		arbol.treeCompression();
		ArrayList<String> esperadas = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			esperadas.add("u ( int " + i + ") --> " + i);
		}
		assertEquals(esperadas, cabeceras(nodo(0, 0)));
	}
}
