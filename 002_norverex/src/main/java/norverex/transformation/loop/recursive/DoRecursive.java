/*
 * Ties a do loop to the shared LoopRecursive steps, keeping its own reference to the loop typed as
 * Do next to the one passed to the base constructor.
 */
package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.Do;

public class DoRecursive extends LoopRecursive
{
    protected final Do loop;
    
    public DoRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, Do loop)
    {
        super(javaUnit, type, method, loop);
        
        this.loop = loop;
    }
}
