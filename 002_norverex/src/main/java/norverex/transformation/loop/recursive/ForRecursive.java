/*
 * Builds the recursive form of a for loop. The statements leading into the next recursive call are
 * the loop's update expressions, followed by the statements the For itself produces for its next
 * iteration.
 */
package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.Statement;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.For;

import java.util.LinkedList;
import java.util.List;

public class ForRecursive extends LoopRecursive
{
    protected final For loop;
    
    public ForRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration method, For loop)
    {
        super(javaUnit, type, method, loop);
        
        this.loop = loop;
    }
    
    @Override
    protected List<Statement> createNextIteration()
    {
        List<Statement> statements = new LinkedList<Statement>();
        
        // <= update expressions
        List<Expression> update = loop.getUpdate();
        // A for loop may have no update clause. When getUpdate returns null, only the iteration
        // statements are emitted.
        if (update != null)
            for (Expression expr : update)
                statements.add(new ExpressionStmt(expr));
        
        // <= iteration
        statements.addAll(loop.createNextIteration());
        
        // For example, for (i = 0; i < n; i++) yields i++ first and then the next-iteration
        // statements, which is where a for loop runs its update.
        return statements;
    }
}
