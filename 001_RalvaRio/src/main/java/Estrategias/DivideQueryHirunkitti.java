/*
 * Traditional Divide and Query on the not-debugged node weight, with each completed non-root node
 * adding one; the inherited absolute-difference rule gives ties to the later visited node.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class DivideQueryHirunkitti extends DivideQueryTradicional {
    
    protected DivideQueryHirunkitti(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
        
        super(interfaz, arbolDeEjecucion);
    }

    @Override
    protected double getWeightNotDebugged() {
        
        return arbolDeEjecucion.getNodeShortCutWeightNotDebugged();
    }

    @Override
    protected double getIndividualWeightNotDebugged() {
        
        return 1;
    }
}
