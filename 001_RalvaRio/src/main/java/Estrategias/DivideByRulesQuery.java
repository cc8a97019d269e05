/*
 * Traditional Divide and Query variant that weighs a subtree by the tree's not-debugged shortcut
 * rule count for the current node, with each completed non-root node adding one.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class DivideByRulesQuery extends DivideQueryTradicional {
    
    protected DivideByRulesQuery(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
        
        super(interfaz, arbolDeEjecucion);
    }
    
    @Override
    protected double getWeightNotDebugged() {
        
        return arbolDeEjecucion.getNodeShortCutRulesCountNotDebugged();
    }
    
    @Override
    protected double getIndividualWeightNotDebugged() {
        
        return 1.0;
    }
    
}
