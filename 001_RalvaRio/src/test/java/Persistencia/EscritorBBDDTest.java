/*
 * Builds a nine-level chain of calls straight into the execution tree through a stub converter,
 * without compiling or running any program. It then walks the chain from the root and checks that
 * each level's argument and return value can be read. The stub's generarLaTraza first opens one
 * node per level with its int argument, then closes the levels from the innermost out, attaching
 * each return value. The tree is created before the converter is built and started, and it is read
 * only after the converter thread has been joined.
 */
package Persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Conversor.Conversor_2;
import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Normal.NormalNode;

import norverex.report.Report;

import com.sun.jdi.IntegerValue;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class EscritorBBDDTest {

	/* Mas niveles que la cache logica (5): los nodos mas hondos salen de memoria y quedan solo en la BBDD */
	private static final int PROFUNDIDAD = 9;

	/* Traza de una cadena de llamadas m1(1) -> m2(2) -> ... en la que cada mi devuelve 100 + i */
	private static class ConversorCadena extends Conversor_2 {
		/**
		 * The stub produces no preprocessing report.
		 */
		@Override
		protected Report preproceso() {
			return null;
		}

		@Override
		protected void cargarPrograma() {
		}

		@Override
		protected void generarLaTraza() {
			try {
				// Descends one level per pass: level i is method m<i> with argument x = i,
				// inserted under the level opened before it.
				for (int i = 1; i <= PROFUNDIDAD; i++) {
					arbolDeEjecucion.createNode("P.java", "P.m" + i + "(int)", "P", "m" + i);
					arbolDeEjecucion.createNewNodeVariable(NormalNode.Arguments, 0, "x", "int", entero(i));
					arbolDeEjecucion.insertNode();
				}
				// Returns run from the innermost level outward, so m9 gets 109 first and m1 gets
				// 101 last, just as nested calls would finish.
				for (int i = PROFUNDIDAD; i >= 1; i--) {
					arbolDeEjecucion.createNewNodeVariable(NormalNode.ReturnValue, 0, "return", "int", entero(100 + i));
					completeNode();
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * A dynamic proxy gives the converter an IntegerValue with no debuggee behind it. intValue
	 * returns the number, and hashCode and equals work by identity.
	 */
	private static IntegerValue entero(final int valor) {
		return (IntegerValue) Proxy.newProxyInstance(EscritorBBDDTest.class.getClassLoader(),
				new Class<?>[] { IntegerValue.class }, (proxy, metodo, argumentos) -> {
					switch (metodo.getName()) {
						case "intValue": return valor;
						case "hashCode": return System.identityHashCode(proxy);
						case "equals": return proxy == argumentos[0];
						// Every other method, toString included, answers with the number as text,
						// and that text is what the variable short-cut values show.
						default: return String.valueOf(valor);
					}
				});
	}

	@Test
	public void losNodosFueraDeLasCachesSeGuardanYSeRecuperan() throws Exception {
		ExecutionTree arbol = ExecutionTree.createExecutionTree("P.java", "P");
		ConversorCadena conversor = new ConversorCadena();
		conversor.start();
		conversor.join(60000);

		int recuperados = 0;
		Node nodo = arbol.getRoot();
		for (int i = 1; i <= PROFUNDIDAD; i++) {
			nodo = nodo.getChild(0);
			// A node whose information is not in memory is counted, then reloaded before its
			// variables are read.
			if (!nodo.hasInformacion()) {
				recuperados++;
				nodo.obtenerInformacion();
			}
			nodo.setVariableShortCut(NormalNode.Arguments);
			String argumento = nodo.getVariableShortCutValor();
			nodo.setVariableShortCut(NormalNode.ReturnValue);
			assertEquals(i + " -> " + (100 + i), argumento + " -> " + nodo.getVariableShortCutValor());
		}
		// At least one level must have needed reloading, which shows that deep nodes were stored
		// and read back.
		assertTrue(recuperados > 0);
	}
}
