/*
 * Represents a do-while loop for the recursion rewrite. It unwraps a label, takes the loop
 * variables from the condition expression alone, and wraps the generic recursive method
 * declaration in a DoRecursive. It keeps the caller that Loop builds, without the condition guard
 * that While adds.
 */
package norverex.transformation.loop;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.stmt.DoStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.Method;
import norverex.transformation.loop.recursive.DoRecursive;
import norverex.transformation.loop.recursive.LoopRecursive;

import java.util.LinkedList;
import java.util.List;

public class Do extends Loop {
	
	protected final DoStmt loop;

	public Do(Method method, List<Statement> path, Statement loop) {
		super(method, path, loop);
		// The superclass gets the statement as passed, labeled or not; only this field holds the
		// bare DoStmt.
		if (loop instanceof LabeledStmt) {
			loop = ((LabeledStmt) loop).getStmt();
		}
		this.loop = (DoStmt) loop;
		// Runs after the field is set; the overrides in this class read this.loop, which is still
		// null while the super constructor runs.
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
		return new DoRecursive(javaUnit, type, methodDeclaration, this);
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
