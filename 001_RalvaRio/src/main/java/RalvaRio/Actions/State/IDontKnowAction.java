/*
 * Marks one node as IDONTKNOW and, on undo, restores the state it had when the action was built,
 * calling recalcularYes and searchBuggyNodes after each change. The cursor is saved before and
 * restored after, so the caller's position in the tree is kept.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public class IDontKnowAction extends StateAction {

    public IDontKnowAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
    }

    public void make() {
        super.make();

        arbolDeEjecucion.pushNodeShortCutToStack();

        // Moves to the node captured in the constructor, not to wherever the cursor is now.
        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        arbolDeEjecucion.setNodeShortCutState(Node.IDONTKNOW);
        arbolDeEjecucion.recalcularYes();
        arbolDeEjecucion.searchBuggyNodes();

        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void undo() {
        super.undo();
        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        arbolDeEjecucion.setNodeShortCutState(previousState);
        arbolDeEjecucion.recalcularYes();
        arbolDeEjecucion.searchBuggyNodes();

        arbolDeEjecucion.popNodeShortCutFromStack();
    }
}
