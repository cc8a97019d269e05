package RalvaRio.Actions.Transformation;

import RalvaRio.Actions.Action;
import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Balanced.BalancedNode;

import java.util.ArrayList;

/**
 * Shared post-order walk over the subtree rooted at idNode, using the tree's node shortcut as the
 * cursor.
 */
public abstract class BalancingAction extends Action {
    private final long idNode;

    public BalancingAction(ExecutionTree arbolDeEjecucion, long idNode) {
        super(arbolDeEjecucion);
        this.idNode = idNode;
    }

    public void balance() {
        // parametros que no se tienen por que guardar
        int numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        // Saves the caller's shortcut position; the pop before returning restores it.
        arbolDeEjecucion.pushNodeShortCutToStack();
        arbolDeEjecucion.setNodeShortCutById(idNode);
        while(true) {
            int numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();
            // Reached only once every child has been visited, so a node is balanced after all its
            // descendants.
            if (numHijoAVisitar == numeroDeHijos){
                // si ya hemos terminado de visitar todos los hijos del nodo entonces lo balanceamos
                arbolDeEjecucion.getNodeShortCut().balance();
            }
            if (numeroDeHijos != 0 && numHijoAVisitar != numeroDeHijos) {
                // si hay hijos que visitar pues lo visitamos
                arbolDeEjecucion.moveNodeShortCutToChild(numHijoAVisitar);
                // Remembers the sibling to resume at when coming back up, e.g. entering child 0
                // stores 1.
                bifurcaciones.add(numHijoAVisitar + 1);
                numHijoAVisitar = 0;
            }

            else if (idNode == arbolDeEjecucion.getNodeShortCutId()) {
                // Hemos terminado de balancear el subarbol que se nos pedía
                arbolDeEjecucion.recalculateNodeNumbers();
                arbolDeEjecucion.popNodeShortCutFromStack();
                return;
            } else {
                arbolDeEjecucion.moveNodeShortCutToParent();
                // Continue with the next sibling of the child just finished.
                numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
            }
        }
    }

    public void unbalance() {
        // parametros que no se tienen por que guardar
        int numHijoAVisitar = 0;
        arbolDeEjecucion.pushNodeShortCutToStack();
        arbolDeEjecucion.setNodeShortCutById(idNode);

        // Read before the walk so the selection can be cleared if that node gets unbalanced.
        long idNodoSeleccionado = arbolDeEjecucion.getSelectedNodeId();
        // lista que me permite saber para cada nodo, qué índice de bifurcación es cuál
        ArrayList<Integer> bifurcaciones = obtenerBifurcacionesDesdeRaiz();

        while(true) {
            int numeroDeHijos = arbolDeEjecucion.getNodeShortCutChildCount();
            if(numHijoAVisitar == numeroDeHijos && arbolDeEjecucion.isNodeShortCutBalanced()){
                BalancedNode balancedNode = (BalancedNode) arbolDeEjecucion.getNodeShortCut();
                // The last entry is this node's index plus one, so subtracting 1 gives its index.
                // What desbalancear returns is stored back unchanged and becomes the next sibling
                // to visit after moving to the parent.
                int indiceSiguienteNodo = bifurcaciones.remove(bifurcaciones.size()-1)-1;
                indiceSiguienteNodo = balancedNode.desbalancear(indiceSiguienteNodo);
                bifurcaciones.add(indiceSiguienteNodo);
                if(balancedNode.getId() == idNodoSeleccionado){
                    arbolDeEjecucion.unsetSelectedNode();
                }
            }
            if (numeroDeHijos != 0 && numHijoAVisitar != numeroDeHijos) {
                // si hay hijos que visitar pues lo visitamos
                arbolDeEjecucion.moveNodeShortCutToChild(numHijoAVisitar);
                bifurcaciones.add(numHijoAVisitar + 1);
                numHijoAVisitar = 0;
            }

            else if (idNode == arbolDeEjecucion.getNodeShortCutId()) {
                // Hemos terminado de desbalancear el subarbol que se nos pedía
                arbolDeEjecucion.recalculateNodeNumbers();
                arbolDeEjecucion.popNodeShortCutFromStack();
                return;
            } else {
                arbolDeEjecucion.moveNodeShortCutToParent();
                numHijoAVisitar = bifurcaciones.remove(bifurcaciones.size() - 1);
            }
        }
    }
    /**
     * Walks up from the current shortcut and inserts at the front, so the root's entry ends up
     * first and the starting node's entry last.
     */
    protected ArrayList<Integer> obtenerBifurcacionesDesdeRaiz(){
        ArrayList<Integer> bifurcaciones = new ArrayList<>();

        arbolDeEjecucion.pushNodeShortCutToStack();

        do {
            bifurcaciones.add(0, arbolDeEjecucion.getNodeShortCutIndexChild() + 1);
        } while (arbolDeEjecucion.moveNodeShortCutToParent());

        arbolDeEjecucion.popNodeShortCutFromStack();
        return bifurcaciones;
    }
}
