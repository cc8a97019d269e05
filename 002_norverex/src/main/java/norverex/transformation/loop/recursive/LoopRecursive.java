package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.BooleanLiteralExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.BreakStmt;
import japa.parser.ast.stmt.CatchClause;
import japa.parser.ast.stmt.ContinueStmt;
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
import japa.parser.ast.type.Type;

import norverex.transformation.JavaUnit;
import norverex.transformation.Method;
import norverex.transformation.loop.Loop;
import norverex.transformation.variable.LoopVariables;
import norverex.transformation.variable.Variable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents each recursive method generated from each original Loop
 * 
 * Makes the transformation of the recursive method
 * 
 */
public abstract class LoopRecursive extends Method {

	/**
	 * Reference to the generated loop (by a While, a For, a DoWhile...)
	 */
	protected final Loop loop;
	
	/**
	 * These names are given to createVariable to name the helper variables in the generated code:
	 * the control kind, the target label and the caught exception.
	 */
	protected static final String statementName = "statement";
	protected static final String labelName = "label";
	protected static final String throwableName = "throwable";
	
	/**
	 * Label of the original loop
	 */
	protected final String label;
	/**
	 * Shared variables with all nested methods
	 */
	protected final LoopVariables loopVariables;
	
	/**
	 * Whether this recursive iterative declares throwing an exception
	 */
	protected final boolean throwing;
	
	/**
	 * Memorizes the original caller codes (one per nested loop) that call the recursive methods
	 */
	protected final List<BlockStmt> callerCode = new LinkedList<BlockStmt>();

	/**
	 * The constructor runs checkThrowing, which reads the parent's throwing flag. A parent
	 * LoopRecursive must therefore be fully built before its nested loops.
	 */
	public LoopRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, Loop loop) {
		super(javaUnit, type, method);
		this.loop = loop;
		this.label = this.loop.getLabel();
		this.loopVariables = this.loop.getLoopVariables();
		this.throwing = checkThrowing();
	}
	
	/**
	 * Does this recursive method have to manage exceptions, either because its parent
	 * recursive method does or because the loop is surrounded by catch clauses?
	 * 
	 * @return
	 */
	protected boolean checkThrowing() {
		// If the enclosing method is itself a recursive loop method that manages exceptions, every
		// loop nested in it must manage them too.
		Method parentMethod = this.loop.getMethod();
		if(parentMethod instanceof LoopRecursive && ((LoopRecursive) parentMethod).throwing)
			return true;
		// This collects the catch clause types on the statement path from the parent method down
		// to the loop. Any enclosing catch makes this method throwing.
		List<Statement> loopPath = parentMethod.lookForPath(this.loop.getLoop());
		List<Type> catchsTypes = parentMethod.lookForCatchs(loopPath);
		if(catchsTypes.size() > 0)
			return true;
		return false;
	}

	public Loop getLoop() {
		return loop;
	}

	// --- METHODS USED TO COMPLETE CALLER CODE ----------------------------------------

	@Override public List<MethodDeclaration> getMethods() {
		// A recursive loop produces exactly one method.
		return Arrays.asList(super.getMethod());
	}
	
	/**
	 * Memorizes the caller code
	 * 
	 * @param callerCode
	 */
	public void setCallerCode(BlockStmt callerCode) {
		this.callerCode.add(callerCode);
	}
	
	/**
	 * Whether the path goes through one of the caller codes (compared by identity, as sibling
	 * loops may give equal callers)
	 */
	protected boolean isInCallerCode(List<Statement> path) {
		for(Statement statement : path)
			for(BlockStmt code : this.callerCode)
				if(statement == code)
					return true;
		return false;
	}
	
	/**
	 * Calls to this same method from the parent loop when the parent loop completes the code
	 * that this method calls
	 */
	public void completeCallerBlock() {
		// The work is delegated to the loop.
		this.loop.completeCallerBlock();
	}
	
	
	// --- METHODS USED TO REPLACE LOOP CODE -------------------------------------------
	
	/**
	 * Creates the code that will take care of all break, continue, return and throw 
	 * statements found when parsing the loop code
	 * 
	 * This code can take two forms:
	 * -with statement expression: If the loop has a label, labels to treat or catchs
	 * -only exiting the loop propagating the control otherwise
	 * 
	 * @param control
	 * @param labels
	 * @param catchs
	 * @param methodThrows
	 */
	public List<Statement> createTreatingControlCode(Variable control, List<String> labels, List<Type> catchs, List<NameExpr> methodThrows) {
		List<Statement> treatingControlStmts = new LinkedList<Statement>();
		// The full dispatch on the statement kind is generated only when this loop has a label, a
		// label must be routed, or catches exist. Otherwise every control transfer is simply
		// propagated. methodThrows alone does not select this branch.
		if(this.label != null || labels.size() != 0 || catchs.size() != 0) {
			int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
			Type stringType = new ClassOrInterfaceType("String");
			Variable statement = createVariable(finalModifier, stringType, statementName, 0);
			ExpressionStmt statementInitializationStmt = new ExpressionStmt();
			// Element 0 of the control array holds the statement kind. The code below compares it
			// against "return", "throw", "break" and "continue".
			statementInitializationStmt.setExpression(statement.createDeclarationExprFromArray(control, 0));
			treatingControlStmts.add(statementInitializationStmt);
			treatingControlStmts.add(createTreatingReturn(control, statement));
			// Always treated: a throw not passed on would be lost here
			treatingControlStmts.add(createTreatingThrows(control, statement, catchs));
			treatingControlStmts.add(createTreatingBreakContinue(control, statement, labels));
		} else {
			treatingControlStmts.add(loop.createExitLoopPropagatingControl(control));
		}
		return treatingControlStmts;
	}
	
	/**
	 * Creates the code that treats the return statement
	 * 
	 * @param control
	 * @param statement
	 */
	protected IfStmt createTreatingReturn(Variable control, Variable statement) {
		IfStmt returnStmt = new IfStmt();
		MethodCallExpr returnCondition = new MethodCallExpr();
		List<Expression> returnConditionArgs = new LinkedList<Expression>();
		NameExpr statementNameExpr = statement.getNameExpr();
		returnStmt.setCondition(returnCondition);
		returnCondition.setScope(statementNameExpr);
		returnCondition.setName("equals");
		returnCondition.setArgs(returnConditionArgs);
		// A NameExpr wrapping quoted text prints as a string literal in the generated source, for
		// example statement.equals("return").
		returnConditionArgs.add(new NameExpr("\"return\""));
		returnStmt.setThenStmt(loop.createExitLoopPropagatingControl(control));
		return returnStmt;
	}
	
	/**
	 * Creates the code that treats throw statements
	 * 
	 * @param control
	 * @param statement
	 * @param catchs
	 */
	protected IfStmt createTreatingThrows(Variable control, Variable statement, List<Type> catchs) {
		IfStmt throwStmt = new IfStmt();
		MethodCallExpr throwCondition = new MethodCallExpr();
		List<Expression> throwConditionArgs = new LinkedList<Expression>();
		NameExpr statementNameExpr = statement.getNameExpr();
		// Sets the condition: statement.equals("throw")
		throwStmt.setCondition(throwCondition);
		throwCondition.setScope(statementNameExpr);
		throwCondition.setName("equals");
		throwCondition.setArgs(throwConditionArgs);
		throwConditionArgs.add(new NameExpr("\"throw\""));
		// Sets the block statements for the "if"
		BlockStmt throwBlock = new BlockStmt();
		List<Statement> throwStmts = new LinkedList<Statement>();
		// Connects the "if" and its block
		throwStmt.setThenStmt(throwBlock);
		throwBlock.setStmts(throwStmts);
		// If there are no Catchs, just relaunch the exception
		if(catchs.size() == 0) {
			// With no enclosing catches, the exception is left for the callers' structures to
			// handle.
			throwStmts.add(loop.createExitLoopPropagatingControl(control));
			return throwStmt;
		}
		// Launches a polymorphic "if" for treating each Catch
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		Type throwableType = new ClassOrInterfaceType("Throwable");
		Variable throwable = createVariable(finalModifier, throwableType, throwableName, 0);
		ExpressionStmt throwableInitializationStmt = new ExpressionStmt();
		// For a throw, element 1 of the control array holds the exception.
		throwableInitializationStmt.setExpression(throwable.createDeclarationExprFromArray(control, 1));
		throwStmts.add(throwableInitializationStmt);
		// One type test is generated per catch, in catch order. An exception that matches none
		// falls through to the propagation added next.
		for(Type catchType : catchs)
			throwStmts.add(createThrowStmt(throwable, catchType));
		// When this loop doesn't treat the exception, its calling structure must treat it
		throwStmts.add(loop.createExitLoopPropagatingControl(control));
		return throwStmt;
	}
	
	/**
	 * Creates the code that treats the break and continue statements
	 * 
	 * @param control
	 * @param statement
	 * @param labels
	 */
	protected IfStmt createTreatingBreakContinue(Variable control, Variable statement, List<String> labels) {
		IfStmt breakContinueStmt = new IfStmt();
		BinaryExpr breakContinueCondition = new BinaryExpr();
		MethodCallExpr breakCondition = new MethodCallExpr();
		List<Expression> breakConditionArgs = new LinkedList<Expression>();
		MethodCallExpr continueCondition = new MethodCallExpr();
		List<Expression> continueConditionArgs = new LinkedList<Expression>();
		NameExpr statementNameExpr = statement.getNameExpr();
		// Sets the condition: statement.equals("break") || statement.equals("continue")
		breakContinueStmt.setCondition(breakContinueCondition);
		breakContinueCondition.setLeft(breakCondition);
		breakContinueCondition.setOperator(BinaryExpr.Operator.or);
		breakContinueCondition.setRight(continueCondition);
		breakCondition.setScope(statementNameExpr);
		breakCondition.setName("equals");
		breakCondition.setArgs(breakConditionArgs);
		breakConditionArgs.add(new NameExpr("\"break\""));
		continueCondition.setScope(statementNameExpr);
		continueCondition.setName("equals");
		continueCondition.setArgs(continueConditionArgs);
		continueConditionArgs.add(new NameExpr("\"continue\""));
		// Sets the block statements for the "if"
		BlockStmt breakContinueBlock = new BlockStmt();
		List<Statement> breakContinueStmts = new LinkedList<Statement>();
		// Connects the "if" and its block
		breakContinueStmt.setThenStmt(breakContinueBlock);
		breakContinueBlock.setStmts(breakContinueStmts);
		// Declares (and initializes) the variable for getting the label that exits the loop
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		Type stringType = new ClassOrInterfaceType("String");
		Variable label = createVariable(finalModifier, stringType, labelName, 0);
		// The label variable is declared only when something below reads it: createLabelBreakStmt
		// for each label, or the own-label branch.
		if(labels.size() > 0 || this.label != null) {
			ExpressionStmt labelInitializationStmt = new ExpressionStmt();
			labelInitializationStmt.setExpression(label.createDeclarationExprFromArray(control, 1));
			breakContinueStmts.add(labelInitializationStmt);
		}
		// Treats each of the labels that exit the loop
		for(String labelName : labels) {
			breakContinueStmts.add(createLabelBreakStmt(statement, label, labelName));
		}
		// For ending the returns that doesn't treat
		if(this.label == null) {
			// This sequence searches for the control structure where the exited loop is, propagating the return
			breakContinueStmts.add(loop.createExitLoopPropagatingControl(control));			
		} else {
			// Generates the structure for getting to the outer looop with a total correspondence
			breakContinueStmts.add(createTreatingToOuterLoop(control, label));
			// Generates the structure for breaking this loop
			breakContinueStmts.add(createTreatingBreak(statement));
			// Generates the structure for continuing this loop
			breakContinueStmts.add(createTreatingContinue(statement));
		}
		return breakContinueStmt;
	}
	
	/**
	 * Generates the code that propagates the control to the outer loops
	 * when the label doesn't belong to this loop
	 * 
	 * @param control
	 * @param label
	 */
	protected IfStmt createTreatingToOuterLoop(Variable control, Variable label) {
		IfStmt ifStmt = new IfStmt();
		BinaryExpr binaryExpr = new BinaryExpr();
		MethodCallExpr equalsCall = new MethodCallExpr();
		List<Expression> equalsCallArgs = new LinkedList<Expression>();
		// Sets the condition "label.equals(...) == false"
		ifStmt.setCondition(binaryExpr);
		equalsCall.setScope(label.getNameExpr());
		equalsCall.setName("equals");
		equalsCall.setArgs(equalsCallArgs);
		// For this.label "outer" the generated condition is label.equals("outer") == false, so any
		// other label is propagated outward.
		equalsCallArgs.add(new NameExpr("\"" + this.label + "\""));
		binaryExpr.setLeft(equalsCall);
		binaryExpr.setOperator(BinaryExpr.Operator.equals);
		binaryExpr.setRight(new BooleanLiteralExpr(false));
		// Sets the block statements for the "if"
		Statement returnStatement = loop.createExitLoopPropagatingControl(control);
		// Connects the "if" and its block
		ifStmt.setThenStmt(returnStatement);
		return ifStmt;
	}
	
	/**
	 * Creates the code that when finds a break statement, exits outside the loop
	 * 
	 * @param statement
	 */
	protected IfStmt createTreatingBreak(Variable statement) {
		IfStmt ifStmt = new IfStmt();
		MethodCallExpr equalsCall = new MethodCallExpr();
		List<Expression> equalsCallArgs = new LinkedList<Expression>();
		// Sets the condition "statement.equals("break")"
		ifStmt.setCondition(equalsCall);
		equalsCall.setScope(statement.getNameExpr());
		equalsCall.setName("equals");
		equalsCall.setArgs(equalsCallArgs);
		equalsCallArgs.add(new NameExpr("\"break\""));
		// Sets the block statements for the "if"
		Statement returnStatement = loop.createExitLoop();
		// Connects the "if" and its block
		ifStmt.setThenStmt(returnStatement);
		return ifStmt;
	}
	
	/**
	 * Creates the code that when finds a continue statement, starts a next loop iteration
	 * 
	 * @param statement
	 */
	protected IfStmt createTreatingContinue(Variable statement) {
		IfStmt ifStmt = new IfStmt();
		MethodCallExpr equalsCall = new MethodCallExpr();
		List<Expression> equalsCallArgs = new LinkedList<Expression>();
		// Sets the condition "statement.equals("continue")
		ifStmt.setCondition(equalsCall);
		equalsCall.setScope(statement.getNameExpr());
		equalsCall.setName("equals");
		equalsCall.setArgs(equalsCallArgs);
		equalsCallArgs.add(new NameExpr("\"continue\""));
		// Sets the block statements for the "if"
		BlockStmt blockStmt = new BlockStmt();
		// A continue runs the next-iteration statements and then exits the current invocation, the
		// same sequence addTailRecursiveStatements appends.
		List<Statement> statements = createNextIteration();
		statements.add(loop.createExitLoop());
		// Connects the "if" and its block
		ifStmt.setThenStmt(blockStmt);
		blockStmt.setStmts(statements);
		return ifStmt;
	}
	
	
	// --- METHODS USED TO ACT ON ORIGINAL CODE ----------------------------------------
	
	/**
	 * Transforms all control statements (return, throw, break and continue)
	 * at the code of the loop
	 */
	public void transformControlStatements() {
		List<LinkedList<Statement>> controlStatementsPaths = lookForControlStatements();
		for(LinkedList<Statement> controlStatementPath : controlStatementsPaths) {
			// The last element of each path is the control statement itself. The remainder runs
			// from the root down to its direct parent, which replaceControlStatement uses.
			Statement statement = controlStatementPath.removeLast();
			transformControlStatement(controlStatementPath, statement);
		}
	}

	/**
	 * Transforms the control statement found
	 * 
	 * @param path
	 * @param statement
	 */
	protected void transformControlStatement(List<Statement> path, Statement statement) {
		List<Statement> transformedStmts;
		if(statement instanceof ReturnStmt) {
			transformedStmts = transformReturnStatement(path, (ReturnStmt) statement);
		} else if(statement instanceof ThrowStmt) {
			transformedStmts = transformThrowStatement(path, (ThrowStmt) statement);
		} else if(statement instanceof BreakStmt) {
			transformedStmts = transformBreakStatement(path, (BreakStmt) statement);
		} else if(statement instanceof ContinueStmt) {
			transformedStmts = transformContinueStatement((ContinueStmt) statement);
		} else {
			throw new RuntimeException("Control statement not contempled yet");
		}
		replaceControlStatement(path, statement, transformedStmts);
	}
	
	/**
	 * Transforms a ReturnStmt into an exit of the loop informing about the return
	 * 
	 * @param path
	 * @param returnStmt
	 * @return the return statement adapted to manage the control over the loop
	 */
	protected List<Statement> transformReturnStatement(List<Statement> path, ReturnStmt returnStmt) {
		List<Statement> transformedStmts = new LinkedList<Statement>();
		Expression returnExpr = returnStmt.getExpr();
		// A void return carries an empty text as its value.
		String returnText = (returnExpr == null? "" : returnExpr.toString());
		// Control statements inside the caller code run outside the recursive method, so they are
		// kept unchanged.
		if(isInCallerCode(path))
			transformedStmts.add(returnStmt);
		else
			transformedStmts.add(loop.createExitLoop("return", returnText));
		return transformedStmts;
	}
	
	/**
	 * Transforms a ThrowStmt into a special structure of statements
	 * 
	 * @param path
	 * @param throwStmt
	 * @return the throw statement, completed with the instructions to launch checked exceptions
	 */
	protected List<Statement> transformThrowStatement(List<Statement> path, ThrowStmt throwStmt) {
		List<Statement> transformedStmts = new LinkedList<Statement>();
		if(isInCallerCode(path)) {
			transformedStmts.add(throwStmt);
			return transformedStmts;
		}
		List<Type> catchs = lookForCatchs(path);
		// Declares (and initializes) the variable for getting the exception that has been thrown
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		Type throwableType = new ClassOrInterfaceType("Throwable");
		Variable throwable = createVariable(finalModifier, throwableType, throwableName, 0);
		ExpressionStmt throwableInitializationStmt = new ExpressionStmt();
		// The thrown expression is evaluated once into a final variable. That variable can then be
		// tested against each enclosing catch type and finally passed out with the "throw" kind.
		throwableInitializationStmt.setExpression(throwable.createDeclarationExpr(throwStmt.getExpr()));
		transformedStmts.add(throwableInitializationStmt);		
		for(Type catchType : catchs)
			transformedStmts.add(createThrowStmt(throwable, catchType));
		transformedStmts.add(loop.createExitLoop("throw", throwable.getName()));
		return transformedStmts;
	}

	/**
	 * Transforms a BreakStmt into an exit of the loop informing about the break
	 * 
	 * @param path
	 * @param breakStmt
	 * @return the break statement adapted to manage the control over the loop
	 */
	protected List<Statement> transformBreakStatement(List<Statement> path, BreakStmt breakStmt) {
		List<Statement> transformedStmts = new LinkedList<Statement>();
		String label = breakStmt.getId();
		// A break whose target lies within the examined path stays a plain break, because it does
		// not leave the loop.
		if(pathIsBroken(path, breakStmt)) {
			transformedStmts.add(breakStmt);
		} else {
			// A break on this loop, unlabeled or using its own label, ends the loop directly. A
			// break naming an outer label is passed out as the quoted label text.
			if(label == null || label.equals(this.label))
				transformedStmts.add(loop.createExitLoop());
			else
				transformedStmts.add(loop.createExitLoop("break", "\"" + label + "\""));
		}
		return transformedStmts;
	}
	
	/**
	 * Determines if this break statement breaks a statement that is into the already
	 * examined path
	 * 
	 * @param path
	 * @param breakStmt
	 */
	protected boolean pathIsBroken(List<Statement> path, BreakStmt breakStmt) {
		String label = breakStmt.getId();
		if(label != null)
			for(Statement pathStatement : path) {
				// A labeled break targets a statement on the path only if a LabeledStmt with the
				// same label encloses it.
				if(pathStatement instanceof LabeledStmt && ((LabeledStmt) pathStatement).getLabel().equals(label))
					return true;
			}
		if(label == null)
			for(Statement pathStatement : path) {
				// An unlabeled break always targets the innermost switch or loop, so any such
				// construct on the path captures it.
				if(pathStatement instanceof SwitchStmt || 
						pathStatement instanceof WhileStmt || 
						pathStatement instanceof DoStmt || 
						pathStatement instanceof ForStmt || 
						pathStatement instanceof ForeachStmt)
					return true;
			}
		return false;
	}
	
	/**
	 * Transforms a ContinueStmt into the next iteration, or into an exit of the loop
	 * informing about the continue of an outer loop
	 * 
	 * @param continueStmt
	 * @return the continue statement adapted to manage the control over the loop
	 */
	protected List<Statement> transformContinueStatement(ContinueStmt continueStmt) {
		List<Statement> transformedStmts = new LinkedList<Statement>();
		String label = continueStmt.getId();
		// A continue of this loop becomes the next-iteration code inline, followed by the exit
		// when the condition fails. A continue naming another label is passed out with its
		// quoted label.
		if(label == null || label.equals(this.label)) {
			transformedStmts.addAll(createNextIteration());
			transformedStmts.add(loop.createExitLoop());
		} else
			transformedStmts.add(loop.createExitLoop("continue", "\"" + label + "\""));
		return transformedStmts;
	}

	/**
	 * Replaces this control statement for a new structure of statements
	 * 
	 * @param path
	 * @param controlStmt
	 * @param statements
	 */
	protected void replaceControlStatement(List<Statement> path, Statement controlStmt, List<Statement> statements) {
		// The direct parent is the last element of the path, so the path must not be empty.
		Statement parent = path.get(path.size() - 1);
		if(parent instanceof BlockStmt || parent instanceof SwitchEntryStmt) {
			List<Statement> blockStatements = parent instanceof BlockStmt ? ((BlockStmt) parent).getStmts() : ((SwitchEntryStmt) parent).getStmts();
			int index = blockStatements.indexOf(controlStmt);
			// Everything from the control statement to the end of the block is dropped, since it
			// cannot run. For example, [a, return, b] replaced by [x, y] becomes [a, x, y].
			while(blockStatements.size() > index)
				blockStatements.remove(index);
			for(Statement statement : statements)
				blockStatements.add(statement);
		} else if(parent instanceof IfStmt) {
			IfStmt ifStmt = (IfStmt) parent;
			// A single replacement statement is used as is; several are wrapped in a block so they
			// fit the one branch slot.
			Statement statement = statements.size() == 1? statements.get(0) : new BlockStmt(statements);
			// Branches are compared by identity. If neither branch is the control statement, the
			// if is left unchanged.
			if(ifStmt.getThenStmt() == controlStmt)
				ifStmt.setThenStmt(statement);
			else if(ifStmt.getElseStmt() == controlStmt)
				ifStmt.setElseStmt(statement);
		} else {
			throw new RuntimeException("Not contempled yet");
		}
	}
	
	/**
	 * Adds to the loop code the instructions for generating next iteration
	 * with tail recursion
	 */
	public void addTailRecursiveStatements() {
		BlockStmt body = this.method.getBody();
		List<Statement> loopStmts = body.getStmts();
		int sizeLoopStmts = loopStmts.size();
		// An empty body gives a null last statement, which is not a ReturnStmt, so the tail
		// recursion is still appended.
		Statement lastStmt = (sizeLoopStmts == 0? null : loopStmts.get(sizeLoopStmts - 1));
		// A body that already ends in a return needs no tail call, and statements appended after
		// it would be unreachable.
		if(lastStmt instanceof ReturnStmt)
			return;
		loopStmts.addAll(createNextIteration());
		loopStmts.add(loop.createExitLoop());
	}
	
	/**
	 * Creates the set of actions that will determine the next iteration of the loop.
	 * 
	 * @return the list of statements
	 */
	protected List<Statement> createNextIteration() {
		return loop.createNextIteration();
	}
	
	// --- OTHERS ----------------------------------------------------------------------
	
	/**
	 * Finishes the creation of the recursive method, surrounding its body
	 * with a try-catch when it has to manage exceptions and setting its return type
	 */
	public void finishRecursiveMethod() {
		// The body is wrapped before the return type is set. The return variables are finished
		// before their type is read.
		if(this.throwing)
			surroundMethodBodyTryCatch();
		loopVariables.finishReturnVariables();
		this.method.setType(loopVariables.getReturnType());
	}
	
	/**
	 * Surrounds the method code with a try block and a catch clause
	 * for managing extra exceptions to manage
	 */
	protected void surroundMethodBodyTryCatch() {
		BlockStmt newMethodBody = new BlockStmt();
		List<Statement> newMethodStmts = new LinkedList<Statement>();

		BlockStmt methodBody = this.method.getBody();
		// The existing body becomes the try block of a fresh body that holds only the try
		// statement.
		TryStmt tryStmt = createTryStmt(methodBody);

		newMethodBody.setStmts(newMethodStmts);
		newMethodStmts.add(tryStmt);
		this.method.setBody(newMethodBody);
	}
		
	/**
	 * Creates a try block with the given block
	 * 
	 * @param tryBlock
	 * @return the try block created
	 */
	protected TryStmt createTryStmt(BlockStmt tryBlock) {
		// Sets up the base structure of TryCatch
		TryStmt tryStmt = new TryStmt();
		tryStmt.setTryBlock(tryBlock);
		List<CatchClause> catchClauses = new LinkedList<CatchClause>();
		// A single catch of Throwable turns any exception into a "throw" exit that carries the
		// caught object.
		CatchClause throwableClause = new CatchClause();
		// Creates the throwable parameter
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		Type throwableType = new ClassOrInterfaceType("Throwable");
		Variable throwable = createVariable(finalModifier, throwableType, throwableName, 0);
		Parameter throwableParameter = throwable.createParameter();
		// Connects the parameter
		tryStmt.setCatchs(catchClauses);
		catchClauses.add(throwableClause);
		throwableClause.setExcept(throwableParameter);
		// Sets the block statements for the CatchClause
		BlockStmt throwableBlock = new BlockStmt();
		List<Statement> throwableStmts = new LinkedList<Statement>();
		Statement throwableReturn = loop.createExitLoop("throw", throwable.getName());
		// Connects the CatchClause and its block
		throwableClause.setCatchBlock(throwableBlock);
		throwableBlock.setStmts(throwableStmts);
		throwableStmts.add(throwableReturn);
		return tryStmt;
	}
	
}
