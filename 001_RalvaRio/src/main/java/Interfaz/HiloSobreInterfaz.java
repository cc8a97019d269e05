/*
 * Base thread that takes the shared interface and execution tree singletons at construction. When
 * started, it registers itself with both and then runs the subclass loop lanzar, which checks the
 * terminar flag to stop.
 */
package Interfaz;

import RalvaRio.ExecutionTree;

public abstract class HiloSobreInterfaz extends Thread {

    protected Interfaz_2 interfaz;
    protected ExecutionTree arbolDeEjecucion;
    protected boolean terminar;
    protected boolean parado;

    public HiloSobreInterfaz (String nombre) {
        super(nombre);
        terminar = false;
        parado = false;
        interfaz = Interfaz_2.getInterfaz();
        arbolDeEjecucion = ExecutionTree.getExecutionTree();
    }

    public void run () {
        interfaz.anyadirHilo();
        arbolDeEjecucion.anyadirHilo(false);
        lanzar();
    }

    protected abstract void lanzar ();

    protected void terminar () {
        terminar = true;
    }

    protected boolean getParado () {
        return parado;
    }
}
