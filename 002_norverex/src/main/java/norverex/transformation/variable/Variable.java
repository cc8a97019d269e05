package norverex.transformation.variable;

import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.body.VariableDeclaratorId;
import japa.parser.ast.expr.ArrayAccessExpr;
import japa.parser.ast.expr.AssignExpr;
import japa.parser.ast.expr.BooleanLiteralExpr;
import japa.parser.ast.expr.CastExpr;
import japa.parser.ast.expr.CharLiteralExpr;
import japa.parser.ast.expr.DoubleLiteralExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.IntegerLiteralExpr;
import japa.parser.ast.expr.LongLiteralExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.expr.NullLiteralExpr;
import japa.parser.ast.expr.VariableDeclarationExpr;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;

import java.util.LinkedList;
import java.util.List;

/**
 * A general variable 
 */
public abstract class Variable {
	/**
	 * type already includes array brackets. type and name are null for groups and may be null for
	 * used variables.
	 */
	protected final int modifiers;
	protected final Type type;
	protected final NameExpr nameExpr;
	protected final String name;
	
	/**
	 * Returns the wrapper class of a primitive type
	 * @param type The type (primitive or not)
	 * @return The wrapper class of a primitive type or the same type if it's not primitive
	 */
	public static Type getWrapperClass(Type type) {
		if (type instanceof PrimitiveType) {
			// Builds the wrapper name from the enum constant's name. Int gives Integer, Char gives
			// Character, and Boolean and Double stay unchanged.
			String name = ((PrimitiveType)type).getType().name();
			if (name.equals("Int")) {
				name += "eger";
			} else if (name.equals("Char")) {
				name += "acter";
			}
			return new ClassOrInterfaceType(name);
		}
		return type; 
	}	
	
	/**
	 * Gets the initial value for a variable type
	 * @param type The variable type
	 * @return the initial expression
	 */
	public static Expression getInitialValue(Type type) {
		//Non Primitive values are initialized to null
		if (!(type instanceof PrimitiveType)) {
			// Class types and arrays, including primitive arrays, default to null.
			return new NullLiteralExpr();
		} else { 
			//Primitive values with 0 or false
			PrimitiveType ptype = (PrimitiveType)type;
			PrimitiveType.Primitive ptName = ptype.getType();
			String valueName = ptName.name();
			if (valueName.equals("Boolean")) {
				return new BooleanLiteralExpr(false);
			} else if (valueName.equals("Char")) {
				// The Java string "\\0" is backslash-zero, so the output is the char literal '\0'.
				return new CharLiteralExpr("\\0");
			} else if (valueName.equals("Double")) {
				return new DoubleLiteralExpr("0.0");
			} else if (valueName.equals("Int")) {
				return new IntegerLiteralExpr("0");
			} else if (valueName.equals("Long")) {
				return new LongLiteralExpr("0l");
			} else if (valueName.equals("Float")) {
				//The float suffix is written into an integer literal
				return new IntegerLiteralExpr("0f");
			} else if (valueName.equals("Byte")) {
				return new IntegerLiteralExpr("0");
			} else if (valueName.equals("Short")) {
				return new IntegerLiteralExpr("0");
			} else {
				// Any primitive not listed above, and a null type, also land on one of these
				// outcomes. A null type gets null because instanceof is false.
				throw new RuntimeException("Not contempled yet");
			}
		}
	}	
	
	/**
	 * Inits the variable with null type and name This can be used when initializing an unknown variable so using initial
	 * value for the type can be avoided
	 */
	public Variable() {
		this(0, null, null, 0);
	}	
	
	/**
	 * Creates the variable
	 * @param modifiers The variable modifiers
	 * @param type The variable type
	 * @param name The variable name
	 * @param arrayCount The numbers of bracket of the variable
	 */
	public Variable(int modifiers, Type type, String name, int arrayCount) {
		this.modifiers = modifiers;
		// A positive count wraps the type. For example, int with count 2 is stored as int[][].
		if (arrayCount == 0) {
			this.type = type;
		} else {
			this.type = new ReferenceType(type, arrayCount);
		}
		this.nameExpr = new NameExpr(name);
		this.name = name;	
	}
	
	/**
	 * Returns the variable type
	 * @return the type
	 */
	public Type getType() {
		return this.type;
	}
	
	/**
	 * Returns the variable expression
	 * @return the expression
	 */
	public NameExpr getNameExpr() {
		return this.nameExpr;
	}
	
	/**
	 * Returns the variable name
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Tells if the variable is final
	 * @return <b>true</b> if it is, <b>false</b> otherwise
	 */
	public boolean isFinal() {
		return ModifierSet.isFinal(this.modifiers);
	}
	
	/**
	 * Tells if the variable is an array
	 * @return <b>true</b> if it is, <b>false</b> otherwise
	 */
	public boolean isArray() {
		if (this.type instanceof ReferenceType) {
			if (((ReferenceType)this.type).getArrayCount() > 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		if (this.type == null) {
			return this.name;
		} else {
			return this.type.toString() + " " + this.name;
		}
	}
	
	@Override
	public boolean equals(Object object) {
		//Different classes
		if (object.getClass() != getClass()) {
			return false;
		}
		
		//Comparison
		String name1 = this.toString();
		String name2 = object.toString();
		return name1.equals(name2);
	}
	
	@Override
	public int hashCode() {
		// Equal variables print the same text, so they share this code.
		return toString().hashCode();
	}
	
	/**
	 * Tells if the variable refers to the same variable
	 * @param object The other variable
	 * @return <b>true</b> if it is the same variable, <b>false</b> otherwise
	 */
	public boolean sameVariable(Variable object) {
		// Compares names only, ignoring type and class.
		return this.name.equals(object.name);
	}
	
	/**
	 * Creates the expression used to have the variable ready to be used
	 * @param type The target type
	 * @param value The expression
	 * @return The declaration expression
	 */
	public Expression createExpr(Type type, Expression value) {
		// Created variables are declared fresh. All others already exist and are assigned.
		if (this instanceof CreatedVariable) {
			return createDeclarationExpr(type, value);
		} else {
			return createAssignationExpr(type, value);
		}
	}
	
	/**
	 * Creates the expression used to have the variable ready to be used
	 * @param value The expression
	 * @return The declaration expression
	 */
	public Expression createExpr(Expression value) {
		if (this instanceof CreatedVariable) {
			return createDeclarationExpr(value);
		} else {
			return createAssignationExpr(value);
		}
	}
	
	/**
	 * Creates the variable getting its value from an array 
	 * @param value The array variable
	 * @param index The array index
	 * @return The declaration expression
	 */
	public Expression createExprFromArray(Variable value, int index) {
		if (this instanceof CreatedVariable) {
			return createDeclarationExprFromArray(value, index);
		} else {
			return createAssignationExprFromArray(value, index);
		}
	}	
	
	/**
	 * Creates an access to an array
	 * @param type The type to cast the access to
	 * @param value The array variable
	 * @param index The array index
	 * @return The access
	 */
	public static CastExpr createArrayAccess(Type type, Variable value, int index) {
		//Access
		ArrayAccessExpr access = createArrayAccess(value, index);
		
		//Cast
		return createCastExpr(type, access);
	}

	/**
	 * Creates an access to an array
	 * @param value The array variable
	 * @param index The array index
	 * @return The access
	 */
	public static ArrayAccessExpr createArrayAccess(Variable value, int index) {
		//Access
		ArrayAccessExpr access = new ArrayAccessExpr();
		access.setName(new NameExpr(value.name));
		// Only the array's name is used. For example, index 2 on "result" gives result[2].
		access.setIndex(new IntegerLiteralExpr(index + ""));
		
		return access;
	}
	
	/**
	 * Makes a cast the variable to the target type
	 * @param type The target type
	 * @return The cast expression
	 */
	public CastExpr createCastExpr(Type type) {
		return createCastExpr(type, new NameExpr(this.name));
	}	
	
	/**
	 * Makes a cast of the expression to the variable type
	 * @param access The expression
	 * @return The cast expression
	 */
	public CastExpr createCastExpr(Expression access) {
		return createCastExpr(this.type, access);
	}
	
	/**
	 * Makes a cast of the expression to the target type
	 * @param type The type
	 * @param access The expression
	 * @return The cast expression
	 */
	public static CastExpr createCastExpr(Type type, Expression access) {
		CastExpr cast = new CastExpr();
		// Primitives are cast to their wrapper, since the array elements are objects. For example,
		// (Integer) result[0] for an int.
		type = getWrapperClass(type);
		cast.setType(type);
		cast.setExpr(access);

		return cast;
	}

	
	/**
	 * Creates an assignation expression
	 * @param type The target type for the new expression
	 * @param value The value to assign
	 * @return The assignation expression
	 */
	public AssignExpr createAssignationExpr(Type type, Expression value) {
		AssignExpr assign = new AssignExpr();
		NameExpr variable = new NameExpr(this.name);
		assign.setTarget(variable);
		assign.setOperator(AssignExpr.Operator.assign);
		// Types are compared by printed text. A cast to this variable's type is added only when
		// they differ. this.type must be non-null.
		if (this.type.toString().equals(type.toString())) {
			assign.setValue(value);
		} else {
			assign.setValue(createCastExpr(value));
		}
		
		return assign;
	}

	/**
	 * Creates an assignation expression
	 * @param value The value to assign
	 * @return The assignation expression
	 */
	public AssignExpr createAssignationExpr(Expression value) {
		AssignExpr assign = new AssignExpr();
		NameExpr variable = new NameExpr(this.name);
		assign.setTarget(variable);
		assign.setOperator(AssignExpr.Operator.assign);
		assign.setValue(value);
		
		return assign;
	}
	
	/**
	 * Creates an assignation expression getting the value from an array
	 * @param value The array value
	 * @param index The array access
	 * @return The assignation expression
	 */
	public AssignExpr createAssignationExprFromArray(Variable value, int index) {
		//Type
		if (!value.isArray()) {
			throw new RuntimeException("The variable is not an array");
		}
		// The element type, for example Object for Object[], decides whether the assignment needs
		// a cast.
		Type type = ((ReferenceType)value.type).getType();
		
		//Access
		ArrayAccessExpr access = createArrayAccess(value, index);
		
		//Assign
		return createAssignationExpr(type, access);
	}
	
	/**
	 * Creates a declaration expression
	 * @return The declaration expression
	 */
	public VariableDeclarationExpr createDeclarationExpr() {
		// A null value yields a declaration with no initializer.
		Expression value = null;
		
		return createDeclarationExpr(value);
	}
	
	/**
	 * Creates a declaration expression
	 * @param value The value to assign
	 * @return The declaration expression
	 */
	public VariableDeclarationExpr createDeclarationExpr(Expression value) {
		VariableDeclarationExpr expr = new VariableDeclarationExpr();
		List<VariableDeclarator> vars = new LinkedList<VariableDeclarator>();
		VariableDeclarator var = new VariableDeclarator();

		expr.setModifiers(this.modifiers);
		expr.setType(this.type);
		expr.setVars(vars);		
		var.setId(new VariableDeclaratorId(this.name));
		// Without a value the declarator has no "= ...", so the variable stays uninitialized.
		if (value != null) {
			var.setInit(value);
		}		
		vars.add(var);
		
		return expr;
	}

	/**
	 * Creates a declaration expression
	 * @param target The target type for the new expression
	 * @param value The value to assign
	 * @return The declaration expression
	 */
	public VariableDeclarationExpr createDeclarationExpr(Type target, Expression value) {
		//Cast
		if (!this.type.toString().equals(target.toString())) {
			value = createCastExpr(value);
		}
		
		//Declare
		return createDeclarationExpr(value);
	}
	
	/**
	 * Creates a declaration expression
	 * @param value The variable to assign
	 * @return The declaration expression
	 */
	public VariableDeclarationExpr createDeclarationExpr(Variable value) {
		VariableDeclarationExpr expr;
		
		//Have a declaration of a pre defined value-variable 
		if (this.type == value.type) {
			expr = createDeclarationExpr(new NameExpr(value.name)); 
		} else {
			expr = createDeclarationExpr(value.createCastExpr(this.type));
		}
		
		return expr;
	}
	
	/**
	 * Creates a declaration expression getting the value from an array
	 * @param value The array to get the value from
	 * @param index The array access
	 * @return The declaration expression
	 */
	public VariableDeclarationExpr createDeclarationExprFromArray(Variable value, int index) {
		//Type
		if (!value.isArray()) {
			throw new RuntimeException("The variable is not an array");
		}
		Type type = ((ReferenceType)value.type).getType();
		
		//Access
		ArrayAccessExpr access = createArrayAccess(value, index);
		
		//Declare
		return createDeclarationExpr(type, access);
	}

	/**
	 * Creates a parameter of the type-name variable
	 * @return the parameter
	 */
	public Parameter createParameter() {
		Parameter parameter = new Parameter();
		parameter.setType(this.type);
		parameter.setId(new VariableDeclaratorId(this.name));
		return parameter;
	}	
}
