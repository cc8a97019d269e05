/*
 * Represents a while loop for the recursion rewrite. The label is unwrapped, loop variables come
 * from the condition, and the recursive method declaration is wrapped in a WhileRecursive. Its
 * caller checks the condition before the first recursive call, so a loop whose condition is false
 * at the start runs zero times.
 */
package norverex.transformation.loop;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.stmt.WhileStmt;

import norverex.transformation.Method;
import norverex.transformation.loop.recursive.LoopRecursive;
import norverex.transformation.loop.recursive.WhileRecursive;

import java.util.LinkedList;
import java.util.List;

public class While extends Loop {
		
	private final WhileStmt loop;
	
	public While(Method method, List<Statement> path, Statement loop) {
		super(method, path, loop);
		// Only the field holds the bare WhileStmt; the superclass keeps the statement as passed.
		if (loop instanceof LabeledStmt) {
			loop = ((LabeledStmt) loop).getStmt();
		}
		this.loop = (WhileStmt) loop;
		// Runs after the field is set; the overrides here read this.loop, which is null while the
		// super constructor runs.
		obtainLoopStatements();
		obtainLoopVariables(method.getMethod());
	}
	
	@Override
	protected List<Expression> obtainLoopVariablesExpressions() {
		List<Expression> variables = new LinkedList<Expression>();
		variables.add(loop.getCondition());
		return variables;
	}
	
	@Override
	public LoopRecursive createRecursiveMethod() {
		MethodDeclaration methodDeclaration = createRecursiveMethodDeclaration();
		return new WhileRecursive(javaUnit, type, methodDeclaration, this);
	}
	
	// The caller only starts the recursion if the loop condition holds, so it is wrapped in an if statement.
	@Override
	protected BlockStmt createRecursiveCaller() {
		// For while (i < n) the result is { if (i < n) { caller built by Loop } }.
		BlockStmt blockStmt = new BlockStmt();
		List<Statement> blockStmts = new LinkedList<Statement>();
		IfStmt ifStmt = new IfStmt();
		BlockStmt thenStmt = super.createRecursiveCaller();
		blockStmt.setStmts(blockStmts);
		blockStmts.add(ifStmt);
		// Uses the original condition node from the source loop, the same expression the loop
		// variables were gathered from.
		ifStmt.setCondition(this.getCondition());
		ifStmt.setThenStmt(thenStmt);
		return blockStmt;
	}
	
	@Override
	public Expression getCondition() {
		return loop.getCondition();
	}

	 
	@Override
	protected Statement getLoopBody() {
		return loop.getBody();
	}	
}
