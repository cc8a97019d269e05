/*
 * Per-node information holder. A static factory chooses the concrete subclass from the node's
 * runtime type. Each instance keeps its node and a movable variable shortcut, which is a variable
 * type paired with a variable. Callers point the shortcut, step it into children, save and restore
 * it on stacks, and read its name, type and value at the node's start or end time. The node's
 * modification times are loaded from and saved to the persistence layer.
 */
package RalvaRio.Nodes;

import RalvaRio.Nodes.Balanced.ColapsedNode;
import RalvaRio.Nodes.Balanced.InformationColapsedNode;
import RalvaRio.Nodes.Balanced.InformationProjectedNode;
import RalvaRio.Nodes.Balanced.ProjectedNode;
import RalvaRio.Nodes.Component.InformationLoopExpansionNode;
import RalvaRio.Nodes.Component.LoopExpansionNode;
import RalvaRio.Nodes.Constructor.ConstructorNode;
import RalvaRio.Nodes.Constructor.InformationConstructorNode;
import RalvaRio.Nodes.Normal.InformationNormalNode;
import RalvaRio.Nodes.Normal.NormalNode;
import RalvaRio.Nodes.Root.RootNode;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import Persistencia.Persistencia_2;

import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Vector;

public abstract class InformationNode {

    /**
     * The first matching branch wins, so a node that passes several tests gets the earliest one.
     * Root and normal nodes both map to InformationNormalNode. An unmatched type returns null,
     * which callers must handle.
     */
    public static InformationNode create(Node node) {
        if (node instanceof ColapsedNode) {
            return new InformationColapsedNode((ColapsedNode) node);
        } else if (node instanceof ProjectedNode) {
            return new InformationProjectedNode((ProjectedNode) node);
        } else if (node instanceof ConstructorNode) {
            return new InformationConstructorNode((ConstructorNode) node);
        } else if (node instanceof RootNode){
            return new InformationNormalNode((RootNode) node);
        } else if (node instanceof LoopExpansionNode) {
            return new InformationLoopExpansionNode((LoopExpansionNode) node);
        } else if (node instanceof NormalNode) {
            return new InformationNormalNode((NormalNode) node);
        }
        return null;
    }

    /**
     * Stays null until obtenerInformacion finds at least one stored modification, and
     * almacenarInformacion writes nothing while it is null.
     */
    protected ArrayList<Long> modificaciones; // lista con los milisegundos en los cuales ha sido modificado el nodo
    protected Node nodo;
    /**
     * Most accessors below use the shortcut without a null check, so a setVariableShortCut
     * overload must run before them.
     */
    protected TipoVariable tipoVariableShortCut;
    protected Variable variableShortCut;

    public InformationNode(Node node) {
        this(node, null, null, null);
    }

    public InformationNode(Node nodo, String rutaClase, String nombreClase, String nombreMetodo) {
        this.nodo = nodo;
    }
    /**
     * Children are counted as of the node's end time.
     */
    public int getVariableShortCutNumeroHijos() {
        return variableShortCut.getNumeroHijos(nodo.getMilisegundosTermina());
    }

    public long getVariableShortCutNumeroVariable() {
        return variableShortCut.getNumeroVariable();
    }

    public String getVariableShortCutChildrenName(int indiceHijo) {
        return variableShortCut.getChildrenName(indiceHijo);
    }

    public String getVariableShortCutNombre() {
        return variableShortCut.getNombre();
    }

    public String getVariableShortCutTipo() {
        return variableShortCut.getTipo();
    }

    /**
     * An end time of 0 means the node has not finished, so the value is read at the start time
     * instead. For example, with end 0 and start 1200, the value at 1200 is returned.
     */
    public String getVariableShortCutValor() {
        if (nodo.getMilisegundosTermina() == 0L) {
            return variableShortCut.getValor(nodo.getMilisegundosEmpieza());
        } else {
            return variableShortCut.getValor(nodo.getMilisegundosTermina());
        }
    }

    /**
     * Always reads at the start time, so for an unfinished node it gives the same result as
     * getVariableShortCutValor.
     */
    public String getVariableShortCutAntiguoValor() {
        return variableShortCut.getValor(nodo.getMilisegundosEmpieza());
    }

    protected abstract void setVariableShortCut(int indice);

    protected void setVariableShortCut(TipoVariable tipoVariable, Variable variable) {
        this.tipoVariableShortCut = tipoVariable;
        this.variableShortCut = variable;
    }

    /**
     * Resolves the variable through getVariableInferior at the given millisecond, then stores the
     * type and the variable together.
     */
    protected void setVariableShortCut(TipoVariable tipoVariable, long milisegundo) {
        Variable variable = tipoVariable.getVariableInferior(milisegundo);
        this.setVariableShortCut(tipoVariable, variable);
    }

    /**
     * Same resolution as the overload above, using the node's start time as the millisecond.
     */
    protected void setVariableShortCut(TipoVariable tipoVariable) {
        long milisegundo = this.nodo.getMilisegundosEmpieza();
        Variable variable = tipoVariable.getVariableInferior(milisegundo);
        this.setVariableShortCut(tipoVariable, variable);
    }

    /**
     * An unfinished node (end time 0) reports no change without touching the variable. Otherwise
     * the variable checks for changes between start and end, starting with a fresh empty list.
     */
    public boolean isVariableShortCutModified() {
        if (nodo.getMilisegundosTermina() == 0L) {
            return false;
        } else {
            return this.variableShortCut.isModified(new ArrayList<>(), nodo.getMilisegundosEmpieza(), nodo.getMilisegundosTermina());
        }
    }

    public boolean isVariableShortCutNullType() {
        return variableShortCut.isNull();
    }
    public boolean isVariableShortCutPrimitive() {
        return variableShortCut.isPrimitive();
    }
    /**
     * Only this check tolerates an unset shortcut, so use it before accessors that use the
     * variable directly.
     */
    public boolean isVariableShortCutNull() {
        if (variableShortCut == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVariableShortCutVoid() {
        return variableShortCut.isVoid();
    }

    /**
     * getHijo gives the child's variable type, and its variable is resolved at the node's end
     * time, not its start time.
     */
    public void moveVariableShortCutToChildren(int indiceHijo) {
        this.setVariableShortCut(
                variableShortCut.getHijo(
                        indiceHijo),
                nodo.getMilisegundosTermina());
    }

    /**
     * Parallel stacks: each push adds the type and the variable, and each pop removes the last of
     * both, so pushes and pops must pair. Popping an empty stack throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Vector<TipoVariable> pilaTipoVariables = new Vector<>();
    protected Vector<Variable> pilaVariables = new Vector<>();

    public void pushVariableShortCutToStack() {
        pilaTipoVariables.add(tipoVariableShortCut);
        pilaVariables.add(variableShortCut);
    }

    public void popVariableShortCutFromStack() {
        tipoVariableShortCut = pilaTipoVariables.remove(pilaTipoVariables.size() - 1);
        variableShortCut = pilaVariables.remove(pilaVariables.size() - 1);
    }

    protected abstract Variable getThis();

    protected abstract String getNombreThis();

    protected abstract TipoVariable getThisTipoVariable();

    /**
     * Builds the variable type from the debugger Value through TipoVariable.obtenerObjeto, using
     * the creating node's id. It then passes destino and celda unchanged to the subclass overload.
     */
    public void setVariable(int destino, int celda, String name, String type, Value value, Node nodoCreador) {
        TipoVariable tipoVariable = TipoVariable.obtenerObjeto(new ArrayList<TipoVariable>(), nodoCreador.getId(), name, type, value, nodoCreador);
        this.setVariable(destino, celda, name, tipoVariable);
    }

    protected abstract void setVariable(int destino, int celda, String name, TipoVariable tipoVariable);

    public abstract void anyadirVariableCreada(TipoVariable tipoVariable);

    public void borrarInformacion() {
    }

    /**
     * Copies the stored times one by one into a new list. An empty result leaves the field as it
     * was, whether null or holding earlier times.
     */
    public void obtenerInformacion(){
        long numNodo = nodo.getId();

        Persistencia_2 persistencia = Persistencia_2.getPersistencia();
        ArrayList<Long> modificaciones = persistencia.obtenerModificacionesNodo(numNodo);
        // copiamos las modificaciones guardadas del nodo
        if (modificaciones.size() > 0){
            this.modificaciones = new ArrayList<>();
            for(Long modificacion : modificaciones){
                this.modificaciones.add(modificacion);
            }
        }
    }

    /**
     * Makes one insertarModificacionesNodo call per stored time, in list order, for this node's
     * id.
     */
    public void almacenarInformacion(){
        // metemos informacion en la base de datos
        if (this.modificaciones != null) {
            long numNodo = nodo.getId();

            Persistencia_2 persistencia = Persistencia_2.getPersistencia();
            for (Long modificacion : modificaciones) {
                // guardamos cada modificacion del nodo
                persistencia.insertarModificacionesNodo(numNodo, modificacion);
            }
        }
    }

    public void trasladarInformacion(long milisegundosVariables, long milisegundosATrasladar) {
    }
}
