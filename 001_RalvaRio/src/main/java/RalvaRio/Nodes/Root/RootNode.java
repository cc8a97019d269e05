/*
 * Root of an execution tree: a NormalNode with no parent, class, signature or method names, whose
 * header and signature are the program name. It has parent number -1, state WRONG, is always
 * reported as debugged and has individual yes 1.0. Storing only adds the Stored mark once
 * completed, and obtaining or deleting information does nothing.
 */
package RalvaRio.Nodes.Root;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Normal.NormalNode;

import Interfaz.Interfaz_2;

public class RootNode extends NormalNode {
	
	public static RootNode create(ExecutionTree arbolDeEjecucion) {
		return new RootNode(arbolDeEjecucion);
	}

	protected RootNode(ExecutionTree arbolDeEjecucion) {
		super(arbolDeEjecucion, ExecutionTree.getNumeroNuevoNodo(), null, 
				null, null, null, null);
	}
	
	public long getNumeroPadre() {
		return -1;
	}
	
	public String getSignature() {
		return executionTree.getProgramName();
	}			
	
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.Root;
	}
		
	public String getCabecera() {
		return executionTree.getProgramName();
	}

	public int getState() {		
		return WRONG;
	}
	
	public boolean isDebugged() {
		return true;
	}
	
	public double calcularIndividualYes() {
		return 1.0;
	}
	
	public void obtenerInformacion() {
	}
	
	public void almacenarInformacion() {
		if (isCompleted()) {			
			nodeState.add(NodeState.Stored);
		}
	}
	
	public void borrarInformacion() {
	}		
}
