/*
 * Chooses the next node to ask by descending from the shortcut node into the heaviest NORMAL
 * child, by subclass weight, while that child weighs more than half the area. The last node
 * entered and its heaviest child are then compared by the subclass's funcionDeAcercamiento. The
 * child is taken if it wins or if the node above is WRONG. A WRONG child met while descending
 * becomes the new area.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

public abstract class DivideQueryWay extends DivideQuery{
    
    protected DivideQueryWay(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion) {
                
        super(interfaz, arbolDeEjecucion);
    }
    
    
    @Override
    protected void siguienteNodo(){
        
        double cantidad = calculateWeightNotDebugged();
        double mitad = cantidad / 2.0;

        double pesoArriba = -1.0;
        
        int indiceMejorHijo = -1;
        double pesoHijoMaximo = -1.0;

        double pesoNodo;

        boolean bajar = true;

        int estadoArriba;

        do{
            estadoArriba = arbolDeEjecucion.getNodeShortCutState();

            int numeroHijos = saveNodeShortCutChildren();

            // Returns with idSiguienteNodo as last assigned, in this walk or before it.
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

            if(indiceHijo >= numeroHijos){

                indiceMejorHijo = -1;
                pesoHijoMaximo = -1;
                
                for(indiceHijo = 0; indiceHijo < numeroHijos; indiceHijo++){

                    moveNodeShortCutToChildren(indiceHijo);

                    pesoNodo = getWeightNotDebugged();

                    if(arbolDeEjecucion.getNodeShortCutState() == Node.NORMAL){

                        // A strict > keeps the first of equally heavy children.
                        if(pesoNodo > pesoHijoMaximo){
                            
                            pesoHijoMaximo = pesoNodo;
                            
                            indiceMejorHijo = indiceHijo;
                        }
                    }
                }

                if(indiceMejorHijo == -1){

                    return;
                }

                // Example: area 10, half 5. A child of 7 is entered and recorded as pesoArriba,
                // and at its level a best child of 4 ends the descent.
                bajar = pesoHijoMaximo > mitad;

                if(bajar){

                    moveNodeShortCutToChildren(indiceMejorHijo);
                    idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
                    
                    pesoArriba = pesoHijoMaximo;
                }
            }
            else{ //!(indiceHijo >= numeroHijos)

                // The shortcut is on the WRONG child; with bajar still true, the loop resumes from
                // it, and estadoArriba will read WRONG there.
                cantidad = calculateWeightNotDebugged();
                mitad = cantidad / 2.0;

                pesoArriba = -1;
                
                idSiguienteNodo = -1;

                hayError();
            }
        }while(bajar);

        // indiceMejorHijo and pesoHijoMaximo come from the last pass: the heaviest NORMAL child
        // that is not above half.
        if(estadoArriba == Node.WRONG
                || funcionDeAcercamiento(cantidad,
                pesoArriba,
                pesoHijoMaximo)){

            moveNodeShortCutToChildren(indiceMejorHijo);
            idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
        }
    }

    
    //devuelve el peso sin depurar del subárbol del nodo actual
    @Override
    protected abstract double getWeightNotDebugged();

    //devuelve el peso individual sin depurar del nodo actual
    @Override
    protected abstract double getIndividualWeightNotDebugged();


    //Indica si es mejor el nuevo nodo al anterior
    protected abstract boolean funcionDeAcercamiento(double pesoAreaDeBusqueda,
            double pesoArriba,
            double pesoAbajo);
}
