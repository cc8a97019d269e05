/*
 * Wraps one method declaration of a parsed file for rewriting: it builds statement trees for
 * labelled breaks and rethrows, keeps a per-method table so repeated variable requests share one
 * object, and walks the body to find loops, control-flow exits and the path to a statement. The
 * three walkers share one iterative depth-first scheme over Sentence.getAllStatements, with a
 * stack of ancestors and a parallel stack of next-child indexes. A lookForPath result can be
 * passed to lookForLabels and lookForCatchs to find the labels and catch types enclosing a
 * statement.
 */
package norverex.transformation;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.InstanceOfExpr;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.BreakStmt;
import japa.parser.ast.stmt.CatchClause;
import japa.parser.ast.stmt.ContinueStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.ReturnStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.stmt.ThrowStmt;
import japa.parser.ast.stmt.TryStmt;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.Type;

import norverex.transformation.loop.Loop;
import norverex.transformation.variable.CreatedVariable;
import norverex.transformation.variable.DeclaredVariable;
import norverex.transformation.variable.UsedVariable;
import norverex.transformation.variable.ValuedVariable;
import norverex.transformation.variable.Variable;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class Method {
	protected final JavaUnit javaUnit;
	protected final TypeDeclaration type;
	protected final MethodDeclaration method;
	/**
	 * Keys are the id strings built in createVariable: the bare name for used variables, otherwise
	 * the type text, a space and the name or value.
	 */
	protected final Hashtable<String, Variable> variables = new Hashtable<String, Variable>();
	
	public Method(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method) {
		this.javaUnit = javaUnit;
		this.type = type;
		this.method = method;
	}
	
	public JavaUnit getJavaUnit() { return javaUnit; }
	public TypeDeclaration getType() { return type; }
	public MethodDeclaration getMethod() { return method; }
	public List<NameExpr> getThrows() { return method.getThrows(); }
	public List<MethodDeclaration> getMethods() { return Arrays.asList(method); }
	
	/**
	 * Compares against the name of every stored variable, whatever its key. Example: with x and x1
	 * taken it tries x, then x1, then returns x2; unlike createMethodName, the suffix starts at 1.
	 */
	protected String createVariableName(String variableName) {
		int number = -1;
		// try variableName, variableName1, variableName2... until one is not in use
		nextName:
		while (true) {
			String numberName = ++number <= 0 ? "" : String.valueOf(number);
			String newVariableName = variableName + numberName;
			for (Variable variable : variables.values()) {
				if (variable.getName().equals(newVariableName))
					continue nextName;
			}
			return newVariableName;
		}
	}

	
	/**
	 * An existing entry under the same name is returned as it is, so the modifiers passed in a
	 * later call are ignored.
	 */
	public Variable createVariable(int modifiers, String name) {
		String id = name;
		Variable variable;
		if (variables.containsKey(id)) {
			variable = variables.get(id);
		} else {
			variable = new UsedVariable(modifiers, name);
			variables.put(id, variable);
		}
		return variable;
	}
	
	/**
	 * For example, type int and value 0 give the id "int 0", so the same literal of the same type
	 * yields one shared ValuedVariable.
	 */
	public Variable createVariable(Type type, String value) {
		String id = type.toString() + " " + value;
		Variable variable;
		if (variables.containsKey(id)) {
			variable = variables.get(id);
		} else {
			variable = new ValuedVariable(type, value);
			variables.put(id, variable);
		}
		return variable;
	}

	/**
	 * Unlike the other overloads, the name is first swapped for an unused one, so callers must
	 * read the final name from the returned variable.
	 */
	public Variable createVariable(int modifiers, Type type, String name, int arrayCount) {
		name = createVariableName(name);
		String id = type.toString() + " " + name;
		Variable variable;
		if (variables.containsKey(id)) {
			variable = variables.get(id);
		} else {
			variable = new CreatedVariable(modifiers, type, name, arrayCount);
			variables.put(id, variable);
		}
		return variable;
	}
	
	/**
	 * The name is used as given, so a second request with the same type and name returns the first
	 * DeclaredVariable with its original declarator.
	 */
	public Variable createVariable(VariableDeclarator declaration, int modifiers, Type type, String name, int arrayCount) {
		String id = type.toString() + " " + name;
		Variable variable;
		if (variables.containsKey(id)) {
			variable = variables.get(id);
		} else {
			variable = new DeclaredVariable(declaration, modifiers, type, name, arrayCount);
			variables.put(id, variable);
		}
		return variable;
	}
	
	/**
	 * Builds if (label.equals("outer")) break outer; with outerLabel as outer; the quoted text
	 * goes into a NameExpr so that it prints as a string literal.
	 */
	public IfStmt createLabelBreakStmt(Variable label, String outerLabel) {
		IfStmt ifStmt = new IfStmt();
		MethodCallExpr equalsCall = new MethodCallExpr();
		List<Expression> equalsCallArgs = new LinkedList<Expression>();
		
		ifStmt.setCondition(equalsCall);
		equalsCall.setScope(label.getNameExpr());
		equalsCall.setName("equals");
		equalsCall.setArgs(equalsCallArgs);
		equalsCallArgs.add(new NameExpr("\"" + outerLabel + "\""));
		
		ifStmt.setThenStmt(new BreakStmt(outerLabel));
			
		return ifStmt;
	}
	
	/**
	 * Builds if (statement.equals("break") && label.equals("outer")) break outer; so the break
	 * happens only when both strings match.
	 */
	public IfStmt createLabelBreakStmt(Variable statement, Variable label, String outerLabel) {
		IfStmt ifStmt = new IfStmt();
		BinaryExpr binaryExpr = new BinaryExpr();
		MethodCallExpr statementEquals = new MethodCallExpr();
		List<Expression> statementEqualsArgs = new LinkedList<Expression>();
		MethodCallExpr labelEquals = new MethodCallExpr();
		List<Expression> labelEqualsArgs = new LinkedList<Expression>();
		
		ifStmt.setCondition(binaryExpr);
		statementEquals.setScope(statement.getNameExpr());
		statementEquals.setName("equals");
		statementEquals.setArgs(statementEqualsArgs);
		statementEqualsArgs.add(new NameExpr("\"break\""));
		labelEquals.setScope(label.getNameExpr());
		labelEquals.setName("equals");
		labelEquals.setArgs(labelEqualsArgs);
		labelEqualsArgs.add(new NameExpr("\"" + outerLabel + "\""));
		binaryExpr.setLeft(statementEquals);
		binaryExpr.setOperator(BinaryExpr.Operator.and);
		binaryExpr.setRight(labelEquals);
		
		ifStmt.setThenStmt(new BreakStmt(outerLabel));
			
		return ifStmt;
	}
	
	public IfStmt createThrowStmt(Variable throwable, String throwTypeName) {
		ClassOrInterfaceType throwType = new ClassOrInterfaceType(throwTypeName);
		return createThrowStmt(throwable, throwType);
	}
	
	/**
	 * Builds if (t instanceof E) throw (E) t; for the throwable variable t and type E, taking the
	 * cast from the variable's createCastExpr.
	 */
	public IfStmt createThrowStmt(Variable throwable, Type throwType) {
		IfStmt ifStmt = new IfStmt();
		InstanceOfExpr instanceOf = new InstanceOfExpr();
		
		ifStmt.setCondition(instanceOf);
		instanceOf.setExpr(throwable.getNameExpr());
		instanceOf.setType(throwType);
		
		Expression throwExpr = throwable.createCastExpr(throwType);
		ifStmt.setThenStmt(new ThrowStmt(throwExpr));
			
		return ifStmt;
	}
		
	/**
	 * A found loop's subtree is skipped by setting the child index to numChildren, so loops nested
	 * inside it are not reported; each Loop gets a copy of the ancestor path, without the loop
	 * itself, because path keeps changing as the walk goes on.
	 */
	public List<Loop> lookForLoops() {
		int numChildToVisit = 0;
		LinkedList<Statement> path = new LinkedList<Statement>();
		LinkedList<Integer> bifurcations = new LinkedList<Integer>();
		List<Loop> loops = new LinkedList<Loop>();
		Statement root = method.getBody();
		Statement statement = root;
		// numChildToVisit is the next child of statement to enter; descending pushes statement
		// onto path and the next index onto bifurcations, and a finished node pops both to resume
		// its parent. Example: a block with two children resumes at 1 after child 0, then at 2 the
		// index equals numChildren, so the walk climbs, or stops at the root.
		while (true) {
			List<Statement> statements = Sentence.getAllStatements(statement);
			int numChildren = statements.size();
			// The index is 0 only on the first arrival at a node, so each statement is tested
			// once.
			if (numChildToVisit == 0 && Loop.isALoop(statement)) {
				LinkedList<Statement> clonedPath = new LinkedList<Statement>();
				for (Statement pathStatement : path)
					clonedPath.add(pathStatement);
				loops.add(Loop.createLoop(this, clonedPath, statement));
				numChildToVisit = numChildren;
			}
			if (numChildToVisit == numChildren) {
				if (statement == root) break;
				statement = path.removeLast();
				numChildToVisit = bifurcations.removeLast();
			} else {
				path.add(statement);
				statement = statements.get(numChildToVisit);
				bifurcations.add(numChildToVisit + 1);
				numChildToVisit = 0;
			}
		}
		return loops;
	}
	
	/**
	 * Runs the same walk from a fresh block holding the body's statements; each return, throw,
	 * break or continue adds its ancestors plus itself, and the first element is that fresh block,
	 * not the method body.
	 */
	public List<LinkedList<Statement>> lookForControlStatements() {
		BlockStmt methodBlock = method.getBody();
		List<Statement> loopStmts = methodBlock.getStmts();
		List<LinkedList<Statement>> controlStatementsPaths = new LinkedList<LinkedList<Statement>>();
	
		int numChildToVisit = 0;
		LinkedList<Statement> path = new LinkedList<Statement>();
		LinkedList<Integer> bifurcations = new LinkedList<Integer>();
		Statement root = new BlockStmt(loopStmts);
		Statement statement = root;

    while (true) {
      List<Statement> statements = Sentence.getAllStatements(statement);
      int numChildren = statements.size();
      if (numChildToVisit == 0) {
      	if (statement instanceof ReturnStmt || statement instanceof ThrowStmt || statement instanceof BreakStmt || statement instanceof ContinueStmt) {
          LinkedList<Statement> clonedPath = new LinkedList<Statement>();
          clonedPath.addAll(path);
          clonedPath.add(statement);
          controlStatementsPaths.add(clonedPath);
      	}
      }
      if (numChildToVisit == numChildren) {
        if (statement == root) break;
        statement = path.removeLast();
        numChildToVisit = bifurcations.removeLast();
      } else {
        path.add(statement);
        statement = statements.get(numChildToVisit);
        bifurcations.add(numChildToVisit + 1);
        numChildToVisit = 0;
      }
    }
    return controlStatementsPaths;
	}
	
	/**
	 * Returns the ancestors from the fresh root block down to statementSearched, matched by
	 * identity; if it is not found, the stacks unwind fully and the returned list is empty.
	 */
	public LinkedList<Statement> lookForPath(Statement statementSearched) {
		List<Statement> bodyStmt = method.getBody().getStmts();
		int numChildToVisit = 0;
		LinkedList<Statement> path = new LinkedList<Statement>();
		LinkedList<Integer> bifurcations = new LinkedList<Integer>();
		Statement root = new BlockStmt(bodyStmt);
		Statement statement = root;
		while (true) {
			List<Statement> statements = Sentence.getAllStatements(statement);
			int numChildren = statements.size();
			if (numChildToVisit == 0 && statement == statementSearched) {
				path.add(statement);
				return path;
			}
			if (numChildToVisit == numChildren) {
				if (statement == root) break;
				statement = path.removeLast();
				numChildToVisit = bifurcations.removeLast();
			} else {
				path.add(statement);
				statement = statements.get(numChildToVisit);
				bifurcations.add(numChildToVisit + 1);
				numChildToVisit = 0;
			}
		}
		return path;
	}
	
	/**
	 * Labels come in path order, so a lookForPath result gives the outermost label first.
	 */
	public List<String> lookForLabels(List<Statement> statementPath) {
		List<String> labels = new LinkedList<String>();
		for (Statement statement : statementPath) {
			if (statement instanceof LabeledStmt) {
				labels.add(((LabeledStmt) statement).getLabel());
			}
		}
		return labels;
	}

	/**
	 * A statement inside a catch or finally block still gets its own try's catch types, because
	 * that TryStmt is on the path.
	 */
	public List<Type> lookForCatchs(List<Statement> statementPath) {
		List<Type> catchTypes = new LinkedList<Type>();
		for (Statement statement : statementPath) {
			if (statement instanceof TryStmt) {
				TryStmt tryStmt = (TryStmt) statement;
				List<CatchClause> catchClauses = tryStmt.getCatchs();
				if (catchClauses != null)
					for (CatchClause catchClause : catchClauses)
						catchTypes.add(catchClause.getExcept().getType());
			}
		}
		return catchTypes;
	}

}
