/*
 * A NormalNode for constructor calls that reports the Constructor type and uses the shortcut
 * variable's type as its header text.
 */
package RalvaRio.Nodes.Constructor;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Normal.NormalNode;

import Interfaz.Interfaz_2;

public class ConstructorNode extends NormalNode {

	public static ConstructorNode create(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, 
			String rutaClase, String signature, String nombreClase, String nombreMetodo) {
		// Removes ".<init>", so "Main.<init>(int)" becomes "Main(int)"; signatures without it pass
		// through unchanged.
		String newSignature = signature.replace(".<init>", "");
		return new ConstructorNode(arbolDeEjecucion, numeroNodo, padre, rutaClase, newSignature, nombreClase, nombreMetodo);
	}

	protected ConstructorNode(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, 
			String rutaClase, String signature, String nombreClase, String nombreMetodo) {
		
		super(arbolDeEjecucion, numeroNodo, padre, rutaClase, signature, nombreClase, nombreMetodo);
	}
	
    /////////////////////////////////
    /// Overrides methods from superclass Node
	/////////////////////////////////
    
	@Override
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.Constructor;
	}
	
    @Override
	public String getHeaderContent() {
		// Throws a plain RuntimeException when the shortcut variable is null, so callers must ask
		// for the header only after one has been set.
		if (!this.isVariableShortCutNull()) {
			return this.getVariableShortCutTipo();
		} else {
			throw new RuntimeException();
		}
	}

}
