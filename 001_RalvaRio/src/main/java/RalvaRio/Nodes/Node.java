/*
 * Keeps one node of an execution tree in which each node stands for a method call, with its
 * signature, class and method names, and an ordered list of child calls. The static create factory
 * picks the concrete subclass. Once a node is marked Completed, the calculate* methods derive
 * subtree figures: node count, weight, undebugged weight, rule sets, a yes ratio and depths. The
 * update* methods push those figures up through the ancestors while they keep changing.
 * Restructuring methods inline children that repeat the node's signature or are loop expansions,
 * and balance the children by grouping runs of consecutive siblings under new collapsed or
 * projected nodes. Variable and information queries are delegated to an InformationNode.
 */
package RalvaRio.Nodes;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Balanced.BalancedNode;
import RalvaRio.Nodes.Balanced.ColapsedNode;
import RalvaRio.Nodes.Balanced.ProjectedNode;
import RalvaRio.Nodes.Component.LoopExpansionNode;
import RalvaRio.Nodes.Constructor.ConstructorNode;
import RalvaRio.Nodes.Normal.NormalNode;
import RalvaRio.Rules.Rule;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import Interfaz.Interfaz_2;

import Persistencia.Persistencia_2;

import com.sun.jdi.Value;

import norverex.report.Report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Node {
	
	
	
	
	/**
	 * Answer states stored in state. isDebugged treats every value other than NORMAL as debugged,
	 * and setState reports both the old and the new value to the per-signature counters in Rule.
	 */
	public static final int NORMAL = 0;
	public static final int RIGHT = 1;
	public static final int WRONG = 2;
	public static final int IDONTKNOW = 3;
	public static final int TRUSTED = 4;
	
	/**
	 * Lifecycle markers appended to nodeState. The constructor adds Created and complete() adds
	 * Completed. Stored is only tested in this class, by isStored and isParentStored.
	 */
	public static enum NodeState{
		Created, Completed, Stored
	}
	
	
	/**
	 * The order of the checks matters. A "<init>" method name always yields a ConstructorNode,
	 * even if the preprocessing report would also mark its signature as a loop expansion. Only
	 * then is the report consulted, and anything else becomes a NormalNode. nombreMetodo must not
	 * be null, because equals is called on it.
	 */
	public static Node create(ExecutionTree execution, long number, Node father, String rutaClase, String signature, String nombreClase, String nombreMetodo) {
		if (nombreMetodo.equals("<init>")) {
			return ConstructorNode.create(execution, number, father, rutaClase, signature, nombreClase, nombreMetodo);
		}
		
		Report preprocesoReport = execution.getPreprocesoReport();
		if (LoopExpansionNode.isLoopExpansionNode(preprocesoReport, signature)) {
			return LoopExpansionNode.create(execution, number, father, signature, nombreMetodo);
		}
		
		return NormalNode.create_2(execution, number, father, rutaClase, signature, nombreClase, nombreMetodo);
	}
	
	
	
	protected final ExecutionTree executionTree;
	
	/**
	 * Nearest ancestor whose signature differs from this node's, set by obtainParentNode. It stays
	 * null for nodes without a signature and when no such ancestor exists.
	 */
	protected Node parentMethod;
	
	/**
	 * Direct parent. changeParent only rewrites this pointer, so moving a node also requires
	 * removing it from the old children list and adding it to the new one, as compressNode,
	 * colapse and project do.
	 */
	protected Node parent;
	
	/**
	 * The order is the call order. The chain searches used for balancing rely on it, because they
	 * only group consecutive siblings.
	 */
	protected final ArrayList<Node> children = new ArrayList<Node>();
	
	/**
	 * Drawn from ExecutionTree.getIdNuevoNodo at construction. Collapsed and projected nodes later
	 * have it replaced by ExecutionTree.getIdNodoEquilibrado.
	 */
	protected long id;
	protected long number;
	
	protected final String signature;
	protected String rutaClase;
	protected String nombreClase;
	protected String nombreMetodo;
	
	/**
	 * Two-element array returned by getAssociatedMethodBeginStatement. This class never writes to
	 * it, so it stays {0, 0} here.
	 */
	protected int[] beginStatement = new int[2];
	
	protected ArrayList<NodeState> nodeState = new ArrayList<NodeState>();
	
	/**
	 * Start and finish instants from setEmpieza and setTermina. The chain searches pass the finish
	 * of one sibling and the start of the next to getNumCambios to ask whether anything changed
	 * between the two calls.
	 */
	protected long milisegundosEmpieza;
	protected long milisegundosTermina;
	
	protected InformationNode information;

	
	/**
	 * Number of nodes in the subtree, this node included. It is 0 until calculateChildren first
	 * runs.
	 */
	protected long nodesSubtreeAmount;
	
	/**
	 * Sum of the children's weights plus getIndividualWeight(). The initial 1 only holds until the
	 * first calculation.
	 */
	protected long weight = 1;
	
	/**
	 * Computed like weight, but from the children's undebugged weights. restarWeightNotDebugged
	 * and sumarWeightNotDebugged also adjust it directly, clamped to the range 0 to weight.
	 */
	protected long weightNotDebugged = 1;
	
	protected int state = NORMAL;
	
	/**
	 * depth is the height of the subtree, where a leaf has 1. depthNotDebugged counts a level only
	 * when that node is NORMAL, and depthAbove is the distance from the root, where the root has
	 * 0.
	 */
	protected int depth = 1;
	protected int depthNotDebugged = 1;
	protected int depthAbove = 0;
	
	protected double yesRatio = 0.0;
	
	/**
	 * The rule is created only when the signature is non-null. The two lists hold the rules found
	 * anywhere in the subtree, the second one restricted to undebugged nodes.
	 */
	protected Rule rule;
	protected ArrayList<Rule> rulesSubtree = new ArrayList<Rule>();
	protected ArrayList<Rule> rulesSubtreeNotDebugged = new ArrayList<Rule>();
	
	/**
	 * Shallow copy. project removes entries from it while the real children list is being
	 * rearranged by the grouping.
	 */
	private static ArrayList<Node> clone (ArrayList<Node> list){
		ArrayList<Node> clon = new ArrayList<Node>();

		for (Node nodo : list)
			clon.add(nodo);

		return clon;
	}
	
	
	/**
	 * The constructor sets the parent pointer but does not add the node to the parent's children;
	 * callers do that with addChild. The rule and parentMethod are only set up when there is a
	 * signature.
	 */
	protected Node(ExecutionTree execution, long number, Node parentTree, String rutaClase, String signature, String nombreClase, String nombreMetodo) {
		this.executionTree = execution;
		
		this.id = ExecutionTree.getIdNuevoNodo();
		this.number = number;

		this.parent = parentTree;
		this.signature = signature;
		
		this.rutaClase = rutaClase;
		this.nombreClase = nombreClase;
		this.nombreMetodo = nombreMetodo;
		
		this.nodeState.add(NodeState.Created);
		
		this.information = InformationNode.create(this);
		
		if (this.signature != null) {
			this.rule = Rule.createRule(this.signature, this);
			
			obtainParentNode();
		}
	}
	
	/**
	 * Skips ancestors with the same signature, so that direct recursion is attributed to the first
	 * different caller. For a chain A, B, B with a new B call, parentMethod becomes A. The climb
	 * also stops at the first ancestor whose signature is null.
	 */
	protected void obtainParentNode() {
		
		Node antecesor = this.parent;

		while (antecesor != null 
				&& antecesor.signature != null
				&& this.signature != null
				&& antecesor.signature.equals(this.signature)) {

			antecesor = antecesor.getParent();
		}

		this.parentMethod = antecesor;
	}
	
	/**
	 * Computes all figures before adding Completed, because calculateInfo does not check the
	 * marker. Ancestors are not updated from here; a parent completed later sums whatever this
	 * node holds at that time.
	 */
	public void complete() {
		calculateInfo();
		
		this.nodeState.add(NodeState.Completed);
	}
	
	/**
	 * Does nothing until the node is Completed, so adding children to a node that is still being
	 * built costs nothing. It then walks upward only while the recalculation changes something,
	 * stopping at the first unchanged or not yet completed ancestor.
	 */
	public void updateInfo() {
		
		if (this.nodeState.contains(NodeState.Completed) == false)
			return;
		
		boolean updated = calculateInfo();

		if (updated == true && this.parent != null) {

			this.parent.updateInfo();
		}
	}
	
	/**
	 * Same upward pattern as updateInfo, restricted to one calculation. updateRules, updateYes and
	 * updateDepth below follow it exactly.
	 */
	protected void updateChildren() {
		if (this.nodeState.contains(NodeState.Completed) == false)
			return;

		boolean updated = calculateChildren();

		if (updated == true && this.parent != null) {
			this.parent.updateChildren();
		}
	}
	
	protected void updateRules() {
		if (this.nodeState.contains(NodeState.Completed) == false)
			return;

		boolean updated = calculateRules();

		if (updated == true && this.parent != null) {
			this.parent.updateRules();
		}
	}

	protected void updateYes() {
		if (this.nodeState.contains(NodeState.Completed) == false)
			return;

		boolean updated = calculateYes();

		if (updated == true && this.parent != null) {
			this.parent.updateYes();
		}
	}
	
	protected void updateDepth() {
		if (this.nodeState.contains(NodeState.Completed) == false)
			return;

		boolean updated = calculateDepth();

		if (updated == true && this.parent != null) {
			this.parent.updateDepth();
		}
	}
	
	/**
	 * Propagates downward, because depthAbove depends on the parent, and it ignores the Completed
	 * marker. It only descends when this node's value changed, and skips children whose depthAbove
	 * is already one more than this node's.
	 */
	protected void updateUpDepth() {
		
		boolean updated = calculateUpDepth();
		
		if (updated) {
			for (Node hijo : this.children) {
				if (hijo.depthAbove != this.depthAbove + 1)
					hijo.updateUpDepth();
			}
		}
	}
	
	/**
	 * Uses the non-short-circuit |= so that every calculation runs even after an earlier one has
	 * reported a change. calculateChildren comes first because calculateYes reads
	 * nodesSubtreeAmount for WRONG nodes.
	 */
	protected boolean calculateInfo() {
		boolean updated = false;

		updated |= calculateChildren();
		updated |= calculateRules();
		updated |= calculateYes();
		updated |= calculateDepth();
		updated |= calculateUpDepth();
		
		return updated;
	}
	
	/**
	 * Example: children with subtree counts 3 and 1, weights 4 and 2, and an individual weight of
	 * 1 give nodesSubtreeAmount 5 and weight 7. The fields are only written when a value differs,
	 * and the returned flag tells callers whether the ancestors need recalculating.
	 */
	protected boolean calculateChildren() {
		int weight = 0, weightNotDebugged = 0;
		
		int nodesSubTree = 0;

		int individualWeight = getIndividualWeight();
		
		for (Node hijo : this.children) {
			nodesSubTree += hijo.nodesSubtreeAmount;

			weight += hijo.weight;
			weightNotDebugged += hijo.weightNotDebugged;
		}
		nodesSubTree++;

		weight += individualWeight;
		weightNotDebugged += individualWeight;
		
		
		boolean updated = false;
		updated = updated || nodesSubtreeAmount != nodesSubTree;
		updated = updated || this.weight != weight;
		updated = updated || this.weightNotDebugged != weightNotDebugged;
		
		if (updated) {
			this.nodesSubtreeAmount = nodesSubTree;
			this.weight = weight;
			this.weightNotDebugged = weightNotDebugged;
		}
		
		return updated;
	}
	
	/**
	 * The children's rule lists are merged with Rule.unionRules, and this node's own rule is
	 * appended if absent. The new lists are compared with the stored ones in both directions
	 * through Rule.disjuntRules; a non-empty result in either direction counts as a change and
	 * replaces both lists.
	 */
	protected boolean calculateRules(){
		Rule rule = this.rule;
		
		ArrayList<Rule> rules = new ArrayList<Rule>();
		ArrayList<Rule> rulesSinDepurar = new ArrayList<Rule>();

		for (Node hijo: this.children){
			rules = Rule.unionRules(rules, hijo.getRules());
			rulesSinDepurar = Rule.unionRules(rulesSinDepurar, hijo.getRulesSinDepurar());
		}
		if (rules.contains(rule) == false)
			rules.add(rule);
		if (rulesSinDepurar.contains(rule) == false)
			rulesSinDepurar.add(rule);
		
		boolean updated = false;

		updated = updated || (Rule.disjuntRules(rules, this.rulesSubtree).size() > 0);
		updated = updated || (Rule.disjuntRules(this.rulesSubtree, rules).size() > 0);
		updated = updated || (Rule.disjuntRules(rulesSinDepurar, this.rulesSubtreeNotDebugged).size() > 0);
		updated = updated || (Rule.disjuntRules(this.rulesSubtreeNotDebugged, rulesSinDepurar).size() > 0);
		
		if (updated) {
			this.rulesSubtree = rules;
			this.rulesSubtreeNotDebugged = rulesSinDepurar;
		}
		
		return updated;
	}
	
	/**
	 * A WRONG node takes its whole subtree count. Otherwise the node sums the yesRatio of its
	 * NORMAL or WRONG children plus its own calcularIndividualYes(). Example: a NORMAL node whose
	 * rule has one correct answer contributes 0.5. With a RIGHT child at 3.0 and a NORMAL child at
	 * 0.25, the total is 0.75.
	 */
	public boolean calculateYes() {
		
		double numeroDeYes = 0;
		
		if (this.state != WRONG) {
			for (Node hijo : this.children) {

				// Children already answered RIGHT, TRUSTED or IDONTKNOW add nothing; only the else
				// branch accumulates.
				if (hijo.state == RIGHT || hijo.state == TRUSTED || hijo.state == IDONTKNOW) {
				}
				else {
					numeroDeYes += hijo.yesRatio;
				}
			}
			numeroDeYes += calcularIndividualYes();
		}
		else {
			numeroDeYes = this.nodesSubtreeAmount;
		}

		boolean update = (this.yesRatio != numeroDeYes);

		if(update)
			this.yesRatio = numeroDeYes;		
		return update;
	}
	
	/**
	 * Example: children with depths 2 and 3 and undebugged depths 1 and 0 give a NORMAL node depth
	 * 4 and undebugged depth 2, while a debugged node gets undebugged depth 1. A leaf gets depth
	 * 1, and undebugged depth 1 only if it is NORMAL.
	 */
	protected boolean calculateDepth() {
		
		int profundidadMaxima = 0;
		int profundidadMaximaSinDepurar = 0;
		
		for (Node hijo : this.children) {
			int profundidad = hijo.getDepth();
			int profundidadSinDepurar = hijo.getDepthNotDebugged();
			
			if (profundidad > profundidadMaxima)
				profundidadMaxima = profundidad;
			
			if (profundidadSinDepurar > profundidadMaximaSinDepurar)
				profundidadMaximaSinDepurar = profundidadSinDepurar;
		}
		
		profundidadMaxima++;
		
		if (this.state == NORMAL) {
			profundidadMaximaSinDepurar++;
		}
		
		boolean updated = false;
		
		updated |= this.depth != profundidadMaxima;
		updated |= this.depthNotDebugged != profundidadMaximaSinDepurar;
		
		if (updated) {
			this.depth = profundidadMaxima;
			this.depthNotDebugged = profundidadMaximaSinDepurar;
		}
		
		return updated;
	}
	
	/**
	 * The root gets -1 + 1 = 0 and its children get 1. The parent's current value is read, so the
	 * result is only right when the parent was updated first, which the top-down updateUpDepth
	 * ensures.
	 */
	protected boolean calculateUpDepth() {
		int profundidadSuperior = (this.parent != null) ? this.parent.depthAbove : -1;
		profundidadSuperior++;
		
		boolean updated = this.depthAbove != profundidadSuperior;
		
		if (updated)
			this.depthAbove = profundidadSuperior;
		
		return updated;
	}
	
	public void addChild(Node child) {
		addChild(this.children.size(), child);
	}
	
	/**
	 * The recalculation takes effect only if this node is already Completed.
	 */
	public void addChild(int index, Node child) {
		this.children.add(index, child);
		updateInfo();
	}
	
	/**
	 * ArrayList.remove(Object) calls equals(Object), which the equals(Node) overload below does
	 * not override, so the child is matched by identity.
	 */
	public void removeChild(Node child) {
		this.children.remove(child);
		updateInfo();
	}
	
	
	public long getId() {
		return this.id;
	}
	
	/**
	 * Dereferences parent, so it must not be called on the root.
	 */
	public long getParentId() {
		return this.parent.getId();
	}
	
	public long getNumber() {
		return this.number;
	}
	
	public Node getParentMethod() {
		return this.parentMethod;
	}
	
	public Node getParent() {
		return this.parent;
	}
	
	/**
	 * Returns -1 for the root. indexOf matches by identity, for the same reason as removeChild.
	 */
	public int getChildIndex () {
		if (this.parent == null)
			return -1;
		else
			return this.parent.children.indexOf(this);
	}

	public long getChildId(int index) {
		return this.children.get(index).getId();
	}
	
	public long getChildNumber(int index) {
		return this.children.get(index).getNumber();
	}
	
	public int getChildrenAmount() {
		return this.children.size();
	}
	
	public Node getChild(int index) {
		return this.children.get(index);
	}

	public long getNodesSubtreeAmount() {
		return this.nodesSubtreeAmount;
	}
	
	public long getNodesSubtreeAmount(int index) {
		return this.children.get(index).getNodesSubtreeAmount();
	}
	
	public long getWeight() {
		return this.weight;
	}
	
	public long getWeightNotDebugged() {
		return this.weightNotDebugged;
	}
	
	public double getYesRatio() {
		return yesRatio;
	}
	
	public int getDepth() {
		return this.depth;
	}
	
	public int getDepthNotDebugged (){
		return this.depthNotDebugged;
	}
	
	public int getDepthAbove() {
		return this.depthAbove;
	}
	
	public int getState() {
		return this.state;
	}
	
	public long getMilisegundosEmpieza() {
		return this.milisegundosEmpieza;
	}
	
	public long getMilisegundosTermina() {
		return this.milisegundosTermina;
	}

	public String getSignature() {
		return this.signature;
	}
	
	public String getRutaClase() {
		return this.rutaClase;
	}
	
	public String getNombreClase() {
		return this.nombreClase;
	}
	
	public String getNombreMetodoReal() {
		return this.nombreMetodo;
	}
	
	public String getNombreMetodo() {
		return getNombreMetodoReal();
	}
	
	public String getAssociatedMethodSignature() {
		return getSignature();
	}
	
	public int[] getAssociatedMethodBeginStatement() {
		return this.beginStatement;
	}
	
	protected TipoVariable getThisTipoVariable() {
		return this.information.getThisTipoVariable();
	}
	
	protected Variable getThis() {
		return this.information.getThis();
	}
	
	protected String getNombreThis() {
		return this.information.getNombreThis();
	}
	
	public abstract int getIndividualWeight();
	
	public abstract Interfaz_2.TypeNode getType();
	
	public abstract int getNumArgumentos();
	
	public abstract String getCabecera ();
	
	
	
	public void setNumber (long number) {
		this.number = number;
	}
	
	/**
	 * Only the Rule counters are updated here. yesRatio and the depths are not recomputed, so
	 * callers must trigger the matching update themselves.
	 */
	public void setState(int state) {
		int previousState = this.state;
		this.state = state;

		Rule.decrementarEstado(this.signature, previousState);
		Rule.incrementarEstado(this.signature, state);
	}
	
	public void setEmpieza() {
		// Espera a que cambie el milisegundo para que los instantes de distintos nodos no coincidan
		long milisegundos = System.currentTimeMillis();
		while (milisegundos == System.currentTimeMillis()) {
		};
		
		// A second wait after recording the start makes any instant recorded afterwards strictly
		// later than this start.
		milisegundosEmpieza = System.currentTimeMillis();
		while (milisegundosEmpieza == System.currentTimeMillis()) {
		};
	}
	
	/**
	 * Waits until the clock has passed the start, so the finish is strictly after it: a start of
	 * 1000 gives a finish of at least 1001. The final wait keeps the next recorded instant
	 * distinct from this finish.
	 */
	public void setTermina() {
		while (milisegundosEmpieza == System.currentTimeMillis()) {
		};
		
		milisegundosTermina = System.currentTimeMillis();
		while (milisegundosTermina == System.currentTimeMillis()) {
		};
	}
	
	/**
	 * With a rule, every node listed by that rule gets the new name; without one, only this node
	 * is renamed.
	 */
	public void changeSimilarNodesName(String newName) {
		
		if (this.rule != null){
			List<Node> nodos = this.rule.getNodos();
			for (Node nodo: nodos)
				nodo.changeNodeName(newName);
		}
		else
			changeNodeName(newName);
	}
	
	public void changeNodeName(String newName) {
		this.nombreMetodo = newName;
	}
	
	public boolean isDebugged() {
		if (this.state != NORMAL)
			return true;
		return false;
	}
	
	public boolean isCompleted () {
		return this.nodeState.contains(NodeState.Completed);
	}
	
	public boolean isStored () {
		return this.nodeState.contains(NodeState.Stored);
	}
	
	/**
	 * A root node counts as having a stored parent.
	 */
	public boolean isParentStored () {
		if (this.parent == null)
			return true;
		else
			return this.parent.isStored();
	}
	
	public boolean hasThis() {
		if (getThis() != null)
			return true;
		return false;
	}
	
	public abstract boolean hasArgumentos();
	
	public abstract boolean hasValorDeRetorno();
	
	public boolean hasInformacion() {
		if (this.information != null)
			return true;
		return false; 
	}
	
	/**
	 * Iterative depth-first search that includes this node itself. bifurcaciones holds, for each
	 * level entered, the index of the next child to try, and the walk climbs back through parent
	 * pointers, so those must match the children lists. Example: with children [a, b], entering a
	 * pushes 1; returning pops 1, entering b pushes 2, and returning pops 2. That equals the child
	 * count, so at this node the search returns false.
	 */
	public boolean hasNodeUnder (long idNodo) {
		int numHijoAVisitar = 0;
		ArrayList<Integer> bifurcaciones = new ArrayList<Integer>();
		
		Node currentNode = this;
		
		while (true) {
			int numeroDeHijos = currentNode.children.size();
		
			if (currentNode.id == idNodo) 
				return true;
			
			if (numeroDeHijos == 0 || (numHijoAVisitar == numeroDeHijos)) {
			
				if (currentNode == this)
					return false;
				
				currentNode = currentNode.parent;
				numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
			}

			else {	
				currentNode = currentNode.children.get(numHijoAVisitar);
				
				bifurcaciones.add(++numHijoAVisitar);
				numHijoAVisitar = 0;
			}
		}
	}
	
	/**
	 * This is an overload, not an override of Object.equals, so collections keep comparing nodes
	 * by identity. It compares the types first and then the signatures, and this node's signature
	 * must not be null.
	 */
	public boolean equals (Node node) {
		
		if (this.getType() != node.getType())
			return false;
		return this.signature.equals(node.signature);
	}
	
	
	/**
	 * Neither parentMethod nor depthAbove is refreshed here.
	 */
	public void changeParent(Node newParent) {
		this.parent = newParent;
	}
	
	public void createVariable (int destino, int celda, String name, String type, Value value, Node nodoCreador) {
		this.information.setVariable(destino, celda, name, type, value, nodoCreador);
	}
	
	public void setVariable (int destino, int celda, String name, TipoVariable tipoVariable) {
		this.information.setVariable(destino, celda, name, tipoVariable);
	}
	
	public void anyadirVariableCreada (TipoVariable variableCreada) {
		this.information.anyadirVariableCreada(variableCreada);
	}
	
	/**
	 * Builds the type, then ": name" unless the value is void, then " = value" for primitives or "
	 * = null" for a null type. Example: type "int", name "x" and value "5" give "int: x = 5".
	 */
	public String getVariableShortCutText () {
		
		String texto = "";

		texto += getVariableShortCutTipo();

		if (this.isVariableShortCutVoid() == false)
			texto += ": " + getVariableShortCutNombre();

		if (this.isVariableShortCutPrimitive())
			texto += " = " + getVariableShortCutValor();
		else if (this.isVariableShortCutNullType())
			texto += " = null";
		
		return texto;
	}
	public int getVariableShortCutNumeroHijos() {
		return this.information.getVariableShortCutNumeroHijos();
	}
	
	
	public long getVariableShortCutNumeroVariable() {
		return this.information.getVariableShortCutNumeroVariable();
	}
	
	/**
	 * Returns the same fixed text whatever index is passed.
	 */
	public String getVariableShortCutChildrenName(int indiceHijo) {
		return "SIN HIJOS";
	}
	
	public String getVariableShortCutNombre() {
		return this.information.getVariableShortCutNombre();
	}

	public String getVariableShortCutTipo() {
		return this.information.getVariableShortCutTipo();
	}

	public String getVariableShortCutValor() {
		return this.information.getVariableShortCutValor();
	}
	
	public String getVariableShortCutAntiguoValor() {
		return this.information.getVariableShortCutAntiguoValor();
	}
	
	public void setVariableShortCut(int origen) {
		this.information.setVariableShortCut(origen);
	}
	
	/**
	 * Both of these report false at this level.
	 */
	public boolean isVariableShortCutCreated () {
		return false;
	}
	
	public boolean isVariableShortCutTypeModified () {
		return false;
	}
	
	public boolean isVariableShortCutModified () {
		return this.information.isVariableShortCutModified();
	}
	
	public boolean isVariableShortCutNullType () {
		return this.information.isVariableShortCutNullType();
	}
	
	public boolean isVariableShortCutPrimitive () {
		return this.information.isVariableShortCutPrimitive();
	}
	
	public boolean isVariableShortCutNull () {
		return this.information.isVariableShortCutNull();
	}
	
	public boolean isVariableShortCutVoid () {
		return this.information.isVariableShortCutVoid();
	}
	
	public void moveArgumentVariableShortCut (int argumento) {
		
	}
	
	public void moveVariableShortCutToChildren (int numHijo) {
		this.information.moveVariableShortCutToChildren(numHijo);
	}
	
	public void pushVariableShortCutToStack() {
		this.information.pushVariableShortCutToStack();
	}
	
	public void popVariableShortCutFromStack() {
		this.information.popVariableShortCutFromStack();
	}
	
	
	/**
	 * Only runs when the tree has compression enabled. Candidates are collected first, so that
	 * moving their children into this list cannot disturb the loop over children. Each candidate
	 * is then inlined with compressNode while a database connection from Persistencia_2 is held
	 * open.
	 */
	public void treeCompression() {
		
		if (this.executionTree.isTreeCompressionActivated() == false)
			return;
		
		ArrayList<Node> hijosAComprimir = new ArrayList<Node>();
		
		for (Node hijo : this.children) {
			
			if ((hijo.signature != null && hijo.signature.equals(this.signature)) || hijo instanceof LoopExpansionNode)
				hijosAComprimir.add(hijo);
		}
		
		if (hijosAComprimir.size() == 0)
			return;
		
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		persistencia.connectBBDD();

		for (Node hijoAComprimir : hijosAComprimir) {
			compressNode(hijoAComprimir);
		}
		
		persistencia.disconnectBBDD();
	}
	
	/**
	 * Recollects the candidates after every compression, because inlined grandchildren can
	 * themselves qualify. It ends when selectNodeToCompress finds no candidate with a non-negative
	 * gain. Unlike treeCompression, it opens no database connection.
	 */
	public void treeCompressionOptimized() {
		
		if (this.executionTree.isTreeCompressionActivated() == false)
			return;
		
		while (true) {
			ArrayList<Node> posiblesHijos = new ArrayList<Node>();
			
			for (Node hijo : this.children) {
				if ((hijo.signature != null && hijo.signature.equals(this.signature)) || hijo instanceof LoopExpansionNode)
					posiblesHijos.add(hijo);
			}
			
			Node nodoAComprimir = selectNodeToCompress(posiblesHijos);
			
			if (nodoAComprimir == null)
				break;
			
			compressNode(nodoAComprimir);
		}
	}
	
	/**
	 * Because of >=, a gain of exactly 0 qualifies and ties go to the later candidate. A negative
	 * gain is never chosen, and an empty or all-negative list returns null.
	 */
	protected Node selectNodeToCompress(ArrayList<Node> posiblesHijos) {
		
		Node hijoAComprimir = null;
		double mejorCoste = 0;
		
		for (Node posibleHijo : posiblesHijos) {
			double coste = costCompression(posibleHijo);
			
			if (coste >= mejorCoste) {
				mejorCoste = coste;
				hijoAComprimir = posibleHijo;
			}
		}
		
		return hijoAComprimir;
	}
	
	/**
	 * Estimates the cost before inlining as the cost of the sorted children plus that of the
	 * sorted grandchildren, over the children's undebugged weight plus this node's individual
	 * weight. The cost after is the merged list without the candidate, over the children's weight.
	 * Example: individual weight 1, children c=3 and d=1, grandchildren 1 and 1. Before: (7 + 5) /
	 * 5 = 2.4. After: [d, g1, g2] costs 9, and 9 / 4 = 2.25. The gain is 0.15.
	 */
	protected double costCompression(Node childToCompress) {
		ArrayList<Node> hijosOrdenados = sortNodes(this.children);
		ArrayList<Node> nietosOrdenados = sortNodes(childToCompress.children);
		ArrayList<Node> combinacion = combineSortedLists(hijosOrdenados, nietosOrdenados);
		combinacion.remove(childToCompress);
		
		long individualWeight = getIndividualWeight();
										
		double weightChildren = 0;
		for (Node hijo : this.children)
			weightChildren += hijo.weightNotDebugged;
		
		double costeActual = (costNodes(hijosOrdenados) + costNodes(nietosOrdenados)) / (weightChildren + individualWeight);
		double costeCombinacion = costNodes(combinacion) / weightChildren;
		
		return (costeActual - costeCombinacion);
	}
	
	/**
	 * Insertion sort by undebugged weight, heaviest first. Because it walks back past entries with
	 * equal weight, a later node with equal weight lands before the earlier ones. Input weights 2,
	 * 5, 2 give [5, third, first].
	 */
	protected ArrayList<Node> sortNodes(ArrayList<Node> nodes) {
		ArrayList<Node> nodosOrdenados = new ArrayList<Node>();
		
		for (Node nodo : nodes) {
			long pesoNodo = nodo.weightNotDebugged;
			
			int indice = nodosOrdenados.size() - 1;
			while (indice >= 0 && nodosOrdenados.get(indice).weightNotDebugged <= pesoNodo) { 
				indice--;
			}
			nodosOrdenados.add(indice + 1, nodo); 
		}
		
		return nodosOrdenados;
	}
	
	/**
	 * Merges two lists that are each sorted heaviest first, keeping that order. On equal weights
	 * the element from list1 is taken first.
	 */
	protected ArrayList<Node> combineSortedLists(ArrayList<Node> list1, ArrayList<Node> list2){
		ArrayList<Node> combinacion = new ArrayList<Node>();
		
		int indiceLista1 = 0, indiceLista2 = 0;
		int cantidadLista1 = list1.size(), cantidadLista2 = list2.size();
		
		while (indiceLista1 < cantidadLista1 && indiceLista2 < cantidadLista2) {
			Node elementoLista1 = list1.get(indiceLista1);
			Node elementoLista2 = list2.get(indiceLista2);
			
			if (elementoLista1.weightNotDebugged >= elementoLista2.weightNotDebugged) {
				combinacion.add(elementoLista1);
				indiceLista1++;
			}
			else {
				combinacion.add(elementoLista2);
				indiceLista2++;
			}
		}
		
		for (; indiceLista1 < cantidadLista1; indiceLista1++)
			combinacion.add(list1.get(indiceLista1));
		for (; indiceLista2 < cantidadLista2; indiceLista2++)
			combinacion.add(list2.get(indiceLista2));
		
		return combinacion;
	}
	
	/**
	 * Position-weighted sum plus the number of nodes, so heavy nodes placed early cost less.
	 * Weights [3, 1] cost 3 + 2 + 2 = 7, while [1, 3] cost 1 + 6 + 2 = 9.
	 */
	protected double costNodes(ArrayList<Node> nodos) {
		double coste = 0;
		int indiceNodo = 1;
		
		for (Node nodo : nodos) {
			coste += indiceNodo++ * nodo.weightNotDebugged;
		}
		
		coste += nodos.size();
		
		return coste;
	}
		
	/**
	 * child must be one of this node's children, since its index is where the grandchildren are
	 * inserted, keeping their order. A BalancedNode grandchild is unbalanced at its new index, and
	 * the value returned by desbalancear becomes the next insertion index. Any other grandchild
	 * without information loads it.
	 */
	protected void compressNode(Node child) {

		int indiceHijo = this.children.indexOf(child);
		
		removeChild(child);
		
		while (child.getChildrenAmount() > 0) {
			
			Node nieto = child.getChild(0);
			
			child.removeChild(nieto);

			nieto.changeParent(this);
			addChild(indiceHijo++, nieto);
			
			if (nieto instanceof BalancedNode) {
				
				BalancedNode nietoBalanceado = (BalancedNode)nieto;
				indiceHijo = nietoBalanceado.desbalancear(indiceHijo - 1);
			}
			
			else if (nieto.hasInformacion() == false) {
				nieto.obtenerInformacion();
			}
		}
	}
	
	
	/**
	 * Collapsing runs first, so projection works on the children as collapsed.
	 */
	public void balance() {
		colapse();
		project();
	}
	
	/**
	 * Removes the used chain and keeps the part before begin and the part after end as new chains,
	 * but only parts with at least two nodes. Example: a six-node chain cut at 2..3 leaves [0, 1]
	 * and [4, 5].
	 */
	private void cutChain (ArrayList<ArrayList<Node>> cadenas, ArrayList<Node> cadena, int begin, int end) {
		
		cadenas.remove(cadena);

		ArrayList<Node> cadenaInicio = new ArrayList<Node>();
		ArrayList<Node> cadenaFin = new ArrayList<Node>();
		
		if (begin > 1)
			for (int i = 0; i < begin; i++)
				cadenaInicio.add(cadena.get(i));
		if (end < cadena.size() - 2)
			for (int i = end + 1; i < cadena.size(); i++)
				cadenaFin.add(cadena.get(i));
		if (cadenaInicio.size() > 1)
			cadenas.add(cadenaInicio);
		if (cadenaFin.size() > 1)
			cadenas.add(cadenaFin);
	}
	
	/**
	 * Returns the first chain that contains the node, matched by identity; the overload below
	 * looks up a chain's first element.
	 */
	private ArrayList<Node> obtainChain(Node node, ArrayList<ArrayList<Node>> chains){
		
		for (ArrayList<Node> cadena : chains) {
			if (cadena.contains(node))
				return cadena;
		}
		
		return null;
	}
	
	private ArrayList<Node> obtainChain(ArrayList<Node> chain, ArrayList<ArrayList<Node>> chains){

		for (ArrayList<Node> cadena : chains) {
			if (cadena.contains(chain.get(0)))
				return cadena;
		}
		
		return null;
	}
	
	/**
	 * The chain searches use getNumCambios to test for changes between siblings. The Long entries
	 * returned by getCambios are treated as variable ids and unioned.
	 */
	protected abstract int getNumCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina);
	
	protected abstract ArrayList<Long> getCambios();
	
	protected abstract ArrayList<Long> getCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina);
	
	
	/**
	 * Finds the candidate chains once. Each round takes one run that stays within
	 * executionTree.getColapseChanges() changed variables, cuts it out of the candidates so its
	 * nodes cannot be reused, and groups it. It stops when no run of at least two nodes is left.
	 */
	private void colapse() {
		
		
		ArrayList<ArrayList<Node>> cadenasAColapsar = searchChainsToColapse();
		
		while (cadenasAColapsar.size() > 0) {
			
			int cambiosMaximosColapso = this.executionTree.getColapseChanges();
			ArrayList<Node> cadena = obtainChainToColapse(cadenasAColapsar, cambiosMaximosColapso);
			
			if (cadena == null)
				break;
			
			int inicio, fin;
			ArrayList<Node> cadenaPertenece = obtainChain(cadena, cadenasAColapsar);
			inicio = cadenaPertenece.indexOf(cadena.get(0));
			fin = cadenaPertenece.indexOf(cadena.get(cadena.size() - 1));
			
			cutChain(cadenasAColapsar, cadenaPertenece, inicio, fin);
			
			colapse(cadena);
		}
	}
	
	/**
	 * The new node takes the first grouped node's class and method names and the first node's
	 * start and last node's finish. It receives this node's "this" variable and then computes its
	 * own figures with complete().
	 */
	private void colapse(ArrayList<Node> nodesToColapse) {
		
		Node primerNodoColapso = nodesToColapse.get(0);
		int indice = this.children.indexOf(primerNodoColapso);
		
		String rutaClase = primerNodoColapso.getRutaClase();
		String nombreClase = primerNodoColapso.getNombreClase();
		String nombreMetodo = primerNodoColapso.getNombreMetodo();
		
		ColapsedNode nodoColapsado = ColapsedNode.create(this.executionTree, this, rutaClase, nombreClase, nombreMetodo);

		nodoColapsado.setEmpieza(nodesToColapse.get(0).getMilisegundosEmpieza());
		for (Node hijo : nodesToColapse) {
			
			this.removeChild(hijo);
			hijo.changeParent(nodoColapsado);
			nodoColapsado.addChild(hijo);
		}
		// The id is replaced only after the grouped nodes have been moved under the new node.
		nodoColapsado.id = ExecutionTree.getIdNodoEquilibrado(nodoColapsado, nodesToColapse);
		nodoColapsado.setTermina(nodesToColapse.get(nodesToColapse.size() - 1).getMilisegundosTermina());
		
		// The grouped nodes all sat at or after indice, so removing them leaves indice pointing
		// where the run began.
		this.addChild(indice, nodoColapsado);
		
		nodoColapsado.setVariable(ProjectedNode.This, 0, this.getNombreThis(), this.getThisTipoVariable());
		
		nodoColapsado.complete();
	}
	
	/**
	 * Tries each chain and start index in order, extending the run while the union of changed
	 * variables stays within cambiosMaximos. The loops stop at the first start that yields at
	 * least two nodes, so this takes the first fit, not the best. Example: with a limit of 1 and
	 * changes {}, {7}, {8}, the run is the first two nodes. Returns null when no run is found.
	 */
	private ArrayList <Node> obtainChainToColapse (ArrayList<ArrayList<Node>> cadenas, int cambiosMaximos){
		
		ArrayList<Long> cambios = new ArrayList<Long>();
		
		ArrayList<Node> cadenaAColapsar = null;

		ArrayList<Node> mejorCadena = null;
		int  empieza = 0, termina = 0;

		for (int indiceCadena = 0; (termina > empieza) == false && indiceCadena < cadenas.size(); indiceCadena++) {
			
			ArrayList<Node> cadena = cadenas.get(indiceCadena);
			
			mejorCadena = cadena;
			
			for (int indiceNodo = 0; (termina > empieza) == false && indiceNodo < cadena.size(); indiceNodo++) {
				
				empieza = termina = indiceNodo;
				cambios.clear();
				
				for (int indiceNodo2 = indiceNodo; indiceNodo2 < cadena.size(); indiceNodo2++) {
					
					Node siguienteNodo = cadena.get(indiceNodo2);
					
					ArrayList<Long> siguienteNodoCambios = siguienteNodo.getCambios();
					
					for (Long idVariable : siguienteNodoCambios) {
						if (cambios.contains(idVariable) == false)
							cambios.add(idVariable);
					}
						
					if (cambios.size() > cambiosMaximos)
						break;

					termina = indiceNodo2;
				}
			}
		}
		
		if (mejorCadena != null && termina > empieza) {
			cadenaAColapsar = new ArrayList<Node>();
			
			for (int indiceNodo = empieza; indiceNodo <= termina; indiceNodo++) {
				cadenaAColapsar.add(mejorCadena.get(indiceNodo));
			}
		}
		
		return cadenaAColapsar;
	}
	
	/**
	 * A chain starts at any leaf child and grows with the following leaf children that share this
	 * node's signature and report no changes since the previous sibling's finish. Only chains of
	 * two or more are kept. The loop bound excludes the last child as a start, since it could not
	 * form a chain.
	 */
	private ArrayList<ArrayList<Node>> searchChainsToColapse() {
		
		ArrayList<ArrayList<Node>> cadenas = new ArrayList<ArrayList<Node>>();
		
		int indiceHijo = 0;
		
		while (indiceHijo < this.children.size() - 1){
			
			Node hijo = this.children.get(indiceHijo);
			
			if (hijo.getChildrenAmount() == 0) {
				
				ArrayList<Node> nodosCadena = new ArrayList<Node>();
				nodosCadena.add(hijo);
				
				long milisegundosTerminaAnterior = hijo.getMilisegundosTermina(), milisegundosEmpiezaSiguiente;
				
				indiceHijo++;
				while (indiceHijo < this.children.size()) {
					
					Node siguienteHijo = this.children.get(indiceHijo);

					milisegundosEmpiezaSiguiente = siguienteHijo.getMilisegundosEmpieza();
					
					if (siguienteHijo.getChildrenAmount() == 0
							&& siguienteHijo.signature != null && siguienteHijo.signature.equals(this.signature)
							&& siguienteHijo.getNumCambios(false, milisegundosTerminaAnterior, milisegundosEmpiezaSiguiente) == 0) {

							nodosCadena.add(siguienteHijo);
							
							milisegundosTerminaAnterior = siguienteHijo.getMilisegundosTermina();
					}
					else
						break;
					
					indiceHijo++;
				}
				
				if (nodosCadena.size() > 1)
					cadenas.add(nodosCadena);
			}
			else
				indiceHijo++;
		}
		
		return cadenas;
	}
	
	
	/**
	 * Greedy split toward half of the children's total weight. Each round compares the heaviest
	 * remaining child with the chain, from obtainChainToProject, whose weight is nearest half. The
	 * chain is grouped only if it comes strictly closer than that child; otherwise the heaviest
	 * child is dropped from consideration. Example: weights 4, 3, 3, 2 give a half of 6. The chain
	 * 3 + 3 hits 6 exactly and is projected, which leaves 4 and 2 with a half of 3.
	 */
	protected void project() {
		ArrayList<Node> hijos = clone(this.children);
		ArrayList<ArrayList<Node>> cadenasAProyectar = searchChainToProject();
		ArrayList<Node> cadena = null;
		double rootWeight = 0;
		for (Node hijo : hijos)
			rootWeight += hijo.weight;
		double weight = rootWeight/2;
		
		while (cadenasAProyectar.size() > 0) {
			
			Node hijoMasPesado = hijos.get(0);
			for (int indiceHijo = 1; indiceHijo < hijos.size(); indiceHijo++) {
				Node hijo = hijos.get(indiceHijo);
				
				if (hijo.weight > hijoMasPesado.weight)
					hijoMasPesado = hijo;
			}
			
			double pesoCadena = 0;
			
			double distancia = 0; 
			
			// A child that already reaches half the weight is never compared against a chain.
			boolean menorPesoQueLaMitad = hijoMasPesado.weight < weight;
			
			if (menorPesoQueLaMitad) {
				distancia = Math.abs(weight - hijoMasPesado.weight);
				
				cadena = obtainChainToProject(weight, cadenasAProyectar, this.executionTree.getProyectionChanges());
				if (cadena != null) {
					for (Node nodo : cadena) {
						pesoCadena += nodo.weight;
					}
				}
				else
					menorPesoQueLaMitad = false;
			}
			
			if (menorPesoQueLaMitad
					&& Math.abs(pesoCadena - weight) < distancia) { 
				
				ArrayList<Node> cadenaPertenece = obtainChain(cadena, cadenasAProyectar);
				int inicio, fin;
				
				inicio = cadenaPertenece.indexOf(cadena.get(0));
				fin = cadenaPertenece.indexOf(cadena.get(cadena.size() - 1));
				
				cutChain(cadenasAProyectar, cadenaPertenece, inicio, fin);
				
				// Removes the grouped nodes and their weight so the next target is half of what
				// remains.
				for (int indiceNodo = cadena.size() - 1; indiceNodo >= 0; indiceNodo--) {
					Node hijo = cadena.get(indiceNodo);
					
					hijos.remove(hijo);
					rootWeight -= hijo.weight;
				}
				weight = rootWeight/2;
				
				project(cadena);
			}
			else {
				hijos.remove(hijoMasPesado);
				rootWeight -= hijoMasPesado.weight;
				weight = rootWeight/2;
				
				// Cutting the heaviest child out of its chain, with begin equal to end, keeps it
				// out of any later projection while both neighbouring parts stay available.
				ArrayList<Node> cadenaPertenece = obtainChain(hijoMasPesado, cadenasAProyectar);
				if (cadenaPertenece != null) {
					int inicio, fin;
					inicio = cadenaPertenece.indexOf(hijoMasPesado);
					fin = inicio;
					
					cutChain(cadenasAProyectar, cadenaPertenece, inicio, fin);
				}
			}
		}
	}
	
	/**
	 * Same grouping as colapse(list), using a ProjectedNode. The new node then projects its own
	 * children before completing, so large groups are split again.
	 */
	private void project(ArrayList<Node> nodesToProject) {
		
		Node primerNodoProyectar = nodesToProject.get(0);
		int indice = this.children.indexOf(primerNodoProyectar);
		
		ProjectedNode nodoProyeccion = ProjectedNode.create(this.executionTree, this);
		
		nodoProyeccion.setEmpieza(nodesToProject.get(0).getMilisegundosEmpieza());
		for (Node nodoAProyectar : nodesToProject) {
			this.removeChild(nodoAProyectar);
			
			nodoAProyectar.changeParent(nodoProyeccion);
			nodoProyeccion.addChild(nodoAProyectar);
		}
		nodoProyeccion.id = ExecutionTree.getIdNodoEquilibrado(nodoProyeccion, nodesToProject);
		nodoProyeccion.setTermina(nodesToProject.get(nodesToProject.size() - 1).getMilisegundosTermina());
		
		this.addChild(indice, nodoProyeccion);

		nodoProyeccion.setVariable(ProjectedNode.This, 0, this.getNombreThis(), this.getThisTipoVariable());
		
		nodoProyeccion.project();
		
		nodoProyeccion.complete();
	}

	/**
	 * Checks every start in every chain, extending the run within cambiosMaximos and keeping the
	 * run whose weight is nearest the target. A run stops growing once it reaches the target,
	 * since more nodes only add weight. Because the best distance starts at weight, a run must get
	 * strictly closer than an empty one. A best run of one node yields null. Example: target 6 and
	 * weights [2, 3, 4] give the first two nodes, weight 5.
	 */
	private ArrayList <Node> obtainChainToProject(double weight, ArrayList<ArrayList<Node>> cadenas, int cambiosMaximos){
		
		ArrayList<Long> cambios = new ArrayList<Long>();
		
		ArrayList<Node> cadenaAProyectar = null;

		ArrayList<Node> mejorCadena = null;
		int  empieza = 0, termina = 0;
		double mejorDistancia = weight;
				
		for (ArrayList<Node> cadena : cadenas) {
			
			for (int indiceNodo = 0; indiceNodo < cadena.size(); indiceNodo++) {
				
				double pesoCadena = 0;
				cambios.clear();
				
				for (int indiceNodo2 = indiceNodo; indiceNodo2 < cadena.size(); indiceNodo2++) {
					
					Node siguienteNodo = cadena.get(indiceNodo2);
					
					ArrayList<Long> siguienteNodoCambios = siguienteNodo.getCambios();
					
					for (Long idVariable : siguienteNodoCambios) {
						if (cambios.contains(idVariable) == false)
							cambios.add(idVariable);
					}
						
					if (cambios.size() > cambiosMaximos)
						break;
					
					pesoCadena += siguienteNodo.weight;
					
					if (Math.abs(pesoCadena - weight) < mejorDistancia) {
						mejorDistancia = Math.abs(pesoCadena - weight);
						mejorCadena = cadena;
						
						empieza = indiceNodo;
						termina = indiceNodo2;
					}
					
					if (pesoCadena >= weight)
						break;
				}
			}
		}
		
		if (mejorCadena != null && termina > empieza) {
			
			cadenaAProyectar = new ArrayList<Node>();
			
			for (int indiceNodo = empieza; indiceNodo <= termina; indiceNodo++) {
				cadenaAProyectar.add(mejorCadena.get(indiceNodo));
			}
		}

		return cadenaAProyectar;
	}
	
	/**
	 * Like the collapse search, but any child can join, whatever its signature or children, as
	 * long as nothing changed between consecutive calls. The sibling that breaks a chain starts
	 * the next one.
	 */
	private ArrayList<ArrayList<Node>> searchChainToProject() {
		
		ArrayList<ArrayList<Node>> cadenas = new ArrayList<ArrayList<Node>>();
		
		int indiceHijo = 0;
		
		while (indiceHijo < this.children.size() - 1){
			
			ArrayList<Node> nodosCadena = new ArrayList<Node>();
			
			Node hijo = this.children.get(indiceHijo);
			nodosCadena.add(hijo);
			
			long milisegundosTerminaAnterior = hijo.getMilisegundosTermina(), milisegundosEmpiezaSiguiente;
			
			indiceHijo++;
			while (indiceHijo < this.children.size()) {
				Node siguienteHijo = this.children.get(indiceHijo);

				milisegundosEmpiezaSiguiente = siguienteHijo.getMilisegundosEmpieza();
				
				if (siguienteHijo.getNumCambios(false, milisegundosTerminaAnterior, milisegundosEmpiezaSiguiente) == 0) {

					nodosCadena.add(siguienteHijo);
					
					milisegundosTerminaAnterior = siguienteHijo.getMilisegundosTermina();
				}
				else
					break;
				
				indiceHijo++;
			}
			
			if (nodosCadena.size() > 1)
				cadenas.add(nodosCadena);
		}
		
		return cadenas;
	}
	
	
	/**
	 * These set depthNotDebugged directly and leave the depth and the ancestors alone.
	 */
	public void quitarProfundidadSinDepurar(){
		this.depthNotDebugged = 0;
	}
	
	public void reiniciarProfundidadSinDepurar(){
		this.depthNotDebugged = this.depth;
	}
	
	/**
	 * Repeats the undebugged part of calculateDepth for a state the node may take, without
	 * reporting a change. Example: children at 1 and 2 give 3 for a NORMAL future state and 2
	 * otherwise.
	 */
	public void recalcularProfundidadSinDepurar (int futuroEstado){
		
		int profundidadSinDepurarMaxima = 0;
		
		for (Node hijo: this.children){

			int profundidadSinDepurar =  hijo.getDepthNotDebugged();

			if (profundidadSinDepurarMaxima < profundidadSinDepurar)
				profundidadSinDepurarMaxima = profundidadSinDepurar; 
		}
		
		if (futuroEstado == NORMAL)
			profundidadSinDepurarMaxima++;
		
		this.depthNotDebugged = profundidadSinDepurarMaxima;
	}

	/**
	 * Clamped at zero: 5 minus 8 gives 0.
	 */
	public void restarWeightNotDebugged(long weightDebugged) {

		if (weightDebugged <= this.weightNotDebugged)
			this.weightNotDebugged -= weightDebugged;
		else
			this.weightNotDebugged = 0;
	}
	
	/**
	 * Clamped at weight: with weight 10 and 7 undebugged, adding 5 gives 10.
	 */
	public void sumarWeightNotDebugged(long weightNotDebugged) {
		
		if (weightNotDebugged + this.weightNotDebugged <= this.weight)
			this.weightNotDebugged += weightNotDebugged;
		else
			this.weightNotDebugged = this.weight;
	}

	/**
	 * Answered nodes give 0. Otherwise the result is 1 / (1 + correct answers on the rule), so
	 * three correct answers give 0.25; this requires a non-null rule.
	 */
	public double calcularIndividualYes() {
		
		double respuestasCorrectas = 0;
		
		if (this.state == RIGHT || this.state == IDONTKNOW || this.state == TRUSTED)
			respuestasCorrectas = 0;
		else {
			respuestasCorrectas = 1 + this.rule.getRespuestasCorrectas();
			respuestasCorrectas = 1/respuestasCorrectas;
		}
		
		return respuestasCorrectas;
	}
	
	/**
	 * These edit only the undebugged rule list, leaving rulesSubtree and the ancestors unchanged.
	 */
	public void quitarRulesSinDepurar(ArrayList<Rule> rules) {
		
		int numRules = rules.size();
		
		for (int i = 0; i < numRules; i++) {

			Rule ruleSinDepurar = rules.get(i);

			if (this.rulesSubtreeNotDebugged.contains(ruleSinDepurar))
				this.rulesSubtreeNotDebugged.remove(ruleSinDepurar);
		}
	}
	
	public void anyadirRulesSinDepurar(ArrayList<Rule> rules) {
		
		int numRules = rules.size();
		
		for (int i = 0; i < numRules; i++) {

			Rule rule = rules.get(i);

			if (this.rulesSubtreeNotDebugged.contains(rule) == false)
				this.rulesSubtreeNotDebugged.add(rule);
		}
	}
	
	
	public Rule getRule(){
		return this.rule;
	}
	
	public long getNumeroRules(){
		return this.rulesSubtree.size();
	}
	
	public long getNumeroRulesSinDepurar(){
		return this.rulesSubtreeNotDebugged.size();
	}
	
	/**
	 * Returns a copy, so merging in a parent's calculateRules cannot alter this node's list.
	 */
	public ArrayList <Rule> getRules(){
		
		ArrayList <Rule> rules = new ArrayList<Rule>();
		
		for (Rule rule: this.rulesSubtree){
			rules.add(rule);
		}
		
		return rules;
	}
	
	public ArrayList <Rule> getRulesSinDepurar(){
		
		ArrayList <Rule> rulesSinDepurar = new ArrayList<Rule>();
		
		for (Rule rule: this.rulesSubtreeNotDebugged){
			rulesSinDepurar.add(rule);
		}
		
		return rulesSinDepurar;
	}
	
	/**
	 * Only acts when information is null; it creates a new InformationNode and loads it.
	 */
	public void obtenerInformacion() {
		
		if (hasInformacion())
			return;
		
		this.information = InformationNode.create(this);
		this.information.obtenerInformacion();
	}
	
	
	public abstract void almacenarInformacion();
	
	public abstract void borrarInformacion();
	
	
	/**
	 * Runs the transfer once for this node's start and then once per child's finish, in child
	 * order.
	 */
	public void trasladarInformacion() {
		
		trasladarInformacion(getMilisegundosEmpieza());
		
		for (int indiceHijo = 0; indiceHijo < this.children.size(); indiceHijo++)
			trasladarInformacion(this.children.get(indiceHijo).getMilisegundosTermina());
	}
	
	/**
	 * Works through the tree's node cursor, with push and pop around each phase so the caller's
	 * position is kept. Phase one climbs to the root, recording root-first the child index taken
	 * at each level. Phase two walks depth-first from the cursor, using that record to climb out
	 * of finished subtrees. It stops at the first node it newly enters, other than this one, that
	 * has information.
	 */
	protected void trasladarInformacion(long milisegundos) {
		
		long ultimoSalto = 0;
		
		int numHijoAVisitar = 0;
		ArrayList<Integer> bifurcaciones = new ArrayList<Integer>();

		this.executionTree.pushNodeShortCutToStack();
		while (this.executionTree.isNodeShortCutRoot() == false) {
			long idNodo = this.executionTree.getNodeShortCutId();
			
			this.executionTree.moveNodeShortCutToParent();
			
			int numChildren = this.executionTree.getNodeShortCutChildCount();
			for (int indiceHijo = 0; indiceHijo < numChildren; indiceHijo++) {
				
				this.executionTree.moveNodeShortCutToChild(indiceHijo);
				
				long idChild = this.executionTree.getNodeShortCutId();
				
				this.executionTree.moveNodeShortCutToParent();
				
				if (idChild == idNodo) {
					bifurcaciones.add(0, indiceHijo);
					break;
				}
			}
		}
	
		this.executionTree.popNodeShortCutFromStack();
		
		this.executionTree.pushNodeShortCutToStack();
		while (true) {
			int numeroDeHijos = this.executionTree.getNodeShortCutChildCount();

			// If the found node contains this node, the bound is the finish of the last node
			// climbed out of; otherwise it is the found node's start.
			if ((numeroDeHijos == 0 || (numHijoAVisitar == 0)) && this.id != this.executionTree.getNodeShortCutId() && this.executionTree.hasNodeShortCutInformation()) {
				if (this.executionTree.hasNodeShortCutUnder(this.id))
					trasladarInformacion(milisegundos, ultimoSalto);
				else
					trasladarInformacion(milisegundos, this.executionTree.getNodeShortCutStart());
				break;
			}

			if (numeroDeHijos == 0 || (numHijoAVisitar == numeroDeHijos)){
				
				if (this.executionTree.isNodeShortCutRoot())
					break;
				
				ultimoSalto = this.executionTree.getNodeShortCutFinish();
	
				this.executionTree.moveNodeShortCutToParent();
				
				numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
				
			}
			else {	
				this.executionTree.moveNodeShortCutToChild(numHijoAVisitar);

				bifurcaciones.add(++numHijoAVisitar);

				numHijoAVisitar = 0;
			}
		}
		this.executionTree.popNodeShortCutFromStack();
	}
	
	/**
	 * Receives the instant to transfer at and the lower bound chosen by the walk above.
	 */
	protected abstract void trasladarInformacion (long milisegundoEmpieza, long ultimoSalto);
}
