/*
 * Resets every node in the tree to NORMAL and undoes this by replaying the states recorded from
 * the root when the action was built. The constructor targets the tree's last changed node rather
 * than the cursor, then records every non-NORMAL state. make and undo raise the arbolReiniciandose
 * flag for their walk and lower it at the end.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import java.util.ArrayList;

public class ResetAction extends StateAction {

    public ResetAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
        // Overwrites the cursor id captured by StateAction; undo later puts this node back as the
        // last changed one.
        actionedNode = this.arbolDeEjecucion.getLastNodeChanged();
        saveDependencies();
    }

    /**
     * Walks from the root with the same loop and visit condition as undo, so the recorded (id,
     * state) entries are in the order undo will meet the nodes. Nodes with children are visited on
     * entry and again after their last child.
     */
    private void saveDependencies() {
        long idNode,
                idRoot;
        int numeroDeHijos,
                numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutFromRoot();
        idRoot = arbolDeEjecucion.getNodeShortCutId();

        while (true) {
            idNode = arbolDeEjecucion.getNodeShortCutId();
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();

            if ((numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos || numHijoAVisitar == 0) && (arbolDeEjecucion.getNodeShortCutState() != Node.NORMAL)) {
                super.addDependency(idNode, arbolDeEjecucion.getNodeShortCutState());
            }

            if ((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if (idNode == idRoot) {
                    break;
                }

                arbolDeEjecucion.moveNodeShortCutToParent();
                numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
            } else {
                arbolDeEjecucion.moveNodeShortCutToChild(numHijoAVisitar);
                bifurcaciones.add(numHijoAVisitar + 1);
                numHijoAVisitar = 0;
            }
        }

        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void make() {
        super.make();

        // With no root there is nothing to reset, but super.make has already set the last changed
        // node and the modified flag.
        if (arbolDeEjecucion.getRoot() == null) {
            return;
        }

        int numeroDeHijos,
                numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.setArbolReiniciandose(true);

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutFromRoot();

        while (true) {
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();
            // Unlike the recording walk, nodes are set only at a leaf or after their last child
            // (post-order), so each node is set once.
            if (numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos) {
                arbolDeEjecucion.setNodeShortCutState(Node.NORMAL);
            }

            if ((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if (arbolDeEjecucion.isNodeShortCutRoot()) {
                    break;
                }

                arbolDeEjecucion.moveNodeShortCutToParent();
                numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
            } else {
                arbolDeEjecucion.moveNodeShortCutToChild(numHijoAVisitar);
                bifurcaciones.add(numHijoAVisitar + 1);
                numHijoAVisitar = 0;
            }
        }

        arbolDeEjecucion.recalcularYes();
        arbolDeEjecucion.popNodeShortCutFromStack();
        // After a reset the tree counts as unmodified with no last changed node, overwriting what
        // super.make set.
        arbolDeEjecucion.setArbolModificado(false);
        arbolDeEjecucion.setLastNodeChanged(-1);
        arbolDeEjecucion.setArbolReiniciandose(false);
    }

    public void undo() {
        super.undo();

        long idNode,
                idRoot;
        int numeroDeHijos,
                dependencyIndex = 0,
                numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        // Overrides what super.undo restored: the tree is marked modified again, with the node
        // that was last changed before the reset.
        arbolDeEjecucion.setLastNodeChanged(actionedNode);
        arbolDeEjecucion.setArbolReiniciandose(true);
        arbolDeEjecucion.setArbolModificado(true);

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutFromRoot();
        idRoot = arbolDeEjecucion.getNodeShortCutId();
        while (true) {
            idNode = arbolDeEjecucion.getNodeShortCutId();
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();

            if ((numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos || numHijoAVisitar == 0)) {
                // Restores the next recorded state when its id matches the visited node and sets
                // NORMAL otherwise. This relies on the tree having the same shape as when the
                // constructor recorded it, so the visit order matches.
                if (dependencyIndex < dependencies.size()) {
                    Object[] dependency = dependencies.get(dependencyIndex);
                    if (idNode == (long) dependency[0]) {
                        dependencyIndex++;
                        arbolDeEjecucion.setNodeShortCutState((int) dependency[1]);
                    } else {
                        arbolDeEjecucion.setNodeShortCutState(Node.NORMAL);
                    }
                } else {
                    arbolDeEjecucion.setNodeShortCutState(Node.NORMAL);
                }
            }

            if ((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if (idNode == idRoot) {
                    break;
                }

                arbolDeEjecucion.moveNodeShortCutToParent();
                numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
            } else {
                arbolDeEjecucion.moveNodeShortCutToChild(numHijoAVisitar);
                bifurcaciones.add(numHijoAVisitar + 1);
                numHijoAVisitar = 0;
            }
        }

        arbolDeEjecucion.recalcularYes();
        arbolDeEjecucion.popNodeShortCutFromStack();
        arbolDeEjecucion.setArbolReiniciandose(false);
    }
}
