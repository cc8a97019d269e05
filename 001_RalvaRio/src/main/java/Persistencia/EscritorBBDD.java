package Persistencia;

import Conversor.Conversor_2;
import RalvaRio.ExecutionTree;
import RalvaRio.Cache.DepthCache;
import RalvaRio.Nodes.Node;

import java.util.ArrayList;

/**
 * Hilo que guarda en la base de datos los nodos completados del arbol de ejecucion mientras el
 * Conversor lo sigue construyendo, y quita de memoria la informacion de los nodos ya guardados que
 * quedan fuera de las caches de logica y de presentacion (se recupera con obtenerInformacion).
 * El Conversor le pide cada lote con setAlmacenando(true) y espera en su propio monitor a que
 * isAlmacenando() vuelva a ser false. Todo el lote se hace con el arbol bloqueado (su monitor).
 */
public class EscritorBBDD extends Thread {

	private final Conversor_2 conversor;

	private final ExecutionTree arbolDeEjecucion;

	private volatile boolean almacenando = false;

	private volatile boolean terminar = false;

	public EscritorBBDD(Conversor_2 conversor) {
		super("Escritor BBDD");
		this.conversor = conversor;
		// Es el mismo arbol que acaba de tomar el constructor de HiloSobreArbolDeEjecucion
		this.arbolDeEjecucion = ExecutionTree.getExecutionTree();
		setDaemon(true);
		// Cada Conversor es una traza nueva: lo guardado de la anterior ya no vale
		Persistencia_2.getPersistencia().vaciar();
	}

	public boolean isAlmacenando() {
		return almacenando;
	}

	public synchronized void setAlmacenando(boolean almacenando) {
		this.almacenando = almacenando;
		notifyAll();
	}

	/**
	 * El escritor acaba tras guardar el lote que tenga pedido. Quien lo llama espera a que acabe,
	 * asi al terminar el Conversor todo el arbol esta ya guardado.
	 */
	public void terminar() {
		synchronized (this) {
			terminar = true;
			notifyAll();
		}
		if (Thread.currentThread() != this) {
			try {
				join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (!almacenando && !terminar) {
					try {
						wait();
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
			if (almacenando) {
				try {
					synchronized (arbolDeEjecucion) {
						almacenarLote();
					}
				} catch (Throwable ex) {
					// Si el escritor muriese con almacenando a true el Conversor esperaria siempre
					System.err.println("EscritorBBDD -> almacenarLote -> " + ex);
				} finally {
					synchronized (conversor) {
						almacenando = false;
						conversor.notifyAll();
					}
				}
				continue; // el ultimo lote puede llegar junto con terminar
			}
			if (terminar)
				return;
		}
	}

	private void almacenarLote() {
		Node raiz = arbolDeEjecucion.getRoot();
		if (raiz == null)
			return;

		// Nodos en preorden; se recorren al reves para tratar los hijos antes que los padres
		ArrayList<Node> nodos = new ArrayList<Node>();
		nodos.add(raiz);
		for (int i = 0; i < nodos.size(); i++) {
			Node nodo = nodos.get(i);
			for (int hijo = 0; hijo < nodo.getChildrenAmount(); hijo++)
				nodos.add(nodo.getChild(hijo));
		}

		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		persistencia.connectBBDD();

		for (int i = nodos.size() - 1; i >= 0; i--) {
			Node nodo = nodos.get(i);
			if (nodo.isCompleted() && !nodo.isStored())
				nodo.almacenarInformacion();
		}

		for (int i = nodos.size() - 1; i >= 0; i--) {
			Node nodo = nodos.get(i);
			if (nodo.getParent() != null && nodo.isStored() && nodo.isParentStored() && nodo.hasInformacion()
					&& !dentroDe(nodo, arbolDeEjecucion.getCacheLogica())
					&& !dentroDe(nodo, arbolDeEjecucion.getCachePresentacion())) {
				// trasladarInformacion parte del atajo, que tiene que estar sobre el nodo
				arbolDeEjecucion.pushNodeShortCutToStack();
				arbolDeEjecucion.setNodeShortCutById(nodo.getId());
				nodo.borrarInformacion();
				arbolDeEjecucion.popNodeShortCutFromStack();
			}
		}

		persistencia.disconnectBBDD();
	}

	/* Sin cache se deja todo en memoria; si no, esta dentro lo que no pasa de depth niveles bajo su raiz */
	private static boolean dentroDe(Node nodo, DepthCache cache) {
		if (cache == null)
			return true;
		long idRaiz = cache.getRootId();
		for (int nivel = 0; nodo != null && nivel <= cache.getDepth(); nivel++, nodo = nodo.getParent()) {
			if (nodo.getId() == idRaiz)
				return true;
		}
		return false;
	}
}
