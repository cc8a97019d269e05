/*
 * Information holder for a ColapsedNode; it only adds typed constructors to
 * InformationBalancedNode.
 */
package RalvaRio.Nodes.Balanced;

public class InformationColapsedNode extends InformationBalancedNode {

	public InformationColapsedNode(ColapsedNode node) {
		super(node);
	}

	public InformationColapsedNode(ColapsedNode node,String rutaClase,String nombreClase,String nombreMetodo) {
		super(node,rutaClase,nombreClase,nombreMetodo);
	}
	
}
