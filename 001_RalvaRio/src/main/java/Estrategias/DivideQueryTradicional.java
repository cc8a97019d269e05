/*
 * Picks the next node to ask by walking the search area depth first from the shortcut node and
 * keeping the node whose weight is nearest half the area's not-debugged weight, as scored by
 * funcionDeAcercamiento and compared by funcionDeDecision. Subtrees no heavier than half are
 * judged whole and not entered. Heavier or incomplete ones are expanded one child at a time, with
 * bifurcaciones storing where to resume in each ancestor. A WRONG child found on the way narrows
 * the area to it and restarts the choice. Subclasses supply the weights and may replace both
 * scoring steps.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import java.util.ArrayList;

//estrategia Divide and Query tradicional
public abstract class DivideQueryTradicional extends DivideQuery{

    protected DivideQueryTradicional(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion);
    }

    @Override
    protected void siguienteNodo(){
        
        double numeroNodosSinDepurarActual;
        
        // Half of the starting node's weight; with a weight of 10, any completed node weighing 5
        // or less is judged without being opened.
        double indexMitad = calculateWeightNotDebugged() / 2.0;
        
        
        double indexTemporal = Double.MAX_VALUE;

        // Index of the next child to enter at the current node; bifurcaciones stacks the same
        // index for each ancestor on the way down.
        int numHijoAVisitar = 0;
        ArrayList<Integer> bifurcaciones = new ArrayList<Integer>(); 

        while(true){

            numeroNodosSinDepurarActual = calculateWeightNotDebugged();
            
            int estado = arbolDeEjecucion.getNodeShortCutState();
            if(arbolDeEjecucion.isNodeShortCutCompleted()
                    && estado != Node.WRONG
                    && (numeroNodosSinDepurarActual <= indexMitad
                            || getWeightNotDebugged() == 0.0)){

                if(estado == Node.NORMAL && 
                        numeroNodosSinDepurarActual <= indexMitad){

                    double diferenciaActual =
                            funcionDeAcercamiento(indexMitad,
                            numeroNodosSinDepurarActual);

                    if(funcionDeDecision(diferenciaActual, indexTemporal)){

                        indexTemporal = diferenciaActual;

                        idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
                    }
                }
                else if(estado == Node.IDONTKNOW){
                    dontknowProblem();
                }

                if(!moveNodeShortCutToParent()){

                    break;
                }

                // Resumes the parent at the child after the one just finished.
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

                    // The shortcut is now on the WRONG child, so the new half comes from its
                    // weight and the earlier choice is dropped.
                    if(estadoHijo == Node.WRONG){
                        
                        indexMitad = calculateWeightNotDebugged() / 2.0;
                        indexTemporal = Double.MAX_VALUE;
                        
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
                
                // indiceHijo 0 means a leaf and numHijoAVisitar 0 means a first arrival, so each
                // expanded node is scored once. With half 5: root 10 scores 5, child 6 scores 1,
                // and grandchild 4 also scores 1 and replaces it, because ties go to the later
                // node.
                if((indiceHijo == 0 || numHijoAVisitar == 0)
                        && estado == Node.NORMAL){

                    double diferenciaActual =
                            funcionDeAcercamiento(indexMitad,
                            numeroNodosSinDepurarActual);

                    if(funcionDeDecision(diferenciaActual, indexTemporal)){

                        indexTemporal = diferenciaActual;

                        idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
                    }
                }

                // All children are done when the next index equals the child count; otherwise the
                // walk enters that child and pushes the index after it.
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
    protected abstract double getWeightNotDebugged();
    
    //devuelve el peso individual sin depurar del nodo actual
    protected abstract double getIndividualWeightNotDebugged();

    //devuelve abs(mitad - num)
    protected double funcionDeAcercamiento(double mitad,
            double numeroNodosSinDepurarActual) {

        return Math.abs(mitad - numeroNodosSinDepurarActual);
    }

    //indica si es mejor el actual al anterior
    protected boolean funcionDeDecision(double diferenciaActual,
            double mejorDiferencia) {

        // Using <= lets a later node with an equal distance replace the current best.
        if(diferenciaActual <= mejorDiferencia){
            
            return true;
        }
        else{
            
            return false;
        }
    }
}
