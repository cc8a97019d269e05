package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

//estrategia Divide and Query
public abstract class DivideQuery extends EstrategiaIndividual {

    protected DivideQuery(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){
        
        super(interfaz, arbolDeEjecucion);
    }

    
    //recorre los hijos del nodo actual sumando sus pesos sin depurar
    //y añade el peso individual del nodo si está completo y no es la raíz
    protected double calculateWeightNotDebugged() {
        double cantidad = 0;

        int numHijos = saveNodeShortCutChildren();
        int indiceHijo;

        //sumamos el peso de cada hijo
        for (indiceHijo = 0; indiceHijo < numHijos; indiceHijo++) {
            // Children are entered one after another, without going back to the parent in between.
            moveNodeShortCutToChildren(indiceHijo);

            cantidad += getWeightNotDebugged();
        }

        // The cursor must be back on the measured node before its own state is tested.
        moveNodeShortCutToParent();

        if (arbolDeEjecucion.isNodeShortCutCompleted() && !arbolDeEjecucion.isNodeShortCutRoot()){
            
            cantidad += getIndividualWeightNotDebugged();
        }

        return cantidad;
    }
    
    protected abstract double getWeightNotDebugged();
    
    protected abstract double getIndividualWeightNotDebugged();
}
