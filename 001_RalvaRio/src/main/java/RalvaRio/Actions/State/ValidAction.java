/*
 * Marks a node and its whole subtree as RIGHT and undoes this by replaying the states the subtree
 * had when the action was built, calling recalcularYes after each change. The constructor, make
 * and undo share one iterative depth-first walk from the target node: bifurcaciones keeps, for
 * each ancestor on the current path, the next child index to enter, and the walk ends on returning
 * to the target. The cursor is pushed and popped around each walk, so the caller's position is
 * kept.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import java.util.ArrayList;

public class ValidAction extends StateAction {

    public ValidAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
        saveDependencies();
    }

    /**
     * Records (id, state) for every non-NORMAL visit. A node with children is visited on entry
     * (index 0) and again once its index reaches its child count, so it can appear twice. Example:
     * target A RIGHT with leaves B WRONG and C NORMAL visits A, B, C, A and records A, B, A.
     */
    private void saveDependencies() {
        long idNode;
        int numeroDeHijos,
            numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);

        while(true) {
            idNode = arbolDeEjecucion.getNodeShortCutId();
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();

            if((numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos || numHijoAVisitar == 0) && (arbolDeEjecucion.getNodeShortCutState() != Node.NORMAL)) {
                super.addDependency(idNode, arbolDeEjecucion.getNodeShortCutState());
            }

            if((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if(idNode == actionedNode) {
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
        int numeroDeHijos,
            numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        while(true) {
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();
            // Sets RIGHT once per node, on entry or at a leaf; the second visit after the last
            // child is skipped.
            if(numeroDeHijos == 0 || numHijoAVisitar == 0) {
                arbolDeEjecucion.setNodeShortCutState(Node.RIGHT);
            }

            if((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if(actionedNode == arbolDeEjecucion.getNodeShortCutId()) {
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
    }

    public void undo() {
        super.undo();
        long idNode;
        int numeroDeHijos,
            dependencyIndex = 0,
            numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        // This is the target's own state from construction; the walk's first visit then applies
        // the first recorded entry, or NORMAL, to it.
        arbolDeEjecucion.setNodeShortCutState(previousState);

        while(true) {
            idNode = arbolDeEjecucion.getNodeShortCutId();
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();

            if((numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos || numHijoAVisitar == 0)) {
                if(dependencyIndex < dependencies.size()) {
                    Object[] dependency = dependencies.get(dependencyIndex);
                    // Entries were recorded in this same visit order, so only the next one can
                    // match, and a mismatch means the node was NORMAL. In the example, the visits
                    // to A, B, A consume the entries and C is set NORMAL.
                    if(idNode == (long)dependency[0]) {
                        dependencyIndex++;
                        arbolDeEjecucion.setNodeShortCutState((int)dependency[1]);
                    } else {
                        arbolDeEjecucion.setNodeShortCutState(Node.NORMAL);
                    }
                } else {
                    arbolDeEjecucion.setNodeShortCutState(Node.NORMAL);
                }
            }

            if((numeroDeHijos == 0) || (numHijoAVisitar == numeroDeHijos)) {
                if(idNode == actionedNode) {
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
    }
}
