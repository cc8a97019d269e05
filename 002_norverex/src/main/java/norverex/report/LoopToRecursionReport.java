/*
 * Holds the record of one loop-to-recursion rewrite: the file and method through the superclass,
 * plus the enclosing type, the loop statement, the block it sits in, its variable analysis and the
 * generated recursive methods, and it reports the loop-to-recursion type code so Report can select
 * it.
 */
package norverex.report;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.variable.LoopVariables;

import java.util.List;

public class LoopToRecursionReport extends MethodTransformationReport {
	private final TypeDeclaration typeDeclaration;
	private final LoopVariables loopVariables;
	private final Statement loop;
	private final BlockStmt caller;
	private final List<MethodDeclaration> recursiveMethods;
	
	public LoopToRecursionReport(String file, TypeDeclaration typeDeclaration, MethodDeclaration method, LoopVariables loopVariables, Statement loop, BlockStmt caller, List<MethodDeclaration> recursiveMethods) {
		super(file, method);
		this.typeDeclaration = typeDeclaration;
		this.loopVariables = loopVariables;
		this.loop = loop;
		this.caller = caller;
		this.recursiveMethods = recursiveMethods;
	}
	
	public TypeDeclaration getTypeDeclaration() {
		return this.typeDeclaration;
	}
	
	public LoopVariables getLoopVariables() {
		return this.loopVariables;
	}
	
	public Statement getLoop() {
		return loop;
	}
	
	public BlockStmt getCaller() {
		return caller;
	}

	public int getRecursiveMethodsSize() {
		return recursiveMethods.size();
	}
	
	public List<MethodDeclaration> getRecursiveMethods() {
		return recursiveMethods;
	}
	
	/**
	 * The index is zero-based; one outside 0 to size-1 makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public MethodDeclaration getRecursiveMethod(int indexMethod) {
		return recursiveMethods.get(indexMethod);
	}
	
	/**
	 * Returns the shared static code, 0, that Report.getTransformations compares against.
	 */
	@Override
	public int getType() {
		return TransformationReport.LoopToRecursionTransformation;
	}
	
}
