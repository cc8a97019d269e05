/*
 * Projected group node: a balanced node built with null class path, class name and method name,
 * whose grouped nodes also stay tree children through the inherited addChild, and whose weights
 * are 0.
 */
package RalvaRio.Nodes.Balanced;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

public class ProjectedNode extends BalancedNode {
	
	public static ProjectedNode create(ExecutionTree arbolDeEjecucion, Node padre) {
		return new ProjectedNode(arbolDeEjecucion, padre);
	}
	
	/**
	 * Index of the this variable, used as destino and origen in InformationBalancedNode's
	 * setVariable and setVariableShortCut.
	 */
	public static final int This = 0;
	
	protected ProjectedNode(ExecutionTree arbolDeEjecucion, Node padre) {
		super(arbolDeEjecucion,padre,null,null,null);
	}
	
	@Override
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.Proyected;
	}

	@Override
	public void complete() {
		nodeState.add(Node.NodeState.Completed);
		updateInfo();
	}
	
	@Override
	public int getIndividualWeight() {
		return 0;
	}
	
	@Override
	public int calcularIndividualRuleWeight() {
		return 0;
	}
	
}
