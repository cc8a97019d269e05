/*
 * Marks one node as WRONG and, on undo, restores the state it had when the action was built,
 * running searchBuggyNodes after each change but not recalcularYes. The cursor is saved and
 * restored around each change.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

public class InvalidAction extends StateAction {

    public InvalidAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
    }

    public void make() {
        super.make();
        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        arbolDeEjecucion.setNodeShortCutState(Node.WRONG);
        arbolDeEjecucion.searchBuggyNodes();

        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void undo() {
        super.undo();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        arbolDeEjecucion.setNodeShortCutState(previousState);
        arbolDeEjecucion.searchBuggyNodes();

        arbolDeEjecucion.popNodeShortCutFromStack();
    }

}
