package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.While;

/**
 * Represents each recursive method generated from each original While
 * 
 */
public class WhileRecursive extends LoopRecursive {

	/**
	 * Reference to the generated While
	 */
	protected final While loop;
	
	public WhileRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, While loop) {
		super(javaUnit, type, method, loop);
		// This field shadows the inherited loop and keeps the same object with its While type.
		this.loop = loop;
	}

}
