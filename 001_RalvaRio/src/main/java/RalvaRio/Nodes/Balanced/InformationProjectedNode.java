/*
 * Information holder for a ProjectedNode; it only adds typed constructors to
 * InformationBalancedNode.
 */
package RalvaRio.Nodes.Balanced;

public class InformationProjectedNode extends InformationBalancedNode {

	public InformationProjectedNode(ProjectedNode node) {
		super(node);
	}

	public InformationProjectedNode(ProjectedNode node,String rutaClase,String nombreClase,String nombreMetodo) {
		super(node,rutaClase,nombreClase,nombreMetodo);
	}
}
