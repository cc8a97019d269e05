/*
 * Cache limited by depth, with a default depth of 3 that setDepth can change later.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public abstract class DepthCache extends Cache {
    public static final int defaultDepth = 3;
    protected int depth;

    public DepthCache(ExecutionTree arbolDeEjecucion, Node root) {
        this(arbolDeEjecucion, root, defaultDepth);
    }

    public DepthCache(ExecutionTree arbolDeEjecucion, Node root, int depth) {
        super(arbolDeEjecucion, root);
        // Only the constructor clamps: any depth below 2 becomes 2, so a depth of 0 is stored as
        // 2. setDepth stores its value as given.
        this.depth = Math.max(2, depth);
    }
    public int getDepth(){
        return depth;
    }
    public void setDepth(int depth){
        this.depth = depth;
    }
}
