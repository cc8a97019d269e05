package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

//híbrida de Divide and Query óptimo y Top-Down Heaviest First
public class Hibrida_DQO_TDHF extends Hibrida {

    protected Hibrida_DQO_TDHF(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion,
                new DivideQueryOptimal(interfaz, arbolDeEjecucion),
                new TopDownHeaviestFirst(interfaz, arbolDeEjecucion));
    }
}
