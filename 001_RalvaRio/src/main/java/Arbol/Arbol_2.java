/*
 * Abstract base for the tree layouts. The constructor stores the interface facade, the SWT GC and
 * Display and the main window in protected fields that the subclasses share. Every other method is
 * left for a subclass to implement, from building and drawing the nodes to handling clicks,
 * reporting node positions and moving the selection.
 */
package Arbol;

import Interfaz.Interfaz_2;

import MainGUI.MainGUI_2;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Base de las distribuciones del arbol de depuracion. Guarda lo que las subclases usan para
 * crear y pintar los nodos.
 */
public abstract class Arbol_2
{
	protected Interfaz_2 interfaz;
	/**
	 * This GC is the one given at construction; dibujarNodos is also handed a GC of its own on
	 * each call.
	 */
	protected GC gc;
	protected Display display;
	protected MainGUI_2 mainGUI;


	public Arbol_2(Interfaz_2 interfaz, GC gc, Display display, MainGUI_2 mainGUI)
	{
		this.interfaz = interfaz;
		this.gc = gc;
		this.display = display;
		this.mainGUI = mainGUI;
	}

	public abstract void dibujarNodos(GC gc, Point origenVisionCliente, Point tamanyoVisionCliente);
	public abstract boolean crearArbol();
	public abstract void actualizarNodos();
	public abstract void clic(int posXClic, int posYClic, int boton);
	public abstract void setNodeToDebug(long nodeID);
	public abstract void stopDebuggerQuestion();
	public abstract boolean isObsoleto();
	public abstract int getAncho();
	public abstract int getAlto();
	public abstract int getPosicionX(long idNodo);
	public abstract int getPosicionY(long idNodo);
	public abstract int getDimensionX(long idNodo);
	public abstract int getDimensionY(long idNodo);
	public abstract void recalcularPosicionNodos();
	public abstract boolean puedeMoverseAtras();
	public abstract boolean puedeMoverseAlante();
	public abstract void subirNodo();
	public abstract void bajarNodo();
	public abstract void setNodoSeleccionadoSubArbolAbierto(boolean isOpen);
}
