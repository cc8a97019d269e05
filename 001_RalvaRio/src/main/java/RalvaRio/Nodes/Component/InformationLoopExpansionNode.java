/*
 * Information holder for a LoopExpansionNode, passing its arguments unchanged to the ComponentNode
 * version, with or without explicit names.
 */
package RalvaRio.Nodes.Component;

public class InformationLoopExpansionNode extends InformationComponentNode {

	public InformationLoopExpansionNode(LoopExpansionNode node) {
		super(node);
	}
	
	public InformationLoopExpansionNode(LoopExpansionNode nodo, String rutaClase, String nombreClase, String nombreMetodo) {
		super(nodo, rutaClase, nombreClase, nombreMetodo);
	}

}
