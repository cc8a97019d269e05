/*
 * Rewrites an enhanced for loop into recursion without knowing whether the iterated expression is
 * an array or an Iterable. The generated caller stores that expression once in a final Object and
 * tests it with instanceof Iterable. The Iterable branch gets an iterator and starts the iterable
 * recursive method if hasNext. The else branch casts to an array and starts the array recursive
 * method with index 0 if the array is non-empty. obtainLoopComponents prebuilds the variables and
 * expressions both branches need; the builders briefly add entries to loopVariables so the
 * inherited code emits them as parameters or arguments, and mode picks what getCondition returns.
 */
package norverex.transformation.loop;

import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.expr.ArrayAccessExpr;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.FieldAccessExpr;
import japa.parser.ast.expr.InstanceOfExpr;
import japa.parser.ast.expr.IntegerLiteralExpr;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.expr.UnaryExpr;
import japa.parser.ast.expr.VariableDeclarationExpr;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.ForeachStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;

import norverex.transformation.Method;
import norverex.transformation.loop.recursive.ForeachRecursive;
import norverex.transformation.loop.recursive.LoopRecursive;
import norverex.transformation.variable.CreatedVariable;
import norverex.transformation.variable.Variable;

import java.util.LinkedList;
import java.util.List;

public class Foreach extends Loop {
	
	protected static final String collectionObjectName = "collectionObject";
	/**
	 * The array and iterable collection variables share this base name, since only one branch
	 * runs.
	 */
	protected static final String collectionName = "collection";
	protected static final String iteratorName = "iterator";
	protected static final String indexName = "index";

	protected final ForeachStmt loop;
	
	/**
	 * The loop's own variable with its declared modifiers and type; each recursive body redeclares
	 * it from the next element.
	 */
	protected Variable originalVariable;
	protected Variable collectionObjectVariable;
	
	/**
	 * Stays None outside createRecursiveMethod, and getCondition throws in that state.
	 */
	public static enum Mode {None, Array, Iterable};
	public Mode mode = Mode.None;
	
	protected ReferenceType collectionArrayType;
	public Variable collectionArrayVariable;
	protected BinaryExpr collectionCallerArrayCondition;
	protected BinaryExpr collectionArrayCondition;
	protected ArrayAccessExpr collectionArrayNext;
		
	public Variable zeroVariable;
	public Variable indexVariable;
	
	protected ClassOrInterfaceType iterableIterableType;
	protected Variable collectionIterableVariable;
	
	protected ClassOrInterfaceType iteratorIterableType;
	public Variable iteratorIterableVariable;
	protected MethodCallExpr iteratorIterableCondition;
	protected MethodCallExpr iteratorIterableNext;
	
	public Foreach(Method method, List<Statement> path, Statement loop) {
		super(method, path, loop);
		if (loop instanceof LabeledStmt) {
			loop = ((LabeledStmt) loop).getStmt();
		}
		this.loop = (ForeachStmt) loop;
		obtainLoopStatements();
		obtainLoopVariables(method.getMethod());
		obtainLoopComponents();
	}
	
	protected void obtainLoopComponents() {
		VariableDeclarationExpr variableDeclarationExpr = loop.getVariable();
		int modifiersVariable = variableDeclarationExpr.getModifiers();
		Type typeVariable = variableDeclarationExpr.getType();
		// An enhanced for declares exactly one variable, so only the first declarator is read.
		VariableDeclarator declarator = variableDeclarationExpr.getVars().get(0);
		String nameVariable = declarator.getId().getName();
		originalVariable = method.createVariable(declarator, modifiersVariable, typeVariable, nameVariable, 0);
		// Modifier mask with only final set; the generated variables here all use it.
		int finalModifier = ModifierSet.addModifier(0, ModifierSet.FINAL);
		// Object collectionObject = iterable;
		ClassOrInterfaceType objectType = new ClassOrInterfaceType("Object");
		collectionObjectVariable = method.createVariable(finalModifier, objectType, collectionObjectName, 0);
		// literal 0 passed as the initial index
		PrimitiveType integerType = new PrimitiveType(PrimitiveType.Primitive.Int);
		// Its name is the literal itself, so passing it as an argument writes 0 into the call; it is
		// not registered, where a second foreach would get the renamed literal 01.
		zeroVariable = new CreatedVariable(finalModifier, integerType, "0", 0);
		// int index = 0;
		indexVariable = method.createVariable(finalModifier, integerType, indexName, 0);
		Type originalType = loop.getVariable().getType();
		// The array type below keeps originalType, so an int loop variable gives int[]; only the
		// generic type arguments use the type from getWrapperClass, as type arguments cannot be
		// primitive.
		Type type = Variable.getWrapperClass(originalType);
		// Type [] arrayProcessed = (Type []) arrayObject;
		collectionArrayType = new ReferenceType();
		collectionArrayType.setType(originalType);
		// Adds one array dimension to the element type: a loop over String s gives String[].
		collectionArrayType.setArrayCount(1);
		collectionArrayVariable = method.createVariable(finalModifier, collectionArrayType, collectionName, 0);
		// Iterable<Type> iterableProcessed = (Iterable<Type>) arrayObject;
		List<Type> typeArgs = new LinkedList<Type>();
		// One typeArgs list is shared by the Iterable and Iterator types, so both name the same
		// element type.
		typeArgs.add(type);
		iterableIterableType = new ClassOrInterfaceType();
		iterableIterableType.setName("Iterable");
		iterableIterableType.setTypeArgs(typeArgs);
		collectionIterableVariable = method.createVariable(finalModifier, iterableIterableType, collectionName, 0);
		// Iterator<Type> iteratorProcessed = iterableProcessed.iterator();
		iteratorIterableType = new ClassOrInterfaceType();
		iteratorIterableType.setName("Iterator");
		iteratorIterableType.setTypeArgs(typeArgs);
		iteratorIterableVariable = method.createVariable(finalModifier, iteratorIterableType, iteratorName, 0);
		// iteratorIterable.hasNext();
		iteratorIterableCondition = new MethodCallExpr();
		iteratorIterableCondition.setScope(iteratorIterableVariable.getNameExpr());
		iteratorIterableCondition.setName("hasNext");
		// length as a field
		FieldAccessExpr fieldAccess = new FieldAccessExpr();
		fieldAccess.setScope(collectionArrayVariable.getNameExpr());
		fieldAccess.setField("length");
		// 0 < arrayProcessed.length;
		collectionCallerArrayCondition = new BinaryExpr();
		collectionCallerArrayCondition.setLeft(new IntegerLiteralExpr("0"));
		collectionCallerArrayCondition.setOperator(BinaryExpr.Operator.less);
		collectionCallerArrayCondition.setRight(fieldAccess);
		// index < arrayProcessed.length;
		collectionArrayCondition = new BinaryExpr();
		collectionArrayCondition.setLeft(indexVariable.getNameExpr());
		collectionArrayCondition.setOperator(BinaryExpr.Operator.less);
		collectionArrayCondition.setRight(fieldAccess);
		// iteratorProcessed.next();
		iteratorIterableNext = new MethodCallExpr();
		iteratorIterableNext.setScope(iteratorIterableVariable.getNameExpr());
		iteratorIterableNext.setName("next");
		// index++
		UnaryExpr indexExpr = new UnaryExpr();
		indexExpr.setExpr(indexVariable.getNameExpr());
		indexExpr.setOperator(UnaryExpr.Operator.posIncrement);
		// arrayProcessed[index++]
		collectionArrayNext = new ArrayAccessExpr();
		collectionArrayNext.setName(collectionArrayVariable.getNameExpr());
		collectionArrayNext.setIndex(indexExpr);
	}
	
	// Override the creation and composition of the recursive caller to include the creation of the collectionObject.
	@Override
	protected BlockStmt createRecursiveCaller() {
		
		// super builds the block, but setStmts replaces its statement list, so the block starts
		// with only the collectionObject declaration; the iterated expression is evaluated once,
		// before the type test.
		BlockStmt blockStmt = super.createRecursiveCaller();
		List<Statement> blockStmts = new LinkedList<Statement>();
		blockStmt.setStmts(blockStmts);
		ExpressionStmt iterableStmt = new ExpressionStmt();
		blockStmts.add(iterableStmt);
		iterableStmt.setExpression(collectionObjectVariable.createDeclarationExpr(loop.getIterable()));
		return blockStmt;
	}
	
	@Override
	public void completeCallerBlock() {
		// Appends to the caller block built earlier, after the collectionObject declaration;
		// anything that is not an Iterable falls to the array branch.
		List<Statement> blockStmts = this.caller.getStmts();		
		IfStmt typeComprobationStmt = new IfStmt();
		InstanceOfExpr typeComprobation = new InstanceOfExpr();
		blockStmts.add(typeComprobationStmt);
		typeComprobationStmt.setCondition(typeComprobation);
		typeComprobation.setExpr(collectionObjectVariable.getNameExpr());
		typeComprobation.setType(new ClassOrInterfaceType("Iterable"));
		typeComprobationStmt.setThenStmt(completeIterableRecursiveCaller());
		typeComprobationStmt.setElseStmt(completeArrayRecursiveCaller());
	}
	
	protected BlockStmt completeArrayRecursiveCaller() {
		BlockStmt blockStmt = new BlockStmt();
		List<Statement> blockStmts = new LinkedList<Statement>();
		blockStmt.setStmts(blockStmts);
		// Object[] arrayProcessed = (Object[]) arrayObject;
		blockStmts.add(new ExpressionStmt(collectionArrayVariable.createDeclarationExpr(collectionObjectVariable)));		
		IfStmt ifStmt = new IfStmt();
		blockStmts.add(ifStmt);
		ifStmt.setCondition(collectionCallerArrayCondition);
		// The collection and the literal 0 are appended in the same order in which
		// createArrayRecursiveMethod appends collection and index, so 0 lands in the index
		// parameter's position. Both are removed right after, restoring loopVariables.
		loopVariables.add(collectionArrayVariable);
		loopVariables.add(zeroVariable);
		ifStmt.setThenStmt(super.createCallerBlock());
		loopVariables.remove(collectionArrayVariable);
		loopVariables.remove(zeroVariable);
		return blockStmt;
	}

	protected BlockStmt completeIterableRecursiveCaller() {
		BlockStmt blockStmt = new BlockStmt();
		List<Statement> blockStmts = new LinkedList<Statement>();
		blockStmt.setStmts(blockStmts);
		// Created empty and placed in the declaration first; its scope and name are filled in
		// below, which the declaration sees because it holds this same node.
		MethodCallExpr iteratorInvocation = new MethodCallExpr();
		// Iterable<Type> iterableProcessed = (Iterable<Type>) arrayObject;
		blockStmts.add(new ExpressionStmt(collectionIterableVariable.createDeclarationExpr(collectionObjectVariable)));
		// Iterator<Type> iteratorProcessed = iterableProcessed.iterator();
		blockStmts.add(new ExpressionStmt(iteratorIterableVariable.createDeclarationExpr(iteratorInvocation)));
		iteratorInvocation.setScope(new NameExpr(collectionIterableVariable.getName()));
		iteratorInvocation.setName("iterator");
		IfStmt ifStmt = new IfStmt();
		blockStmts.add(ifStmt);
		// The hasNext guard means an empty Iterable starts no recursion; the same node is the
		// condition of the iterable recursive method.
		ifStmt.setCondition(iteratorIterableCondition);
		loopVariables.add(iteratorIterableVariable);
		ifStmt.setThenStmt(super.createCallerBlock());
		loopVariables.remove(iteratorIterableVariable);
		return blockStmt;
	}
	
	// Creates one recursive method for arrays and one for iterables, switching the mode so getCondition returns the matching condition.
	@Override
	protected LoopRecursive createRecursiveMethod() {
		mode = Mode.Array;
		MethodDeclaration arrayMethodDeclaration = createArrayRecursiveMethod();
		mode = Mode.Iterable;
		MethodDeclaration iterableMethodDeclaration = createIterableRecursiveMethod();
		// Reset to None, so a getCondition call after construction throws.
		mode = Mode.None;
		return new ForeachRecursive(javaUnit, type, arrayMethodDeclaration, iterableMethodDeclaration, this);
	}
	
	// Override the creation and composition of the recursive method to include the array declarations and conditions, and the creation of the element of type Type from the collection array.
	protected MethodDeclaration createArrayRecursiveMethod() {
		loopVariables.add(collectionArrayVariable);
		loopVariables.add(indexVariable);
		MethodDeclaration method = super.createRecursiveMethodDeclaration();
		loopVariables.remove(collectionArrayVariable);
		loopVariables.remove(indexVariable);
		
		BlockStmt blockStmt = method.getBody();
		List<Statement> blockStmts = blockStmt.getStmts();
		// Inserted at index 0 so the loop variable is bound before any body statement: for (String
		// s : names) makes each call start with String s = collection[index++].
		blockStmts.add(0, new ExpressionStmt(originalVariable.createDeclarationExpr(collectionArrayNext)));
		return method;
	}
	
	protected MethodDeclaration createIterableRecursiveMethod() {
		loopVariables.add(iteratorIterableVariable);
		MethodDeclaration method = super.createRecursiveMethodDeclaration();
		loopVariables.remove(iteratorIterableVariable);
		
		BlockStmt blockStmt = method.getBody();
		List<Statement> blockStmts = blockStmt.getStmts();
		// Likewise, each call of the iterable method starts by taking iterator.next() into the
		// loop variable.
		blockStmts.add(0, new ExpressionStmt(originalVariable.createDeclarationExpr(iteratorIterableNext)));
		return method;
	}
	
	@Override
	protected List<ImportDeclaration> getImports() {
		List<ImportDeclaration> imports = super.getImports();
		
		// Append the package of Iterator reference.
		ImportDeclaration iteratorImportDeclaration = new ImportDeclaration();
		iteratorImportDeclaration.setName(new NameExpr("java.util.Iterator"));
		imports.add(iteratorImportDeclaration);
		return imports;
	}

	
	// As the Loop have created and composed two recursive methods, it is necessary to refer here which loop condition are we considering.
	@Override
	public Expression getCondition() {
		if (mode == Mode.Array) {
			return collectionArrayCondition;
		}
		else if (mode == Mode.Iterable) {
			return iteratorIterableCondition;
		}
		else {
			// Reached only when mode is None, the state outside createRecursiveMethod.
			throw new RuntimeException("Not contempled yet");
		}
	}
	
	@Override
	protected Statement getLoopBody() {
		return loop.getBody();
	}
}
