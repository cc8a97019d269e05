/*
 * Cache limited by a quantity that is fixed at construction and read through getQuantity. The
 * short constructor uses 10, and unlike depth, no lower bound is applied.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public abstract class QuantityCache extends Cache{
    protected static final int defaultQuantity = 10;
    protected final int quantity;

    public QuantityCache(ExecutionTree arbolDeEjecucion, Node root) {
        this(arbolDeEjecucion, root, defaultQuantity);
    }

    public QuantityCache(ExecutionTree arbolDeEjecucion, Node root, int quantity) {
        super(arbolDeEjecucion, root);
        this.quantity = quantity;
    }

    public int getQuantity(){
        return quantity;
    }
}
