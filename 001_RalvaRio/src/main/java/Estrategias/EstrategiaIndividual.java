package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

//estrategia que elige cada pregunta por sí sola
public abstract class EstrategiaIndividual extends Estrategia {

    protected EstrategiaIndividual(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion);
    }
}
