/*
 * Base for caches tied to one execution tree and a root node. The tree is fixed, but setRoot can
 * replace the root that getRootId reads.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public abstract class Cache {
    protected final ExecutionTree arbolDeEjecucion;
    protected Node root;

    public Cache(ExecutionTree arbolDeEjecucion, Node root) {
        this.arbolDeEjecucion = arbolDeEjecucion;
        this.root = root;
    }

    public long getRootId() {
        return root.getId();
    }
    public void setRoot(Node node){
        root = node;
    }
}
