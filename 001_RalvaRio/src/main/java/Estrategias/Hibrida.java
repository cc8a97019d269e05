package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

//estrategia híbrida: las preguntas las eligen por turnos dos estrategias individuales
public abstract class Hibrida extends Estrategia {

    private EstrategiaIndividual[] estrategias;

    private int turno;

    protected Hibrida(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion,
            EstrategiaIndividual primera,
            EstrategiaIndividual segunda){

        super(interfaz, arbolDeEjecucion);

        estrategias = new EstrategiaIndividual[]{primera, segunda};
        turno = 0;
    }

    //si la estrategia del turno no encuentra pregunta, se prueba con la otra
    @Override
    public Object nextNode(){

        Object resultado = estrategias[turno].nextNode();

        if(!(resultado instanceof Long)){
            resultado = estrategias[1 - turno].nextNode();
        }
        turno = 1 - turno;

        return resultado;
    }

    //cada estrategia individual hace su propia búsqueda en nextNode
    @Override
    protected void siguienteNodo(){
    }
}
