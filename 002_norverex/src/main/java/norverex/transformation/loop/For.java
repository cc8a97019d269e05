package norverex.transformation.loop;

import japa.parser.ast.expr.BooleanLiteralExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.ForStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.Method;
import norverex.transformation.loop.recursive.ForRecursive;
import norverex.transformation.loop.recursive.LoopRecursive;

import java.util.LinkedList;
import java.util.List;

/**
 * Rewrites a for loop; its initialisation, comparison and update feed the loop variables.
 */
public class For extends Loop {

	private final ForStmt loop;

	public For(Method method, List<Statement> path, Statement loop) {
		super(method, path, loop);
		if (loop instanceof LabeledStmt) {
			loop = ((LabeledStmt) loop).getStmt();
		}
		this.loop = (ForStmt) loop;
		obtainLoopStatements();
		obtainLoopVariables(method.getMethod());
	}

	public List<Expression> getUpdate() {
		return loop.getUpdate();
	}

	// The initialisation, comparison and update all use the loop variables.
	@Override
	protected List<Expression> obtainLoopVariablesExpressions() {
		List<Expression> variables = new LinkedList<Expression>();
		if (loop.getInit() != null) variables.addAll(loop.getInit());
		variables.add(getCondition());
		if (loop.getUpdate() != null) variables.addAll(loop.getUpdate());
		return variables;
	}

	@Override
	public LoopRecursive createRecursiveMethod() {
		return new ForRecursive(javaUnit, type, createRecursiveMethodDeclaration(), this);
	}

	// The initialisation runs once in the caller, which only starts the recursion if the condition holds.
	@Override
	protected BlockStmt createRecursiveCaller() {
		List<Statement> blockStmts = new LinkedList<Statement>();
		if (loop.getInit() != null) {
			for (Expression init : loop.getInit()) {
				blockStmts.add(new ExpressionStmt(init));
			}
		}
		blockStmts.add(new IfStmt(getCondition(), super.createRecursiveCaller(), null));
		return new BlockStmt(blockStmts);
	}

	// for (;;) has no comparison and loops while true
	@Override
	public Expression getCondition() {
		return loop.getCompare() != null ? loop.getCompare() : new BooleanLiteralExpr(true);
	}

	@Override
	protected Statement getLoopBody() {
		return loop.getBody();
	}
}
