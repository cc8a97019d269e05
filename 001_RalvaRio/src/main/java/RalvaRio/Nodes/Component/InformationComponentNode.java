/*
 * Information holder for a ComponentNode; both constructors pass straight through to
 * InformationNormalNode, with or without explicit class path, class name and method name.
 */
package RalvaRio.Nodes.Component;

import RalvaRio.Nodes.Normal.InformationNormalNode;

public class InformationComponentNode extends InformationNormalNode {
	
	public InformationComponentNode(ComponentNode node) {
		super(node);
	}
	
	public InformationComponentNode(ComponentNode nodo, String rutaClase, String nombreClase, String nombreMetodo) {
		super(nodo, rutaClase, nombreClase, nombreMetodo);
	}

}
