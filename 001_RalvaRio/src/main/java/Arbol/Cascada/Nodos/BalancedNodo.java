/*
 * Draws and handles clicks for a tree node whose top part lists the grouped header lines that
 * interfaz returns for the current node and whose inside holds an optional collapsible "This"
 * section. getCabeceras rebuilds the header list and arribaAlto, which then set the node's height,
 * width and click offsets. The This open and selected flags drive drawing, height and click
 * handling together.
 */
package Arbol.Cascada.Nodos;

import Arbol.Cascada.Imagen;

import Interfaz.Interfaz_2;

import RalvaRio.Nodes.Balanced.ProjectedNode;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public abstract class BalancedNodo extends Nodo
{
	protected static final int ArribaAlto = 30;
	/**
	 * Top height for this node: 30 plus 20 per stored header line, kept current by getCabeceras.
	 */
	protected int arribaAlto = ArribaAlto;
	protected ArrayList<String> cabeceras = new ArrayList<String>();

	private boolean tieneThis;
	private boolean thisAbierto = true;
	private boolean thisSeleccionado = false;

	public BalancedNodo(long id, long numero, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz, GC gc,
			Display display)
	{
		super(id, numero, padre, numeroHijo, profundidad, interfaz, gc, display);
		// Read once here; when false, the node has no inside section, cannot open, and ignores
		// inner clicks.
		tieneThis = this.interfaz.hasNodeShortCutThis();
		getCabeceras();
	}

	@Override
	protected int clicInteriorNodo(int posXClic, int posYClic)
	{
		// Click coordinates arrive relative to the node, with the top height already subtracted by
		// Nodo.clic.
		final int posYThis = MargenApartadoY;

		if (tieneThis)
		{
			boolean thisAbiertoAnterior = thisAbierto;
			boolean thisSeleccionadoAnterior = thisSeleccionado;

			// A click at (20, 7) lies within x 15..40 and y 5..15, so it toggles the section and
			// returns -1.
			if ((posXClic >= MargenBotonApartadoX && posXClic <= MargenBotonApartadoX + AnchoBotonApartado)
					&& (posYClic >= posYThis && posYClic <= posYThis + AltoBoton))
			{
				thisAbierto = !thisAbierto;
			}
			else if (thisAbierto
					&& (posXClic >= MargenBotonApartadoX && posXClic <= MargenBotonApartadoX + AnchoObjeto)
					&& (posYClic >= posYThis + AltoElemento
							&& posYClic <= posYThis + AltoElemento + AltoObjeto))
			{
				thisSeleccionado = !thisSeleccionado;
			}

			// A change in selection returns 0; every other outcome returns -1.
			if (thisSeleccionado != thisSeleccionadoAnterior)
			{
				return 0;
			}
			else if (thisAbierto != thisAbiertoAnterior)
			{
				return -1;
			}
		}
		return -1;
	}

	@Override
	protected void dibujarCabecera(int posX, int posY)
	{
		String cabecera = numero + " )";

		posY += MargenApartadoY;
		dibujarTexto(cabecera, posX, posY, WHITE);

		posY += AltoElemento;

		int posXInicial = posX;
		int tamanyoMaximo = getAnchoMaximo();
		int tamanyoActual;

		for (int indiceCabeceras = 0; indiceCabeceras < cabeceras.size(); indiceCabeceras++)
		{
			cabecera = cabeceras.get(indiceCabeceras);
			// Adds 20 pixels of padding to the text width; with a 164 maximum and 100 of text, the
			// line starts (164 - 120) / 2 = 22 pixels to the right.
			tamanyoActual = getContentWidth(cabecera) + MargenApartadoY * 4;
			posX = posXInicial + (tamanyoMaximo - tamanyoActual) / 2;
			dibujarTexto(cabecera, posX, posY, WHITE);
			posY += AltoElemento;
		}
	}

	@Override
	protected void dibujarInteriorNodo()
	{
		int posY = this.posY + arribaAlto + MargenApartadoY;
		if (tieneThis)
		{
			dibujarThis(posY);
		}
	}

	/**
	 * Dibujado de la zona de THIS
	 * 
	 * @param posY
	 *            es la altura inicial del apartado this
	 */
	private void dibujarThis(int posY)
	{
		dibujarCabeceraApartado(thisAbierto, "This", posY);

		if (thisAbierto)
		{
			posY += AltoElemento;

			// The shortcut variable must be set before its text or flags are read.
			interfaz.setVariableShortCutVariable(ProjectedNode.This);
			if (!interfaz.isVariableShortCutPrimitive())
			{
				Image imagen;
				if (thisSeleccionado)
				{
					imagen = Imagen.cargarImagen(66, display);
				}
				else
				{
					imagen = Imagen.cargarImagen(67, display);
				}
				gc.drawImage(imagen, posX + MargenBotonApartadoX, posY + MargenElementoY);
			}

			String texto = interfaz.getVariableShortCutText();
			// Modified values are drawn in red.
			int color = interfaz.isVariableShortCutModified() ? RED : WHITE;
			dibujarTexto(texto, posX + MargenBotonX + AnchoBotonApartado, posY + MargenElementoY, color);
		}
	}

	@Override
	protected int getAnchoMaximoInterno()
	{
		int anchoMaximo = 0;
		if (tieneThis && thisAbierto)
		{
			interfaz.setVariableShortCutVariable(ProjectedNode.This);
			String texto = interfaz.getVariableShortCutText();
			int anchoThis = getContentWidth(texto);
			anchoMaximo = anchoMaximo < anchoThis ? anchoThis : anchoMaximo;
		}
		return anchoMaximo;
	}

	@Override
	protected String getCabecera()
	{
		String cabecera = "";
		// Refreshes the list first, so the result also updates arribaAlto.
		getCabeceras();
		if(cabeceras.size() > 0)
		{		
			for (String linea : this.cabeceras)
			{
				cabecera += linea + "\n";
			}
			
			// Drops the trailing newline; an empty list returns "".
			cabecera = cabecera.substring(0, cabecera.length() - 1);
	
			return cabecera;
		}
		else
		{
			return cabecera;
		}
	}

	/**
	 * Rellena la lista de cabeceras agrupando las repetidas consecutivas
	 */
	protected void getCabeceras()
	{
		int repetidos = 1;
		String ultimaCabecera = "";
		String cabecera;
		String cabeceras = interfaz.getNodeShortCutCabecera();
		// An empty header string yields no tokens, leaving the list empty and arribaAlto at 30.
		StringTokenizer st = new StringTokenizer(cabeceras, "\n");
		this.cabeceras.clear();

		while (st.hasMoreTokens())
		{
			cabecera = st.nextToken();
			// Compares with the last original text rather than the stored entry, so "a", "a", "a",
			// "b" becomes "3x a", "b".
			if (cabecera.equals(ultimaCabecera))
			{
				this.cabeceras.remove(this.cabeceras.size() - 1);
				this.cabeceras.add((++repetidos) + "x " + cabecera);
			}
			else
			{
				repetidos = 1;
				this.cabeceras.add(cabecera);
				ultimaCabecera = cabecera;
			}
		}

		this.arribaAlto = ArribaAlto + this.cabeceras.size() * AltoElemento;
	}

	@Override
	protected boolean puedeAbrirse()
	{
		return tieneThis;
	}

	@Override
	public void quitarSelecciones()
	{
		thisSeleccionado = false;
	}

	@Override
	protected int getArribaAlto()
	{
		return arribaAlto;
	}

	@Override
	protected int altoInterior()
	{
		int alto = 0;
		if (tieneThis)
		{
			alto += altoThis();
		}
		return alto;
	}

	private int altoThis()
	{
		if (thisAbierto)
		{
			// The section header row plus one row for the value.
			return 2 * AltoElemento;
		}
		else
		{
			return AltoElemento;
		}
	}
}
