package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import java.util.ArrayList;

//estrategia Single Stepping: pregunta el primer nodo sin depurar en postorden (hijos antes que el padre)
public class SingleSteppingPostorder extends EstrategiaIndividual {

    protected SingleSteppingPostorder(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion);
    }

    @Override
    protected void siguienteNodo(){

        //índice del siguiente hijo a visitar de cada nodo por encima del actual
        ArrayList<Integer> siguientes = new ArrayList<Integer>();
        int indiceHijo = 0;

        while(true){

            if(indiceHijo < arbolDeEjecucion.getNodeShortCutChildCount()){

                arbolDeEjecucion.moveNodeShortCutToChild(indiceHijo);
                int estado = arbolDeEjecucion.getNodeShortCutState();

                //sólo se entra en los nodos sin depurar y en los "no sé"
                if(estado == Node.NORMAL || estado == Node.IDONTKNOW){

                    siguientes.add(indiceHijo + 1);
                    indiceHijo = 0;
                }
                else{

                    arbolDeEjecucion.moveNodeShortCutToParent();
                    indiceHijo++;
                }
            }
            else{

                if(siguientes.isEmpty()){
                    return;
                }

                //todos los hijos están vistos: toca al propio nodo
                if(arbolDeEjecucion.getNodeShortCutState() == Node.IDONTKNOW){
                    dontknowProblem();
                }
                else{

                    idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
                    return;
                }

                arbolDeEjecucion.moveNodeShortCutToParent();
                indiceHijo = siguientes.remove(siguientes.size() - 1);
            }
        }
    }
}
