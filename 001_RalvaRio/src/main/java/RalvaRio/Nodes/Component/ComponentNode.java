/*
 * A NormalNode created with no class path or class name, which at construction walks up past every
 * ComponentNode ancestor and delegates class path, class name and associated method signature to
 * the first other ancestor. Static helpers turn a parsed method declaration into a signature
 * string made of the method name and its parameter types, with the type name in front only for
 * static methods.
 */
package RalvaRio.Nodes.Component;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Normal.NormalNode;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.Parameter;

import java.util.List;

public class ComponentNode extends NormalNode {

	public static ComponentNode create(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, String signature, String nombreMetodo) {
		return new ComponentNode(arbolDeEjecucion, numeroNodo, padre, signature, nombreMetodo);
	}

	/**
	 * Static methods get "Type." in front and instance methods get nothing, so static Main.f(int[]
	 * a, String... s) gives "Main.f(int[], String[])" and an instance one gives "f(int[],
	 * String[])".
	 */
	protected static String getSignature(String typeDeclarationName, MethodDeclaration method) {
		int modifiers = method.getModifiers();
		
		String typeName = ModifierSet.hasModifier(modifiers, ModifierSet.STATIC) ? typeDeclarationName + "." : "";

		String signature = typeName;
		List<Parameter> parameters = method.getParameters();

		signature += method.getName() + "(";
		if(parameters != null && !parameters.isEmpty()) {
			for(Parameter parameter: parameters) {
				signature += getSignature(parameter) + ", ";
			}
			// Drops the trailing ", " after the last parameter; an empty or null list skips this
			// and gives "()".
			signature = signature.substring(0, signature.length() - 2);
		}
		signature += ")";
			
		return signature;
	}

	protected static String getSignature(Parameter parameter) {
		String type = parameter.getType().toString();
		// Counts brackets written after the parameter name, as in "int a[]", which the type text
		// does not include.
		int arrayCount = parameter.getId().getArrayCount();
		boolean isVarArgs = parameter.isVarArgs();
		
		String signature = type;
		for(int i = 0; i < arrayCount; i++) {
			signature += "[]";
		}
		if (isVarArgs) {
			signature += "[]";
		}
		return signature;
	}
	
	protected Node originalNode;

	protected ComponentNode(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, String signature, String nombreMetodo) {
		super(arbolDeEjecucion, numeroNodo, padre, null, signature, null, nombreMetodo);
		
		this.obtainOriginalNode();
	}
	
	private void obtainOriginalNode() {
		Node antecesor = this.parent;
		
		// Stops at the first ancestor that is not a ComponentNode; a null parent ends the loop and
		// leaves originalNode null.
		while (antecesor instanceof ComponentNode) {
			antecesor = antecesor.getParent();
		}
		
		this.originalNode = antecesor;
	}
	
	
	//////////////////////////////
	/// Methods that override from the superclass Node:
	//////////////////////////////
	
	@Override
	public String getRutaClase() {
		// Null when no non-component ancestor was found; the two getters below behave the same
		// way.
		if (this.originalNode == null) {
			return null;
		} else {
			return this.originalNode.getRutaClase();
		}
	}
	
	@Override
	public String getNombreClase() {
		if (this.originalNode == null) {
			return null;
		} else {
			return this.originalNode.getNombreClase();
		}
	}
	
	@Override
	public String getNombreMetodo() {
		
		// With a parentMethod named "a" and an own name "b" the result is "a_b"; without a
		// parentMethod it is just "b".
		final String separador = "_";

		String nombreMetodo = "";
		if (this.parentMethod != null) {
			nombreMetodo += this.parentMethod.getNombreMetodo() + separador;
		}
		
		nombreMetodo += super.getNombreMetodo();
		
		return nombreMetodo;
	}
	
	@Override
	public String getAssociatedMethodSignature() {
		if (this.originalNode == null) {
			return null;
		} else {
			return this.originalNode.getAssociatedMethodSignature();
		}
	}

}
