/*
 * Draws the root of the cascade tree as a header-only node showing the root number and the program
 * name. It has zero interior height and zero content width. It never unfolds, and it holds no
 * selection, so quitarSelecciones and dibujarInteriorNodo do nothing.
 */
package Arbol.Cascada.Nodos;

import Interfaz.Interfaz_2;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class RootNodo extends Nodo {

	public RootNodo(long idNodo, long numeroNodo, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz,
			GC gc, Display display) {
		super(idNodo, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
	}

	@Override
	protected int altoInterior() {
		return 0;
	}

	/**
	 * Every interior click returns -2, the code NormalNodo uses for an open/close change, never a
	 * selection code.
	 */
	@Override
	protected int clicInteriorNodo(int posXClic, int posYClic) {
		return -2;
	}

	@Override
	protected void dibujarCabecera(int posX, int posY) {
		String cabecera = this.interfaz.getRootNodeNumber()+ " ) "+ interfaz.getProgramName();
		this.dibujarTexto(cabecera, posX, posY + 5, WHITE);
	}

	@Override
	protected void dibujarInteriorNodo() {
	}

	@Override
	protected int getAnchoMaximoInterno() {
		return 0;
	}

	@Override
	protected int getArribaAlto() {
		return 20;
	}

	@Override
	protected String getCabecera() {
		return this.interfaz.getRootNodeNumber()+ " ) "+ this.interfaz.getProgramName();
	}

	@Override
	protected boolean puedeAbrirse() {
		return false;
	}

	@Override
	public void quitarSelecciones() {
	}

}
