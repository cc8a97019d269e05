package norverex.transformation.variable;

import japa.parser.ast.type.Type;

/**
 * A variable used by the coder but not declared in this code and whose value is used as name, and thus when used only the name
 * retrieves it, not a NameExpr
 */
public class ValuedVariable extends Variable {

	/**
	 * A valued variable
	 * @param type The variable type
	 * @param value The value (and also name)
	 */
	public ValuedVariable(Type type, String value) {
		// The value doubles as the name, so getNameExpr prints the value text. A modifier of 0
		// also makes it non-final.
		super(0, type, value, 0);
	}
}
