/*
 * Information holder for constructor nodes; the second constructor accepts any NormalNode, not
 * only a ConstructorNode, and passes the given class path, class name and method name on.
 */
package RalvaRio.Nodes.Constructor;

import RalvaRio.Nodes.Normal.InformationNormalNode;
import RalvaRio.Nodes.Normal.NormalNode;

public class InformationConstructorNode extends InformationNormalNode {
	
	public InformationConstructorNode(ConstructorNode node) {
		super(node);
	}

	public InformationConstructorNode(NormalNode nodo, String rutaClase, String nombreClase, String nombreMetodo) {
		super(nodo, rutaClase, nombreClase, nombreMetodo);
	}

}
