/*
 * Chooses the next node to ask by walking down from the shortcut node into the NORMAL child with
 * the largest subtree count, the first one on ties, while that count is above half the area's
 * weight. It then weighs the last node entered against its best child, ranked by count minus half
 * its own count. It moves to that child when funcionDeAcercamiento prefers it or the node above is
 * WRONG. A WRONG child met on the way becomes the new area, and the descent continues from it.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

public abstract class DivideQueryGeneralWay extends DivideQuery {
    
    protected DivideQueryGeneralWay(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
                
        super(interfaz, arbolDeEjecucion);
    }
    
    
    @Override
    protected void siguienteNodo(){
        
        double cantidad = calculateWeightNotDebugged();
        double mitad = cantidad / 2.0;

        double pesoArriba = -1.0;
        double pesoIndividualArriba = -1.0;
        
        int indiceMejorHijo;
        double pesoHijoMaximo;

        double pesoNodo;
        double pesoIndividualNodo;
        double pesoIndividualHijoMaximo = 0.0;

        boolean bajar = true;

        int estadoArriba;
        int numeroHijos;

        do{
            // Read at each level, so after the loop it holds the state of the node where the
            // descent stopped.
            estadoArriba = arbolDeEjecucion.getNodeShortCutState();

            numeroHijos = saveNodeShortCutChildren();

            // A leaf ends the choice with idSiguienteNodo left as last assigned.
            if(numeroHijos == 0){
                
                return;
            }

            int indiceHijo;

            for(indiceHijo = 0; indiceHijo < numeroHijos; indiceHijo++){

                moveNodeShortCutToChildren(indiceHijo);

                if(arbolDeEjecucion.getNodeShortCutState() == Node.WRONG){

                    break;
                }
            }

            // No child is WRONG, so the area is unchanged and the heaviest NORMAL child is sought;
            // a strict > keeps the first of equals.
            if(indiceHijo >= numeroHijos){

                indiceMejorHijo = -1;
                pesoHijoMaximo = -1;
                
                for(indiceHijo = 0; indiceHijo < numeroHijos; indiceHijo++){

                    moveNodeShortCutToChildren(indiceHijo);

                    pesoNodo = getCountNotDebugged();

                    if(arbolDeEjecucion.getNodeShortCutState() == Node.NORMAL){

                        if(pesoNodo > pesoHijoMaximo){
                            
                            pesoHijoMaximo = pesoNodo;
                            pesoIndividualHijoMaximo = getIndividualCountNotDebugged();
                            indiceMejorHijo = indiceHijo;
                        }
                    }
                }

                if(indiceMejorHijo == -1){

                    return;
                }

                // Example: area 10, half 5. A child of count 7 is entered, and at its level a best
                // child of 4 stops the descent.
                bajar = pesoHijoMaximo > mitad;

                if(bajar){

                    moveNodeShortCutToChildren(indiceMejorHijo);
                    idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
                    
                    pesoArriba = pesoHijoMaximo;
                    pesoIndividualArriba = pesoIndividualHijoMaximo;
                }
            }
            else{ //!(indiceHijo >= numeroHijos)

                // The shortcut stands on the WRONG child, and bajar is still true, so the next
                // pass starts from it with a fresh half.
                cantidad = calculateWeightNotDebugged();
                mitad = cantidad / 2.0;

                pesoIndividualArriba = pesoArriba = -1;
                
                idSiguienteNodo = -1;

                hayError();
            }
        }while(bajar);

        indiceMejorHijo = -1;
        pesoHijoMaximo = pesoIndividualHijoMaximo = -1;

        for(int indiceHijo = 0; indiceHijo < numeroHijos; indiceHijo++){
            
            moveNodeShortCutToChildren(indiceHijo);
            
            pesoNodo = getCountNotDebugged();
            pesoIndividualNodo = getIndividualCountNotDebugged();
            
            // Children are ranked by count minus half their own count; the starting -1 pair scores
            // -0.5, so any NORMAL child scoring above that replaces it.
            if(arbolDeEjecucion.getNodeShortCutState() == Node.NORMAL
                    && (pesoNodo 
                    - pesoIndividualNodo / 2.0
                    > pesoHijoMaximo
                    - pesoIndividualHijoMaximo / 2.0)){
                
                pesoHijoMaximo = pesoNodo;
                pesoIndividualHijoMaximo = pesoIndividualNodo;
                
                indiceMejorHijo = indiceHijo;
            }
        }
        
        //si no encontramos nada es que no podemos seguir
        if(indiceMejorHijo == -1){
            return;
        }
        
        // A WRONG node above is passed over for its best child without any comparison.
        if(estadoArriba == Node.WRONG
                || funcionDeAcercamiento(cantidad,
                        pesoArriba,
                        pesoIndividualArriba,
                        pesoHijoMaximo,
                        pesoIndividualHijoMaximo)){

            moveNodeShortCutToChildren(indiceMejorHijo);
            idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
        }
    }
    
    //devuelve el peso sin depurar del subárbol del nodo actual
    protected abstract double getCountNotDebugged();

    //devuelve el peso individual sin depurar del nodo actual
    protected abstract double getIndividualCountNotDebugged();


    //Indica si es mejor el nuevo nodo al anterior
    protected boolean funcionDeAcercamiento(double pesoAreaDeBusqueda,
            double pesoArriba,
            double pesoIndividualArriba,
            double pesoAbajo,
            double pesoIndividualAbajo) {

        // The threshold is both counts minus half of each own count. Area 10, above 7 with own 1,
        // below 4 with own 1 gives 10 < 10 false, so the node above stays; a below of 5 gives 11
        // and the child wins.
        if(pesoArriba > pesoAbajo){
            
            if(pesoAreaDeBusqueda < pesoArriba + pesoAbajo
                    - pesoIndividualArriba / 2.0
                    - pesoIndividualAbajo / 2.0){
                
                return true;
            }
            else{
                
                return false;
            }
        }
        else{
            if(pesoAreaDeBusqueda >= pesoArriba + pesoAbajo
                    - pesoIndividualArriba / 2.0
                    - pesoIndividualAbajo / 2.0){
                
                return true;
            }
            else{
                
                return false;
            }
        }
    }
}
