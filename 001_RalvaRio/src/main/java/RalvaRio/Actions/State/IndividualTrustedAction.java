/*
 * Marks a node and its whole subtree as TRUSTED, and undoes this by replaying the states the
 * subtree had when the action was built. All three methods walk the subtree with the same
 * iterative depth-first loop: bifurcaciones holds, for each ancestor on the path, the index of the
 * next child to enter, and the walk stops on returning to the start node. saveDependencies runs in
 * the constructor, before make, so the recorded states are the ones from before the change.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import java.util.ArrayList;

public class IndividualTrustedAction extends StateAction {

    public IndividualTrustedAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
        saveDependencies();
    }

    /**
     * Records (id, state) for each non-NORMAL visit. A node with children is visited twice, on
     * entry (index 0) and after its last child (index equals count), so it may be recorded twice;
     * undo walks with the same condition, so the entries line up. Example: A WRONG with leaves B
     * NORMAL and C RIGHT visits A, B, C, A and records A, C, A.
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

    /**
     * Sets TRUSTED on each node once, on entry or at a leaf, then recalculates. It does not call
     * super.make, so the last changed node and the modified flag are left as they are;
     * TrustedAction sets them itself.
     */
    public void make() {
        int numeroDeHijos,
            numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        while(true) {
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();
            if(numeroDeHijos == 0 || numHijoAVisitar == 0) {
                arbolDeEjecucion.setNodeShortCutState(Node.TRUSTED);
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
        long idNode;
        int numeroDeHijos,
            dependencyIndex = 0,
            numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        arbolDeEjecucion.setNodeShortCutById(actionedNode);
        arbolDeEjecucion.setNodeShortCutState(previousState);

        while(true) {
            idNode = arbolDeEjecucion.getNodeShortCutId();
            numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();

            // On each visit, restores the state of the next recorded entry if its id matches this
            // node, otherwise sets NORMAL, because only non-NORMAL states were recorded. With the
            // example above, B gets NORMAL and the visits to A, C, A consume the three entries.
            if((numeroDeHijos == 0 || numHijoAVisitar == numeroDeHijos || numHijoAVisitar == 0)) {
                if(dependencyIndex < dependencies.size()) {
                    Object[] dependency = dependencies.get(dependencyIndex);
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
