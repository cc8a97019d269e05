/*
 * Collapsed group node: adding a node only records it in the group list and removes its rule,
 * without making it a tree child, so getChildrenAmount reports 0. Both weights are fixed at 1.
 */
package RalvaRio.Nodes.Balanced;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Rules.Rule;

import Interfaz.Interfaz_2;

public class ColapsedNode extends BalancedNode {
	
	public static ColapsedNode create(ExecutionTree arbolDeEjecucion, Node padre,String rutaClase,String nombreClase,String nombreMetodo) {
		return new ColapsedNode(arbolDeEjecucion, padre,rutaClase,
				nombreClase, nombreMetodo);
	}

	protected int pesoUnitario = 0;
	
	protected ColapsedNode(ExecutionTree arbolDeEjecucion, Node padre,String rutaClase,String nombreClase,String nombreMetodo) {
		super(arbolDeEjecucion,padre,rutaClase,nombreClase,nombreMetodo);
	}
	
	@Override
	public String getAssociatedMethodSignature() {
		// Uses the first grouped node as representative, so the group must hold at least one node.
		Node representanteNodosBalanceados = nodosBalanceados.get(0);
		return representanteNodosBalanceados.getAssociatedMethodSignature();
	}
	
	@Override
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.Colapsed;
	}

	@Override
	public void addChild(Node hijo) {
		// Skips the base addChild, so the node is not entered in the inherited children list.
		String signature = hijo.getSignature();
		Rule.removeRule(signature, hijo);
		nodosBalanceados.add(hijo);
	}

	@Override
	public int getChildrenAmount() {
		return 0;
	}

	@Override
	public int getIndividualWeight() {
		return 1;
	}

	@Override
	public int calcularIndividualRuleWeight() {
		return 1;
	}
	
}
