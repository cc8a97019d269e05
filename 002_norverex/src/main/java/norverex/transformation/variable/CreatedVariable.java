package norverex.transformation.variable;

import japa.parser.ast.type.Type;

/**
 * A variable created by the coder
 */
public class CreatedVariable extends Variable {
	
	/**
	 * The create variable
	 * @param modifiers The variable modifiers
	 * @param type The variable type
	 * @param name The variable name
	 * @param arrayCount The numbers of bracket of the variable
	 */
	public CreatedVariable(int modifiers, Type type, String name, int arrayCount) {
		// Being a CreatedVariable makes createExpr emit a declaration rather than an assignment.
		super(modifiers, type, name, arrayCount);
	}
}
