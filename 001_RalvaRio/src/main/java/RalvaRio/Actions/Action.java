/*
 * Undoable edit on an ExecutionTree: subclasses apply a change in make and revert it in undo.
 */
package RalvaRio.Actions;

import RalvaRio.ExecutionTree;

public abstract class Action {
    protected ExecutionTree arbolDeEjecucion;

    public Action(ExecutionTree arbolDeEjecucion) {
        this.arbolDeEjecucion = arbolDeEjecucion;
    }

    public abstract void make();
    public abstract void undo();
}
