/*
 * A call node of the execution tree, weight 1, whose details live in an information object cast to
 * InformationNormalNode. getCabecera builds its header by moving one shared variable shortcut:
 * first to This, then to each argument by index, then to ReturnValue. The content getters read
 * whatever the shortcut points at, so they must only run after it is moved. Information is stored
 * only once the node is completed. It is cleared only after the parent is stored, and then the
 * reference is dropped.
 */
package RalvaRio.Nodes.Normal;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import java.util.ArrayList;

public class NormalNode extends Node {
	/**
	 * Selectors passed to setVariableShortCut to point the shortcut at the receiver, the arguments
	 * or the return value.
	 */
	public static final int This = 0;
	public static final int Arguments = 1;
	public static final int ReturnValue = 2;
	 
	
	public static NormalNode create_2(ExecutionTree arbolDeEjecucion, 
			long numeroNodo, Node padre, String rutaClase, String signature, 
			String nombreClase, String nombreMetodo) {
		return new NormalNode(arbolDeEjecucion, numeroNodo, padre, 
				rutaClase, signature, nombreClase, nombreMetodo);
	}					
	
	protected NormalNode(ExecutionTree arbolDeEjecucion, long numeroNodo, 
			Node padre, String rutaClase, String signature, 
			String nombreClase, String nombreMetodo) {
		super(arbolDeEjecucion, numeroNodo, padre, rutaClase, signature, 
				nombreClase, nombreMetodo);
	}
		
	/**
	 * Compression runs before the base completion, and the end mark is set only after both.
	 */
	public void complete() {
		treeCompressionOptimized();
		super.complete();
		setTermina();
	}
		
	public int getIndividualWeight() {
		return 1;
	}	
		
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.Normal;
	}		
	
	public int getNumArgumentos() {
		// After borrarInformacion sets information to null, this and every other accessor that
		// casts information throws NullPointerException.
		return ((InformationNormalNode)information).getNumArgumentos();
	}
		
	/**
	 * Example: a two-argument call where the second argument is an object yields "T.m ( int 5, Foo
	 * f) --> r". There is a space after the opening parenthesis, none before the closing one, and
	 * ", " only between arguments.
	 */
	public String getCabecera() {
		String cabecera;
		int numArgumentos;
		
		// getHeaderContent reads the shortcut's type, so the shortcut must point at the receiver
		// first; if that is null the header is just the method name.
		setVariableShortCut(This);
		cabecera = getHeaderContent() + " ( ";
		numArgumentos = getNumArgumentos();			
		for (int indiceArgumento = 0; indiceArgumento < numArgumentos; 
				indiceArgumento++) {
			moveArgumentVariableShortCut(indiceArgumento);		
			cabecera += getArgumentContent();
			if (indiceArgumento != numArgumentos - 1) {
				cabecera += ", ";
			}
		}
		cabecera += ")";
		// The shortcut is moved before getReturnContent reads it; the arrow part is added only
		// when a return value exists.
		setVariableShortCut(ReturnValue);
		if (hasValorDeRetorno()) {
			cabecera += " --> " + getReturnContent();
		}
		return cabecera;
	}
	
	/**
	 * The child index is ignored; every child sees the same header.
	 */
	public String getCabecera(int indiceHijo) {
		return getCabecera();
	}
	
	public String getHeaderContent() {
		String thisName = (isVariableShortCutNull()) ? "" :
			getVariableShortCutTipo() + ".";
		String methodName = getNombreMetodo();	
		return thisName + methodName;
	}

	public String getArgumentContent() {
		String content = "";
			
		content = getVariableShortCutTipo() + " "; 					
		if (isVariableShortCutPrimitive()) {
			content += getVariableShortCutValor();
		} else {
			content += getVariableShortCutNombre();
		}			
		return content;
	}
	
	public String getReturnContent() {
		String returnName = "";
			
		if (hasValorDeRetorno()) {
			// Non-primitive values show their name unless the value text is "void". Primitives and
			// a "void" value show the value text itself.
			if (!isVariableShortCutPrimitive() && (getVariableShortCutValor() == null || !getVariableShortCutValor().equals("void"))) {				
				returnName = getVariableShortCutNombre();
			} else {					
				returnName = getVariableShortCutValor();
			}
		}			
		return returnName;
	}		
		
	public ArrayList<Long> getCambios() {
		return ((InformationNormalNode)information).getCambios();		
	}
	
	/**
	 * Counts by building the filtered list and taking its size.
	 */
	public int getNumCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina) {
		return getCambios(contarConArgumentos, milisegundosEmpieza, milisegundosTermina).size();
	}
	
	public ArrayList<Long> getCambios(boolean contarConArgumentos, long milisegundosEmpieza, long milisegundosTermina) {
		return ((InformationNormalNode)information).getCambios(contarConArgumentos, milisegundosEmpieza, milisegundosTermina);		
	}

	public boolean hasArgumentos() {
		if (((InformationNormalNode)information).getNumArgumentos() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasValorDeRetorno() {
		if (((InformationNormalNode)information).
				getValorDeRetorno() != null) {
			return true;
		}
		return false;
	}
	
	public String getVariableShortCutChildrenName(int indiceHijo) {
		return information.getVariableShortCutChildrenName(indiceHijo);		
	}		
	
	public boolean isVariableShortCutCreated() {
		return ((InformationNormalNode)information).
				isVariableShortCutCreated();
	}

	public boolean isVariableShortCutTypeModified() {
		return ((InformationNormalNode)information).
				isVariableShortCutTypeModified();
	}
	
	public void moveArgumentVariableShortCut(int indiceArgumento) {
		((InformationNormalNode)information).
				moveArgumentVariableShortCut(indiceArgumento);
	}
	
	public void almacenarInformacion() {
		if (isCompleted()) {
			information.almacenarInformacion();
			// The Stored mark is added only when completed; otherwise the call does nothing.
			nodeState.add(NodeState.Stored);
		}
	}
	
	public void borrarInformacion() {		
		if (isParentStored()) {			
			// The transfer must run while information is still set, before it is cleared and
			// nulled.
			trasladarInformacion();								
			information.borrarInformacion();
			information = null;
		}
	}
	
	protected void trasladarInformacion(long milisegundosVariables, 
			long milisegundosATrasladar) {		
		information.trasladarInformacion(milisegundosVariables, 
				milisegundosATrasladar);
	}

	/**
	 * Same as create_2 but typed as Node.
	 */
	public static Node create(ExecutionTree arbolDeEjecucion, 
			long numeroNodo, Node padre, String rutaClase, String signature, 
			String nombreClase, String nombreMetodo) {
		return create_2(arbolDeEjecucion, numeroNodo, padre, 
				rutaClase, signature, nombreClase, nombreMetodo);
	}
}
