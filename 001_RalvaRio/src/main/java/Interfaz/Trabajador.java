/*
 * Contract for workers that accept tasks, optionally with an argument and a worker to report back
 * to, and then run them. Tarea names both the requests sent to a worker and the replies it sends
 * back, such as NodoSeleccionado.
 */
package Interfaz;

public interface Trabajador {
    
    public static enum Tarea {
        NodoSeleccionado,
        SiguienteNodoDepuracion,
        BuggyNodeFound,
        CambiandoLogicRoot,
        CambiarPresentationRoot,
        SeleccionarNodo,
        BuscarSiguienteNodoDepuracion,
        CambiarEstadoNodo,
        ResetExecutionTree,
        BalancearNodo,
        DesbalancearNodo,
        CambiarNombreNodo,
        Undo,
        Redo,
        CambiarProfundidadPresentacion,
        CambiarProfundidadLogica,
        CambiarRaizPresentacion,
        CambiarRaizLogica
    }
    
    public void anyadirTarea (Tarea tarea);
    public void anyadirTarea (Tarea tarea, Object argumentos);
    public void anyadirTarea (Tarea tarea, Object argumentos, Trabajador avisar);
    public void hacerTarea (Tarea tarea, Object argumentos, Trabajador avisar);
}
