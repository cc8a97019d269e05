/*
 * Chooses the next node to ask with the same depth-first walk as the traditional strategy, but
 * scores each candidate by two numbers: g, its subtree weight minus its own weight, and that own
 * weight. The walk's weights come from calculateWeightNotDebugged, while own weights and the
 * pruning check use the subclass counts. funcionDeAcercamiento decides whether a new candidate
 * beats the best so far. A WRONG child again narrows the area and resets the choice.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import java.util.ArrayList;

//estrategias Divide and Query generales
public abstract class DivideQueryGeneral extends DivideQuery{
    
    protected DivideQueryGeneral(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion);
    }
    

    @Override
    protected void siguienteNodo(){
        
        double cantidad = calculateWeightNotDebugged();
        double indexMitad = cantidad / 2.0;
        
        double pesoIndividualSiguienteNodo = 0.0;
        // Double.MIN_VALUE, the smallest positive double, marks that no candidate is held yet, and
        // it is tested with ==.
        double gSiguienteNodo = Double.MIN_VALUE;
        double pesoIndividualPosibleSiguienteNodo = 0.0;
        double gPosibleSiguienteNodo = 0.0;
        
        int numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<Integer>(); 

        while(true){
            double pesoNodo = calculateWeightNotDebugged();
            
            int estado = arbolDeEjecucion.getNodeShortCutState();
            // A completed node that is not WRONG and weighs no more than half, or has a zero
            // count, is judged whole and its subtree is not entered.
            if(arbolDeEjecucion.isNodeShortCutCompleted()
                    && estado != Node.WRONG
                    && (pesoNodo <= indexMitad || getCountNotDebugged() == 0.0)){

                if(estado == Node.NORMAL && 
                        pesoNodo <= indexMitad){

                    pesoIndividualPosibleSiguienteNodo = getIndividualCountNotDebugged();
                    // g excludes the node's own weight; for a node of weight 7 with own weight 1,
                    // g is 6.
                    gPosibleSiguienteNodo = pesoNodo - 
                            pesoIndividualPosibleSiguienteNodo;
                    
                    if(gSiguienteNodo == Double.MIN_VALUE
                            || funcionDeAcercamiento(cantidad,
                            gSiguienteNodo,
                            pesoIndividualSiguienteNodo,
                            gPosibleSiguienteNodo,
                            pesoIndividualPosibleSiguienteNodo)
                            ){

                        idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();

                        gSiguienteNodo = gPosibleSiguienteNodo;
                        pesoIndividualSiguienteNodo = 
                                pesoIndividualPosibleSiguienteNodo;
                    }
                }
                else if(estado == Node.IDONTKNOW){
                    // An IDONTKNOW node is not a candidate; dontknowProblem is called and the walk
                    // moves on.
                    dontknowProblem();
                }

                if(!moveNodeShortCutToParent()){
                    
                    break;
                }

                numHijoAVisitar = bifurcaciones.remove(
                    bifurcaciones.size() - 1).intValue();
            }
            else{

                int estadoHijo = Node.NORMAL;
                int numHijos = saveNodeShortCutChildren();
                int indiceHijo = 0;
                
                while(indiceHijo < numHijos){
                    
                    moveNodeShortCutToChildren(indiceHijo);
                    estadoHijo = arbolDeEjecucion.getNodeShortCutState();

                    if(estadoHijo == Node.WRONG){
                        
                        // The shortcut is on the WRONG child here, so half, the best g and the
                        // chosen id are reset from it before hayError runs.
                        cantidad = calculateWeightNotDebugged();
                        indexMitad = cantidad / 2.0;
                        
                        gSiguienteNodo = Double.MIN_VALUE;
                        idSiguienteNodo = -1;
                        hayError();
                        
                        break;
                    }
                    
                    indiceHijo++;
                }

                if(estadoHijo == Node.WRONG){

                    moveNodeShortCutToFirstWrongParent();

                    continue;
                }

                moveNodeShortCutToParent();
                
                // A leaf, or a node reached for the first time, is scored, so expanded nodes
                // heavier than half are candidates too.
                if((indiceHijo == 0 || numHijoAVisitar == 0)
                        && estado == Node.NORMAL){
                    
                    pesoIndividualPosibleSiguienteNodo = getIndividualCountNotDebugged();
                    gPosibleSiguienteNodo = pesoNodo - 
                            pesoIndividualPosibleSiguienteNodo;

                    if(gSiguienteNodo == Double.MIN_VALUE
                            || funcionDeAcercamiento(cantidad,
                            gSiguienteNodo,
                            pesoIndividualSiguienteNodo,
                            gPosibleSiguienteNodo,
                            pesoIndividualPosibleSiguienteNodo)
                            ){
                      
                        idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();

                        gSiguienteNodo = gPosibleSiguienteNodo;
                        pesoIndividualSiguienteNodo = pesoIndividualPosibleSiguienteNodo;
                    }
                }

                // With no WRONG child, indiceHijo equals the child count, so reaching
                // numHijoAVisitar means every child is done and the walk climbs; otherwise it
                // enters that child and stacks the next index.
                if(indiceHijo == 0 || indiceHijo == numHijoAVisitar){
                    
                    if(!moveNodeShortCutToParent()){
                        return;
                    }

                    numHijoAVisitar = bifurcaciones.remove(
                        bifurcaciones.size() - 1);
                }
                else{
                    
                    moveNodeShortCutToChildren(numHijoAVisitar);
                    
                    bifurcaciones.add(numHijoAVisitar + 1);
                    
                    numHijoAVisitar = 0;
                }
            }
        }
    }
    
    
    //devuelve el peso sin depurar del subárbol del nodo actual
    protected abstract double getCountNotDebugged();
    
    //devuelve el peso individual sin depurar del nodo actual
    protected abstract double getIndividualCountNotDebugged();


    //Indica si es mejor el nuevo nodo al anterior
    protected boolean funcionDeAcercamiento(double pesoAreaDeBusqueda,
            double gNodoAnterior,
            double pesoIndividualNodoAnterior,
            double gNodoNuevo,
            double pesoIndividualNodoNuevo) {

        // Equal g values are decided by a strictly smaller own weight, so the earlier candidate
        // keeps a tie.
        if(gNodoAnterior == gNodoNuevo){

            if(pesoIndividualNodoNuevo < pesoIndividualNodoAnterior){

                return true;
            }
            else{

                return false;
            }
        }
        else{

            //tendremos que usar el vector afin entre los nodos
            
            double pesoNodoAnterior = gNodoAnterior + pesoIndividualNodoAnterior;
            double pesoNodoNuevo = gNodoNuevo + pesoIndividualNodoNuevo;

            // Both branches compare the area weight with the line through the (g, weight) points
            // of the two nodes, taken at g equal to the sum of both g values. Example: area 10,
            // old g 6 weight 7, new g 3 weight 4. Then d is 2, the line gives 10, 10 < 10 fails
            // and the old node stays.
            if(gNodoAnterior > gNodoNuevo){

                double d = gNodoAnterior / (gNodoAnterior - gNodoNuevo);

                if(pesoAreaDeBusqueda < 
                        pesoNodoAnterior * d + pesoNodoNuevo * (1 - d)){

                    return true;
                }
                else{

                    return false;
                }
            }
            else{ //gNodoAnterior < gNodoNuevo    

                double d = gNodoNuevo / (gNodoNuevo - gNodoAnterior);

                // When the new node has the larger g, it wins at or above that line value instead
                // of below it.
                if(pesoAreaDeBusqueda >= 
                        pesoNodoNuevo * d + pesoNodoAnterior * (1 - d)){

                    return true;
                }
                else{

                    return false;
                }
            }
        }
    }
}
