/*
 * Trusts a group of nodes at once by building one IndividualTrustedAction per node that the
 * cursor's rule lists. The sub-actions run in order on make and in reverse order on undo.
 */
package RalvaRio.Actions.State;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Rules.Rule;

import java.util.ArrayList;
import java.util.Arrays;

public class TrustedAction extends StateAction {

    private ArrayList<StateAction> actions;

    public TrustedAction(ExecutionTree arbolDeEjecucion) {
        super(arbolDeEjecucion);
        actions = new ArrayList<>();
        saveNodeActionsWithSameSignature();
    }

    private void saveNodeActionsWithSameSignature() {
        actionedNode = arbolDeEjecucion.getNodeShortCutId();
        arbolDeEjecucion.pushNodeShortCutToStack();

        // A balanced node has no rule; then only its own subtree is trusted.
        Rule regla = arbolDeEjecucion.getNodeShortCutRule();
        // All sub-actions are built here, before any make, so each one records its subtree states
        // from before this action.
        ArrayList<Node> nodos = regla != null ? regla.getNodos() : new ArrayList<>(Arrays.asList(arbolDeEjecucion.getNodeShortCut()));

        for(Node nodo : nodos){
            // Each IndividualTrustedAction takes its target from the cursor, so the cursor is
            // moved first; the outer push and pop restore it afterwards.
            arbolDeEjecucion.setNodeShortCutById(nodo.getId());
            actions.add(new IndividualTrustedAction(arbolDeEjecucion));
        }

        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void make() {
        super.make();
        for (StateAction action: actions) {
            action.make();
        }
    }

    public void undo() {
        super.undo();
        for (int i = actions.size() - 1; i >= 0; i--) {
            actions.get(i).undo();
        }
    }
}
