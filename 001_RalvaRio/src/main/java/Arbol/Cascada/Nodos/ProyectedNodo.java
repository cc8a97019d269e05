/*
 * A node kind that adds nothing to BalancedNodo. Its constructor passes every argument straight
 * through, so all of its behaviour is inherited.
 */
package Arbol.Cascada.Nodos;

import Interfaz.Interfaz_2;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class ProyectedNodo extends BalancedNodo {
	public ProyectedNodo(long idNodo, long numeroNodo, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz, GC gc, Display display) {
		super(idNodo, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
	}
}
