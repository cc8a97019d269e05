/*
 * Depth-limited cache whose short constructor uses its own static default of 5. That default is
 * not final, so it can be reassigned.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public class LogicCache extends DepthCache{
    public static int defaultDepth = 5;

    public LogicCache(ExecutionTree arbolDeEjecucion, Node root) {
        this(arbolDeEjecucion, root, defaultDepth);
    }

    public LogicCache(ExecutionTree arbolDeEjecucion, Node root, int depth) {
        super(arbolDeEjecucion, root, depth);
    }
}
