/*
 * Quantity-limited cache whose short constructor uses 3. This constant hides QuantityCache's
 * default of 10, which this class does not use.
 */
package RalvaRio.Cache;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public class PersistenceCache extends QuantityCache {
    public static final int defaultQuantity = 3;

    public PersistenceCache(ExecutionTree arbolDeEjecucion, Node root) {
        this(arbolDeEjecucion, root, defaultQuantity);
    }

    public PersistenceCache(ExecutionTree arbolDeEjecucion, Node root, int cantidad) {
        super(arbolDeEjecucion, root, cantidad);
    }
}
