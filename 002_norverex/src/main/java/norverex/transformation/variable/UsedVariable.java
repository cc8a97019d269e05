package norverex.transformation.variable;

/**
 * A variable used by the coder but not declared in this code
 */
public class UsedVariable extends Variable {
	
	/**
	 * The used variable
	 * @param modifiers The variable modifiers
	 * @param name The variable name
	 */
	public UsedVariable(int modifiers, String name) {
		// The type is unknown here, so toString prints just the name and nothing can be cast to
		// it.
		super(modifiers, null, name, 0);
	}	
}
