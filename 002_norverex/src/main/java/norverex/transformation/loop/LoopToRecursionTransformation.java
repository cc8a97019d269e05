/*
 * Holds the result of rewriting one loop: the imports, the caller block and the LoopRecursive,
 * plus a list of its method declarations. Transformer reads the recursive method to queue further
 * work, and the caller and declarations to build the report.
 */
package norverex.transformation.loop;

import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.stmt.BlockStmt;

import norverex.transformation.Transformation;
import norverex.transformation.loop.recursive.LoopRecursive;

import java.util.LinkedList;
import java.util.List;

public class LoopToRecursionTransformation extends Transformation {
		
	private final List<ImportDeclaration> imports;
	private final BlockStmt caller;
	private final LoopRecursive recursiveMethod;

	private final List<MethodDeclaration> recursiveMethodDeclarations = new LinkedList<MethodDeclaration>();
	
	public LoopToRecursionTransformation(List<ImportDeclaration> imports,
			BlockStmt caller, LoopRecursive recursiveMethod) {
		super();
		this.imports = imports;
		this.caller = caller;
		this.recursiveMethod = recursiveMethod;
		// Copied once into this list, so declarations the recursive method gains after
		// construction do not appear here.
		recursiveMethodDeclarations.addAll(recursiveMethod.getMethods());
	}
	
	public List<ImportDeclaration> getImports() {
		// Getters return the stored objects themselves, so changes made through them are shared.
		return imports;
	}
	public BlockStmt getCaller() {
		return caller;
	}
	public LoopRecursive getRecursiveMethod() {
		return recursiveMethod;
	}
	public List<MethodDeclaration> getRecursiveMethodDeclarations() {
		return recursiveMethodDeclarations;
	}
}
