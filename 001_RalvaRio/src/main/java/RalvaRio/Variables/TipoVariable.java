package RalvaRio.Variables;

import RalvaRio.Elemento;
import RalvaRio.Nodes.Node;
import RalvaRio.TablaOrdenada;

import Persistencia.Persistencia_2;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One runtime value followed over time: a history of Variable versions ordered by millisecond,
 * plus a static registry of every instance by id.
 */
public class TipoVariable {
	/**
	 * Keyed by the JDI uniqueID for objects and arrays, and by a negative synthetic id for
	 * everything else.
	 */
	private static Hashtable<Long, TipoVariable> tipoVariables = new Hashtable<Long, TipoVariable>();
	/**
	 * Starts at -2 and counts down, so synthetic ids run -2, -3, ... and never equal the -1
	 * default used in recuperarObjeto.
	 */
	private static long numTipoVariables = -2;

	protected static long getNextNumTipoVariable() {
		return numTipoVariables--;
	}

	/**
	 * Obtiene el objeto correcto para ser utilizado, el objeto puede no tener identificador unico por lo que habria que usar el numero del nodo creador
	 * del objeto, si el objeto tiene identificador unico se busca en un almacen
	 * 
	 * @param numeroNodoCreador
	 * @param tipo
	 * @param value
	 * @param nodoCreador
	 * @return
	 */
	public static TipoVariable recuperarObjeto(long numeroNodoCreador, String tipo, Value value, Node nodoCreador) {
		TipoVariable tipoVariable = null;
		
		// Objects and arrays are reused by uniqueID, so one heap object maps to one TipoVariable.
		// Primitives and null values always get a new instance.
		if (value instanceof ArrayReference || value instanceof ObjectReference) {
			long idObjeto = -1;
		
			if (value instanceof ArrayReference)
				idObjeto = ((ArrayReference)value).uniqueID();
			else if (value instanceof ObjectReference)
				idObjeto = ((ObjectReference)value).uniqueID();
			
			tipoVariable = obtenerObjeto(idObjeto, numeroNodoCreador, tipo, nodoCreador);
		}
		else 
			tipoVariable = crearObjeto(numeroNodoCreador, tipo, nodoCreador);

		return tipoVariable;
	}
	
	/**
	 * Obtiene un objeto con el identificador del atributo
	 * @param idObjeto
	 * @param numeroNodoCreador
	 * @param tipo
	 * @return
	 */
	public static TipoVariable obtenerObjeto(long idObjeto, long numeroNodoCreador, String tipo, Node nodoCreador) {
		TipoVariable tipoVariable = null;
		
		// A known id returns the registered instance unchanged. tipo and nodoCreador are used only
		// when a new one is created.
		if (tipoVariables.containsKey(idObjeto))
			tipoVariable = tipoVariables.get(idObjeto);
		else
			tipoVariable = crearObjeto(idObjeto, numeroNodoCreador, tipo, nodoCreador);
		
		return tipoVariable;
	}

	public static TipoVariable crearObjeto(long numeroNodoCreador, String tipo, Node nodoCreador) {
		TipoVariable tipoVariable = new TipoVariable(numeroNodoCreador, tipo);
		// nodoCreador may be null; the new instance is then registered but attached to no node.
		tipoVariables.put(tipoVariable.id, tipoVariable);
		
		if (nodoCreador != null)
			nodoCreador.anyadirVariableCreada(tipoVariable);
		
		return tipoVariable;
	}
	
	public static TipoVariable crearObjeto(long idObjeto, long numeroNodoCreador, String tipo, Node nodoCreador) {
		TipoVariable tipoVariable = new TipoVariable(idObjeto, numeroNodoCreador, tipo);
		tipoVariables.put(tipoVariable.id, tipoVariable);
		
		if (nodoCreador != null)
			nodoCreador.anyadirVariableCreada(tipoVariable);
		
		return tipoVariable;
	}
	
	/**
	 * Obtiene el objeto correcto para ser utilizado, el objeto puede no tener identificador unico por lo que habria que usar el numero del nodo creador
	 * del objeto, si el objeto tiene identificador unico se busca en un almacen
	 * 
	 * @param tipoVariablesCreadas
	 * @param numeroNodoCreador
	 * @param variableNombre
	 * @param tipo
	 * @param value
	 * @param nodoCreador
	 * @return
	 */
	public static TipoVariable obtenerObjeto(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, String variableNombre, String tipo, Value value, Node nodoCreador) {
		TipoVariable tipoVariable = recuperarObjeto(numeroNodoCreador, tipo, value, nodoCreador);
		
		tipoVariable.crearVariable(tipoVariablesCreadas, numeroNodoCreador, variableNombre, tipo, value, nodoCreador);
		
		return tipoVariable;
	}
	
	public static void borrarTipoVariable(long idObjeto) {
		// idObjeto must be registered. Every version is removed from the history and unlinked from
		// this id.
		TipoVariable tipoVariable =  tipoVariables.remove(idObjeto);
		
		ArrayList<Object> variables = tipoVariable.variable.eliminarTodos();
		for (Object variable : variables)
			((Variable)variable).borrarTipoVariable(idObjeto);
	}

	public static void borrarTiposVariables() {
		// Only the registry is emptied. The synthetic counter is not reset, so later ids keep
		// decreasing.
		tipoVariables.clear();
	}

	/** Numero de la variable */
	private long id;
	/** Tipo de la variable */
	private String tipo;
	/** Variables que ha ido cambiando por el tiempo */
	private TablaOrdenada variable = new TablaOrdenada();
	/** Ultima variable contenida */
	private Variable ultimaVariable;
	/** Milisegundo de creacion de la variable */
	private long milisegundoCreacion;
	/** Numero del nodo creador de la variable */
	private long nodoCreador;
	/** Nodos que contiene la variable */
	private ArrayList<Long> nodos = new ArrayList<Long>();
	
	private TipoVariable(long nodoCreador, String tipo) {
		this(getNextNumTipoVariable(), nodoCreador, tipo);
	}
	
	private TipoVariable(long id, long nodoCreador, String tipo) {
		this.id = id;
		this.nodoCreador = nodoCreador;
		this.tipo = tipo;
		milisegundoCreacion = System.currentTimeMillis();
	}
	
	public long getId() {
		return id;
	}
	
	public String getTipo() {
		return tipo;
	}
	
	public long getMilisegundoCreacion() {
		return milisegundoCreacion;
	}
	
	public void setMilisegundoCreacion(long milisegundoCreacion) {
		this.milisegundoCreacion = milisegundoCreacion;
	}

	/**
	 * A new version is recorded only when the Variable kind changes. Otherwise the fresh one is
	 * discarded, and a simple one's number is released.
	 */
	public void crearVariable(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, String variableNombre, String tipo, Value value, Node nodoCreador) {
		Variable variable = Variable.crearVariable(numeroNodoCreador, tipo, variableNombre, value);
		
		if (ultimaVariable == null || ultimaVariable.getClass() != variable.getClass()) {
			long milisegundos = System.currentTimeMillis();
			// insertar can return an entry other than the one passed in, so its result is kept.
			variable = (Variable)this.variable.insertar(milisegundos, numeroNodoCreador, variable);
			variable.anyadirTipoVariable(id);
			ultimaVariable = variable;
		}
		else {
			if (variable instanceof VariableSimple)
				VariableSimple.borrarVariable(variable.getNumeroVariable());
		}
		
		// The value is set once per TipoVariable in a pass. This stops endless recursion when
		// objects refer to each other.
		if (!tipoVariablesCreadas.contains(this)) {
			tipoVariablesCreadas.add(this);
			ultimaVariable.setValue(tipoVariablesCreadas, numeroNodoCreador, value, nodoCreador);
		}
	}
	
	/**
	 * Obtiene la variable perteneciente a este valor, esta tiene una variable anterior y un nombre
	 * 
	 * @param tipoVariablesCreadas
	 * @param numeroNodoCreador
	 * @param tipo
	 * @param variableNombre
	 * @param value
	 * @param nodoCreador
	 */
	public Variable obtenerVariable(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, String tipo, String variableNombre, Value value, Node nodoCreador) {
		Variable variable = Variable.crearVariable(numeroNodoCreador, tipo, variableNombre, value);
		
		// && binds tighter than ||. A Class pointing at a different object also starts a new
		// version.
		if (ultimaVariable == null || ultimaVariable.getClass() != variable.getClass() || ultimaVariable instanceof Class && variable instanceof Class && ((Class)ultimaVariable).getIdObjeto() != ((Class)variable).getIdObjeto()) {
			long milisegundo = System.currentTimeMillis();
			variable = (Variable)this.variable.insertar(milisegundo, numeroNodoCreador, variable);
			
			ultimaVariable = variable;
			variable.anyadirTipoVariable(id);
		}
		else {
			if (variable instanceof VariableSimple)
				VariableSimple.borrarVariable(variable.getNumeroVariable());
			
			// The caller gets the existing version, not the discarded one.
			variable = ultimaVariable;
		}

		if (!tipoVariablesCreadas.contains(this)) {
			tipoVariablesCreadas.add(this);
			ultimaVariable.setValue(tipoVariablesCreadas, numeroNodoCreador, value, nodoCreador);
		}
			
		return variable;
	}

	/**
	 * La variable con todos los cambios que ha ido aplicandose, si esta es de tipo Objetc puede tener atributos
	 */
	public Variable getVariable() {
		return (Variable)variable.getPrimerValor();
	}

	/**
	 * Obtiene la variable por este tiempo, si esta es de tipo Objetc puede tener atributos
	 * @param milisegundo
	 */
	public Variable getVariableInferior(long milisegundo) {
		return (Variable)variable.getValorInferior(milisegundo);
	}
	
	/**
	 * Obtiene la variable por este tiempo, si esta es de tipo Objetc puede tener atributos
	 * @param milisegundo
	 */
	public Variable getVariableSuperior(long milisegundo) {
		return (Variable)variable.getValorSuperior(milisegundo);
	}
	
	/**
	 * Comprueba si el tipo de la variable ha sido modificado
	 * @param milisegundoInicio
	 * @param milisegundoFinal
	 * @return
	 */
	public boolean isTypeModified(long milisegundoInicio, long milisegundoFinal) {
		// An empty history has no type change. Versions are compared by identity, so value changes
		// inside one version do not count.
		if (variable.getSize() == 0)
			return false;
		
		Object variableInicio = variable.getValorInferior(milisegundoInicio);
		Object variableFin = variable.getValorInferior(milisegundoFinal);
		
		if (variableInicio != variableFin)
			return true;
		else
			return false;
	}
	
	/**
	 * Obtiene el numero de cambios que se han producido entre los 2 milisegundos
	 * 
	 * @param milisegundoInicio
	 * @param milisegundoFinal
	 * @return
	 */
	public int getNumeroCambios(ArrayList<Variable> variablesVisitadas, long milisegundoInicio, long milisegundoFinal) {
		// A different version counts as one change without looking inside it. The same version
		// delegates so that inner changes are counted. No version at either time gives 0.
		Variable variableInicio = (Variable)variable.getValorInferior(milisegundoInicio);
		Variable variableFin = (Variable)variable.getValorInferior(milisegundoFinal);
		
		if (variableInicio != variableFin)
			return 1;
		else if (variableInicio != null) {
			return variableInicio.getNumeroCambios(variablesVisitadas, milisegundoInicio, milisegundoFinal);
		}
		else
			return 0;
	}
	
	/**
	 * Obtiene la lista de cambios que se han producido entre los 2 milisegundos
	 * 
	 * @param milisegundoInicio
	 * @param milisegundoFinal
	 */
	public void getCambios(ArrayList<Long> cambios, ArrayList<Variable> variablesVisitadas, long milisegundoInicio, long milisegundoFinal) {
		Variable variableInicio = (Variable)variable.getValorInferior(milisegundoInicio);
		Variable variableFin = (Variable)variable.getValorInferior(milisegundoFinal);
		
		if (variableInicio != variableFin)
			cambios.add(variableFin.getNumeroVariable());
		else if (variableInicio != null)
			variableInicio.getCambios(cambios, variablesVisitadas, milisegundoInicio, milisegundoFinal);
	}

	/**
	 * Se le anyade el nodo que vera esta variable (necesario para saber si cuando se borra el nodo este variable no es necesaria mas)
	 * @param nodo
	 */
	public void anyadirNodo(long nodo) {
		nodos.add(nodo);
	}
	
	/**
	 * Quita el nodo que vera esta variable
	 * @param nodo
	 */
	public void borrarNodo(long nodo) {
		// The cast selects remove(Object) instead of remove(int index). Each anyadirNodo adds one
		// entry, and each call here removes one; the last removal drops the instance from the
		// registry.
		if (nodos.contains(nodo)) {
			nodos.remove((Long)nodo);

			if (nodos.size() == 0)
				borrarTipoVariable(this.id);
		}
	}

	/**
	 * Indica si este objeto tiene algun valor almacenado
	 * 
	 * @param tipoVariableVisitadas
	 * @param numeroNodoBaseDeDatos
	 * @return
	 */
	public boolean hasValores(ArrayList<TipoVariable> tipoVariableVisitadas, long numeroNodoBaseDeDatos) {
		// A second visit returns false, so cyclic references terminate.
		if (tipoVariableVisitadas.contains(this))
			return false;
		else
			tipoVariableVisitadas.add(this);

		return variable.hasValores(tipoVariableVisitadas, numeroNodoBaseDeDatos);
	}

	/**
	 * Obtiene y genera toda la informacion contenida por el tipoVariable, las variables y valores que han ido variando
	 * 
	 * @param tipoVariablesObtenidas
	 * @param variables
	 * @param valores
	 * @param nodoCreador
	 */
	public void obtenerInformacion(ArrayList<TipoVariable> tipoVariablesObtenidas, ArrayList<Hashtable<String, Object>> variables, ArrayList<Hashtable<String, Object>> valores, long nodoCreador) {
		for (Hashtable<String, Object> variable : variables) {
			// Only rows for this id are used. A MilisegundoAnterior of 0 means the row has no
			// previous version to rebuild.
			if ((long)variable.get("NumTipoVariable") == this.id) {
				if ((long)variable.get("MilisegundoAnterior") != 0) {
					String tipoVariable = (String)variable.get("TipoVariableAnterior");
					Variable nuevaVariable = Variable.crearVariable((Long)variable.get("VariableAnterior"), (Long)variable.get("IdObjetoAnterior"), nodoCreador, (String)variable.get("TipoAnterior"), (String)variable.get("NombreVariableAnterior"), tipoVariable);
					Variable variableCorrecta = (Variable)this.variable.insertar((Long)variable.get("MilisegundoAnterior"), nodoCreador, nuevaVariable);
					// The id is linked only when insertar kept the new object; an entry already
					// present is not linked a second time.
					if (variableCorrecta == nuevaVariable)
						variableCorrecta.anyadirTipoVariable(this.id);
				}

				String tipoVariable = (String)variable.get("TipoVariable");
				Variable nuevaVariable = Variable.crearVariable((Long)variable.get("Variable"), (Long)variable.get("IdObjeto"), nodoCreador, (String)variable.get("Tipo"), (String)variable.get("NombreVariable"), tipoVariable);
				Variable variableCorrecta = (Variable)this.variable.insertar((Long)variable.get("Milisegundo"), nodoCreador, nuevaVariable);
				if (variableCorrecta == nuevaVariable)
					variableCorrecta.anyadirTipoVariable(this.id);
				
				// Children are loaded only on the first row for this instance, which also prevents
				// cycles.
				if (!tipoVariablesObtenidas.contains(this)) {
					tipoVariablesObtenidas.add(this);

					variableCorrecta.obtenerInformacion(tipoVariablesObtenidas, variables, valores, nodoCreador);
				}
			}
		}
	}
	
	public void almacenarInformacion(ArrayList<TipoVariable> tipoVariablesAlmacenadas, long numeroNodoBaseDeDatos) {
		if (tipoVariablesAlmacenadas.contains(this))
			return;
		else
			tipoVariablesAlmacenadas.add(this);

		Persistencia_2 persistencia = Persistencia_2.getPersistencia();

		// The existence checks let this run repeatedly without duplicating rows.
		if (!persistencia.existeTipoVariable(this.id))
			persistencia.insertarTipoVariable(this.id, this.nodoCreador, this.tipo, this.milisegundoCreacion);

		ArrayList<Elemento> elementos = variable.getValores(numeroNodoBaseDeDatos);
		for (int indiceElemento = 0; indiceElemento < elementos.size(); indiceElemento++) {
			Elemento elemento = elementos.get(indiceElemento);
			// Each version lasts until the next one starts, and the last is open-ended. Example:
			// versions at 100 and 250 give 100 to 250 and 250 to Long.MAX_VALUE.
			long milisegundoEmpieza = elemento.getOrdenante();
			long milisegundoTermina;
			int indice = elemento.getIndice();
			long nodoCreador = elemento.getCreador();

			if (indiceElemento + 1 < elementos.size())
				milisegundoTermina = elementos.get(indiceElemento + 1).getOrdenante();
			else 
				milisegundoTermina = Long.MAX_VALUE;

			Variable variable = (Variable)elemento.getValor();
			if (!persistencia.existeTipoVariableVariable(this.id, variable.getNumeroVariable())) {
				persistencia.insertarTipoVariableVariable(this.id, indice, variable.getNumeroVariable(), milisegundoEmpieza, milisegundoTermina, nodoCreador);
			}

			variable.almacenarInformacion(tipoVariablesAlmacenadas, numeroNodoBaseDeDatos);
		}
	}

	public void trasladarInformacion(ArrayList<TipoVariable> tipoVariablesTrasladadas, long milisegundosVariables, long milisegundosATransladar) {
		if (tipoVariablesTrasladadas.contains(this))
			return;
		else
			tipoVariablesTrasladadas.add(this);
		
		// Versions dropped from the history are unlinked from this id.
		ArrayList<Object> eliminados = variable.eliminarDejandoUltimo(milisegundosVariables, milisegundosATransladar);

		for (Object eliminado : eliminados) {
			((Variable)eliminado).borrarTipoVariable(this.id);
		}

		// Only the version in force at milisegundosATransladar is carried forward to its children.
		Variable variable = (Variable)this.variable.getValorInferior(milisegundosATransladar);
		if (variable != null)
			variable.trasladarInformacion(tipoVariablesTrasladadas, milisegundosVariables, milisegundosATransladar);
	}

	public void storeChanges(ArrayList<TipoVariable> tipoVariablesAlmacenadas, ArrayList<Variable> variableAlmacenada, long milisegundosEmpieza, long milisegundosTermina, long idVariable,
			long numNodo) {
		if (tipoVariablesAlmacenadas.contains(this))
			return;
		else
			tipoVariablesAlmacenadas.add(this);

		Persistencia_2 persistencia = Persistencia_2.getPersistencia();

		persistencia.insertarTipoVariableNodo(this.id, idVariable, numNodo);

		// Every version is stored with its position in the history.
		for (int indice = 0; indice < variable.getSize(); indice++) {
			Variable variable = (Variable)this.variable.getElemento(indice).getValor();
			variable.storeChanges(tipoVariablesAlmacenadas, variableAlmacenada, milisegundosEmpieza, milisegundosTermina, this.id, indice, numNodo);
		}
	}
}
