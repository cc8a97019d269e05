/*
 * Adds the affected method declaration to a file report; subclasses read it through the protected
 * field or getMethod.
 */
package norverex.report;

import japa.parser.ast.body.MethodDeclaration;

public abstract class MethodTransformationReport extends FileTransformationReport {
	protected final MethodDeclaration method;
	
	public MethodTransformationReport(String file, MethodDeclaration method) {
		super(file);
		this.method = method;
	}
	
	public MethodDeclaration getMethod() {
		return method;
	}
}
