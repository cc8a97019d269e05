/*
 * Mirror of the balance action: make unbalances the subtree under the node, and undo balances it
 * again.
 */
package RalvaRio.Actions.Transformation;

import RalvaRio.ExecutionTree;

public class UnbalanceAction extends BalancingAction{
    public UnbalanceAction(ExecutionTree arbolDeEjecucion, long idNode) {
        super(arbolDeEjecucion, idNode);
    }

    @Override
    public void make() {
        this.unbalance();
    }

    @Override
    public void undo() {
        this.balance();
    }
}
