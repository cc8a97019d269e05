/*
 * Worker thread that queues interface requests as tasks and runs them one at a time against the
 * shared execution tree. anyadirTarea stores the task, its argument and the Trabajador to notify
 * as a three-element array, then wakes the thread. lanzar takes the head of the queue and runs it
 * through hacerTarea outside the lock, and only afterwards removes it. Results go back through
 * anyadirTarea on the avisar worker, and several tasks end by calling
 * interfaz.actualizarOyentesAcciones. The seleccionandoNodo flag drops new SeleccionarNodo
 * requests while one is queued or running.
 */
package Interfaz;

import Estrategias.Estrategia;
import Estrategias.Resultados.BuggyNodeFound;

import RalvaRio.ExecutionTree;

import java.util.ArrayList;

public class EncargadoLogica extends HiloSobreInterfaz implements Trabajador {

    /**
     * Each entry is {Tarea, argument object, Trabajador to notify or null}, and it is accessed
     * under this object's monitor.
     */
    private ArrayList<Object[]> listaHacer;
    /**
     * True from the moment a SeleccionarNodo is accepted until hacerTarea finishes it; it is read
     * and written under the monitor.
     */
    private boolean seleccionandoNodo;

    public EncargadoLogica(){
        super("Selecting questions");
        listaHacer = new ArrayList<Object[]>();
        seleccionandoNodo = false;
    }

    /**
     * Replaces the tree that the superclass constructor took from ExecutionTree.getExecutionTree.
     */
    public void anyadirArbolDeEjecucion (ExecutionTree arbolDeEjecucion) {
        this.arbolDeEjecucion = arbolDeEjecucion;
    }

    public void lanzar () {
        Tarea tarea;
        Object[] hacer;
        Object argumentos;
        Trabajador avisar;
        while (!terminar) {
            // The queue is read under this monitor, the one anyadirTarea adds and notifies
            // under, so no notify falls between the check and the wait.
            synchronized (this) {
                while (listaHacer.size() == 0 && !terminar) {
                    try {
                        wait();
                    } catch (Exception e) {
                        System.out.println("Error al esperar una tarea");
                    }
                }
                // The queue is empty here only when terminar was set, so the outer loop checks the
                // flag again and exits.
                if (listaHacer.size() == 0) continue;
                hacer = listaHacer.get(0);
            }
            tarea = (Tarea)hacer[0];
            argumentos = hacer[1];
            avisar = (Trabajador)hacer[2];
            // Runs without the lock, so other threads can keep queueing tasks while this one
            // executes.
            hacerTarea(tarea, argumentos, avisar);
            synchronized (this) {
                // Only this loop removes entries, so index 0 is still the task that just ran.
                listaHacer.remove(0);
            }
        }
    }

    public void anyadirTarea (Tarea tarea) {
        anyadirTarea(tarea, null);
    }

    public void anyadirTarea (Tarea tarea, Object argumentos) {
        anyadirTarea(tarea, argumentos, null);
    }

    /**
     * A SeleccionarNodo that arrives while another is pending is dropped without telling avisar.
     * Every other task is queued, including duplicates.
     */
    public synchronized void anyadirTarea (Tarea tarea, Object argumentos, Trabajador avisar) {
        Object[] hacer;
        switch (tarea) {
            case SeleccionarNodo: {
                if (seleccionandoNodo) return;
                seleccionandoNodo = true;
                break;
            }
            default: 
                break;
        }
        hacer = new Object[]{tarea, argumentos, avisar};
        listaHacer.add(hacer);
        // notify needs this monitor, held by the method; it wakes lanzar if it is waiting for work.
        notify();
    }
    
    /**
     * Casts the argument according to the task: a Long id, an Integer depth, or an Object[] pack.
     * CambiarEstadoNodo expects {id, state, strategy, mode} and CambiarNombreNodo expects {id,
     * changeAll, name}. Tasks not listed here, such as NodoSeleccionado, do nothing.
     */
    public void hacerTarea (Tarea tarea, Object argumentos, Trabajador avisar) {
        Object[] arguments;
        switch (tarea) {
            case SeleccionarNodo: {
                seleccionarNodo((Long)argumentos, avisar);
                // Clearing the flag after the selection lets the next SeleccionarNodo be accepted.
                synchronized (this) {
                    seleccionandoNodo = false;
                }
                break;
            }
            case BuscarSiguienteNodoDepuracion:
                buscarSiguienteNodoDepuracion((Estrategia)argumentos, avisar);
                break;
            case CambiarEstadoNodo: {
                arguments = (Object[])argumentos;
                cambiarEstadoNodo((Long)arguments[0], (Integer)arguments[1], (Estrategia)arguments[2], (Integer)arguments[3], avisar);
                break;
            }
            case ResetExecutionTree:
                resetTree();
                break;
            case BalancearNodo:
                balancearNodo((Long)argumentos);
                break;
            case DesbalancearNodo:
                desbalancearNodo((Long)argumentos);
                break;
            case CambiarNombreNodo: {
                arguments = (Object[])argumentos;
                cambiarNombreNodo((Long)arguments[0], (Boolean)arguments[1], (String)arguments[2]);
                break;
            }
            case Undo:
                undo(avisar);
                break;
            case Redo:
                redo(avisar);
                break;
            case CambiarProfundidadPresentacion:
                cambiarProfundidadPresentacion((Integer)argumentos);
                break;
            case CambiarProfundidadLogica:
                cambiarProfundidadLogica((Integer)argumentos);
                break;
            case CambiarRaizPresentacion:
                cambiarRaizPresentacion((Long)argumentos);
                break;
            case CambiarRaizLogica:
                cambiarRaizLogica((Long)argumentos);
                break;
        }
    }
    
    private void  seleccionarNodo (long idNode, Trabajador avisar) {
        arbolDeEjecucion.setSelectedNode(idNode);
        // avisar has to be non-null here, because the selection is reported back to it as
        // NodoSeleccionado.
        avisar.anyadirTarea(Tarea.NodoSeleccionado, Long.valueOf(idNode), null);
        interfaz.actualizarOyentesAcciones();
    }

    private void buscarSiguienteNodoDepuracion (Estrategia estrategia, Trabajador avisar) {
        Object resultado = estrategia.nextNode();
        // When the strategy returns a buggy node, that node is also selected in the interface
        // before the result is passed on.
        if (resultado instanceof BuggyNodeFound) {
            interfaz.setSelectedNodeById(((BuggyNodeFound)resultado).getIdBuggyNode());
        }
        avisar.anyadirTarea(Tarea.SiguienteNodoDepuracion, resultado);
    }

    /**
     * Sets the node's new state. If the interface finds buggy nodes, each one is reported; if
     * there are none and modoDepuracion is 0, the strategy is asked for the next question.
     */
    private void cambiarEstadoNodo (long idNodo, int state, Estrategia estrategia, int modoDepuracion, Trabajador avisar) {
        ArrayList<Long> buggyNodes;
        arbolDeEjecucion.setNodeShortCutById(idNodo);
        arbolDeEjecucion.changeState(state);
        buggyNodes = interfaz.searchBuggyNodes();
        if (buggyNodes.size() > 0) {
            notificarBuggyNodes(buggyNodes, avisar);
        }
        else if (modoDepuracion == 0) {
            buscarSiguienteNodoDepuracion(estrategia, avisar);
        }
        interfaz.actualizarOyentesAcciones();
    }

    private void notificarBuggyNodes (ArrayList<Long> buggyNodes, Trabajador avisar) {
        for (Long buggyNode : buggyNodes) {
            // Each buggy node is selected in turn, so the last one in the list stays selected.
            arbolDeEjecucion.setSelectedNode(buggyNode);
            avisar.anyadirTarea(Tarea.BuggyNodeFound, buggyNode);
        }
    }

    private void resetTree () {
        arbolDeEjecucion.resetTree();
        interfaz.actualizarOyentesAcciones();
    }

    private void balancearNodo (long idNode) {
        arbolDeEjecucion.balancearArbol(idNode);
        interfaz.actualizarOyentesAcciones();
    }

    private void desbalancearNodo (long idNode) {
        arbolDeEjecucion.desbalancearArbol(idNode);
        interfaz.actualizarOyentesAcciones();
    }

    private void cambiarNombreNodo (long idNode, boolean changeAllNodes, String nuevoNombre) {
        arbolDeEjecucion.changeNodeName(idNode, changeAllNodes, nuevoNombre);
        interfaz.actualizarOyentesAcciones();
    }

    private void redo (Trabajador avisar) {
        arbolDeEjecucion.redo();
        interfaz.actualizarOyentesAcciones();
    }

    private void undo (Trabajador avisar) {
        arbolDeEjecucion.undo();
        interfaz.actualizarOyentesAcciones();
    }

    /**
     * Unlike the other tree changes, the depth and root setters below do not refresh action
     * listeners.
     */
    private void cambiarProfundidadPresentacion (int depth) {
        arbolDeEjecucion.setPresentationDepth(depth);
    }

    private void cambiarProfundidadLogica (int depth) {
        arbolDeEjecucion.setProfundidadLogica(depth);
    }

    private void cambiarRaizPresentacion (long idNode) {
        arbolDeEjecucion.setPresentationRoot(idNode);
    }

    private void cambiarRaizLogica (long idNode) {
        arbolDeEjecucion.setLogicRoot(idNode);
    }
}
