/*
 * Subclass that adds nothing to the inherited header and This section behavior, only passing its
 * constructor arguments through.
 */
package Arbol.Cascada.Nodos;

import Interfaz.Interfaz_2;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class ColapsedNodo extends BalancedNodo
{
	public ColapsedNodo(long id, long numero, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz, GC gc,
			Display display)
	{
		super(id, numero, padre, numeroHijo, profundidad, interfaz, gc, display);
	}
}
