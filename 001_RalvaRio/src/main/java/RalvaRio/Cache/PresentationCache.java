/*
 * Depth-limited cache whose short constructor takes a mutable static default of 3. Any depth below
 * 2 is raised to 2.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public class PresentationCache extends DepthCache {
    public static int defaultDepth = 3;

    public PresentationCache(ExecutionTree arbolDeEjecucion, Node root) {
        this(arbolDeEjecucion, root, defaultDepth);
    }

    public PresentationCache(ExecutionTree arbolDeEjecucion, Node root, int depth) {
        super(arbolDeEjecucion, root, depth);
    }
}
