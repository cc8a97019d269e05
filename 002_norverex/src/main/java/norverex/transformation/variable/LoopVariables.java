package norverex.transformation.variable;

import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;

import norverex.transformation.Method;
import norverex.transformation.loop.Loop;

import java.util.List;

/**
 * The variables of the loop 
 */
public class LoopVariables {
	/**
	 * Names given to the generated control, null-control and result variables.
	 */
	protected static final String controlName = "control";
	protected static final String nullName = "null";
	protected static final String resultName = "result";

	protected final Loop loop;
	protected final Variables parameters = new Variables();
	protected final Variables returns = new Variables();
	protected Variable nullControl;
	protected Variable control;
	protected Variable propagateControl;
	protected Variables controlFlags;
	protected final Variables controlValues = new Variables();
	
	/** 
	 * Initializes the loop variables
	 * @param loop The loop having those variables
	 * @param variables The variables to initialize with
	 */
	public LoopVariables(Loop loop, Variable... variables) {
		// Every variable is a parameter, but only non-final ones are returns, since final ones
		// cannot be reassigned inside the loop.
		this.loop = loop;
		
		//The parameters
		for (Variable variable : variables) {
			parameters.add(variable);
		}
		
		//Returns are the non-final variables
		for (Variable variable : variables) {
			if (!variable.isFinal()) {
				returns.add(variable);
			}
		}
	}

	/** 
	 * Initializes the loop variables
	 * @param loop The loop having those variables
	 * @param variables The variables to initialize with
	 */
	public LoopVariables(Loop loop, List<Variable> variables) {
		this.loop = loop;
		
		//The parameters
		for (Variable variable : variables) {
			parameters.add(variable);
		}
		
		//Returns are the non-final variables
		for (Variable variable : variables) {
			if (!variable.isFinal()) {
				returns.add(variable);
			}
		}
	}
	
	/**
	 * Returns a control transformation variable
	 * @return the variable
	 */
	public Variable getControl() {
		return control;
	}
	
	/**
	 * Ends the return variables by adding the control variables
	 */
	public void finishReturnVariables() {
		createControl();
	}
	
	private void createControl() {
		// With no control value ever set, no control variable is made and returns keeps only the
		// loop variables.
		if (controlValues.size() == 0) {
			return;
		}
		
		//Modifiers
		int modifiers = 0;
		modifiers = ModifierSet.addModifier(modifiers, ModifierSet.FINAL);
		
		//Type
		Type typeValues = controlValues.getType();
		Type type;
		// One control value keeps its own type. With several, Variables.getType always returns an
		// array type, so the cast holds and its element type is used. For example, two String
		// values give String[] and then String.
		if (controlValues.variables.size() <= 1) {			
			type = typeValues;
		} else {
			type = ((ReferenceType)typeValues).getType();
		}
		
		//The control
		Method method = this.loop.getMethod();
		// Clears any earlier control so only one control entry sits at index 0 of returns.
		removeControl();
		this.control = method.createVariable(modifiers, type, controlName, 0);		
		// Index 0 is where getResultCastings and the returned array expect the control.
		returns.add(0, this.control);
	}
	
	private void createNullControl() {
		Method method = this.loop.getMethod();
		Type type = new ClassOrInterfaceType("Object");
		// Made once, on the first setControl, and reused by every later reset.
		this.nullControl = method.createVariable(type, nullName);
	}
	
	/**
	 * Sets a break/continue control flag
	 * @param statement The statement
	 * @param argument The argument
	 */
	public void setControlFlags(String statement, String argument) {
		//Arguments
		Method method = this.loop.getMethod();
		
		ClassOrInterfaceType stringType = new ClassOrInterfaceType("String");
		// The quotes make the name print as a string literal of the statement.
		Variable statementv = method.createVariable(stringType, "\"" + statement + "\"");
		
		ClassOrInterfaceType objectType = new ClassOrInterfaceType("Object");
		Variable argumentv = method.createVariable(objectType, argument);
		
		//Set it
		this.controlFlags = new Variables();
		this.controlFlags.add(statementv);
		this.controlFlags.add(argumentv);
		// The flag pair becomes the control and is placed first in returns.
		setControl(this.controlFlags);
	}
	
	/**
	 * Resets the control to null
	 */
	public void resetControlFlags() {
		// Removal relies on Variable.equals, which compares class and printed text.
		this.returns.remove(this.controlFlags);
		setNullControl();
	}
	
	/**
	 * Sets the propagate control
	 * @param control The control
	 */
	public void setPropagateControl(Variable control) {
		this.propagateControl = control;
		setControl(this.propagateControl);
	}
	
	/**
	 * Resets the control to null
	 */
	public void resetPropagateControl() {
		this.returns.remove(this.propagateControl);
		setNullControl();
	}
	
	private void setControl(Variable control) {
		//The variable should exist and be first
		removeControl();
		// controlValues only grows. createControl sizes the control type from every value ever set
		// here.
		this.controlValues.add(control);
		this.returns.add(0, control);
		
		//Set the null control
		if (this.nullControl == null) {
			createNullControl();
		}
	}
	
	private void setNullControl() {
		//Nothing to do?
		if (this.nullControl == null) {
			return;
		}
		
		//Set it
		if (this.returns.size() == 0 || this.returns.get(0) == this.nullControl) {
			//Nothing to add
		} else {
			//Put it first
			this.returns.add(0, this.nullControl);
		}
	}
	
	private void removeControl() {
		// LinkedList.remove drops only the first equal entry, so each control is expected at most
		// once. Null fields remove nothing.
		this.returns.remove(this.nullControl);
		this.returns.remove(this.control);
		this.returns.remove(this.propagateControl);
		this.returns.remove(this.controlFlags);
	}
	
	/**
	 * Adds a variable to the loop parameters
	 * @param variable The variable
	 */
	public void add(Variable variable) {
		this.parameters.add(variable);
		if (!variable.isFinal()) {
			this.returns.add(variable);
		}
	}
	
	/**
	 * Removes a variable from the loop parameters
	 * @param variable The variable
	 */
	public void remove(Variable variable) {
		this.parameters.remove(variable);
		// Final variables were never added to returns, so only non-final ones are removed from it.
		if (!variable.isFinal()) {
			this.returns.remove(variable);
		}
	}
	
	/**
	 * Tells if there are return variables
	 * @return <b>true</b> if there are, <b>false</b> otherwise
	 */
	public boolean hasReturnVariable() {
		if (this.returns.size() >= 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tells if there are return variables bridge
	 * @return <b>true</b> if there are, <b>false</b> otherwise
	 */
	public boolean hasReturnBridgeVariable() {
		// More than one return means the values travel packed in an array.
		if (this.returns.size() > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the parameters parameters
	 * @return the parameters
	 */
	public List<Parameter> getParametersParameters() {
		return this.parameters.getParameters();
	}
	
	/**
	 * Gets the parameters expressions (names)
	 * @return the expressions
	 */
	public List<Expression> getParametersNamesExpr() {
		return this.parameters.getNamesExpr();
	}
	
	/**
	 * Returns the return type
	 * @return the type
	 */
	public Type getReturnType() {
		return this.returns.getType();
	}

	/**
	 * Returns the expression for the return value
	 * @return the expression
	 */
	public Expression getReturnExpr() {
		return this.returns.getExpr();
	}
	
	/**
	 * Gets the result variable
	 * @return the variable
	 */
	public Variable getResult() {
		// No returns gives null. One is returned as is. Several need a new final "result" variable
		// of the returns array type, unpacked later by getResultCastings.
		if (this.returns.size() == 0) {
			return null;
		} else if (this.returns.size() == 1) {
			//Nothing to do
			return this.returns.get(0);
		} else {
			//Create a new variable
			Method method = this.loop.getMethod();
			int modifiers = 0;
			modifiers = ModifierSet.addModifier(modifiers, ModifierSet.FINAL);
			return method.createVariable(modifiers, this.returns.getType(), resultName, 0);
		}
	}
	
	/**
	 * Returns the casting statements for the result for later casting to the original variables
	 * @param caster The casting variable
	 * @return The statements
	 */
	public List<Statement> getResultCastings(Variable caster) {
		// Statement i reads caster[i], which matches the order getReturnExpr packs the array in.
		return this.returns.getCastings(caster);
	}
	
	/**
	 * Gets the control type
	 * @return the type
	 */	
	public Type getControlType() {
		return this.controlValues.getType();
	}
	
	/**
	 * Forces initialization in all variables before parallelization
	 */
	public void forceInitialization() {
		// Only parameters are touched, since returns is a subset of them plus control variables.
		this.parameters.forceInitialization();
	}
}
