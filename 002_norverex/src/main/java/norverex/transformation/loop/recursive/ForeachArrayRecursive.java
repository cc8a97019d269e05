/*
 * Produces the next-iteration statements for the array form of a foreach. It puts the shared
 * Foreach into array mode and registers its array and index variables in loopVariables only for
 * the duration of that one call.
 */
package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.Foreach;

import java.util.List;

public class ForeachArrayRecursive extends LoopRecursive
{
    private final Foreach loop;
    
    public ForeachArrayRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, Foreach loop)
    {
        super(javaUnit, type, method, loop);
        
        this.loop = loop;
    }
    
    @Override
    protected List<Statement> createNextIteration()
    {
        // switch the shared loop into array mode only while building this iteration
        loop.mode = Foreach.Mode.Array;
        // Both variables stay in loopVariables only while loop.createNextIteration runs below.
        loopVariables.add(loop.collectionArrayVariable);
        loopVariables.add(loop.indexVariable);
        
        List<Statement> statements = loop.createNextIteration();
        
        // Removal mirrors the additions, and the mode goes back to None, so the iterable helper
        // built on this same Foreach starts from the same state.
        loopVariables.remove(loop.indexVariable);
        loopVariables.remove(loop.collectionArrayVariable);
        loop.mode = Foreach.Mode.None;
        
        return statements;
    }
}
