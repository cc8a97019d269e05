package Arbol.Cascada.Nodos;

import Arbol.Cascada.Imagen;
import Arbol.VentanaDepuracion;

import Interfaz.Interfaz_2;

import RalvaRio.Nodes.Node;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Representa a los elementos que pueden aparecer en la interfaz gráfica
 */
public abstract class Nodo
{
	/* CONSTANTES */
	protected static final int SeparacionEntreProfundidad = 40;
	protected static final int AnchoMinimo = 124;
	protected static final int AltoNodoAbierto = 100;
	protected static final int AltoElemento = 20;
	protected static final int ArribaAlto = 20;
	protected static final int AbajoAlto = 20;
	protected static final int LadoAncho = 7;
	protected static final int MargenIzquierdoArbol = 10;
	/**
	 * Negative, so element text is drawn 3 px above its row.
	 */
	protected static final int MargenElementoY = -3;
	protected static final int MargenBotonApartadoX = 15;
	protected static final int MargenApartadoY = 5;
	protected static final int MargenBotonX = 10;
	protected static final int MargenBotonY = 3;
	protected static final int MargenLadoX = 40;
	protected static final int AnchoObjeto = 16;
	protected static final int AnchoBotonApartado = 25;
	protected static final int AnchoBoton = 35;
	protected static final int AltoObjeto = 16;
	protected static final int AltoBoton = 10;
	/**
	 * Colour codes read by setForeground; any unknown code is drawn white.
	 */
	protected static final int RED = 0;
	protected static final int YELLOW = 1;
	protected static final int BLACK = 2;
	protected static final int WHITE = 3;
	protected static final int GREY = 4;
	protected static final int SELECTION = 5;
	protected static final int CONTENTOFFSET = 5;

	/* ATRIBUTOS DE LA CLASE */
	protected Interfaz_2 interfaz;
	protected GC gc;
	protected Display display;
	/** Posicion Pixel X */
	protected int posX;
	/** Posicion Pixel Y */
	protected int posY;
	/** Id único del nodo que se utiliza en la Interfaz */
	protected long id;
	/** Número de nodo */
	protected long numero;
	/** Si esta abierto o cerrado */
	protected boolean subArbolAbierto;
	/** Si tiene hijos o no */
	protected boolean tieneHijos = false;
	/** Numero de hijos añadidos */
	protected int numeroHijos;
	/** Nodo padre en el arbol */
	protected Nodo padre;
	/** Numero de hijo que es con respecto al padre */
	protected int numeroHijo;
	/** Profundidad en el arbol del nodo */
	protected int profundidad;
	/** Tamaño X de las partes superior y derecha del nodo */
	protected int enlargeXArriba = 30;
	/** Tamaño X del centro del nodo */
	protected int enlargeXCentro = 154;
	/** Tamaño X de las partes inferior del nodo */
	protected int enlargeXAbajo = 120;
	/** Si esta abierto o cerrado el nodo */
	protected boolean nodoAbierto = false;
	protected boolean nodoCompletado = false;

	public Nodo(long id, long numero, Nodo padre, int numeroHijo, int profundidad, Interfaz_2 interfaz, GC gc,
			Display display)
	{
		this.id = id;
		this.numero = numero;
		// A new node starts with its subtree open.
		setSubArbolAbierto(true);
		this.padre = padre;
		if (this.padre != null)
		{
			// The parent counts children as they are built. dibujarLinea compares numeroHijo with
			// numeroHijos - 1, so numeroHijo is expected to be a 0-based sibling index.
			this.padre.addHijo();
		}
		this.numeroHijo = numeroHijo;
		this.interfaz = interfaz;
		this.gc = gc;
		this.display = display;

		// X comes from depth alone: depth 2 gives 10 + 2 * 40 = 90. posY stays 0 until setPosY is
		// called.
		this.posX = MargenIzquierdoArbol + profundidad * SeparacionEntreProfundidad;
		this.profundidad = profundidad;
	}

	public int getPosX()
	{
		return posX;
	}

	public int getPosY()
	{
		return posY;
	}

	public long getNumero()
	{
		return numero;
	}

	public long getId()
	{
		return id;
	}

	public boolean getTieneHijos()
	{
		return tieneHijos;
	}

	/**
	 * Devuelve si el subarbol esta totalmente abierto O NO
	 * 
	 * @return false si alguno de sus padres está cerrado
	 */
	public boolean getSubArbolAbierto()
	{
		// Checks only the ancestors; the node's own subArbolAbierto flag does not affect the
		// result.
		Nodo p = padre;
		while (p != null)
		{
			if (!p.subArbolAbierto)
			{
				return false;
			}
			p = p.padre;
		}
		return true;
	}

	public int getNumeroHijo()
	{
		return numeroHijo;
	}

	public int getProfundidad()
	{
		return profundidad;
	}

	public boolean getNodoAbierto()
	{
		return nodoAbierto;
	}

	/**
	 * Obtiene la cabecera del nodo
	 */
	protected abstract String getCabecera();

	/**
	 * Obtiene el ancho maximo teniendo en cuenta los nodos internos
	 * 
	 * @return el numero total de pixeles que sera la anchura maxima
	 */
	protected int getAnchoMaximo()
	{
		int anchoMaximo = AnchoMinimo;
		// All header lines joined with newlines; textExtent returns the widest line. For example,
		// text 150 px wide with the node closed gives max(124, 150) + 40 = 190.
		String texto = "" + this.numero + " ) " + getCabecera();

		int anchoCabecera = getContentWidth(texto);
		anchoMaximo = anchoMaximo < anchoCabecera ? anchoCabecera : anchoMaximo;

		if (nodoAbierto)
		{
			anchoMaximo = Math.max(anchoMaximo, getAnchoMaximoInterno());
		}

		anchoMaximo = anchoMaximo + SeparacionEntreProfundidad;
		return anchoMaximo;
	}

	/**
	 * Devuelve el ancho maximo interno del nodo incluyendo this
	 * 
	 * @return el ancho maximo interno del nodo
	 */
	protected abstract int getAnchoMaximoInterno();

	/**
	 * @return el ancho total del nodo que no empieza en 0 pues existen margenes
	 */
	public int getAncho()
	{
		// enlargeXCentro is only updated in dibujarNodo, so before the first draw this returns 7 +
		// 154 + 7 = 168.
		return LadoAncho + enlargeXCentro + LadoAncho;
	}

	/**
	 * @return el alto total del nodo
	 */
	public int getAlto()
	{
		// Top area plus a 20 px bottom row, plus the interior when open.
		int alto = getArribaAlto() + AltoElemento;
		if (nodoAbierto)
		{
			alto += altoInterior();
		}
		return alto;
	}

	/**
	 * @return el alto de la parte superior del nodo
	 */
	protected abstract int getArribaAlto();

	public void setPosY(int posY)
	{
		this.posY = posY;
	}

	protected void addHijo()
	{
		tieneHijos = true;
		numeroHijos++;
	}

	protected void removeHijo()
	{
		numeroHijos--;
		// tieneHijos is cleared only when the count hits exactly zero.
		if (numeroHijos == 0)
		{
			tieneHijos = false;
		}
	}

	public void remove()
	{
		if (padre != null)
		{
			padre.removeHijo();
		}
	}

	/**
	 * Opens every ancestor so this node becomes visible; the node's own flag is left unchanged.
	 */
	public void setSubArbolAbierto()
	{
		Nodo p = padre;
		while (p != null)
		{
			p.setSubArbolAbierto(true);
			p = p.padre;
		}
	}

	public void setSubArbolAbierto(boolean abierto)
	{
		subArbolAbierto = abierto;
	}

	public void setNodoAbierto(boolean nodoAbierto)
	{
		this.nodoAbierto = nodoAbierto;
	}

	public void setGC(GC newGC)
	{
		this.gc = newGC;
	}

	/**
	 * Dibuja el nodo completo
	 */
	public void dibujar()
	{
		// Must come first, because the state, completion and header queries below read the
		// interface's current node.
		interfaz.setNodeShortCutById(this.id);

		dibujarNodo();
		// Order matters: background, then header text, then interior, then the button on top.
		dibujarCabecera();
		if (nodoAbierto)
		{
			dibujarInteriorNodo();
		}
		if (puedeAbrirse())
		{
			dibujarBoton();
		}
	}

	protected abstract boolean puedeAbrirse();

	protected abstract void dibujarInteriorNodo();

	protected void dibujarNodo()
	{
		// Genera las imagenes de cada parte
		Image abajoIzquierda = Imagen.cargarImagen(1, display);
		Image abajoCentro = Imagen.cargarImagen(2, display);
		Image abajoDerecha = Imagen.cargarImagen(0, display);
		Image izquierda = Imagen.cargarImagen(3, display);
		Image derecha = Imagen.cargarImagen(4, display);
		Image arribaIzquierda;
		Image arribaCentro;
		Image arribaDerecha;
		Image fondo;

		// An uncompleted node uses one image set; a completed node picks a set by state, with
		// states 1 and 4 sharing one.
		if (!interfaz.isNodeShortCutCompleted())
		{
			arribaIzquierda = Imagen.cargarImagen(11, display);
			arribaCentro = Imagen.cargarImagen(12, display);
			arribaDerecha = Imagen.cargarImagen(10, display);
			fondo = Imagen.cargarImagen(13, display);
		}
		else
		{
			switch (interfaz.getNodeShortCutState())
			{
			case Node.RIGHT:
			case Node.TRUSTED:
				arribaIzquierda = Imagen.cargarImagen(31, display);
				arribaCentro = Imagen.cargarImagen(32, display);
				arribaDerecha = Imagen.cargarImagen(30, display);
				fondo = Imagen.cargarImagen(33, display);
				break;
			case Node.WRONG:
				arribaIzquierda = Imagen.cargarImagen(41, display);
				arribaCentro = Imagen.cargarImagen(42, display);
				arribaDerecha = Imagen.cargarImagen(40, display);
				fondo = Imagen.cargarImagen(43, display);
				break;
			case Node.IDONTKNOW:
				arribaIzquierda = Imagen.cargarImagen(51, display);
				arribaCentro = Imagen.cargarImagen(52, display);
				arribaDerecha = Imagen.cargarImagen(50, display);
				fondo = Imagen.cargarImagen(53, display);
				break;
			default:
				arribaIzquierda = Imagen.cargarImagen(21, display);
				arribaCentro = Imagen.cargarImagen(22, display);
				arribaDerecha = Imagen.cargarImagen(20, display);
				fondo = Imagen.cargarImagen(23, display);
				break;
			}
		}

		// Tamaños iniciales
		final int arribaAncho = 69;
		final int arribaCentroAncho = 10;
		final int arribaAlto = ArribaAlto;
		final int abajoAncho = 24;
		final int abajoCentroAncho = 10;
		final int abajoAlto = 30;
		final int dentroAncho = 75;
		final int dentroAlto = AltoNodoAbierto;
		final int ladoAncho = LadoAncho;
		final int ladoAlto = 134;

		// Obtiene las coordenadas en las que hay que rellenar con la imagen de
		// fondo
		enlargeXCentro = getAnchoMaximo();

		// Tamaño a rellenar
		enlargeXArriba = enlargeXCentro - AnchoMinimo;
		// Both rows span the full node width w + 14. The top row is 69 + (w - 124) + 69 and the
		// bottom row is 24 + (w - 34) + 24; for w = 190 the top middle is 66 px.
		enlargeXAbajo = enlargeXCentro - 34;

		int enlargeYArriba = getArribaAlto();
		int enlargeYAbajo = AbajoAlto;

		// Posiciones - Eje X
		final int posXIzquierda = posX;
		final int posXArribaCentro = posXIzquierda + arribaAncho;
		final int posXCentroCentro = posXIzquierda + ladoAncho;
		final int posXAbajoCentro = posXIzquierda + abajoAncho;
		final int posXArribaDerecha = posXArribaCentro + enlargeXArriba;
		final int posXAbajoDerecha = posXAbajoCentro + enlargeXAbajo;

		// Posiciones - Eje Y
		final int posYArriba = this.posY;
		final int posYCentro = posYArriba + enlargeYArriba;
		int posYAbajo = posYCentro;

		// Posicion coordendas derecha iniial
		final int posXCentroDerecha = posXCentroCentro + enlargeXCentro;

		// Rellenado de imagenes parte superior
		gc.drawImage(arribaIzquierda, 0, 0, arribaAncho, arribaAlto, posXIzquierda, posYArriba, arribaAncho, AltoElemento);
		gc.drawImage(arribaCentro, 0, 0, arribaCentroAncho, arribaAlto, posXArribaCentro, posYArriba, enlargeXArriba, AltoElemento);
		gc.drawImage(arribaDerecha, 0, 0, arribaAncho, arribaAlto, posXArribaDerecha, posYArriba, arribaAncho, AltoElemento);

		// The top strip covers only the first 20 px. The side and background pieces fill the rest
		// of the header height. BalancedNodo's height is at least 30, so there this part always
		// runs.
		if(enlargeYArriba != AltoElemento)
		{
			// Rellenado parte centro
			gc.drawImage(izquierda, 0, 0, ladoAncho, ladoAlto, posXIzquierda, posYArriba + AltoElemento, ladoAncho, enlargeYArriba - AltoElemento);
			gc.drawImage(fondo, 0, 0, dentroAncho, dentroAlto, posXCentroCentro, posYArriba + AltoElemento, enlargeXCentro, enlargeYArriba - AltoElemento);
			gc.drawImage(derecha, 0, 0, ladoAncho, ladoAlto, posXCentroDerecha, posYArriba + AltoElemento, ladoAncho, enlargeYArriba - AltoElemento);
		}

		if (nodoAbierto)
		{
			int enlargeYCentro = altoInterior();

			gc.drawImage(izquierda, 0, 0, ladoAncho, ladoAlto, posXIzquierda, posYCentro, ladoAncho, enlargeYCentro);
			gc.drawImage(fondo, 0, 0, dentroAncho, dentroAlto, posXCentroCentro, posYCentro, enlargeXCentro, enlargeYCentro);
			gc.drawImage(derecha, 0, 0, ladoAncho, ladoAlto, posXCentroDerecha, posYCentro, ladoAncho, enlargeYCentro);

			posYAbajo = posYAbajo + enlargeYCentro;
		}

		// Rellenado de imagenes parte inferior
		gc.drawImage(abajoIzquierda, 0, 0, abajoAncho, abajoAlto, posXIzquierda, posYAbajo, abajoAncho, enlargeYAbajo);
		gc.drawImage(abajoCentro, 0, 0, abajoCentroAncho, abajoAlto, posXAbajoCentro, posYAbajo, enlargeXAbajo, enlargeYAbajo);
		gc.drawImage(abajoDerecha, 0, 0, abajoAncho, abajoAlto, posXAbajoDerecha, posYAbajo, abajoAncho, enlargeYAbajo);
	}

	/**
	 * Cabecera del nodo que es la parte superior
	 */
	private void dibujarCabecera()
	{
		int posX = this.posX + MargenBotonX;
		int posY = this.posY;
		dibujarCabecera(posX, posY);
	}

	/**
	 * Cabecera del nodo que es la parte superior
	 */
	protected abstract void dibujarCabecera(int posX, int posY);

	/**
	 * Cabecera de apartado de las variables
	 * 
	 * @param abierto
	 *            si el apartado esta abierto o cerrado
	 * @param texto
	 *            es el nombre del apartado
	 * @param posY
	 *            es la altura del apartado
	 */
	protected void dibujarCabeceraApartado(boolean abierto, String texto, int posY)
	{
		final int anchoImagenBoton = 25;
		final int altoImagenBoton = 15;
		final int enlargeYImagenBoton = 10;
		final int tipoImagen = abierto ? 61 : 62;

		Image imagenBoton = Imagen.cargarImagen(tipoImagen, display);
		gc.drawImage(imagenBoton, 0, 0, anchoImagenBoton, altoImagenBoton, posX + MargenBotonX, posY + MargenBotonY, anchoImagenBoton,
				enlargeYImagenBoton);
		dibujarTexto(texto, posX + MargenLadoX, posY, WHITE);
	}

	protected void dibujarSeparacion(int posY)
	{
		Image imagen = Imagen.cargarImagen(65, display);
		final int ANCHO_IMAGEN = 172;
		final int ALTO_IMAGEN = 2;
		gc.drawImage(imagen, 0, 0, ANCHO_IMAGEN, ALTO_IMAGEN, posX + LadoAncho, posY, enlargeXCentro, ALTO_IMAGEN);
	}

	protected void dibujarTexto(String texto, int posX, int posY, int color)
	{
		// Borde exterior
		setForeground(GREY);
		// Grey pass first, then the colour pass offset by 1 px, which gives the text a shadow.
		gc.drawText(texto, posX, posY, true);

		// Texto interior
		setForeground(color);
		gc.drawText(texto, posX + 1, posY + 1, true);
	}

	/**
	 * Dibuja el boton de abrir y cerrar el nodo
	 */
	protected void dibujarBoton()
	{
		Image boton;
		if (nodoAbierto)
		{
			boton = Imagen.cargarImagen(61, display);
		}
		else
		{
			boton = Imagen.cargarImagen(62, display);
		}

		// Parametros
		final int ANCHO_IMAGEN = 25;
		final int ALTO_IMAGEN = 15;
		// The button sits below the top area, and also below the interior when the node is open.
		// clicEnBoton tests against the same origin.
		int posX = this.posX + MargenBotonX, posY = this.posY + getArribaAlto() + MargenBotonY;
		if (nodoAbierto)
		{
			posY += altoInterior();
		}

		gc.drawImage(boton, 0, 0, ANCHO_IMAGEN, ALTO_IMAGEN, posX, posY, AnchoBoton, AltoBoton);
	}

	/**
	 * Dibuja la linea que une el nodo a su padre
	 * 
	 * @param altoPadre
	 *            es el alto total del padre con los nodos hijos. Sirve para
	 *            dibujar las barras verticales en contacto con los nodos del
	 *            mismo nivel del arbol
	 */
	public void dibujarLinea(int altoPadre)
	{
		int posXPadre = posX - SeparacionEntreProfundidad;

		setForeground(BLACK);

		// Only the last child draws the vertical line, from altoPadre - 6 down to its connector.
		// padre must not be null, so this is only called on non-root nodes.
		if (numeroHijo == padre.numeroHijos - 1)
		{
			gc.drawLine(posXPadre + MargenBotonApartadoX, altoPadre - 6, posXPadre + MargenBotonApartadoX, posY
					+ getArribaAlto() + 2);
		}

		// Connector height posY + top height + 2 matches the centre of the subtree button and its
		// click box.
		gc.drawLine(posXPadre + MargenBotonApartadoX, posY + getArribaAlto() + 2, posX + 5, posY + getArribaAlto() + 2);

		setForeground(WHITE);
	}

	/**
	 * Dibuja el marco que identifica que el nodo esta seleccionado
	 */
	public void dibujarSeleccion()
	{
		setForeground(SELECTION);
		gc.setLineWidth(3);
		// Frame 5 px outside the node on every side.
		gc.drawRoundRectangle(posX - 5, posY - 5, getAncho() + 10, getAlto() + 10, 10, 8);
		gc.setLineWidth(1);
	}

	/**
	 * Dibuja la pequeña ventana de confirmación junto al nodo
	 */
	public void dibujarDepuracion()
	{
		interfaz.setNodeShortCutById(id);

		String pregunta = getCabecera() + " ? ";
		VentanaDepuracion.obtenerVentanaDepuracion().dibujar(gc, posX + getAncho(), posY, getContentWidth(pregunta), pregunta);
	}

	public void dibujarBotonAbrirCerrar()
	{
		int posXPadre = posX - SeparacionEntreProfundidad;
		Image imagen;
		// El boton muestra si el propio subarbol del nodo esta abierto
		if (subArbolAbierto)
		{
			imagen = Imagen.cargarImagen(64, display);
		}
		else
		{
			imagen = Imagen.cargarImagen(63, display);
		}
		gc.drawImage(imagen, posXPadre + MargenBotonApartadoX - imagen.getBounds().width / 2, posY + getArribaAlto() + 2
				- imagen.getBounds().height / 2);
	}

	/**
	 * Quita todas las variables o secciones afectadas por la seleccion
	 */
	public abstract void quitarSelecciones();

	/**
	 * @param content
	 *            que se quiere midir
	 * @return la longitud del texto en pixeles
	 */
	protected int getContentWidth(String content)
	{
		if (gc == null || gc.isDisposed())
		{
			// Creates a GC when none is usable so text can be measured outside a paint, and frees
			// it once measured; drawing always gets the paint's GC through setGC.
			GC gcMedida = new GC(display);
			int ancho = gcMedida.textExtent(content).x;
			gcMedida.dispose();
			return ancho;
		}

		return gc.textExtent(content).x;
	}

	/**
	 * @param content
	 *            que se quiere medir
	 * @return la altura del texto en pixeles
	 */
	protected int getContentHeight(String content)
	{
		if (gc == null || gc.isDisposed())
		{
			GC gcMedida = new GC(display);
			int alto = gcMedida.textExtent(content).y;
			gcMedida.dispose();
			return alto;
		}

		return gc.textExtent(content).y;
	}

	/**
	 * Mira si el click ha sido dentro del elemento. Si se ha clicado en un
	 * apartado, variable o fila se selecciona
	 * 
	 * @param posXClic
	 *            Coordenada X del clic
	 * @param posYClic
	 *            Coordenada Y del clic
	 * @return -2 si el clic no selecciona el nodo, -1 si se ha clicado en el
	 *         fondo del nodo, 0 o mayor si se ha seleccionado un apartado o
	 *         variable
	 */
	public int clic(int posXClic, int posYClic)
	{
		int opcionSeleccionada = -2;
		// Coordinates are relative to the node origin. The subtree button is centred 25 px left of
		// the node, so a hit there returns -2.
		if (!clicEnAbrirCerrar(posXClic, posYClic))
		{
			// Makes the rest of the tests relative to the start of the interior.
			posYClic = posYClic - getArribaAlto();
			if (nodoAbierto)
			{
				// When the node is open, the button sits below the interior, so only the button
				// test is shifted further.
				int posYCentro = posYClic - altoInterior();
				clicEnBoton(posXClic, posYCentro);
				// A click that just closed the node skips the interior test and returns -2, so the
				// node is not selected.
				if (nodoAbierto) // El nodo no se ha cerrado despues
				{
					opcionSeleccionada = clicInteriorNodo(posXClic, posYClic);
				}
			}
			else
			{
				// When closed, any click that misses the button is reported as -1.
				if (!clicEnBoton(posXClic, posYClic))
				{
					opcionSeleccionada = -1;
				}
			}
		}
		// Only -1 marks this node as selected in the interface.
		if (opcionSeleccionada == -1)
		{
			interfaz.setSelectedNodeById(this.id);
		}
		return opcionSeleccionada;
	}

	/**
	 * Mira si el clic ha sido sobre el boton de abrir o cerrar el subarbol
	 * 
	 * @param posXClic
	 *            Coordenada X del clic
	 * @param posYClic
	 *            Coordenada Y del clic
	 * @return true si se ha clicado en el boton
	 */
	private boolean clicEnAbrirCerrar(int posXClic, int posYClic)
	{
		// Image 63 is loaded only for its size, so the hit box matches the drawn button centre.
		Image imagen = Imagen.cargarImagen(63, display);
		int posXPadre = posX - SeparacionEntreProfundidad;
		if (posX + posXClic >= posXPadre + MargenBotonApartadoX - imagen.getBounds().width / 2
				&& posX + posXClic <= posXPadre + MargenBotonApartadoX + imagen.getBounds().width / 2
				&& posY + posYClic >= posY + getArribaAlto() + 2 - imagen.getBounds().height / 2
				&& posY + posYClic <= posY + getArribaAlto() + 2 + imagen.getBounds().height / 2)
		{
			// Descendants read this flag through getSubArbolAbierto.
			subArbolAbierto = !subArbolAbierto;
			return true;
		}
		return false;
	}

	/**
	 * Mira si el clic ha sido sobre el boton de abrir o cerrar el nodo
	 * 
	 * @param posXClic
	 *            Coordenada X del clic
	 * @param posYClic
	 *            Coordenada Y del clic
	 * @return true si se ha clicado en el boton
	 */
	private boolean clicEnBoton(int posXClic, int posYClic)
	{
		if (posXClic >= MargenBotonX && posXClic <= MargenBotonX + AnchoBoton && posYClic >= MargenBotonY && posYClic <= MargenBotonY + AltoBoton)
		{
			nodoAbierto = !nodoAbierto;
			return true;
		}
		return false;
	}

	public int clicDepurar(int posXClic, int posYClic)
	{
		// Comprueba si se ha clicado alguna de las opciones
		VentanaDepuracion ventanaDepuracion = VentanaDepuracion.obtenerVentanaDepuracion();
		int accion = ventanaDepuracion.clic(posXClic, posYClic);
		// 1 means an option was clicked. Options 0..3 set states 1..4, the same states dibujarNodo
		// uses; any other option turns the result into -1.
		if (accion == 1)
		{
			// Modifica el estado del nodo segun el clic en alguna opcion
			switch (ventanaDepuracion.getOpcion())
			{
			case 0:
				interfaz.setSelectedNodeState(Node.RIGHT);
				break;
			case 1:
				interfaz.setSelectedNodeState(Node.WRONG);
				break;
			case 2:
				interfaz.setSelectedNodeState(Node.IDONTKNOW);
				break;
			case 3:
				interfaz.setSelectedNodeState(Node.TRUSTED);
				break;
			default:
				accion = -1;
				break;
			}
		}
		return accion;
	}

	/**
	 * Dependiendo si se ha clicado en alguna sección se realiza la acción
	 * correspondiente
	 * 
	 * @param posXClic
	 *            es la posición X del clic sobre el nodo
	 * @param posYClic
	 *            es la posición Y del clic sobre el nodo
	 * @return -1 si no se ha seleccionado nada, 0 o mayor si se ha clicado en
	 *         la variable
	 */
	protected abstract int clicInteriorNodo(int posXClic, int posYClic);

	/**
	 * @return el alto total entre las variables, apartados y filas
	 */
	protected abstract int altoInterior();

	/**
	 * Para cambiar el color de la fuente
	 * 
	 * @param codCol
	 *            es uno de los codigos de color de esta clase
	 */
	private void setForeground(int codCol)
	{
		Color c = null;
		// Allocates a new Color on every call.
		switch (codCol)
		{
		case RED:
			c = new Color(display, 0xFF, 0, 0);
			break;
		case YELLOW:
			c = new Color(display, 0xED, 0xC5, 0x41);
			break;
		case BLACK:
			c = new Color(display, 0, 0, 0);
			break;
		case GREY:
			c = new Color(display, 80, 80, 80);
			break;
		case SELECTION:
			c = new Color(display, 125, 200, 255);
			break;
		default:
			c = new Color(display, 0xFF, 0xFF, 0xFF);
			break;
		}
		gc.setForeground(c);
	}
}
