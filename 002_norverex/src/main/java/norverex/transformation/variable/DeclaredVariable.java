package norverex.transformation.variable;

import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.type.Type;

/**
 * A variable already declared
 */
public class DeclaredVariable extends Variable {
	/**
	 * May be null. isInitialized and initialize read it without a check, so callers test
	 * hasDeclaration first, as Variables.forceInitialization does.
	 */
	private VariableDeclarator declaration;
	
	/**
	 * A variable declared
	 * @param declaration The declaration for later initialization if needed
	 * @param modifiers The variable modifiers
	 * @param type The variable type
	 * @param name The variable name
	 * @param arrayCount The numbers of bracket of the variable
	 */
	public DeclaredVariable(VariableDeclarator declaration, int modifiers, Type type, String name, int arrayCount) {
		super(modifiers, type, name, arrayCount);
		this.declaration = declaration;
	}

	/**
	 * Tells if the variable has been initialized
	 * @return <b>true</b> if it has, <b>false</b> otherwise
	 */
	public boolean isInitialized() {
		if (declaration.getInit() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tells if the variable was declared using "Type variable = value"
	 * @return <b>true</b> if it was, <b>false</b> otherwise
	 */
	public boolean hasDeclaration() {
		if (declaration != null) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Forces the initialization
	 */
	public void initialize() {
		// Uses the stored type, which already carries any brackets, so arrays get a null default.
		Expression init = getInitialValue(type);
		declaration.setInit(init);
	}
}
