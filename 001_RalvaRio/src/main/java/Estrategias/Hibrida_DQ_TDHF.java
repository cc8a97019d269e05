package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

//híbrida de Divide and Query (Shapiro) y Top-Down Heaviest First
public class Hibrida_DQ_TDHF extends Hibrida {

    protected Hibrida_DQ_TDHF(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        super(interfaz, arbolDeEjecucion,
                new DivideQueryShapiro(interfaz, arbolDeEjecucion),
                new TopDownHeaviestFirst(interfaz, arbolDeEjecucion));
    }
}
