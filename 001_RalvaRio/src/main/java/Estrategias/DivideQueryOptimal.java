/*
 * Descending Divide and Query on the not-debugged node weight, where a node marked WRONG adds
 * nothing of its own and any other completed non-root node adds one.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

public class DivideQueryOptimal extends DivideQueryWay {
    
    protected DivideQueryOptimal(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
        
        super(interfaz, arbolDeEjecucion);
    }
    
    @Override
    protected double getWeightNotDebugged(){
        
        return arbolDeEjecucion.getNodeShortCutWeightNotDebugged();
    }

    @Override
    protected double getIndividualWeightNotDebugged() {

        if(arbolDeEjecucion.getNodeShortCutState() == Node.WRONG){

            return 0;
        }
        else{

            return 1;
        }
    }

    @Override
    protected boolean funcionDeAcercamiento(double pesoNodoInicial,
            double pesoNodoAnterior,
            double pesoNodoNuevo) {

        // Equal weights keep the node above.
        if(pesoNodoAnterior == pesoNodoNuevo){
            
            return false;
        }
        else{
            
            if(pesoNodoAnterior > pesoNodoNuevo){
                
                // Example with a start weight of 10: above 7 and child 5 give 10 < 11, so the
                // child wins; above 6 and child 4 give 10 < 9 false, so the walk stays above.
                if(pesoNodoInicial < pesoNodoAnterior + pesoNodoNuevo - 1){
                    
                    return true;
                }
                else{
                    
                    return false;
                }
            }
            else{
                
                // Also reached when pesoNodoAnterior is -1, which happens when the walk never
                // moved down from its start or restarted after an error.
                if(pesoNodoInicial >= pesoNodoAnterior + pesoNodoNuevo - 1){
                    
                    return true;
                }
                else{
                    
                    return false;
                }
            }
        }
    }
}
