package RalvaRio;

import RalvaRio.Actions.Action;
import RalvaRio.Actions.Conserje;
import RalvaRio.Actions.State.IDontKnowAction;
import RalvaRio.Actions.State.InvalidAction;
import RalvaRio.Actions.State.ResetAction;
import RalvaRio.Actions.State.TrustedAction;
import RalvaRio.Actions.State.ValidAction;
import RalvaRio.Actions.Transformation.BalanceAction;
import RalvaRio.Actions.Transformation.ChangeNodeNameAction;
import RalvaRio.Actions.Transformation.UnbalanceAction;
import RalvaRio.Cache.LogicCache;
import RalvaRio.Cache.PersistenceCache;
import RalvaRio.Cache.PresentationCache;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Balanced.BalancedNode;
import RalvaRio.Nodes.Root.RootNode;
import RalvaRio.Rules.Rule;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import Interfaz.Interfaz_2;

import norverex.report.Report;

import com.sun.jdi.Value;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Arbol de ejecucion del programa depurado; el ultimo creado es el singleton. Cada hilo mueve su
 * propio cursor de nodos (node shortcut) con su pila. Todos los metodos publicos de instancia se
 * sincronizan sobre el arbol.
 */
public class ExecutionTree {

	private static ExecutionTree executionTree;
	private static long ultimoId = 0;
	private static long ultimoNumero = -1;
	private static final HashMap<String, Long> idsEquilibrados = new HashMap<String, Long>();

	public static synchronized ExecutionTree getExecutionTree() {
		if (executionTree == null) {
			executionTree = new ExecutionTree("", "");
		}
		return executionTree;
	}

	/**
	 * Un arbol nuevo para otro programa pasa a ser el singleton. El Conversor anterior, si aun
	 * corre, sigue con el suyo.
	 */
	public static synchronized ExecutionTree createExecutionTree(String programPath, String programName) {
		executionTree = new ExecutionTree(programPath, programName);
		return executionTree;
	}

	public static synchronized long getIdNuevoNodo() {
		return ++ultimoId;
	}

	/**
	 * Un nodo equilibrado que se rehace sobre los mismos nodos, al deshacer o rehacer, recupera el
	 * id que tuvo, y el historial lo sigue encontrando.
	 */
	public static synchronized long getIdNodoEquilibrado(Node nodo, ArrayList<Node> agrupados) {
		String clave = nodo.getType().toString();
		for (Node agrupado : agrupados) clave += " " + agrupado.getId();
		idsEquilibrados.putIfAbsent(clave, nodo.getId());
		return idsEquilibrados.get(clave);
	}

	public static synchronized long getNumeroNuevoNodo() {
		return ++ultimoNumero;
	}

	/** Cursor de un hilo: el nodo actual y su pila. */
	private static final class Cursor {
		Node nodo;
		ArrayDeque<Node> pila = new ArrayDeque<Node>();
	}

	private final ThreadLocal<Cursor> cursores = new ThreadLocal<Cursor>();
	private final Conserje conserje = new Conserje();
	private final HashMap<Long, Node> nodos = new HashMap<Long, Node>();
	/** Nombres de metodo de JDI de los nodos abiertos. */
	private final ArrayDeque<String> nombresAbiertos = new ArrayDeque<String>();

	private final String programPath, programName;
	private final long creationTime = System.currentTimeMillis();
	private final RootNode root;
	private final PresentationCache presentationCache;
	private final LogicCache logicCache;
	private final PersistenceCache persistenceCache;
	private Report preprocesoReport;

	private Node newNode;
	private boolean generandoNodo;
	private boolean todoElArbol;
	private int profundidadAmbito;
	private boolean terminado;

	private long lastNodeChanged = -1, selectedNodeId = -1;
	private boolean arbolModificado, arbolReiniciandose;

	/**
	 * Vacia los registros estaticos del programa anterior y crea la raiz, el primer nodo, y las
	 * caches sobre ella.
	 */
	private ExecutionTree(String programPath, String programName) {
		this.programPath = programPath;
		this.programName = programName;

		Rule.deleteRules();
		TipoVariable.borrarTiposVariables();
		Variable.borrarVariables();
		ultimoNumero = -1;

		root = RootNode.create(this);
		presentationCache = new PresentationCache(this, root);
		logicCache = new LogicCache(this, root);
		persistenceCache = new PersistenceCache(this, root);
		nodos.put(root.getId(), root);
		newNode = root;
	}

	private Cursor cursor() {
		Cursor cursor = cursores.get();
		if (cursor == null) {
			cursor = new Cursor();
			cursor.nodo = root;
			cursores.set(cursor);
		}
		return cursor;
	}

	private Node actual() {
		return cursor().nodo;
	}

	/**
	 * Registra el hilo que llama (true para el que construye el arbol) con su cursor en la raiz.
	 */
	public synchronized void anyadirHilo(boolean constructor) {
		cursor();
	}

	/////////////////////////////////
	/// Construccion del arbol (hilo del Conversor)
	/////////////////////////////////

	public synchronized void setPreprocesoReport(Report report) {
		this.preprocesoReport = report;
	}

	public synchronized Report getPreprocesoReport() {
		return preprocesoReport;
	}

	/**
	 * Crea el nodo de una llamada si esta dentro del ambito de depuracion (todo el arbol, o la
	 * clase y metodo elegidos y lo que cuelga de ellos).
	 */
	public synchronized void createNode(String rutaClase, String signature, String nombreClase, String nombreMetodo) throws Exception {
		if (!generandoNodo) {
			Object[] scope = Interfaz_2.getInterfaz().getDebugScope();
			todoElArbol = Boolean.parseBoolean(scope[0] + "");
			if (!todoElArbol && !((scope[1] + "").equals(nombreClase) && (scope[2] + "").equals(nombreMetodo))) {
				return;
			}
			generandoNodo = true;
		}
		profundidadAmbito++;

		newNode = Node.create(this, getNumeroNuevoNodo(), newNode, rutaClase, signature, nombreClase, nombreMetodo);
		nombresAbiertos.push(nombreMetodo);
	}

	public synchronized boolean getGenerandoNodo() {
		return generandoNodo;
	}

	public synchronized void createNewNodeVariable(int destino, int celda, String nombre, String tipo, Value valor) throws Exception {
		newNode.createVariable(destino, celda, nombre, tipo, valor, newNode);
	}

	/**
	 * El nodo empieza despues de guardar su this y sus argumentos, para que se lean sus valores
	 * de antes de la llamada.
	 */
	public synchronized void insertNode() {
		newNode.setEmpieza();
		newNode.getParent().addChild(newNode);
		nodos.put(newNode.getId(), newNode);
	}

	/**
	 * Anyade una version nueva del objeto con ese identificador.
	 */
	public synchronized void modifyNewNodeVariable(long idObjeto, Value valor) throws Exception {
		String tipo = valor.type().name();
		TipoVariable tipoVariable = TipoVariable.obtenerObjeto(idObjeto, newNode.getId(), tipo, newNode);
		Variable variable = tipoVariable.getVariable();
		String nombre = (variable != null) ? variable.getNombre() : tipo;
		tipoVariable.crearVariable(new ArrayList<TipoVariable>(), newNode.getId(), nombre, tipo, valor, newNode);
	}

	public synchronized void completeNode() {
		if (newNode == root) {
			return;
		}
		newNode.complete();
		newNode = newNode.getParent();
		nombresAbiertos.pop();
		profundidadAmbito--;
		if (profundidadAmbito == 0 && !todoElArbol) {
			generandoNodo = false;
		}
	}

	/**
	 * Completa lo que quede abierto y la raiz.
	 */
	public synchronized void finishTree() {
		while (newNode != root) {
			completeNode();
		}
		root.complete();
		terminado = true;
		notifyAll();
	}

	public synchronized boolean isTreeFinished() {
		return terminado;
	}

	public synchronized long getNewNodeId() {
		return newNode.getId();
	}

	public synchronized String getNewNodeName() {
		return nombresAbiertos.isEmpty() ? "" : nombresAbiertos.peek();
	}

	public synchronized long getRootId() {
		return root.getId();
	}

	public synchronized Node getRoot() {
		return root;
	}

	public synchronized String getProgramName() {
		return programName;
	}

	public synchronized String getProgramPath() {
		return programPath;
	}

	public synchronized long getTreeCreationTime() {
		return creationTime;
	}

	public synchronized PersistenceCache getCachePersistencia() {
		return persistenceCache;
	}

	public synchronized LogicCache getCacheLogica() {
		return logicCache;
	}

	public synchronized PresentationCache getCachePresentacion() {
		return presentationCache;
	}

	/////////////////////////////////
	/// Configuracion (guardada en Interfaz_2)
	/////////////////////////////////

	public boolean isTreeCompressionActivated() {
		return Interfaz_2.getInterfaz().getActivadoTreeCompression();
	}

	public int getColapseChanges() {
		return Interfaz_2.getInterfaz().getCambiosColapso();
	}

	public int getProyectionChanges() {
		return Interfaz_2.getInterfaz().getCambiosProyeccion();
	}

	/////////////////////////////////
	/// Cursor de nodos
	/////////////////////////////////

	/**
	 * Busca un nodo del arbol por su id, tambien los equilibrados creados dentro de Node. Devuelve
	 * null si ya no cuelga del arbol.
	 */
	private Node buscarNodo(long id) {
		Node nodo = nodos.get(id);
		if (nodo != null && colgado(nodo)) {
			return nodo;
		}
		ArrayDeque<Node> pendientes = new ArrayDeque<Node>();
		pendientes.push(root);
		while (!pendientes.isEmpty()) {
			nodo = pendientes.pop();
			nodos.put(nodo.getId(), nodo);
			if (nodo.getId() == id) {
				return nodo;
			}
			for (int i = nodo.getChildrenAmount() - 1; i >= 0; i--) {
				pendientes.push(nodo.getChild(i));
			}
		}
		return null;
	}

	private boolean colgado(Node nodo) {
		while (nodo != root) {
			Node padre = nodo.getParent();
			if (padre == null || !contieneHijo(padre, nodo)) {
				return false;
			}
			nodo = padre;
		}
		return true;
	}

	private static boolean contieneHijo(Node padre, Node hijo) {
		for (int i = 0; i < padre.getChildrenAmount(); i++) {
			if (padre.getChild(i) == hijo) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Un nodo ya guardado y descargado recupera su informacion al leerlo.
	 */
	private static Node cargado(Node nodo) {
		if (!nodo.hasInformacion() && nodo.isStored()) {
			nodo.obtenerInformacion();
		}
		return nodo;
	}

	public synchronized boolean setNodeShortCutById(long id) {
		Node nodo = buscarNodo(id);
		if (nodo == null) {
			return false;
		}
		cursor().nodo = cargado(nodo);
		return true;
	}

	public synchronized void setNodeShortCutFromRoot() {
		cursor().nodo = root;
	}

	public synchronized boolean moveNodeShortCutToParent() {
		Cursor cursor = cursor();
		if (cursor.nodo == root || cursor.nodo.getParent() == null) {
			return false;
		}
		cursor.nodo = cursor.nodo.getParent();
		return true;
	}

	public synchronized void moveNodeShortCutToChild(int indice) {
		Cursor cursor = cursor();
		cursor.nodo = cursor.nodo.getChild(indice);
	}

	public synchronized void pushNodeShortCutToStack() {
		Cursor cursor = cursor();
		cursor.pila.push(cursor.nodo);
	}

	public synchronized void popNodeShortCutFromStack() {
		Cursor cursor = cursor();
		if (!cursor.pila.isEmpty()) {
			cursor.nodo = cursor.pila.pop();
		}
	}

	public synchronized long getNodeShortCutId() {
		return actual().getId();
	}

	public synchronized int getNodeShortCutChildCount() {
		return actual().getChildrenAmount();
	}

	public synchronized int getNodeShortCutState() {
		return actual().getState();
	}

	public synchronized Node getNodeShortCut() {
		return cargado(actual());
	}

	public synchronized int getNodeShortCutIndexChild() {
		return actual().getChildIndex();
	}

	public synchronized boolean isNodeShortCutRoot() {
		return actual() == root;
	}

	public synchronized boolean isNodeShortCutCompleted() {
		return actual().isCompleted();
	}

	public synchronized boolean isNodeShortCutBalanced() {
		return actual() instanceof BalancedNode;
	}

	public synchronized boolean hasNodeShortCutInformation() {
		return actual().hasInformacion();
	}

	public synchronized boolean hasNodeShortCutUnder(long idNodo) {
		return actual().hasNodeUnder(idNodo);
	}

	public synchronized long getNodeShortCutStart() {
		return actual().getMilisegundosEmpieza();
	}

	public synchronized long getNodeShortCutFinish() {
		return actual().getMilisegundosTermina();
	}

	public synchronized String getNodeShortCutName() {
		return actual().getNombreMetodoReal();
	}

	public synchronized Rule getNodeShortCutRule() {
		return actual().getRule();
	}

	public synchronized Interfaz_2.TypeNode getNodeShortCutType() {
		return actual().getType();
	}

	public synchronized int getNodeShortCutTopDepth() {
		return actual().getDepthAbove();
	}

	public synchronized long getNodeShortCutWeightNotDebugged() {
		return actual().getWeightNotDebugged();
	}

	public synchronized double getNodeShortCutYes() {
		return actual().getYesRatio();
	}

	public synchronized long getNodeShortCutRulesCountNotDebugged() {
		return actual().getNumeroRulesSinDepurar();
	}

	/**
	 * Cambia el estado del nodo; si pasa de depurado a no depurado o al reves, rehace los datos
	 * "sin depurar" de el y de sus antecesores.
	 */
	public synchronized void setNodeShortCutState(int estado) {
		Node nodo = actual();
		int anterior = nodo.getState();
		nodo.setState(estado);
		if ((anterior == Node.NORMAL) != (nodo.getState() == Node.NORMAL)) {
			for (Node n = nodo; n != null; n = n.getParent()) {
				refrescarSinDepurar(n);
			}
		}
	}

	/**
	 * Peso, reglas y profundidad sin depurar de un nodo a partir de los de sus hijos.
	 */
	private static void refrescarSinDepurar(Node nodo) {
		boolean depurado = nodo.isDebugged();
		long peso = depurado ? 0 : nodo.getIndividualWeight();
		ArrayList<Rule> reglas = new ArrayList<Rule>();
		for (int i = 0; i < nodo.getChildrenAmount(); i++) {
			Node hijo = nodo.getChild(i);
			peso += hijo.getWeightNotDebugged();
			reglas = Rule.unionRules(reglas, hijo.getRulesSinDepurar());
		}
		if (!depurado && nodo.getRule() != null && !reglas.contains(nodo.getRule())) {
			reglas.add(nodo.getRule());
		}
		nodo.restarWeightNotDebugged(nodo.getWeightNotDebugged());
		nodo.sumarWeightNotDebugged(peso);
		nodo.quitarRulesSinDepurar(nodo.getRulesSinDepurar());
		nodo.anyadirRulesSinDepurar(reglas);
		nodo.recalcularProfundidadSinDepurar(depurado ? Node.RIGHT : Node.NORMAL);
	}

	public synchronized void changeNodeShortCutName(boolean todos, String nombre) {
		if (todos) {
			actual().changeSimilarNodesName(nombre);
		} else {
			actual().changeNodeName(nombre);
		}
	}

	/////////////////////////////////
	/// Operaciones (hilo EncargadoLogica), deshacibles con el Conserje
	/////////////////////////////////

	private void hacer(Action accion) {
		conserje.addAction(accion);
		accion.make();
	}

	/**
	 * 1 valido, 2 erroneo, 3 no se sabe, 4 de confianza, sobre el nodo del cursor.
	 */
	public synchronized void changeState(int estado) {
		switch (estado) {
			case Node.RIGHT:
				hacer(new ValidAction(this));
				break;
			case Node.WRONG:
				hacer(new InvalidAction(this));
				break;
			case Node.IDONTKNOW:
				hacer(new IDontKnowAction(this));
				break;
			case Node.TRUSTED:
				hacer(new TrustedAction(this));
				break;
			default:
				return;
		}
		recalcularYes();
	}

	public synchronized void resetTree() {
		if (root == null) {
			return;
		}
		pushNodeShortCutToStack();
		setNodeShortCutFromRoot();
		hacer(new ResetAction(this));
		popNodeShortCutFromStack();
	}

	public synchronized void balancearArbol(long idNodo) {
		hacer(new BalanceAction(this, idNodo));
	}

	/**
	 * Desequilibrar disuelve un nodo equilibrado y deshacerlo tendria que equilibrar ese mismo id,
	 * que ya no existe: en ese caso la accion se hace sobre el primer antecesor no equilibrado.
	 */
	public synchronized void desbalancearArbol(long idNodo) {
		Node nodo = buscarNodo(idNodo);
		while (nodo instanceof BalancedNode) {
			nodo = nodo.getParent();
			idNodo = nodo.getId();
		}
		hacer(new UnbalanceAction(this, idNodo));
	}

	public synchronized void changeNodeName(long idNodo, boolean todos, String nombre) {
		hacer(new ChangeNodeNameAction(this, idNodo, todos, nombre));
	}

	public synchronized void undo() {
		if (conserje.hasMoreUndo()) {
			conserje.undo();
			recalcularYes();
		}
	}

	public synchronized void redo() {
		if (conserje.hasMoreMake()) {
			conserje.redo();
			recalcularYes();
		}
	}

	public synchronized boolean hasMoreUndo() {
		return conserje.hasMoreUndo();
	}

	public synchronized boolean hasMoreRedo() {
		return conserje.hasMoreMake();
	}

	/**
	 * Comprime cada nodo del arbol con los hijos de su mismo metodo, si esta activado.
	 */
	public synchronized void treeCompression() {
		for (Node nodo : postOrden()) {
			nodo.treeCompression();
		}
		recalculateNodeNumbers();
	}

	/////////////////////////////////
	/// Apoyo para las acciones
	/////////////////////////////////

	public synchronized long getLastNodeChanged() {
		return lastNodeChanged;
	}

	public synchronized void setLastNodeChanged(long idNodo) {
		this.lastNodeChanged = idNodo;
	}

	public synchronized boolean getArbolModificado() {
		return arbolModificado;
	}

	public synchronized void setArbolModificado(boolean modificado) {
		this.arbolModificado = modificado;
	}

	public synchronized void setArbolReiniciandose(boolean reiniciandose) {
		this.arbolReiniciandose = reiniciandose;
	}

	/** Nodos del arbol con los hijos antes que el padre. */
	private ArrayList<Node> postOrden() {
		ArrayList<Node> lista = new ArrayList<Node>();
		ArrayDeque<Node> pendientes = new ArrayDeque<Node>();
		pendientes.push(root);
		while (!pendientes.isEmpty()) {
			Node nodo = pendientes.pop();
			lista.add(0, nodo);
			for (int i = 0; i < nodo.getChildrenAmount(); i++) {
				pendientes.push(nodo.getChild(i));
			}
		}
		return lista;
	}

	public synchronized void recalcularYes() {
		for (Node nodo : postOrden()) {
			nodo.calculateYes();
		}
	}

	/**
	 * Nodos erroneos cuyos hijos son todos validos o de confianza. La raiz cuenta.
	 */
	public synchronized ArrayList<Long> searchBuggyNodes() {
		ArrayList<Long> buggyNodes = new ArrayList<Long>();
		for (Node nodo : postOrden()) {
			if (nodo.getState() != Node.WRONG) {
				continue;
			}
			boolean buggy = true;
			for (int i = 0; i < nodo.getChildrenAmount() && buggy; i++) {
				int estado = nodo.getChild(i).getState();
				buggy = estado == Node.RIGHT || estado == Node.TRUSTED;
			}
			if (buggy) {
				buggyNodes.add(nodo.getId());
			}
		}
		return buggyNodes;
	}

	/**
	 * Numera en preorden, rehace el indice de ids y los datos sin depurar tras cambiar la forma
	 * del arbol.
	 */
	public synchronized void recalculateNodeNumbers() {
		nodos.clear();
		for (Node nodo : postOrden()) {
			nodos.put(nodo.getId(), nodo);
			refrescarSinDepurar(nodo);
		}
		ArrayDeque<Node> pendientes = new ArrayDeque<Node>();
		pendientes.push(root);
		long numero = 0;
		while (!pendientes.isEmpty()) {
			Node nodo = pendientes.pop();
			nodo.setNumber(numero++);
			for (int i = nodo.getChildrenAmount() - 1; i >= 0; i--) {
				pendientes.push(nodo.getChild(i));
			}
		}
		synchronized (ExecutionTree.class) {
			ultimoNumero = Math.max(ultimoNumero, numero - 1);
		}
	}

	/////////////////////////////////
	/// Seleccion y caches
	/////////////////////////////////

	public synchronized void setSelectedNode(long idNodo) {
		this.selectedNodeId = idNodo;
	}

	public synchronized long getSelectedNodeId() {
		return selectedNodeId;
	}

	public synchronized void unsetSelectedNode() {
		this.selectedNodeId = -1;
	}

	public synchronized void setPresentationRoot(long idNodo) {
		Node nodo = buscarNodo(idNodo);
		if (nodo != null) {
			presentationCache.setRoot(nodo);
		}
	}

	public synchronized long getPresentationRootId() {
		return presentationCache.getRootId();
	}

	public synchronized void setPresentationDepth(int profundidad) {
		presentationCache.setDepth(profundidad);
	}

	public synchronized int getPresentationDepth() {
		return presentationCache.getDepth();
	}

	public synchronized void setLogicRoot(long idNodo) {
		Node nodo = buscarNodo(idNodo);
		if (nodo != null) {
			logicCache.setRoot(nodo);
			actualizarCacheLogica();
		}
	}

	public synchronized void setProfundidadLogica(int profundidad) {
		logicCache.setDepth(profundidad);
		actualizarCacheLogica();
	}

	public synchronized int getRootDepth() {
		return root.getDepth();
	}

	/**
	 * Cierto si el nodo esta a menos de la profundidad de la cache logica o de la de presentacion
	 * por debajo de su raiz: su informacion se queda en memoria.
	 */
	private boolean isNodeInCaches(Node nodo) {
		return dentro(nodo, logicCache.getRootId(), logicCache.getDepth())
				|| dentro(nodo, presentationCache.getRootId(), presentationCache.getDepth());
	}

	private static boolean dentro(Node nodo, long idRaiz, int profundidad) {
		for (int nivel = 0; nodo != null && nivel < profundidad; nivel++, nodo = nodo.getParent()) {
			if (nodo.getId() == idRaiz) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Carga la informacion de los nodos que entran en las caches y descarga la de los guardados
	 * que salen de ellas.
	 */
	private void actualizarCacheLogica() {
		for (Node nodo : postOrden()) {
			if (isNodeInCaches(nodo)) {
				cargado(nodo);
			} else if (nodo.isStored() && nodo.isParentStored() && nodo.hasInformacion()) {
				pushNodeShortCutToStack();
				cursor().nodo = nodo;
				nodo.borrarInformacion();
				popNodeShortCutFromStack();
			}
		}
	}
}
