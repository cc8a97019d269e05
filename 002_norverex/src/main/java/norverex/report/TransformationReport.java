/*
 * Base for all reports; each subclass returns its integer type code.
 */
package norverex.report;

public abstract class TransformationReport {
	public static int LoopToRecursionTransformation = 0;
	
	public abstract int getType();
}
