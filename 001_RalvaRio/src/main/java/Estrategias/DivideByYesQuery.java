/*
 * Traditional Divide and Query variant that takes a subtree's weight from the tree's
 * getNodeShortCutYes value and a node's own weight from calcularIndividualYes on the current
 * shortcut node.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class DivideByYesQuery extends DivideQueryTradicional {
    
    protected DivideByYesQuery(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
        
        super(interfaz, arbolDeEjecucion);
    }
    
    @Override
    protected double getWeightNotDebugged() {
        
        return arbolDeEjecucion.getNodeShortCutYes();
    }
    
    @Override
    protected double getIndividualWeightNotDebugged() {
        
        return arbolDeEjecucion.getNodeShortCut().calcularIndividualYes();
    }
    
}
