/*
 * Turns one foreach into two recursive methods, one for array sources and one for iterable
 * sources. It does this by owning an array helper and an iterable helper that share the same
 * Foreach. Each step it overrides (looking for loops, transforming control statements, adding
 * tail-recursive statements, finishing) is forwarded to both helpers, array first. The base class
 * is built with the array method.
 */
package norverex.transformation.loop.recursive;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;

import norverex.transformation.JavaUnit;
import norverex.transformation.loop.Foreach;
import norverex.transformation.loop.Loop;

import java.util.Arrays;
import java.util.List;

public class ForeachRecursive extends LoopRecursive
{
    protected final Foreach loop;
    
    protected final ForeachArrayRecursive foreachArrayRecursive;
    protected final ForeachIterableRecursive foreachIterableRecursive;
    
    public ForeachRecursive(JavaUnit javaUnit, TypeDeclaration type, MethodDeclaration arrayMethod,
                                       MethodDeclaration iterableMethod, Foreach loop)
    {
        // The base receives only the array method, but every overridden operation below uses the
        // two helpers rather than the base.
        super(javaUnit, type, arrayMethod, loop);
        
        this.loop = loop;
        
        // Both helpers get the same Foreach instance, which is why each one restores its mode to
        // None after use.
        foreachArrayRecursive = new ForeachArrayRecursive(javaUnit, type, arrayMethod, loop);
        foreachIterableRecursive = new ForeachIterableRecursive(javaUnit, type, iterableMethod, loop);
    }
    
    @Override
    public List<MethodDeclaration> getMethods()
    {
        // Always two entries, array method first. Arrays.asList returns a fixed-size list, so
        // callers cannot add to it.
        return Arrays.asList(getArrayMethod(), getIterableMethod());
    }
    
    public MethodDeclaration getArrayMethod()
    {
        return foreachArrayRecursive.getMethod();
    }
    
    public MethodDeclaration getIterableMethod()
    {
        return foreachIterableRecursive.getMethod();
    }
    
    // Each method has its own statements, and a continue needs the iteration of its own kind.
    @Override
    public List<Loop> lookForLoops()
    {
        // The array helper's result is extended in place with the iterable helper's loops, so the
        // returned list has to accept additions.
        List<Loop> loops = foreachArrayRecursive.lookForLoops();
        loops.addAll(foreachIterableRecursive.lookForLoops());
        return loops;
    }
    
    @Override
    public void transformControlStatements()
    {
        foreachArrayRecursive.transformControlStatements();
        foreachIterableRecursive.transformControlStatements();
    }
    
    @Override
    public void addTailRecursiveStatements()
    {
        foreachArrayRecursive.addTailRecursiveStatements();
        foreachIterableRecursive.addTailRecursiveStatements();
    }
    
    @Override
    public void finishRecursiveMethod()
    {
        foreachArrayRecursive.finishRecursiveMethod();
        foreachIterableRecursive.finishRecursiveMethod();
    }
}
