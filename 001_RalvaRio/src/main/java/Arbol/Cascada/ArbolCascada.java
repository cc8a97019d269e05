/*
 * Lays out and paints a tree as a vertical cascade of boxes, one row per node, and handles clicks,
 * stepping through the rows and a debug panel for one node. The tree is read through the interfaz
 * cursor (set by id, moved to a child or to the parent) and flattened into nodos in depth-first
 * preorder, so a node's parent is the nearest earlier entry one level shallower. isObsoleto
 * compares that list with the tree and stores in nodoObsoleto the index from which crearNodos
 * discards entries before rebuilding or appending. recalcularPosicionNodos stacks the open nodes
 * from top to bottom, and drawing, hit testing and sizing all read those positions.
 */
package Arbol.Cascada;

import Arbol.Arbol_2;
import Arbol.Cascada.Nodos.ColapsedNodo;
import Arbol.Cascada.Nodos.Nodo;
import Arbol.Cascada.Nodos.NormalNodo;
import Arbol.Cascada.Nodos.ProyectedNodo;
import Arbol.Cascada.Nodos.RootNodo;
import Arbol.VentanaDepuracion;

import Interfaz.Interfaz_2;

import MainGUI.MainGUI_2;

import java.util.ArrayList;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ArbolCascada extends Arbol_2
{
	/**
	 * Y of the first open row, in pixels.
	 */
	private final static int MargenSuperiorArbol = 10;
	/**
	 * Vertical gap in pixels between consecutive open rows.
	 */
	private final static int separacionEntreNodos = 10;

	/**
	 * Every node of the tree in preorder, including nodes whose subtree is closed; only the open
	 * flag decides whether a row is laid out.
	 */
	private final ArrayList<Nodo> nodos = new ArrayList<>();
	/**
	 * Tree timestamp read at build time; isObsoleto compares it with the current one to detect a
	 * brand new tree.
	 */
	private long milisegundosCreacionDelArbol;
	/**
	 * Index from which crearNodos removes entries; -1 means the list matched the tree when
	 * isObsoleto last ran.
	 */
	private long nodoObsoleto = -1;
	/**
	 * Node that last handled a click, so its selections can be cleared when another node is
	 * clicked.
	 */
	private Nodo nodoSeleccionado;
	/**
	 * Node whose debug panel is shown; getAncho widens the tree by the panel for this node.
	 */
	private Nodo nodoDepurando;


	public ArbolCascada(Interfaz_2 interfaz, GC gc, Display display, MainGUI_2 mainGUI)
	{
		super(interfaz, gc, display, mainGUI);
		// The debug window is created here because getAncho later fetches it through
		// obtenerVentanaDepuracion.
		VentanaDepuracion.crearVentanaDepuracion(interfaz, gc, display);
	}



	//-----------------------------------------------------------------------------
	// Pintar los nodos
	//-----------------------------------------------------------------------------

	@Override
	public void dibujarNodos(GC newgc, org.eclipse.swt.graphics.Point origenVisionCliente, Point tamanyoVisionCliente)
	{
		// The new context goes into the inherited gc field because the private overload hands that
		// field to each node.
		gc = newgc;

		dibujarNodos(origenVisionCliente, tamanyoVisionCliente);

		// In debugger mode 0, the debug node follows the selection on every repaint.
		if(interfaz.getDebuggerMode() == 0)
		{
			long idNodo = interfaz.getSelectedNodeId();
			this.nodoDepurando = buscarNodoById(idNodo);
		}

		// The panel is painted after all rows so it lies on top, and only while the debug node is
		// still the selected one.
		if( (this.nodoDepurando != null) && (this.nodoDepurando.getId() == interfaz.getSelectedNodeId()) )
		{
			nodoDepurando.setGC(newgc);
			nodoDepurando.dibujarDepuracion();
		}
	}

	private void dibujarNodos(org.eclipse.swt.graphics.Point origenVisionCliente, Point tamanyoVisionCliente)
	{
		// Buscar y abrir el sub arbol del nodo seleccionado
		long idNodoSeleccionado = interfaz.getSelectedNodeId();

		// The selected node's subtree is forced open before painting so the selection is always
		// laid out.
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == idNodoSeleccionado)
			{
				nodo.setSubArbolAbierto();
				break;
			}
		}

		// Pintar todos los nodos
		for(int indiceNodo = 0 ; indiceNodo < nodos.size() ; indiceNodo++)
		{
			Nodo nodo = nodos.get(indiceNodo);

			if(nodo.getSubArbolAbierto())
			{
				nodo.setGC(gc);
				if(esVisible(nodo, origenVisionCliente, tamanyoVisionCliente))
				{
					nodo.dibujar();

					if(idNodoSeleccionado == nodo.getId())
						nodo.dibujarSeleccion();
				}

				// Scanning back for the first node one level shallower finds the parent in
				// preorder; the line starts at the parent's bottom edge.
				for(int indiceNodoPadre = indiceNodo-1 ; indiceNodoPadre >= 0 ; indiceNodoPadre--)
				{
					Nodo nodoPadre = nodos.get(indiceNodoPadre);

					if(nodoPadre.getProfundidad() == nodo.getProfundidad() - 1)
					{
						nodo.dibujarLinea(nodoPadre.getPosY() + nodoPadre.getAlto());
						break;
					}
				}
			}
		}

		// Open/close buttons are drawn in a separate pass after every row and line so nothing is
		// painted over them.
		for(Nodo nodo : nodos)
		{
			if( nodo.getTieneHijos() && nodo.getSubArbolAbierto())
				nodo.dibujarBotonAbrirCerrar();
		}
	}

	private boolean esVisible(Nodo nodo, org.eclipse.swt.graphics.Point origenVisionCliente, Point tamanyoVisionCliente)
	{
		// Example: a view at (0,0) sized 800x600 and a node at y=-100 with height 20 give no
		// overlap, so the node is skipped.
		Rectangle areaCliente = new Rectangle(origenVisionCliente.x, origenVisionCliente.y, tamanyoVisionCliente.x, tamanyoVisionCliente.y);
		Rectangle areaNodo = new Rectangle(nodo.getPosX(), nodo.getPosY(), nodo.getAncho(), nodo.getAlto());

		return areaCliente.intersects(areaNodo);
	}


	//-----------------------------------------------------------------------------
	// Creacion de la lista de nodos
	//-----------------------------------------------------------------------------

	@Override
	public boolean crearArbol()
	{
		// When interfaz reports no tree, the list and positions are left untouched.
		if(!interfaz.isTreeCreated())
			return false;

		milisegundosCreacionDelArbol = interfaz.getTreeCreationTime();

		crearNodos();

		recalcularPosicionNodos();

		return true;
	}

	private void crearNodos()
	{
		// Entries from the end down to index nodoObsoleto are dropped, and each removed node gets
		// its own remove() call.
		for(int indiceNodo = nodos.size() - 1 ; indiceNodo >= nodoObsoleto ; indiceNodo--)
			nodos.remove(indiceNodo).remove();

		nodoObsoleto = -1;

		// An empty list is built from the presentation root; otherwise only missing subtrees are
		// appended.
		if(nodos.size() == 0)
			crearNodos(interfaz.getPresentationRootId());
		else
			actualizarNodos();
	}

	private void crearNodos(long idNodoInicial)
	{
		// The walk reads everything through the cursor, so the cursor must start on the root.
		interfaz.setNodeShortCutById(idNodoInicial);
		crearNodos(idNodoInicial, null, 0, 0);
	}

	private void crearNodos(long idNodoInicial, Nodo nodoPadre, int numeroHijoNodoInicial, int profundidadNodoInicial)
	{
		// bifurcaciones holds, per level, the next sibling index to visit after returning, and
		// padres holds the parent to restore. Example: a root with two leaves A and B yields root
		// (child 0, depth 0), A (child 0, depth 1), B (child 1, depth 1), each leaf getting the
		// root as parent.
		ArrayList<Integer> bifurcaciones = new ArrayList<>();
		ArrayList<Nodo> padres = new ArrayList<>();
		Nodo padre = nodoPadre;
		int numHijoAVisitar = 0;
		int profundidadNodo = profundidadNodoInicial;

		// Seeding numeroHijoNodoInicial+1 makes the start node get its own child index as
		// numeroHijo.
		bifurcaciones.add(numeroHijoNodoInicial + 1);
		while(true)
		{
			int numeroDeHijos = interfaz.getNodeShortCutChildCount();

			// A node is created only on its first visit (numHijoAVisitar 0), not on later returns
			// from its children.
			if( (numeroDeHijos == 0) || (numHijoAVisitar == 0) )
			{
				long idNodo = interfaz.getNodeShortCutId();
				long numeroNodo = interfaz.getNodeShortCutNodeNumber();
				Interfaz_2.TypeNode tipoNodo = interfaz.getNodeShortCutType();
				int numeroHijo = bifurcaciones.get(bifurcaciones.size() - 1) - 1;

				Nodo nodo = crearNodo(idNodo, numeroNodo, padre, numeroHijo, profundidadNodo, tipoNodo);
				nodos.add(nodo);
				padre = nodo;
			}

			if(numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos)
			{
				// The walk ends once the start node's subtree is finished, leaving the cursor on
				// the start node.
				if(idNodoInicial == interfaz.getNodeShortCutId())
					break;

				profundidadNodo--;
				interfaz.moveNodeShortCutToParent();
				// Popping gives the index of the next sibling to descend into.
				numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
				padre = padres.remove(padres.size() - 1);
			}
			else
			{
				// Descending pushes the next sibling index and the current parent, then restarts
				// the child count at zero.
				profundidadNodo++;
				interfaz.moveNodeShortCutToChild(numHijoAVisitar);
				bifurcaciones.add(numHijoAVisitar + 1);
				padres.add(padre);
				numHijoAVisitar = 0;
			}
		}
	}

	private Nodo crearNodo(long id, long numeroNodo, Nodo padre, int numeroHijo, int profundidad, Interfaz_2.TypeNode tipo)
	{
		Nodo nodo;

		// Normal, LoopExpansion and Constructor nodes share the NormalNodo class; any other type
		// yields null.
		switch(tipo)
		{
			case Root:
				nodo = new RootNodo(id, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
				break;

			case Normal:
			case LoopExpansion:
			case Constructor:
				nodo = new NormalNodo(id, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
				break;

			case Colapsed:
				nodo = new ColapsedNodo(id, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
				break;

			case Proyected:
				nodo = new ProyectedNodo(id, numeroNodo, padre, numeroHijo, profundidad, interfaz, gc, display);
				break;

			default:
				nodo = null;
		}

		return nodo;
	}

	@Override
	public void actualizarNodos()
	{
		Nodo nodo;
		int numeroHijo = -1;
		// Starting one deeper than the last node makes the last node the first one picked by the
		// depth test.
		int profundidadNodoAnterior = nodos.get(nodos.size() - 1).getProfundidad() + 1;

		for(int indiceNodo = nodos.size() - 1 ; indiceNodo >= 0 ; indiceNodo--)
		{
			nodo = nodos.get(indiceNodo);

			int profundidadNodoActual = nodo.getProfundidad();
			// Walking back and picking only nodes one level shallower each time visits the last
			// node's ancestors, deepest first. Example: for R, A, A1 where A also has A2 and R
			// also has B, A2 and then B are appended, giving preorder R, A, A1, A2, B.
			if(profundidadNodoActual == profundidadNodoAnterior - 1)
			{
				interfaz.setNodeShortCutById(nodo.getId());

				int numChildren = interfaz.getNodeShortCutChildCount();
				// Only children after the one already in the list are built; -1 builds all
				// children of the last node.
				for(int indiceHijo = numeroHijo + 1 ; indiceHijo < numChildren ; indiceHijo++)
				{
					interfaz.moveNodeShortCutToChild(indiceHijo);

					long idNodo = interfaz.getNodeShortCutId();
					crearNodos(idNodo, nodo, indiceHijo, profundidadNodoActual + 1);

					// Moves the cursor back to the current ancestor so the next child index refers
					// to its children.
					interfaz.moveNodeShortCutToParent();
				}

				numeroHijo = nodo.getNumeroHijo();
				profundidadNodoAnterior = nodo.getProfundidad();
			}
		}

		recalcularPosicionNodos();
	}


	//-----------------------------------------------------------------------------
	// Metodos sobreescritos
	//-----------------------------------------------------------------------------

	@Override
	public void clic(int posXClic, int posYClic, int boton)
	{
		// -2 means the click did not land on the debug panel; the panel gets the click first, and
		// options 1 and 2 close it.
		final int clicFueraDeDepuracion = -2;
		int opcionSeleccionada = clicFueraDeDepuracion;

		if(this.nodoDepurando != null)
		{
			opcionSeleccionada = this.nodoDepurando.clicDepurar(posXClic, posYClic);
			if(opcionSeleccionada == 1 ||
			   opcionSeleccionada == 2)
				this.nodoDepurando = null;
		}

		if(opcionSeleccionada == clicFueraDeDepuracion)
		{
			for(Nodo nodo : nodos)
			{
				if(!nodo.getSubArbolAbierto())
					continue;

				int posX = nodo.getPosX();
				int posY = nodo.getPosY();
				int alto = nodo.getAlto();

				// Rows are hit by y alone, with both edges inclusive; x is not checked here.
				if(posYClic >= posY && posYClic <= posY + alto)
				{
					// In debugger mode 0, only the row of the debug node reacts to clicks.
					if(interfaz.getDebuggerMode() != 0 ||
					   nodo == this.nodoDepurando)
					{
						// A right click in debugger mode 1 selects the row and opens its debug
						// panel, except on the root row.
						if(boton == 3) // Clic botón derecho
						{
							if(interfaz.getDebuggerMode() == 1)
							{
								if(!(nodo instanceof RootNodo))
									this.nodoDepurando = nodo;

								interfaz.setSelectedNodeById(nodo.getId());
							}
						}
						else
						{
							if(nodo != this.nodoDepurando)
								this.nodoDepurando = null;

							// The node receives the click in its own coordinates, relative to its
							// top-left corner.
							opcionSeleccionada = nodo.clic(posXClic - posX, posYClic - posY);

							if(opcionSeleccionada != clicFueraDeDepuracion)
							{
								// Old selections are cleared when another node is clicked, or when
								// the node returns -1; -1 also skips the object inspector.
								if(nodoSeleccionado != null && (nodoSeleccionado != nodo || opcionSeleccionada == -1))
									nodoSeleccionado.quitarSelecciones();

								nodoSeleccionado = nodo;

								if(opcionSeleccionada != -1)
									mainGUI.mostrarObjectInspector(nodo.getId(), opcionSeleccionada);
							}
						}
					}

					// Only the first row under the click is handled.
					break;
				}
			}

			// Rows are re-stacked because the click may have opened or closed a subtree.
			recalcularPosicionNodos();
		}
	}

	@Override
	public void setNodeToDebug(long nodeID)
	{
		// An unknown id leaves the current debug node unchanged.
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == nodeID)
			{
				this.nodoDepurando = nodo;
				break;
			}
		}
	}

	@Override
	public void stopDebuggerQuestion()
	{
		this.nodoDepurando = null;
	}

	@Override
	public boolean isObsoleto()
	{
		// Set to 0 first so each early true return makes crearNodos discard the whole list.
		this.nodoObsoleto = 0;

		if(milisegundosCreacionDelArbol != interfaz.getTreeCreationTime())
			return true;

		long idNodoInicial = interfaz.getPresentationRootId();
		if(nodos.size() == 0 || nodos.get(0).getId() != idNodoInicial)
			return true;

		this.nodoObsoleto = -1;
		// The caller's cursor position is saved and restored around the walk, which uses the same
		// traversal as crearNodos.
		interfaz.pushNodeShortCutToStack();
		interfaz.setNodeShortCutById(idNodoInicial);

		int numNodo = 0;
		int numHijoAVisitar = 0;
		ArrayList<Integer> bifurcaciones = new ArrayList<>();
		while(true)
		{
			long idNodo = interfaz.getNodeShortCutId();
			int numeroDeHijos = interfaz.getNodeShortCutChildCount();

			if(numeroDeHijos == 0 || numHijoAVisitar == 0)
			{
				// The tree has more nodes than the list, so entries from the last matched index
				// onward are marked for rebuilding.
				if(nodos.size() <= numNodo)
				{
					// Es posible que se haya añadido nodos al arbol
					this.nodoObsoleto = numNodo - 1;
					break;
				}

				Nodo nodo = nodos.get(numNodo);

				// The first id mismatch marks that index and everything after it.
				if(idNodo != nodo.getId())
				{
					this.nodoObsoleto = numNodo;
					break;
				}

				numNodo++;
			}

			if(numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos)
			{
				if(idNodoInicial == interfaz.getNodeShortCutId())
					break;

				interfaz.moveNodeShortCutToParent();
				numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
			}
			else
			{
				interfaz.moveNodeShortCutToChild(numHijoAVisitar);
				bifurcaciones.add(numHijoAVisitar + 1);
				numHijoAVisitar = 0;
			}
		}

		interfaz.popNodeShortCutFromStack();

		// Es posible que se haya borrado nodos del árbol
		if(this.nodoObsoleto == -1 && numNodo < nodos.size())
			this.nodoObsoleto = numNodo - 1;

		return this.nodoObsoleto != -1;
	}

	@Override
	public int getAncho()
	{
		// Widest right edge among open rows, including the debug panel beside the debug node; 0
		// when no row is open.
		int anchoMaximo = 0;

		for(Nodo nodo : nodos)
		{
			if(!nodo.getSubArbolAbierto())
				continue;

			int anchoNodo = nodo.getPosX() + nodo.getAncho();

			if(nodoDepurando == nodo)
				anchoNodo += VentanaDepuracion.obtenerVentanaDepuracion().getAncho();

			if(anchoNodo > anchoMaximo)
				anchoMaximo = anchoNodo;
		}

		return anchoMaximo;
	}

	@Override
	public int getAlto()
	{
		// Open rows are stacked downwards, so the last open entry has the lowest bottom edge; 0
		// when none is open.
		for(int indiceNodo = nodos.size() - 1 ; indiceNodo >= 0 ; indiceNodo--)
		{
			Nodo ultimoNodoVisible = nodos.get(indiceNodo);

			if(ultimoNodoVisible.getSubArbolAbierto())
				return ultimoNodoVisible.getPosY() + ultimoNodoVisible.getAlto();
		}

		return 0;
	}

	@Override
	public int getPosicionX(long idNodo)
	{
		// This and the next three lookups return 0 when the id is not in the list.
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == idNodo)
				return nodo.getPosX();
		}

		return 0;
	}

	@Override
	public int getPosicionY(long idNodo)
	{
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == idNodo)
				return nodo.getPosY();
		}

		return 0;
	}

	@Override
	public int getDimensionX(long idNodo)
	{
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == idNodo)
				return nodo.getAncho();
		}

		return 0;
	}

	@Override
	public int getDimensionY(long idNodo)
	{
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == idNodo)
				return nodo.getAlto();
		}

		return 0;
	}

	@Override
	public void recalcularPosicionNodos()
	{
		// Example: open rows of height 20 and 30 get y=10 and y=40, and the next row would start
		// at 80.
		int posYNodo=ArbolCascada.MargenSuperiorArbol;

		// Buscar y abrir el sub arbol del nodo seleccionado
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == interfaz.getSelectedNodeId())
			{
				nodo.setSubArbolAbierto();
				break;
			}
		}

		// Actualizar posiciones y obviar los que no tengan el arbol abierto
		for(Nodo nodo : nodos)
		{
			// Closed rows are parked at y=-100 so they fall above the view.
			if(nodo.getSubArbolAbierto())
			{
				nodo.setPosY(posYNodo);
				posYNodo += nodo.getAlto() + ArbolCascada.separacionEntreNodos;
			}
			else
				nodo.setPosY(-100);
		}
	}

	@Override
	public boolean puedeMoverseAtras()
	{
		// False for an empty list or when the first node is already selected.
		if( nodos.size() > 0 &&
		    nodos.get(0).getId() != interfaz.getSelectedNodeId() )
			return true;
		else
			return false;
	}

	@Override
	public boolean puedeMoverseAlante()
	{
		// True unless the selected node is the last open row; false when no row is open.
		if( nodos.size() > 0 )
		{
			// Se busca desde el final el ultimo nodo abierto
			for(int indiceNodo = nodos.size() - 1 ; indiceNodo >= 0 ; indiceNodo--)
			{
				Nodo nodo = nodos.get(indiceNodo);
				if(nodo.getSubArbolAbierto())
				{
					if(interfaz.getSelectedNodeId() != nodo.getId())
						return true;
					else
						return false;
				}
			}
		}

		return false;
	}

	@Override
	public void subirNodo()
	{
		long idNodoSeleccionado = interfaz.getSelectedNodeId();

		for(int indiceNodo = 0 ; indiceNodo < nodos.size() ; indiceNodo++)
		{
			Nodo nodo = nodos.get(indiceNodo);

			if(nodo.getId() == idNodoSeleccionado)
			{
				// Moves the selection to the nearest earlier open row; on the first row nothing
				// changes.
				if(indiceNodo > 0)
				{
					// Buscar el nodo anterior con el subarbol abierto
					indiceNodo--;
					while(indiceNodo >= 0)
					{
						if(nodos.get(indiceNodo).getSubArbolAbierto())
							break;
						indiceNodo--;
					}

					interfaz.setSelectedNodeById(nodos.get(indiceNodo).getId());
				}
				break;
			}
		}
	}

	@Override
	public void bajarNodo()
	{
		long idNodoSeleccionado = interfaz.getSelectedNodeId();

		for(int indiceNodo = 0 ; indiceNodo < nodos.size() ; indiceNodo++)
		{
			Nodo nodo = nodos.get(indiceNodo);

			if(nodo.getId() == idNodoSeleccionado)
			{
				if(indiceNodo < nodos.size() - 1)
				{
					// Buscar siguiente nodo con el subarbol abierto
					indiceNodo++;
					while(indiceNodo < nodos.size())
					{
						if(nodos.get(indiceNodo).getSubArbolAbierto())
							break;
						indiceNodo++;
					}

					// When no later row is open, the selection stays where it is.
					if(nodos.size() > indiceNodo)
						interfaz.setSelectedNodeById(nodos.get(indiceNodo).getId());
				}
				break;
			}
		}
	}
	@Override
	public void setNodoSeleccionadoSubArbolAbierto(boolean isOpen)
	{
		// Expects the selected id to be in the list, since buscarNodoById returns null otherwise;
		// positions are re-stacked afterwards.
		long idNodoSeleccionado = interfaz.getSelectedNodeId();
		Nodo nodo = this.buscarNodoById(idNodoSeleccionado);
		nodo.setSubArbolAbierto(isOpen);
		this.recalcularPosicionNodos();
	}

	/**
	 * Busca el objeto Nodo correspondiente al id conocido del nodo
	 * @param id Es el id de referencia del objeto Nodo
	 * @return Nodo encontrado referenciado por el id
	 */
	private Nodo buscarNodoById(long id)
	{
		// The first match in list order is returned.
		for(Nodo nodo : nodos)
		{
			if(nodo.getId() == id)
			{
				return nodo;
			}
		}
		return null;
	}
}
