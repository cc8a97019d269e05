/*
 * Draws a method-call node of the cascade debug tree and turns mouse clicks on it into events. The
 * header shows the node number, the call text, its arguments and its return value. The body has up
 * to three folding sections: This, Argumentos and ValorDeRetorno. All data comes from the shared
 * node and variable shortcuts of `interfaz`, which act as movable cursors. The variable shortcut
 * must be set, and for arguments moved to an index, before any text or flag is read. Whether each
 * section exists is cached lazily until the node reports itself completed. Heights and click areas
 * reuse the same 20-pixel rows, so drawing and clicking stay aligned.
 */
package Arbol.Cascada.Nodos;

import Arbol.Cascada.Imagen;

import Interfaz.Interfaz_2;

import RalvaRio.Nodes.Normal.NormalNode;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class NormalNodo extends Nodo {
	/**
	 * Height of the header band. The interior starts 20 + 5 pixels below the node top, and the
	 * first content row of a section sits one band below that section's header.
	 */
	protected static final int ArribaAlto = 20;
	//Datos internos obtenidos de shortCuts
	private boolean tieneThis;
	/**
	 * These cached values are filled by hasThis, hasArgumentos, getNumeroArgumentos and
	 * hasValorRetorno. Once nodoCompletado is true they are never read from the shortcut again.
	 */
	private int numeroArgumentos;
	private boolean tieneArgumentos;
	private boolean tieneValorRetorno;
	//Datos de interfaz
	private boolean thisAbierto = true;
	private boolean argumentosAbierto = true;
	private boolean valorRetornoAbierto = true;
	private boolean thisSeleccionado = false;
	/**
	 * -1 means no argument is selected. Each new selection calls quitarSelecciones first, so at
	 * most one of This, one argument or the return value is selected.
	 */
	private int argumentoSeleccionado = -1;
	private boolean valorRetornoSeleccionado = false;
	
	public NormalNodo(long idNodo, long numeroNodo, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz, GC gc, Display display) {
		super(idNodo, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
	}
	
	public boolean getArgumentosAbierto() {
		// Reports false when there are no arguments, even if the flag is still true.
		if (hasArgumentos()) return argumentosAbierto;
		else return false;
	}

	//Metodos para calcular anchos de nodo
	protected int getAnchoMaximoInterno() {
		// Returns the widest visible content row. The tiene* fields are read directly rather than
		// through the has* methods, so this relies on those methods having run already.
		int anchoMaximo = 0;
		int anchoThis;
		if (tieneThis && thisAbierto) {
			this.interfaz.setVariableShortCutVariable(NormalNode.This);
			anchoThis = getContentWidth(this.interfaz.getVariableShortCutText());
			if (anchoMaximo < anchoThis) anchoMaximo = anchoThis;
		}
		if (tieneArgumentos&& argumentosAbierto) {
			this.interfaz.setVariableShortCutVariable(NormalNode.Arguments);
			int anchoArgumento;
			for (int indiceArgumento = 0; indiceArgumento < this.getNumeroArgumentos(); indiceArgumento++) {
				// The cursor is moved to each index after Arguments has been selected, so the text
				// read belongs to argument indiceArgumento.
				this.interfaz.moveArgumentVariableShortCut(indiceArgumento);
				anchoArgumento = this.getContentWidth(this.interfaz.getVariableShortCutText());
				if (anchoMaximo < anchoArgumento) anchoMaximo = anchoArgumento;
			}
		}
		if (tieneValorRetorno && valorRetornoAbierto) {
			this.interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
			int anchoValorRetorno = this.getContentWidth(this.interfaz.getVariableShortCutText());
			if (anchoMaximo < anchoValorRetorno) anchoMaximo = anchoValorRetorno;
		}
		return anchoMaximo;
	}

	public void setArgumentoAbierto(boolean argumentoAbierto) {
		this.argumentosAbierto = argumentoAbierto;
	}

	@Override
	protected boolean puedeAbrirse() {
		// A node with no This, no arguments and no return value has nothing to unfold.
		if (!this.hasArgumentos() && !this.hasThis() && !this.hasValorRetorno()) return false;
		else return true;
	}

	protected int getArribaAltoNodo() {
		return NormalNodo.ArribaAlto;
	}

	//Metodos de dibujado
	@Override
	protected void dibujarCabecera(int posX, int posY) {
		this.interfaz.setVariableShortCutVariable(NormalNode.This);
		// The node shortcut is not pointed at this node's id here, so the text comes from whatever
		// node it currently designates.
		String texto = this.numero+" )  "+this.interfaz.getNodeShortCutHeaderContent();
		this.dibujarTexto(texto, posX, posY + 5, WHITE);
		posX += this.getContentWidth(texto + " ");
		texto = "( ";
		this.dibujarTexto(texto, posX, posY + 5, WHITE);
		posX += this.getContentWidth(texto + " ");
		int color;
		// Each argument is advanced by its own width plus a space. A null or unmodified variable
		// is drawn white, and a modified one red.
		for (int i = 0; i < this.getNumeroArgumentos(); i++) {
			//Dibuja cada argumento con un color segun si ha sido modificado
			this.interfaz.moveArgumentVariableShortCut(i);;
			if (this.interfaz.isVariableShortCutNull() || !this.interfaz.isVariableShortCutModified()) color = WHITE;
			else color = RED;
			texto = this.interfaz.getNodeShortCutArgumentContent();
			this.dibujarTexto(texto, posX, posY + 5, color);
			posX += this.getContentWidth(texto + " ");
			//Despues del argumento se pone una coma
			if (!(i == this.getNumeroArgumentos() -1)) {
				texto = ", ";
				this.dibujarTexto(texto, posX, posY + 5, WHITE);
				posX += this.getContentWidth(texto);
			}
		}
		texto = " ) ";
		//Despues de los argumentos se pone un parentesis
		this.dibujarTexto(texto, posX, posY + 5, WHITE);
		posX += this.getContentWidth(texto + " ");
		//Despues se pone un retorno (si no esta vacio)
		this.interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
		texto = this.interfaz.getNodeShortCutReturnContent();
		// An empty return text is drawn as-is, so no arrow appears for calls without a value.
		if (!texto.equals("")) texto = "--> " + texto;
		this.dibujarTexto(texto, posX, posY + 5, WHITE);
	}

	@Override
	protected void dibujarInteriorNodo() {
		// Sections stack downward from below the header. A separator is drawn only when another
		// section follows.
		int posY = this.posY + NormalNodo.ArribaAlto + 5;
		if (this.hasThis()) {
			this.dibujarThis(posY);
			posY += this.altoThis();
			if (this.hasArgumentos() || this.hasValorRetorno()) {
				this.dibujarSeparacion(posY);
			}
		}
		if (this.hasArgumentos()) {
			this.dibujarArgumentos(posY);
			posY += this.altoArgumentos();
			if (this.hasValorRetorno()) {
				this.dibujarSeparacion(posY);
			}
		}
		if (this.hasValorRetorno()) {
			this.dibujarValorRetorno(posY);
		}
	}

	private void dibujarThis(int posY) {
		this.dibujarCabeceraApartado(thisAbierto, interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "This"), posY);
		if (thisAbierto) {
			// The content row sits 20 pixels under the section header, which matches altoThis
			// returning 40 when open.
			posY += 20;
			Image imagen;
			int tipoImagen;
			this.interfaz.setVariableShortCutVariable(NormalNode.This);
			// Only non-primitive values get the pointer image. Its type depends on whether This is
			// selected.
			if (!this.interfaz.isVariableShortCutPrimitive()) {
				if (thisSeleccionado) tipoImagen = 66;
				else tipoImagen = 67;
				imagen = Imagen.cargarImagen(tipoImagen, this.display);
				this.gc.drawImage(imagen, this.posX + 15, posY - 3);
			}
			String texto = this.interfaz.getVariableShortCutText();
			int color;
			if (this.interfaz.isVariableShortCutModified()) color = RED;
			else color = WHITE;
			this.dibujarTexto(texto, this.posX + 35, posY - 3, color);
		}
	}
	
	private void dibujarArgumentos(int posY) {
		this.dibujarCabeceraApartado(argumentosAbierto, interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "Argumentos"), posY);
		Image imagen;
		int tipoImagen;
		String texto;
		int color;
		if (argumentosAbierto) {
			this.interfaz.setVariableShortCutVariable(NormalNode.Arguments);
			for (int indiceArgumento = 0; indiceArgumento < this.getNumeroArgumentos(); indiceArgumento++) {
				this.interfaz.moveArgumentVariableShortCut(indiceArgumento);
				// One 20-pixel row per argument, matching altoArgumentos' 20*(n+1).
				posY += 20;
				//Solo las variables no primitivas pueden ser apuntadas y por tanto seleccionadas
				if (!interfaz.isVariableShortCutPrimitive()) {
					//Las flechas de apuntar cambian si se selecciona
					if (this.argumentoSeleccionado == indiceArgumento) {
						tipoImagen = 66;
					}
					else tipoImagen = 67;
					imagen = Imagen.cargarImagen(tipoImagen, this.display);
					this.gc.drawImage(imagen, this.posX + 15, posY - 3);
				}
				//color 0 si ha sido modificado, 3 si no
				if (interfaz.isVariableShortCutModified()) color = RED;
				else color = WHITE;
				texto = this.interfaz.getVariableShortCutText();
				this.dibujarTexto(texto, this.posX + 35, posY - 3, color);
			}
		}
	}
	
	private void dibujarValorRetorno(int posY) {
		this.dibujarCabeceraApartado(valorRetornoAbierto, this.interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ValorDeRetorno"), posY);
		if (valorRetornoAbierto) {
			this.interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
			posY += 20;
			int tipoImagen;
			Image imagen;
			String texto;
			int color;
			if (!this.interfaz.isVariableShortCutPrimitive()) {
				if (valorRetornoSeleccionado) tipoImagen = 66;
				else tipoImagen = 67;
				imagen = Imagen.cargarImagen(tipoImagen, this.display);
				this.gc.drawImage(imagen, this.posX + 15, posY - 3);
			}
			if (this.interfaz.isVariableShortCutModified()) color = RED;
			else color = WHITE;
			texto = this.interfaz.getVariableShortCutText();
			this.dibujarTexto(texto, this.posX + 35, posY - 3, color);
		}
	}
	
	public String getCabecera() {
		return this.interfaz.getNodeShortCutCabecera();
	}

	/**
	 * Click coordinates are relative to the node interior. The return value is -1 if nothing was
	 * hit, -2 if a section was opened or closed, 0 for a This selection change, i+1 for argument
	 * i, and numeroArgumentos+1 for the return value.
	 */
	@Override
	protected int clicInteriorNodo(int posXClic, int posYClic) {
		//Las posiciones se calculan con los mismos datos que se han usado al dibujado
		//+5 despues de la cabecera
		int posYThis = 5;
		// Offsets mirror dibujarInteriorNodo. For example, with This open (40) and 2 open
		// arguments (60), the argument section starts at 45 and the return value section at 105.
		int posYArgumentos = posYThis; 
		int posYValorRetorno = posYArgumentos;
		if (this.hasThis()) {
			int altoThis = this.altoThis();
			posYArgumentos += altoThis;
			posYValorRetorno += altoThis;
		}
		if(this.hasArgumentos()) {
			posYValorRetorno += this.altoArgumentos();
		}
		//Se verifica los clicks en This
		if (this.hasThis()) {
			boolean thisAbierto = this.thisAbierto;
			boolean thisSeleccionado = this.thisSeleccionado;
			// The header toggle zone is x 15..40 and 10 pixels high from the section's top. The
			// selection zone is the 16-pixel arrow square one band lower.
			if ((posXClic >= 15) && (posXClic <= 40) && (posYClic >= posYThis) && (posYClic <= (posYThis + 10))) {
				this.thisAbierto = !this.thisAbierto;
			}
			else if( this.thisAbierto && (posXClic >= 15) && (posXClic <= 31) && (posYClic >= posYThis + NormalNodo.ArribaAlto) && (posYClic <= (posYThis + NormalNodo.ArribaAlto + 16))) {
				thisSeleccionado = !this.thisSeleccionado;
			}
			//Si cambia la seleccion o apertura se devuelve un evento.
			//La seleccion tiene preferencia sobre la apertura
			if (this.thisSeleccionado != thisSeleccionado) {
				// Clearing all selections first means deselecting This leaves nothing selected.
				this.quitarSelecciones();
				this.thisSeleccionado = thisSeleccionado;
				return 0;
			}
			else if (this.thisAbierto != thisAbierto) return -2;
		}
		//Se verifica los clics en Argumentos
		if (this.hasArgumentos()) {
			boolean argumentoAbierto = this.argumentosAbierto;
			int argumentoSeleccionado = this.argumentoSeleccionado;
			boolean seleccionaArgumento = false;
			if ((posXClic >= 15) && (posXClic <= 40) && (posYClic >= posYArgumentos) && (posYClic <= (posYArgumentos + 10))) {
				// This toggles the field itself. The saved local copy is compared against it
				// afterwards to detect the open/close change.
				argumentosAbierto = !argumentosAbierto;
			}
			else if (argumentosAbierto) {
				for (int indiceArgumento = 0; indiceArgumento < this.getNumeroArgumentos(); indiceArgumento++) {
					posYArgumentos += 20;
					if ((posXClic >= 15) && (posXClic <= 31) && (posYClic >= posYArgumentos)  && (posYClic <= (posYArgumentos + 16))) {
						// The shortcut is pointed at this node here because the primitive check
						// must read this node's argument, not another one.
						this.interfaz.setNodeShortCutById(this.id);
						this.interfaz.setVariableShortCutVariable(NormalNode.Arguments);
						this.interfaz.moveArgumentVariableShortCut(indiceArgumento);
						if (!this.interfaz.isVariableShortCutPrimitive()) {
							argumentoSeleccionado = indiceArgumento;
							seleccionaArgumento = true;
						}
						// A hit on a primitive argument stops the search without selecting. No
						// event results, so the return-value checks still run.
						break;
					} 
				}
			}
			if (seleccionaArgumento) {
				// Clicking the already selected argument clears the selection.
				if (this.argumentoSeleccionado == argumentoSeleccionado)
					this.argumentoSeleccionado = -1;
				else {
					this.quitarSelecciones();
					this.argumentoSeleccionado = argumentoSeleccionado;
				}
				// The same index+1 code is returned whether the argument was just selected or
				// deselected.
				return argumentoSeleccionado + 1;
			}
			else if (argumentosAbierto != argumentoAbierto) return -2;
		}
		//Se verifica los clicks en ValorRetorno
		if (this.hasValorRetorno()) {
			boolean valorRetornoAbierto = this.valorRetornoAbierto;
			boolean valorRetornoSeleccionado = this.valorRetornoSeleccionado;
			if ((posXClic >= 15) && (posXClic <= 40) && (posYClic >= posYValorRetorno) && (posYClic <= (posYValorRetorno + 10))) {
				this.valorRetornoAbierto = !this.valorRetornoAbierto;
			}
			else if( this.valorRetornoAbierto && (posXClic >= 15) && (posXClic <= 31) && (posYClic >= posYValorRetorno + NormalNodo.ArribaAlto) && (posYClic <= (posYValorRetorno + NormalNodo.ArribaAlto + 16))) {
				//Antes de comprobar la seleccion se obtienen los datos de nod_short_cut
				this.interfaz.setNodeShortCutById(this.id);
				this.interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
				if (!this.interfaz.isVariableShortCutPrimitive()) {
					valorRetornoSeleccionado = !this.valorRetornoSeleccionado;
				}
			}
			//si cambia la seleccion se devuelve evento.
			if (this.valorRetornoSeleccionado != valorRetornoSeleccionado) {
				this.quitarSelecciones();
				this.valorRetornoSeleccionado = valorRetornoSeleccionado;
				// The return value's code sits just past the argument codes. With 3 arguments it
				// is 4.
				return this.getNumeroArgumentos() + 1;
			}
			else if (this.valorRetornoAbierto != valorRetornoAbierto) return -2;
		}
		//si no se ha clicado sobre nada se devuelve -1
		return -1;
	}

	/**
	 * Clears all three selection states, leaving no selected This, argument or return value.
	 */
	public void quitarSelecciones() {
		this.thisSeleccionado = false;
		this.argumentoSeleccionado = -1;
		this.valorRetornoSeleccionado = false;
	}
	
	protected int getArribaAlto() {
		return NormalNodo.ArribaAlto;
	}

	protected int altoInterior() {
		// Sums section heights. With This open (40), 3 open arguments (80) and a closed return
		// value (20), the result is 140.
		int alto = 0;
		if (this.hasThis()) alto += this.altoThis();
		if (this.hasArgumentos()) alto += this.altoArgumentos();
		if (this.hasValorRetorno()) alto += this.altoValorRetorno();
		return alto;
	}

	//métodos alto de cada parte del nodo
	private int altoThis() {
		if (thisAbierto) return 40;
		else return 20;
	}

	private int altoArgumentos() {
		// An open section counts its header plus one row per argument: 3 arguments give 20*4 = 80.
		// A closed section is just its 20-pixel header.
		if (argumentosAbierto) return 20*(this.getNumeroArgumentos() + 1);
		else return 20;
	}

	private int altoValorRetorno() {
		if (valorRetornoAbierto) return 40;
		else return 20;
	}

	//métodos que almacenan local los datos de nod_short_cut
	private boolean hasThis() {
		// Push and pop wrap the lookup so selecting this node's id does not leave the node
		// shortcut pointing elsewhere for the caller.
		if (!nodoCompletado) {
			this.interfaz.pushNodeShortCutToStack();
			this.interfaz.setNodeShortCutById(this.id);
			nodoCompletado = this.interfaz.isNodeShortCutCompleted();
			// Once the node is completed, obtenerEstado caches all four values at once. Later
			// calls skip the shortcut entirely.
			if (nodoCompletado) obtenerEstado();
			else this.tieneThis = this.interfaz.hasNodeShortCutThis();
			this.interfaz.popNodeShortCutFromStack();
		}
		return tieneThis;
	}

	private boolean hasArgumentos() {
		if (!nodoCompletado) {
			this.interfaz.pushNodeShortCutToStack();
			this.interfaz.setNodeShortCutById(this.id);
			nodoCompletado = this.interfaz.isNodeShortCutCompleted();
			if (nodoCompletado) obtenerEstado();
			else this.tieneArgumentos = this.interfaz.getNodeShortCutArgumentsSize() > 0;
			this.interfaz.popNodeShortCutFromStack();
		}
		return tieneArgumentos;
	}

	private int getNumeroArgumentos() {
		if (!nodoCompletado) {
			this.interfaz.pushNodeShortCutToStack();
			this.interfaz.setNodeShortCutById(this.id);
			nodoCompletado = this.interfaz.isNodeShortCutCompleted();
			if (nodoCompletado) obtenerEstado();
			else this.numeroArgumentos = this.interfaz.getNodeShortCutArgumentsSize();
			this.interfaz.popNodeShortCutFromStack();
		}
		return this.numeroArgumentos;
	}

	private boolean hasValorRetorno() {
		if (!nodoCompletado) {
			this.interfaz.pushNodeShortCutToStack();
			this.interfaz.setNodeShortCutById(this.id);
			nodoCompletado = this.interfaz.isNodeShortCutCompleted();
			if (nodoCompletado) obtenerEstado();
			else this.tieneValorRetorno = this.interfaz.hasNodeShortCutReturnValue();
			this.interfaz.popNodeShortCutFromStack();
		}
		return tieneValorRetorno;
	}

	/**
	 * Reads from the node shortcut already set by the caller. A return value counts only when one
	 * exists and its type is non-null and not "void".
	 */
	private void obtenerEstado() {
		this.tieneThis = this.interfaz.hasNodeShortCutThis();
		this.numeroArgumentos = this.interfaz.getNodeShortCutArgumentsSize();
		this.tieneArgumentos = this.numeroArgumentos > 0;
		// Side effect: this leaves the variable shortcut on ReturnValue.
		this.interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
		this.tieneValorRetorno = this.interfaz.hasNodeShortCutReturnValue() &&
			this.interfaz.getVariableShortCutType() != null && !this.interfaz.getVariableShortCutType().equals("void");
	}
}
