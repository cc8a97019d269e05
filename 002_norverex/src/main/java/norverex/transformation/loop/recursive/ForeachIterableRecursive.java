/*
 * Produces the next-iteration statements for the iterable form of a foreach. It sets the shared
 * Foreach to iterable mode and registers its iterator variable in loopVariables only while that
 * loop builds the statements.
 */
package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.Foreach;

import java.util.List;

public class ForeachIterableRecursive extends LoopRecursive
{
    private final Foreach loop;
    
    public ForeachIterableRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, Foreach loop)
    {
        super(javaUnit, type, method, loop);
        
        this.loop = loop;
    }
    
    @Override
    protected List<Statement> createNextIteration()
    {
        // switch the shared loop into iterable mode only while building this iteration
        loop.mode = Foreach.Mode.Iterable;
        // Only the iterator variable is registered here, while the array form adds both an array
        // and an index variable.
        loopVariables.add(loop.iteratorIterableVariable);
        
        List<Statement> statements = loop.createNextIteration();
        
        loopVariables.remove(loop.iteratorIterableVariable);
        // Resetting to None leaves the shared Foreach as the array helper expects to find it.
        loop.mode = Foreach.Mode.None;
        
        return statements;
    }
}
