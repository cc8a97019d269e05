/*
 * Wraps balancing of the subtree under one node as a reversible action: make balances it and undo
 * unbalances it.
 */
package RalvaRio.Actions.Transformation;

import RalvaRio.ExecutionTree;

public class BalanceAction extends BalancingAction {

    public BalanceAction(ExecutionTree arbolDeEjecucion, long idNode) {
        super(arbolDeEjecucion, idNode);
    }

    @Override
    public void make() {
        this.balance();
    }

    @Override
    public void undo() {
        this.unbalance();
    }
}
