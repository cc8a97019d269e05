package norverex.transformation.loop;

import japa.parser.ast.CompilationUnit;
import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.BooleanLiteralExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.expr.NullLiteralExpr;
import japa.parser.ast.expr.ObjectCreationExpr;
import japa.parser.ast.expr.VariableDeclarationExpr;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.BreakStmt;
import japa.parser.ast.stmt.CatchClause;
import japa.parser.ast.stmt.DoStmt;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.ForStmt;
import japa.parser.ast.stmt.ForeachStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.ReturnStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.stmt.SwitchEntryStmt;
import japa.parser.ast.stmt.SwitchStmt;
import japa.parser.ast.stmt.ThrowStmt;
import japa.parser.ast.stmt.TryStmt;
import japa.parser.ast.stmt.WhileStmt;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.Type;
import japa.parser.ast.type.VoidType;
import japa.parser.ast.visitor.VoidVisitorAdapter;

import norverex.transformation.JavaUnit;
import norverex.transformation.Method;
import norverex.transformation.loop.recursive.LoopRecursive;
import norverex.transformation.variable.LoopVariables;
import norverex.transformation.variable.Variable;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Base of every loop rewritten as recursion: the loop is replaced by a caller block and its
 * statements move into the recursive method(s) built by the subclass.
 */
public abstract class Loop {

	protected final JavaUnit javaUnit;
	protected final TypeDeclaration type;
	/**
	 * The enclosing method, which may itself be a LoopRecursive when the loop is nested.
	 */
	protected final Method method;
	protected LoopVariables loopVariables;
	/**
	 * The block that replaces the loop in its parent.
	 */
	protected BlockStmt caller;

	/**
	 * The loop as found, with its label when it has one.
	 */
	private final Statement loopStatement;
	/**
	 * Ancestors of the loop from the method body down to its direct parent.
	 */
	private final List<Statement> path;
	private final String label;
	private String name;
	protected List<Statement> loopStatements;
	/**
	 * The block, inside the caller, that completeCallerBlock fills with the call.
	 */
	private BlockStmt callerBlock;
	private LoopRecursive recursiveMethod;
	/**
	 * Set once the original statements went into a recursive method; later methods get a copy.
	 */
	private boolean loopStatementsUsed = false;
	/**
	 * A loop that never ends normally (while (true) without a break) needs a throw after its
	 * caller, or the enclosing method would miss a return. Not in a recursive method, whose tail
	 * would become unreachable.
	 */
	private boolean endless = false;

	public static boolean isALoop(Statement statement) {
		if (statement instanceof LabeledStmt) {
			statement = ((LabeledStmt) statement).getStmt();
		}
		return statement instanceof WhileStmt || statement instanceof DoStmt || statement instanceof ForStmt
				|| statement instanceof ForeachStmt;
	}

	public static Loop createLoop(Method method, List<Statement> path, Statement statement) {
		Statement loop = statement;
		if (loop instanceof LabeledStmt) {
			loop = ((LabeledStmt) loop).getStmt();
		}
		if (loop instanceof WhileStmt) {
			return new While(method, path, statement);
		} else if (loop instanceof DoStmt) {
			return new Do(method, path, statement);
		} else if (loop instanceof ForStmt) {
			return new For(method, path, statement);
		} else if (loop instanceof ForeachStmt) {
			return new Foreach(method, path, statement);
		} else {
			throw new RuntimeException("Not contempled yet");
		}
	}

	// The subclass fields are still null here, so nothing that reads them is called.
	protected Loop(Method method, List<Statement> path, Statement loop) {
		this.method = method;
		this.javaUnit = method.getJavaUnit();
		this.type = method.getType();
		this.path = path;
		this.loopStatement = loop;
		this.label = loop instanceof LabeledStmt ? ((LabeledStmt) loop).getLabel() : null;
		// RalvaRio cuts "<method>_" off this name to show the rest
		this.name = method.getMethod().getName() + "_loop";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LoopVariables getLoopVariables() {
		return loopVariables;
	}

	public Statement getLoop() {
		return loopStatement;
	}

	public String getLabel() {
		return label;
	}

	public Method getMethod() {
		return method;
	}

	public abstract Expression getCondition();

	protected abstract Statement getLoopBody();

	protected abstract LoopRecursive createRecursiveMethod();

	protected void obtainLoopStatements() {
		loopStatements = statementsOf(getLoopBody());
	}

	private static List<Statement> statementsOf(Statement body) {
		List<Statement> statements = new LinkedList<Statement>();
		if (body instanceof BlockStmt) {
			if (((BlockStmt) body).getStmts() != null) statements.addAll(((BlockStmt) body).getStmts());
		} else if (body != null) {
			statements.add(body);
		}
		return statements;
	}

	protected List<Expression> obtainLoopVariablesExpressions() {
		return new LinkedList<Expression>();
	}

	/**
	 * The loop variables are the variables visible at the loop (parameters, catch parameters,
	 * declarations before it on its path, and the ones of its header) whose names the loop uses.
	 */
	protected void obtainLoopVariables(MethodDeclaration methodDeclaration) {
		final Set<String> usedNames = new HashSet<String>();
		VoidVisitorAdapter<Object> namesVisitor = new VoidVisitorAdapter<Object>() {
			@Override
			public void visit(NameExpr n, Object arg) {
				usedNames.add(n.getName());
			}
		};
		for (Statement statement : loopStatements) {
			statement.accept(namesVisitor, null);
		}
		List<Expression> headerExpressions = obtainLoopVariablesExpressions();
		for (Expression expression : headerExpressions) {
			if (expression != null) expression.accept(namesVisitor, null);
		}

		List<Variable> declared = new LinkedList<Variable>();
		if (methodDeclaration.getParameters() != null) {
			for (Parameter parameter : methodDeclaration.getParameters()) {
				declared.add(declareParameter(parameter));
			}
		}
		List<Statement> chain = new LinkedList<Statement>(path);
		chain.add(loopStatement);
		for (int i = 0; i < path.size(); i++) {
			Statement parent = chain.get(i);
			Statement child = chain.get(i + 1);
			List<Statement> previous = new LinkedList<Statement>();
			if (parent instanceof BlockStmt) {
				previous = statementsBefore(((BlockStmt) parent).getStmts(), child);
			} else if (parent instanceof SwitchEntryStmt) {
				previous = statementsBefore(((SwitchEntryStmt) parent).getStmts(), child);
			} else if (parent instanceof SwitchStmt) {
				// declarations of the previous case groups are in scope too
				for (SwitchEntryStmt entry : ((SwitchStmt) parent).getEntries()) {
					if (entry == child) break;
					if (entry.getStmts() != null) previous.addAll(entry.getStmts());
				}
			} else if (parent instanceof TryStmt && ((TryStmt) parent).getCatchs() != null) {
				for (CatchClause catchClause : ((TryStmt) parent).getCatchs()) {
					if (catchClause.getCatchBlock() == child) declared.add(declareParameter(catchClause.getExcept()));
				}
			}
			for (Statement statement : previous) {
				if (statement instanceof ExpressionStmt && ((ExpressionStmt) statement).getExpression() instanceof VariableDeclarationExpr) {
					declared.addAll(declare((VariableDeclarationExpr) ((ExpressionStmt) statement).getExpression()));
				}
			}
		}
		for (Expression expression : headerExpressions) {
			if (expression instanceof VariableDeclarationExpr) {
				declared.addAll(declare((VariableDeclarationExpr) expression));
			}
		}

		List<Variable> variables = new LinkedList<Variable>();
		Set<String> names = new HashSet<String>();
		for (Variable variable : declared) {
			if (usedNames.contains(variable.getName()) && names.add(variable.getName())) {
				variables.add(variable);
			}
		}
		loopVariables = new LoopVariables(this, variables);
		// a variable declared without value could not be passed as an argument
		loopVariables.forceInitialization();
	}

	private static List<Statement> statementsBefore(List<Statement> statements, Statement child) {
		List<Statement> previous = new LinkedList<Statement>();
		if (statements != null) {
			for (Statement statement : statements) {
				if (statement == child) break;
				previous.add(statement);
			}
		}
		return previous;
	}

	private Variable declareParameter(Parameter parameter) {
		int arrayCount = parameter.getId().getArrayCount() + (parameter.isVarArgs() ? 1 : 0);
		return method.createVariable(null, parameter.getModifiers(), parameter.getType(), parameter.getId().getName(), arrayCount);
	}

	private List<Variable> declare(VariableDeclarationExpr declaration) {
		List<Variable> variables = new LinkedList<Variable>();
		for (VariableDeclarator declarator : declaration.getVars()) {
			variables.add(method.createVariable(declarator, declaration.getModifiers(), declaration.getType(),
					declarator.getId().getName(), declarator.getId().getArrayCount()));
		}
		return variables;
	}

	/**
	 * private, static as the enclosing method, with the loop variables as parameters and the loop
	 * statements as body; the return type is set when the method is finished.
	 */
	protected MethodDeclaration createRecursiveMethodDeclaration() {
		MethodDeclaration enclosing = method.getMethod();
		int modifiers = ModifierSet.addModifier(0, ModifierSet.PRIVATE);
		if (ModifierSet.isStatic(enclosing.getModifiers())) {
			modifiers = ModifierSet.addModifier(modifiers, ModifierSet.STATIC);
		}
		MethodDeclaration declaration = new MethodDeclaration(modifiers, new VoidType(), getName(), loopVariables.getParametersParameters());
		declaration.setTypeParameters(enclosing.getTypeParameters());
		declaration.setThrows(enclosing.getThrows());
		// A second method (Foreach) cannot share the statements, which are transformed in place.
		List<Statement> statements = new LinkedList<Statement>(loopStatementsUsed ? copyLoopStatements() : loopStatements);
		loopStatementsUsed = true;
		declaration.setBody(new BlockStmt(statements));
		// Keeps the lines of nested loops relative to the original method
		declaration.setBeginLine(enclosing.getBeginLine());
		declaration.setBeginColumn(enclosing.getBeginColumn());
		return declaration;
	}

	/**
	 * Parses the file again and takes the statements of the same loop, so the copy keeps the
	 * positions of the original.
	 */
	private List<Statement> copyLoopStatements() {
		final Statement original = getLoopBody();
		final Statement[] found = new Statement[1];
		CompilationUnit cu = JavaUnit.loadCompilationUnit(javaUnit.getFilePath());
		if (cu == null) throw new RuntimeException("Class not loaded");
		cu.accept(new VoidVisitorAdapter<Object>() {
			private void check(Statement body) {
				if (body != null && body.getClass() == original.getClass() && body.getBeginLine() == original.getBeginLine()
						&& body.getBeginColumn() == original.getBeginColumn()) found[0] = body;
			}
			@Override public void visit(WhileStmt n, Object arg) { check(n.getBody()); super.visit(n, arg); }
			@Override public void visit(DoStmt n, Object arg) { check(n.getBody()); super.visit(n, arg); }
			@Override public void visit(ForStmt n, Object arg) { check(n.getBody()); super.visit(n, arg); }
			@Override public void visit(ForeachStmt n, Object arg) { check(n.getBody()); super.visit(n, arg); }
		}, null);
		if (found[0] == null) throw new RuntimeException("Loop not found in " + javaUnit.getFilePath());
		return statementsOf(found[0]);
	}

	protected BlockStmt createRecursiveCaller() {
		callerBlock = new BlockStmt(new LinkedList<Statement>());
		return callerBlock;
	}

	/**
	 * The call, the unpacking of its result and, when the call ended by a return, throw, break or
	 * continue, the code that repeats it here.
	 */
	protected BlockStmt createCallerBlock() {
		List<Statement> statements = new LinkedList<Statement>();
		MethodCallExpr call = new MethodCallExpr(null, getName(), loopVariables.getParametersNamesExpr());
		Variable result = loopVariables.getResult();
		if (result == null) {
			statements.add(new ExpressionStmt(call));
		} else {
			statements.add(new ExpressionStmt(result.createExpr(loopVariables.getReturnType(), call)));
			if (loopVariables.hasReturnBridgeVariable()) {
				statements.addAll(loopVariables.getResultCastings(result));
			}
		}
		Variable control = loopVariables.getControl();
		if (control != null) {
			List<Statement> controlStatements;
			if (method instanceof LoopRecursive) {
				controlStatements = ((LoopRecursive) method).createTreatingControlCode(control, method.lookForLabels(path),
						method.lookForCatchs(path), method.getThrows());
			} else {
				controlStatements = createTreatingControlCode(control);
			}
			BinaryExpr notNull = new BinaryExpr(control.getNameExpr(), new NullLiteralExpr(), BinaryExpr.Operator.notEquals);
			statements.add(new IfStmt(notNull, new BlockStmt(controlStatements), null));
		}
		return new BlockStmt(statements);
	}

	/**
	 * In an original method: does the return, rethrows the exception or breaks the label.
	 */
	private List<Statement> createTreatingControlCode(Variable control) {
		List<Statement> statements = new LinkedList<Statement>();
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		ClassOrInterfaceType stringType = new ClassOrInterfaceType("String");
		Variable statement = method.createVariable(finalModifier, stringType, "statement", 0);
		statements.add(new ExpressionStmt(statement.createDeclarationExprFromArray(control, 0)));
		// return
		Type returnType = method.getMethod().getType();
		ReturnStmt returnStmt = returnType instanceof VoidType ? new ReturnStmt()
				: new ReturnStmt(Variable.createArrayAccess(returnType, control, 1));
		statements.add(createStatementIf(statement, "return", returnStmt));
		// throw
		List<Statement> throwStmts = new LinkedList<Statement>();
		Variable throwable = method.createVariable(finalModifier, new ClassOrInterfaceType("Throwable"), "throwable", 0);
		throwStmts.add(new ExpressionStmt(throwable.createDeclarationExprFromArray(control, 1)));
		for (Type catchType : method.lookForCatchs(path)) {
			throwStmts.add(method.createThrowStmt(throwable, catchType));
		}
		if (method.getThrows() != null) {
			for (NameExpr throwName : method.getThrows()) {
				throwStmts.add(method.createThrowStmt(throwable, throwName.toString()));
			}
		}
		throwStmts.add(method.createThrowStmt(throwable, "RuntimeException"));
		throwStmts.add(method.createThrowStmt(throwable, "Error"));
		statements.add(createStatementIf(statement, "throw", new BlockStmt(throwStmts)));
		// break of a labelled statement around the loop
		List<String> labels = method.lookForLabels(path);
		if (labels.size() > 0) {
			List<Statement> breakStmts = new LinkedList<Statement>();
			Variable labelVariable = method.createVariable(finalModifier, stringType, "label", 0);
			breakStmts.add(new ExpressionStmt(labelVariable.createDeclarationExprFromArray(control, 1)));
			for (String outerLabel : labels) {
				breakStmts.add(method.createLabelBreakStmt(labelVariable, outerLabel));
			}
			statements.add(createStatementIf(statement, "break", new BlockStmt(breakStmts)));
		}
		return statements;
	}

	private static IfStmt createStatementIf(Variable statement, String kind, Statement thenStmt) {
		List<Expression> args = new LinkedList<Expression>();
		args.add(new NameExpr("\"" + kind + "\""));
		return new IfStmt(new MethodCallExpr(statement.getNameExpr(), "equals", args), thenStmt, null);
	}

	public void completeCallerBlock() {
		callerBlock.setStmts(createCallerBlock().getStmts());
		if (endless) {
			caller.getStmts().add(new ThrowStmt(new ObjectCreationExpr(null, new ClassOrInterfaceType("IllegalStateException"), null)));
		}
	}

	protected List<ImportDeclaration> getImports() {
		return new LinkedList<ImportDeclaration>();
	}

	/**
	 * if (condition) return name(parameters); the exit after it is added by the caller.
	 */
	public List<Statement> createNextIteration() {
		List<Statement> statements = new LinkedList<Statement>();
		Expression condition = getCondition();
		if (condition == null) condition = new BooleanLiteralExpr(true);
		MethodCallExpr call = new MethodCallExpr(null, getName(), loopVariables.getParametersNamesExpr());
		List<Statement> thenStmts = new LinkedList<Statement>();
		thenStmts.add(new ReturnStmt(call));
		statements.add(new IfStmt(condition, new BlockStmt(thenStmts), null));
		return statements;
	}

	public Statement createExitLoop() {
		return new ReturnStmt(loopVariables.getReturnExpr());
	}

	public Statement createExitLoop(String statement, String argument) {
		if (statement.equals("return") && argument.length() > 0) {
			// The value travels as an Object: int widened to a double return must be a Double
			Method original = method;
			while (original instanceof LoopRecursive) {
				original = ((LoopRecursive) original).getLoop().getMethod();
			}
			Type returnType = original.getMethod().getType();
			if (returnType instanceof PrimitiveType) {
				argument = "(" + returnType + ") (" + argument + ")";
			}
		}
		loopVariables.setControlFlags(statement, argument);
		Statement exit = new ReturnStmt(loopVariables.getReturnExpr());
		loopVariables.resetControlFlags();
		return exit;
	}

	public Statement createExitLoopPropagatingControl(Variable control) {
		loopVariables.setPropagateControl(control);
		Statement exit = new ReturnStmt(loopVariables.getReturnExpr());
		loopVariables.resetPropagateControl();
		return exit;
	}

	public LoopToRecursionTransformation transformLoopToRecursion() {
		// Every exit gets the control slot first, whichever is built first
		loopVariables.setControlFlags("return", "");
		loopVariables.resetControlFlags();
		endless = !(method instanceof LoopRecursive) && isEndless();
		// Before the loop leaves its parent: the recursive method looks for its path
		recursiveMethod = createRecursiveMethod();
		caller = createRecursiveCaller();
		replaceLoop(path.get(path.size() - 1));
		if (method instanceof LoopRecursive) {
			((LoopRecursive) method).setCallerCode(caller);
		}
		List<BodyDeclaration> members = type.getMembers();
		int index = 0;
		while (index < members.size() && members.get(index) != method.getMethod()) index++;
		members.addAll(index < members.size() ? index + 1 : members.size(), recursiveMethod.getMethods());
		List<ImportDeclaration> imports = javaUnit.getImports() == null ? new LinkedList<ImportDeclaration>() : javaUnit.getImports();
		for (ImportDeclaration newImport : getImports()) {
			boolean present = false;
			for (ImportDeclaration oldImport : imports) {
				present |= oldImport.toString().equals(newImport.toString());
			}
			if (!present) imports.add(newImport);
		}
		javaUnit.setImports(imports);
		return new LoopToRecursionTransformation(getImports(), caller, recursiveMethod);
	}

	private void replaceLoop(Statement parent) {
		List<Statement> statements = null;
		if (parent instanceof BlockStmt) {
			statements = ((BlockStmt) parent).getStmts();
		} else if (parent instanceof SwitchEntryStmt) {
			statements = ((SwitchEntryStmt) parent).getStmts();
		} else if (parent instanceof IfStmt) {
			IfStmt ifStmt = (IfStmt) parent;
			if (ifStmt.getThenStmt() == loopStatement) ifStmt.setThenStmt(caller);
			else if (ifStmt.getElseStmt() == loopStatement) ifStmt.setElseStmt(caller);
			return;
		} else if (parent instanceof LabeledStmt) {
			((LabeledStmt) parent).setStmt(caller);
			return;
		}
		if (statements == null) throw new RuntimeException("Not contempled yet");
		// by identity: equals is structural and would find the first of two equal loops
		for (int i = 0; i < statements.size(); i++) {
			if (statements.get(i) == loopStatement) statements.set(i, caller);
		}
	}

	/**
	 * True for a loop whose condition is missing or true and that no break leaves.
	 */
	private boolean isEndless() {
		if (this instanceof Foreach) return false;
		Expression condition = getCondition();
		if (condition != null && !(condition instanceof BooleanLiteralExpr && ((BooleanLiteralExpr) condition).getValue())) return false;
		final boolean[] broken = {false};
		VoidVisitorAdapter<Integer> breaksVisitor = new VoidVisitorAdapter<Integer>() {
			@Override public void visit(BreakStmt n, Integer depth) {
				broken[0] |= n.getId() == null ? depth == 0 : n.getId().equals(label);
			}
			@Override public void visit(WhileStmt n, Integer depth) { super.visit(n, depth + 1); }
			@Override public void visit(DoStmt n, Integer depth) { super.visit(n, depth + 1); }
			@Override public void visit(ForStmt n, Integer depth) { super.visit(n, depth + 1); }
			@Override public void visit(ForeachStmt n, Integer depth) { super.visit(n, depth + 1); }
			@Override public void visit(SwitchStmt n, Integer depth) { super.visit(n, depth + 1); }
		};
		for (Statement statement : loopStatements) {
			statement.accept(breaksVisitor, 0);
		}
		return !broken[0];
	}
}
