/*
 * Renames one execution-tree node as an undoable action. The node's current name is read once, at
 * construction, so make writes the new name and undo writes that saved name. Each step saves the
 * tree's node shortcut on its stack, points it at the node by id, acts, and then restores it, so
 * the caller's shortcut position is kept.
 */
package RalvaRio.Actions.Transformation;

import RalvaRio.Actions.Action;
import RalvaRio.ExecutionTree;

public class ChangeNodeNameAction extends Action {
    private final long idNode;
    private final boolean changeAllNodes;
    private final String oldName;
    private final String newName;

    public ChangeNodeNameAction(ExecutionTree arbolDeEjecucion, long idNode, boolean changeAllNodes, String newName) {
        super(arbolDeEjecucion);
        this.idNode = idNode;
        this.changeAllNodes = changeAllNodes;
        this.newName = newName;

        // The old name is read here rather than in make, so undo returns the node to the name it
        // had when this action was built.
        this.arbolDeEjecucion.pushNodeShortCutToStack();
        this.arbolDeEjecucion.setNodeShortCutById(this.idNode);
        this.oldName = this.arbolDeEjecucion.getNodeShortCutName();
        this.arbolDeEjecucion.popNodeShortCutFromStack();
    }

    @Override
    public void make() {
        arbolDeEjecucion.pushNodeShortCutToStack();
        arbolDeEjecucion.setNodeShortCutById(idNode);
        arbolDeEjecucion.changeNodeShortCutName(changeAllNodes, newName);
        arbolDeEjecucion.popNodeShortCutFromStack();
    }
    @Override
    public void undo() {
        arbolDeEjecucion.pushNodeShortCutToStack();
        arbolDeEjecucion.setNodeShortCutById(idNode);
        arbolDeEjecucion.changeNodeShortCutName(changeAllNodes, oldName);
        arbolDeEjecucion.popNodeShortCutFromStack();
    }

}
