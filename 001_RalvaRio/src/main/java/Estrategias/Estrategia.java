package Estrategias;

import Estrategias.Resultados.AllNodesRight;
import Estrategias.Resultados.ArbolTodaviaGenerandose;
import Estrategias.Resultados.BuggyNodeFound;
import Estrategias.Resultados.ErrorNoTratado;
import Estrategias.Resultados.IDontKnowNode;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import java.util.ArrayList;

//raíz de todas las estrategias de depuración guiada
public abstract class Estrategia {

    protected ExecutionTree arbolDeEjecucion;

    protected Interfaz_2 interfaz;

    //id del nodo a preguntar; -1 si no hay pregunta
    protected long idSiguienteNodo;

    //nodo erróneo que acota la búsqueda: el error está en su subárbol
    private Node nodoErroneo;

    //nodo cuyos hijos guardó saveNodeShortCutChildren y si hay que volver a él
    private Node nodoGuardado;
    private boolean volverAlNodoGuardado;

    //primer nodo "no sé" que impide seguir; -1 si no hay
    private long idNodoDesconocido;

    protected Estrategia(Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        this.interfaz = interfaz;
        this.arbolDeEjecucion = arbolDeEjecucion;
        idSiguienteNodo = -1;
    }

    //crea la estrategia del menú Estrategia (0..15); null para 0 (sin estrategia)
    public static Estrategia crearEstrategia(int tipo, Interfaz_2 interfaz,
            ExecutionTree arbolDeEjecucion){

        switch(tipo){
            case 1: return new DivideQueryShapiro(interfaz, arbolDeEjecucion);
            case 2: return new DivideQueryHirunkitti(interfaz, arbolDeEjecucion);
            case 3: return new DivideQueryOptimal(interfaz, arbolDeEjecucion);
            case 4: return new DivideByRulesQuery(interfaz, arbolDeEjecucion);
            case 5: return new DivideByYesQuery(interfaz, arbolDeEjecucion);
            case 6: return new TopDownLeftRight(interfaz, arbolDeEjecucion);
            case 7: return new TopDownHeaviestFirst(interfaz, arbolDeEjecucion);
            case 8: return new TopDownMoreRulesFirst(interfaz, arbolDeEjecucion);
            case 9: return new TopDownLessYesFirst(interfaz, arbolDeEjecucion);
            case 10: return new SingleSteppingPostorder(interfaz, arbolDeEjecucion);
            case 11: return new HatDeltaMoreWrongs(interfaz, arbolDeEjecucion);
            case 12: return new HatDeltaLessRights(interfaz, arbolDeEjecucion);
            case 13: return new HatDeltaProportion(interfaz, arbolDeEjecucion);
            case 14: return new Hibrida_DQ_TDHF(interfaz, arbolDeEjecucion);
            case 15: return new Hibrida_DQO_TDHF(interfaz, arbolDeEjecucion);
            default: return null;
        }
    }

    //devuelve el id (Long) del siguiente nodo a preguntar o un Estrategias.Resultados.*
    public Object nextNode(){

        if(arbolDeEjecucion.getRoot() == null || !arbolDeEjecucion.isTreeFinished()){

            return new ArbolTodaviaGenerandose();
        }

        idSiguienteNodo = -1;
        idNodoDesconocido = -1;
        volverAlNodoGuardado = false;

        arbolDeEjecucion.pushNodeShortCutToStack();

        try{
            //la búsqueda empieza en el nodo erróneo más profundo
            arbolDeEjecucion.setNodeShortCutFromRoot();
            while(bajarANodoErroneo());
            nodoErroneo = arbolDeEjecucion.getNodeShortCut();

            siguienteNodo();

            if(idSiguienteNodo == -1 && idNodoDesconocido == -1){

                //el nodo erróneo sólo es el buggy si ningún hijo es "no sé"
                irANodo(nodoErroneo);
                int numHijos = arbolDeEjecucion.getNodeShortCutChildCount();
                for(int i = 0; i < numHijos && idNodoDesconocido == -1; i++){

                    arbolDeEjecucion.moveNodeShortCutToChild(i);
                    if(arbolDeEjecucion.getNodeShortCutState() == Node.IDONTKNOW){
                        dontknowProblem();
                    }
                    arbolDeEjecucion.moveNodeShortCutToParent();
                }
            }
        }
        catch(RuntimeException e){

            e.printStackTrace();
            return new ErrorNoTratado();
        }
        finally{

            arbolDeEjecucion.popNodeShortCutFromStack();
        }

        if(idSiguienteNodo != -1){
            return Long.valueOf(idSiguienteNodo);
        }
        if(idNodoDesconocido != -1){
            return new IDontKnowNode(idNodoDesconocido);
        }
        if(nodoErroneo.getParent() == null){
            return new AllNodesRight();
        }
        return new BuggyNodeFound(nodoErroneo.getId());
    }

    //deja en idSiguienteNodo el nodo a preguntar, empezando con el cursor en el nodo erróneo
    protected abstract void siguienteNodo();

    //lleva el cursor al primer descendiente erróneo (preorden, sin entrar en nodos 1 o 4)
    private boolean bajarANodoErroneo(){

        ArrayList<Integer> siguientes = new ArrayList<Integer>();
        int indiceHijo = 0;

        while(true){

            if(indiceHijo < arbolDeEjecucion.getNodeShortCutChildCount()){

                arbolDeEjecucion.moveNodeShortCutToChild(indiceHijo);
                int estado = arbolDeEjecucion.getNodeShortCutState();

                if(estado == Node.WRONG){
                    return true;
                }
                if(estado == Node.NORMAL || estado == Node.IDONTKNOW){
                    siguientes.add(indiceHijo + 1);
                    indiceHijo = 0;
                    continue;
                }
                arbolDeEjecucion.moveNodeShortCutToParent();
                indiceHijo++;
            }
            else if(siguientes.isEmpty()){
                return false;
            }
            else{
                arbolDeEjecucion.moveNodeShortCutToParent();
                indiceHijo = siguientes.remove(siguientes.size() - 1);
            }
        }
    }

    //guarda el nodo actual para moverse a sus hijos; devuelve cuántos tiene
    protected int saveNodeShortCutChildren(){

        nodoGuardado = arbolDeEjecucion.getNodeShortCut();
        volverAlNodoGuardado = true;

        return arbolDeEjecucion.getNodeShortCutChildCount();
    }

    //va al hijo indiceHijo del nodo guardado, esté donde esté el cursor
    protected void moveNodeShortCutToChildren(int indiceHijo){

        irANodo(nodoGuardado);
        arbolDeEjecucion.moveNodeShortCutToChild(indiceHijo);
    }

    //vuelve al nodo guardado si aún no se volvió; si no sube un nivel, salvo en el nodo erróneo
    protected boolean moveNodeShortCutToParent(){

        if(volverAlNodoGuardado){

            volverAlNodoGuardado = false;
            irANodo(nodoGuardado);
            return true;
        }
        if(arbolDeEjecucion.getNodeShortCut() == nodoErroneo){

            return false;
        }
        return arbolDeEjecucion.moveNodeShortCutToParent();
    }

    protected void moveNodeShortCutToFirstWrongParent(){

        irANodo(nodoErroneo);
    }

    //el nodo actual es erróneo: la búsqueda sigue en su subárbol
    protected void hayError(){

        nodoErroneo = arbolDeEjecucion.getNodeShortCut();
    }

    //el nodo actual es "no sé" y la búsqueda no entra en él
    protected void dontknowProblem(){

        if(idNodoDesconocido == -1){
            idNodoDesconocido = arbolDeEjecucion.getNodeShortCutId();
        }
    }

    private void irANodo(Node nodo){

        Node actual = arbolDeEjecucion.getNodeShortCut();

        if(actual == nodo){
            return;
        }
        if(actual.getParent() == nodo){
            arbolDeEjecucion.moveNodeShortCutToParent();
        }
        else{
            arbolDeEjecucion.setNodeShortCutById(nodo.getId());
        }
    }
}
