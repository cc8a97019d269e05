/*
 * Shared base for node-state actions. The constructor captures the node under the cursor, its
 * state and the last changed node; make marks that node as last changed and the tree as modified,
 * and undo puts both back.
 */
package RalvaRio.Actions.State;

import RalvaRio.Actions.Action;
import RalvaRio.ExecutionTree;

import java.util.ArrayList;

public abstract class StateAction extends Action {

    protected long previousLastNode;
    protected boolean previousModifiedTree;
    protected long actionedNode;
    protected int previousState;
    /**
     * Each entry is {Long id, Integer state}; subclasses cast them back with (long) and (int), so
     * addDependency must keep boxing a long and an int.
     */
    protected ArrayList<Object[]> dependencies;


    public StateAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
        dependencies = new ArrayList<>();

        previousLastNode = this.arbolDeEjecucion.getLastNodeChanged();
        actionedNode = this.arbolDeEjecucion.getNodeShortCutId();
        previousState = this.arbolDeEjecucion.getNodeShortCutState();
    }

    public void make() {
        arbolDeEjecucion.setLastNodeChanged(actionedNode);

        // Captured when make runs, not at construction, so undo restores the flag as it was just
        // before this make.
        previousModifiedTree = arbolDeEjecucion.getArbolModificado();
        if(!previousModifiedTree) {
            arbolDeEjecucion.setArbolModificado(true);
        }
    }

    public void undo() {
        arbolDeEjecucion.setLastNodeChanged(previousLastNode);
        arbolDeEjecucion.setArbolModificado(previousModifiedTree);
    }

    protected void addDependency(long actionedNode, int previousState) {
        Object[] dependency = new Object[2];

        dependency[0] = actionedNode;
        dependency[1] = previousState;

        dependencies.add(dependency);
    }
}
