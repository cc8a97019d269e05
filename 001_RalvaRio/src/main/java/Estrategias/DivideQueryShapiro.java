/*
 * Traditional Divide and Query on the not-debugged node weight that rates candidates only by how
 * far they fall below half the search area.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class DivideQueryShapiro extends DivideQueryTradicional {
    
    protected DivideQueryShapiro(Interfaz_2 interfaz,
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
    
    @Override
    protected double funcionDeAcercamiento(double mitad,
            double numeroNodosSinDepurarActual){
        
        // A subtree heavier than half is marked MAX_VALUE instead of a distance; with half 5,
        // weight 3 scores 2 and weight 6 scores MAX_VALUE.
        if(mitad < numeroNodosSinDepurarActual){
            
            return Double.MAX_VALUE;
        }
        
        return mitad - numeroNodosSinDepurarActual;
    }

    @Override
    protected boolean funcionDeDecision(double diferenciaActual,
            double mejorDiferencia) {

        // While the best is still MAX_VALUE any node wins; after that only a strictly smaller
        // distance does, so ties keep the earlier node.
        if(mejorDiferencia == Double.MAX_VALUE){
            
            return true;
        }
        
        if(diferenciaActual < mejorDiferencia){
            
            return true;
        }
        else{
            
            return false;
        }
    }
    
}
