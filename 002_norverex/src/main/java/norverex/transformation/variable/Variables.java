package norverex.transformation.variable;

import japa.parser.ast.body.Parameter;
import japa.parser.ast.expr.ArrayCreationExpr;
import japa.parser.ast.expr.ArrayInitializerExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.NullLiteralExpr;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;

import java.util.LinkedList;
import java.util.List;

/**
 * Some variables grouped
 */
public class Variables extends Variable {
	/**
	 * The implicit super() leaves name and type null and modifiers 0, so a group is never final.
	 * Its type comes from getType. Groups may nest.
	 */
	protected final List<Variable> variables = new LinkedList<Variable>();

	/**
	 * Creates a set of variables
	 * 
	 * @param variables
	 *            The variables
	 */
	public Variables(Variable... variables) {
		for (Variable variable : variables) {
			this.variables.add(variable);
		}
	}

	/**
	 * Creates a set of variables
	 * 
	 * @param variables
	 *            The variables
	 */
	public Variables(List<Variable> variables) {
		for (Variable variable : variables) {
			this.variables.add(variable);
		}
	}

	/**
	 * Adds a variable to the group at the end
	 * 
	 * @param variable
	 *            The variable
	 */
	public void add(Variable variable) {
		this.variables.add(variable);
	}

	/**
	 * Adds a variable to the group at some index
	 * 
	 * @param index
	 *            The index
	 * @param variable
	 *            The variable
	 */
	public void add(int index, Variable variable) {
		this.variables.add(index, variable);
	}

	/**
	 * Removes a variable
	 * 
	 * @param variable
	 *            The variable
	 */
	public void remove(Variable variable) {
		this.variables.remove(variable);
	}

	/**
	 * Removes all the variables
	 */
	public void clear() {
		this.variables.clear();
	}

	/**
	 * Gets a variable
	 * 
	 * @param index
	 *            The variable index
	 * @return the variable
	 */
	public Variable get(int index) {
		return this.variables.get(index);
	}

	/**
	 * Gets all the expressions of the variables
	 * 
	 * @return the expressions
	 */
	public List<Expression> getNamesExpr() {
		List<Expression> names = new LinkedList<Expression>();

		for (Variable variable : this.variables) {
			names.add(variable.getNameExpr());
		}

		return names;
	}

	/**
	 * Gets all the variables as parameters
	 * 
	 * @return the parameters
	 */
	public List<Parameter> getParameters() {
		List<Parameter> parameters = new LinkedList<Parameter>();

		for (Variable variable : this.variables) {
			parameters.add(variable.createParameter());
		}

		return parameters;
	}

	@Override
	public Type getType() {
		Type type;
		ClassOrInterfaceType objectType = new ClassOrInterfaceType("Object");
		String valuetype;

		// Object if none
		if (this.variables.size() == 0) {
			type = objectType;

			// Type of one variable
		} else {
			Type first = this.variables.get(0).getType();

			if (this.variables.size() == 1) {
				type = first;

				// An array of Objects if no homogeneous
			} else {
				// The element type is filled in only after the loop shows whether the members
				// agree.
				type = new ReferenceType(null, 1);

				for (Variable variable : this.variables) {
					valuetype = variable.getType().toString();
					if (!valuetype.equals(first.toString())) {
						((ReferenceType) type).setType(objectType);
						return type;
					}
				}
				((ReferenceType) type).setType(first);
			}
		}

		return type;

	}

	/**
	 * Return the expression
	 * 
	 * @return the expression
	 */
	public Expression getExpr() {
		Expression expr;

		// Null if no variables
		if (this.variables.size() == 0) {
			expr = new NullLiteralExpr();
			
			// If it is only one NameExpr
		} else if (this.variables.size() == 1) {
			expr = getVariableExpr();
			
			// If there are more create an array
		} else {
			expr = getMultiVariableExpr();
		}

		return expr;
	}

	/**
	 * Gets the variable expression
	 * 
	 * @return the expression
	 */
	protected Expression getVariableExpr() {
		return getVariableExpr(this.variables.get(0));
	}

	/**
	 * Gets the multiple variable expression (from multiple variables)
	 * 
	 * @return the expression
	 */
	protected ArrayCreationExpr getMultiVariableExpr() {
		ArrayCreationExpr list = new ArrayCreationExpr();

		list.setType(getType());
		list.setInitializer(new ArrayInitializerExpr(getVariablesExpressions()));

		return list;
	}

	/**
	 * Gets the expressions for the variables
	 * 
	 * @return the expressions
	 */
	protected List<Expression> getVariablesExpressions() {
		List<Expression> expressions = new LinkedList<Expression>();

		for (Variable variable : this.variables) {
			expressions.add(getVariableExpr(variable));
		}

		return expressions;
	}

	/**
	 * Gets the variable expression
	 * 
	 * @param variable
	 *            The variable
	 * @return the expression
	 */
	protected Expression getVariableExpr(Variable variable) {
		// Nested groups expand into their own expression instead of a name.
		if (variable instanceof Variables) {
			return ((Variables) variable).getExpr();
		} else {
			return variable.getNameExpr();
		}
	}

	/**
	 * Returns the number of variables
	 * 
	 * @return the number
	 */
	public int size() {
		return this.variables.size();
	}

	@Override
	public String toString() {
		String text = "[ ";

		if (this.variables.size() > 0) {
			for (Variable variable : this.variables) {
				text += variable.toString() + ", ";
			}
			// Drops the trailing ", ", giving for example "[ int a, String b ]". equals compares
			// this text, so groups whose members print the same are equal.
			text = text.substring(0, text.length() - 2);
		}

		text += " ]";

		return text;
	}

	/**
	 * Ensures that all the variables have the DefaultValue in them
	 */
	public void forceInitialization() {
		for (Variable v : this.variables) {
			if (v instanceof DeclaredVariable) {
				DeclaredVariable vd = (DeclaredVariable) v;
				// hasDeclaration is tested first because isInitialized reads the declaration.
				if (vd.hasDeclaration() && !vd.isInitialized()) {
					vd.initialize();
				}
			}
		}
	}

	/**
	 * Assigns all the variables using them from an array
	 * 
	 * @param caster
	 *            The array variable
	 * @return The assignation statements
	 */
	public List<Statement> getCastings(Variable caster) {
		List<Statement> statements = new LinkedList<Statement>();
		for (int i = 0; i < this.variables.size(); i++) {
			Variable v = this.variables.get(i);
			// Statement i reads caster[i], so member order must match the order getExpr packed the
			// array in.
			Expression assign = v.createExprFromArray(caster, i);
			statements.add(new ExpressionStmt(assign));
		}
		return statements;
	}
}
