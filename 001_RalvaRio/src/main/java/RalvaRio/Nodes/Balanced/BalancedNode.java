/*
 * Groups a run of execution-tree nodes under one balanced node and can later dissolve the group
 * back into the parent. Each added child goes both into the inherited children list and into
 * nodosBalanceados at the same index, and removeChild drops it from both, so the two lists stay
 * aligned. desbalancear walks nested balanced nodes with explicit stacks, moves each plain node
 * into the original parent and removes each emptied group. Data on the group's this variable and
 * its changes comes from the InformationBalancedNode held in the inherited information field.
 */
package RalvaRio.Nodes.Balanced;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Rules.Rule;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import java.util.ArrayList;

/**
 * Clase prototipo de los nodos equilibrados del árbol de ejecución
 * Un nodo proyectado o colapsado es un nodo equilibrado del árbol
 * En la clase se define los métodos comunes de ambos tipos de nodos
 */
public abstract class BalancedNode extends Node{

	protected ArrayList<String> cabeceras = new ArrayList<String>();
	/**
	 * Nodes held by this group, in order; kept index-aligned with the inherited children list by
	 * the addChild and removeChild overrides below.
	 */
	protected ArrayList<Node> nodosBalanceados = new ArrayList<Node>();
	
	protected BalancedNode(ExecutionTree arbolDeEjecucion, Node padre,String rutaClase,String nombreClase,String nombreMetodo) {
		super(arbolDeEjecucion,-1L,padre,rutaClase,null,nombreClase,nombreMetodo);
	}
	
	@Override
	public boolean hasValorDeRetorno() {
		return false;
	}
	
	@Override
	public void complete() {
		nodeState.add(Node.NodeState.Completed);
		updateInfo();
	}
	
	/**
	 * Moves each plain node of this group, and of any balanced node nested in it, into this node's
	 * parent from position indiceHijo on, and returns the position after the last one inserted.
	 * Example: for [A, B=[C], D] and indiceHijo 2, A goes to 2, C to 3 and D to 4, and 5 is
	 * returned; B and then this node are removed from their parents.
	 */
	public int desbalancear(int indiceHijo) {
		Node padreInicial = getParent();
		// Four parallel stacks hold one frame per level: the group's parent, the group, its node
		// list and the index to resume at. The local nodosBalanceados shadows the field.
		ArrayList<Node> padres = new ArrayList<Node>();
		ArrayList<Node> nodosBalanceados = new ArrayList<Node>();
		ArrayList<ArrayList<Node>> arrayHijos = new ArrayList<ArrayList<Node>>();
		ArrayList<Integer> indices =  new ArrayList<Integer>();
		nodosBalanceados.add(this);
		padres.add(padreInicial);
		arrayHijos.add(this.nodosBalanceados);
		indices.add(0);
		while (arrayHijos.size()>0) {
			Node padre = padres.remove(padres.size()-1);
			Node nodoBalanceado = nodosBalanceados.remove(nodosBalanceados.size()-1);
			int miIndiceHijo = indices.remove(indices.size()-1);
			ArrayList<Node> hijos = arrayHijos.remove(arrayHijos.size()-1);
			for (;miIndiceHijo<hijos.size();miIndiceHijo++) {
				Node hijo = hijos.get(miIndiceHijo);
				if (hijo instanceof BalancedNode) {
					// Saves the current frame, then descends into the nested balanced node. It
					// resumes at this child's index: the nested node is removed from this list once
					// dissolved, and the next child takes its place.
					padres.add(padre);
					nodosBalanceados.add(nodoBalanceado);
					arrayHijos.add(hijos);
					indices.add(miIndiceHijo);
					padre=hijo.getParent();
					nodoBalanceado=hijo;
					hijos = ((BalancedNode)hijo).nodosBalanceados;
					miIndiceHijo=-1;
				} else {
					// A ColapsedNode removed each node's rule when the node was added to it, so
					// the rule is recreated as the node returns to the tree.
					if (nodoBalanceado instanceof ColapsedNode) {
						Rule.createRule(hijo.getSignature(), hijo);
					}
					hijo.changeParent(padreInicial);
					
					padreInicial.addChild(indiceHijo++,hijo);
					// Loads the node's stored information if it is not in memory.
					if (!hijo.hasInformacion()) {
						hijo.obtenerInformacion();
					}
				}
			}
			// Once a group's list is exhausted, the group loses its rule and leaves its parent;
			// for a nested group that parent is the enclosing group, whose removeChild also drops
			// it from the list being resumed.
			if (miIndiceHijo==hijos.size()) {
				Rule.removeRule(nodoBalanceado.getSignature(), nodoBalanceado);
				padre.removeChild(nodoBalanceado);
			}	
		}
		padreInicial.updateInfo();
		return indiceHijo;
	}

	@Override
	public void removeChild(Node hijo) {
		super.removeChild(hijo);
		nodosBalanceados.remove(hijo);
	}
	
	protected void removePadre() {
		depthAbove=0;
	}
	
	@Override
	public void addChild(Node hijo) {
		// Appends at the end of children, which is also the end of nodosBalanceados only while
		// both lists have the same length.
		addChild(children.size(),hijo);
	}
	
	@Override
	public void addChild(int indice, Node hijo) {
		super.addChild(indice, hijo);
		nodosBalanceados.add(indice,hijo);
	}

	@Override
	public String getCabecera() {
		String cabecera = "";
		for (Node hijo : nodosBalanceados) {
			cabecera+=hijo.getCabecera()+"\n";
		}
		// Strips the last newline, so at least one grouped node is needed: an empty list gives end
		// index -1 and substring throws.
		return cabecera.substring(0, cabecera.length()-1);
	}

	@Override
	public int getNumCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina) {
		return getCambios(contarConArgumentos,milisegundosEmpieza,milisegundosTermina).size();
	}

	@Override
	public ArrayList<Long> getCambios() {
		// Requires information to be an InformationBalancedNode; the getters below cast it the
		// same way.
		return ((InformationBalancedNode)information).getCambios();
	}

	@Override
	public ArrayList<Long> getCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina) {
		return ((InformationBalancedNode)information).getCambios(contarConArgumentos,milisegundosEmpieza,milisegundosTermina);
	}

	public double getEstadoRegla(int estado) {
		return 0.5;
	}

	public void setRuleState(int antiguoEstado,int estado) {
		
	}

	public abstract int calcularIndividualRuleWeight();
	
	@Override
	public double calcularIndividualYes() {
		return 1;
	}
	
	public void setEmpieza(long milisegundos) {
		milisegundosEmpieza = milisegundos;
	}

	public void setTermina(long milisegundos) {
		milisegundosTermina = milisegundos;
	}

	@Override
	public boolean hasArgumentos() {
		return false;
	}

	@Override
	public TipoVariable getThisTipoVariable() {
		return ((InformationBalancedNode)information).getThisTipoVariable();
	}

	@Override
	public Variable getThis() {
		return ((InformationBalancedNode)information).getThis();
	}

	@Override
	public String getNombreThis() {
		return ((InformationBalancedNode)information).getNombreThis();
	}

	@Override
	public boolean equals(Node nodo) {
		return false;
	}

	@Override
	public String getNombreClase() {
		return "";
	}

	@Override
	public String getNombreMetodo() {
		return "";
	}

	@Override
	public int getNumArgumentos() {
		return 0;
	}

	@Override
	public void almacenarInformacion() {
		// Stores only after complete() has run, then marks the node Stored.
		if (isCompleted()) {
			information.almacenarInformacion();
			nodeState.add(Node.NodeState.Stored);
		}
	}

	@Override
	public void borrarInformacion() {
		// Clears only when the parent is stored: the data is first moved by
		// trasladarInformacion(), then released, and the field is set to null.
		if (isParentStored()) {
			trasladarInformacion();
			information.borrarInformacion();
			information = null;
		}
	}

	@Override
	protected void trasladarInformacion(long milisegundosVariables, long milisegundosATrasladar) {
		information.trasladarInformacion(milisegundosVariables, milisegundosATrasladar);
	}
}
