/*
 * Models a debugged program's objects and arrays as variables with named children, mirroring JDI
 * values read from the target JVM. A static table keyed by JVM object id gives each heap object
 * one shared variable, so setValue and setAtribute can walk an object graph without re-creating
 * objects already seen or looping on them. Each child slot is a TipoVariable indexed both by name
 * and by a 0-based insertion index. The time-based queries compare which variable a slot held at
 * two instants. The persistence methods store and reload that child structure through
 * Persistencia_2, recursing into the children.
 */
package RalvaRio.Variables;

import RalvaRio.Nodes.Node;

import Persistencia.Persistencia_2;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class VariableConHijos extends Variable{
	
	//----------------- Static functions -----------------
	/**
	 * Objects already created, indexed by the unique identifier
	 * of the object in the JVM, so they can be reused
	 */
	private static Hashtable<Long,VariableConHijos> variables = new Hashtable<Long,VariableConHijos>();
	
	/**
	 * Lets callers find out whether a heap object was already mirrored before walking its fields.
	 */
	public static boolean contieneObjeto (long idObjeto){
		return(variables.containsKey(idObjeto));
	}
	
	/**
	 * Lookup only: returns null when the id is unknown and creates nothing.
	 */
	public static VariableConHijos obtenerObjeto(long idObjeto){
		VariableConHijos variable = null;
		if (variables.containsKey(idObjeto)){
			variable = variables.get(idObjeto);
		}
		return(variable);
	}
	
	/**
	 * Returns the variable registered for the id if there is one, ignoring the other arguments.
	 * Otherwise it builds a Class or Array, chosen by tipoObjeto, with a fresh variable number and
	 * registers it.
	 */
	public static VariableConHijos obtenerObjeto(long idObjeto,long nodoCreador, String tipo, String nombre,String tipoObjeto){
		VariableConHijos variable = null;
		if (variables.containsKey(idObjeto)){
			variable = variables.get(idObjeto);
		}
		else {
			if (tipoObjeto.equals("Class")){
				variable = new Class(nodoCreador,idObjeto, tipo, nombre);
			}
			else if (tipoObjeto.equals("Array")){
				variable = new Array(nodoCreador,idObjeto, tipo, nombre);
			}
			
			anyadirVariable(idObjeto,variable);
		}
		return(variable);
	}
	
	/**
	 * Same as the previous overload, except that a newly built variable keeps the supplied
	 * numeroVariable instead of drawing a fresh one.
	 */
	public static VariableConHijos obtenerObjeto(Long numeroVariable,long idObjeto,long nodoCreador,String tipo,String nombre,String tipoObjeto){
		VariableConHijos variable = null;
		if (variables.containsKey(idObjeto)){
			variable = variables.get(idObjeto);
		}
		else {
			if (tipoObjeto.equals("Class")){
				variable = new Class(nodoCreador,numeroVariable,idObjeto, tipo, nombre);
			}
			else if (tipoObjeto.equals("Array")){
				variable = new Array(nodoCreador,numeroVariable, idObjeto, tipo, nombre);
			}
			anyadirVariable(idObjeto,variable);
		}
		return(variable);
	}
	
	/**
	 * Replaces any variable already stored under the same id.
	 */
	public static void anyadirVariable(long idObjeto,VariableConHijos variable){
		variables.put(idObjeto,variable);
	}
	
	/**
	 * The key is the JVM object ID, which is what borrarTipoVariable passes.
	 */
	public static void borrarVariable(long idObjeto){
		variables.remove(idObjeto);
	}
	
	/**
	 * Empties the registry, so later lookups create fresh variables for every object.
	 */
	public static void borrarVariables(){
		variables.clear();
	}
	
	//--------------- Non static functions ---------------
	/**
	 * idObjeto corresponds to the unique identifier which each object
	 * has in the JVM.
	 */
	protected long idObjeto;
	
	/**
	 * Auxiliary variables used to locate children
	 */
	protected Hashtable<String,TipoVariable> hijos = new Hashtable<String,TipoVariable>();
	/**
	 * hijos maps a child name to its slot; indiceHijos maps the slot's 0-based insertion index
	 * back to that name. An index is assigned as indiceHijos.size() when a name is first seen, so
	 * indices run contiguously from 0, and loops over 0..hijos.size()-1 reach every child.
	 */
	protected Hashtable<Integer,String> indiceHijos = new Hashtable<Integer,String>();
	
	public VariableConHijos(long nodoCreador, long numeroVariable, long idObjeto,String tipo,String nombre){
		this.nodoCreador = nodoCreador;
		this.numeroVariable = numeroVariable;
		this.idObjeto = idObjeto;
		this.tipo = tipo;
		this.nombre = nombre;
	}
	
	/**
	 * Draws the next variable number, so each call uses up one number.
	 */
	public VariableConHijos(long nodoCreador, long idObjeto, String tipo, String nombre){
		this(nodoCreador,getNextNumVariable(),idObjeto,tipo,nombre);
	}
	
	/**
	 * Adds the child with the given name, or reuses the existing one,
	 * and returns its variable for the given value
	 */
	protected Variable anyadirHijo(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador,String tipo, String nombre, Value value, Node nodoCreador){
		return(obtenerAtributo(tipoVariablesCreadas, numeroNodoCreador, tipo, nombre, value,nodoCreador));
	}
	
	/**
	 * Reuses the child slot registered under nombre, or creates one through
	 * TipoVariable.obtenerObjeto, and then asks the slot for the Variable for value. Example: on
	 * an empty object, "x" gets index 0 and "y" gets index 1; a later call with "x" reuses slot 0
	 * instead of adding index 2.
	 */
	protected Variable obtenerAtributo(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador,String tipo, String nombre, Value value, Node nodoCreador){
		TipoVariable tipoVariable;
		
		if (hijos.containsKey(nombre) == false){
			tipoVariable = TipoVariable.obtenerObjeto(tipoVariablesCreadas,numeroNodoCreador, nombre,tipo,value,nodoCreador);
			
			// Update the table of indexes
			this.setHijo(nombre, indiceHijos.size(), tipoVariable);
		}
		else {
			tipoVariable = hijos.get(nombre);
		}
		
		// Runs on both paths, so an existing slot also receives the new value.
		return(tipoVariable.obtenerVariable(tipoVariablesCreadas, numeroNodoCreador, tipo, nombre, value,nodoCreador));
	}
	
	public long getIdObjeto(){
		return(idObjeto);
	}
	
	public String getChildrenName(int indiceHijo){
		return(indiceHijos.get(indiceHijo));
	}
	
	/**
	 * Counts the children a JDI value expands into: the array length, or the number of visible
	 * fields of the object's reference type. Example: int[5] gives 5, an object with three visible
	 * fields gives 3, and a String gives 0.
	 */
	protected int getNumHijos(Value value){
		int numHijos;
		
		// Null, primitives, strings, char[] and Class objects are leaves. char[] is kept as a single
		// value rather than split into elements; a Class object's fields reach the whole runtime.
		if ((value == null) || (value instanceof PrimitiveValue) || (value instanceof StringReference) || (value.type().name().equals("char[]")) || (value instanceof ClassObjectReference)){
			numHijos = 0;
		}
		else if (value instanceof ArrayReference){
			numHijos = ((ArrayReference)value).length();
		}
		else if (value instanceof ObjectReference){
			numHijos = ((ObjectReference)value).referenceType().visibleFields().size();
		}
		else{
			numHijos = 0;
		}
		
		return(numHijos);
	}
	
	public TipoVariable getHijo(String nombre){
		return(hijos.get(nombre));
	}
	
	public TipoVariable getHijo(int numHijo){
		String nombre;
		nombre = indiceHijos.get(numHijo);
		
		return(hijos.get(nombre));
	}
	
	/**
	 * Counts every slot ever added, whatever the time; the overload below counts only the slots
	 * holding a variable at a given millisecond.
	 */
	public int getNumeroHijos(){
		return(hijos.size());
	}
	
	/**
	 * Returns what the slot's getVariableInferior gives at that millisecond; callers treat a null
	 * result as the slot being empty at that instant.
	 */
	public Variable getHijo(int numHijo, long milisegundo){
		TipoVariable tipoVariable = getHijo(numHijo);
		
		if (tipoVariable == null){
			return(null);
		}
		else{
			return(tipoVariable.getVariableInferior(milisegundo));
		}
	}
	
	/**
	 * Counts the slots whose variable at that millisecond is non-null. Example: three slots, one
	 * of which yields null at milisegundo, gives 2.
	 */
	public int getNumeroHijos(long milisegundo){
		int numHijos = 0;
		
		for (int indiceHijo = 0; indiceHijo < (hijos.size()); indiceHijo++){
			if (getHijo(indiceHijo, milisegundo) != null) {
				numHijos++;
			}
		}
		
		return(numHijos);
	}
	
	public void setHijo(String nombreHijo,int indiceHijo, TipoVariable tipoVariable){
		hijos.put(nombreHijo,tipoVariable);
		indiceHijos.put(indiceHijo,nombreHijo);
	}
	
	/**
	 * Expands a freshly read JDI value into this variable. For each array element or visible field
	 * it gets or creates the child slot and variable, then fills that child's subtree with
	 * setAtribute. A null array element is skipped and gets no slot, while a null field still gets
	 * one. A String has no children, so it is stored as text instead.
	 */
	public void setValue(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, Value value, Node nodoCreador){
		Value valorHijo = null;
		Variable objeto;
		ObjectReference objectReference;
		String nombreVariable = "",tipoVariable = "";
		Field celda;
		
		int numHijos = getNumHijos(value);
		
		if (numHijos > 0){
			for (int indiceHijo = 0; indiceHijo < numHijos ;indiceHijo++){
				if (value instanceof ArrayReference){
					nombreVariable = new StringBuilder("Array[").append(indiceHijo).append("]").toString();
					valorHijo = ((ArrayReference)value).getValue(indiceHijo);
					if (valorHijo == null){
						continue;
					}
					// Igual habría que poner dentro de este if-else el resto del codigo de este metodo
					tipoVariable = valorHijo.type().name();
				}
				else if (value instanceof ObjectReference){
					objectReference = (ObjectReference)value;
					// visibleFields is read again for each index; the index stays in range because
					// numHijos came from the size of the same list.
					celda = objectReference.referenceType().visibleFields().get(indiceHijo);
					nombreVariable = celda.name();
					tipoVariable = celda.typeName();
					
					valorHijo = objectReference.getValue(celda);
				}
				
				objeto = obtenerAtributo(tipoVariablesCreadas, numeroNodoCreador, tipoVariable, nombreVariable, valorHijo,nodoCreador);
				setAtribute(tipoVariablesCreadas,numeroNodoCreador,objeto,valorHijo,nodoCreador);
			}
		}
		else if (value instanceof StringReference){
			setValue(numeroNodoCreador, ((StringReference)value).value());
		}
	}
	
	/**
	 * Fills the subtree under objeto from value without recursion. The three lists act as a stack
	 * of pending parents, holding each parent's value, its variable and the child index to resume
	 * at. A leaf has its value set by JDI kind; a parent pushes itself and descends into its next
	 * child; a finished node pops its parent. A child that is a heap object already in the
	 * registry is only linked, not descended into, so shared and cyclic references are not walked
	 * again. The loop ends back at objetoInicial.
	 */
	protected void setAtribute(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, Variable objeto,Value value,Node nodoCreador){
		Variable objetoInicial;
		VariableConHijos objetoPadre;
		int numHijos, elementoASacar,numHijoAVisitar = 0;
		boolean terminado = false;
		ObjectReference objectReference;
		Field celda;

		// Surrogate recursion
		ArrayList<Value> valores = new ArrayList<Value>();
		ArrayList<Variable> objetos = new ArrayList<Variable>();
		// Stores the next child to visit of each pending parent
		ArrayList<Integer> bifurcaciones = new ArrayList<Integer>();
		Value valuePadre;
		
		String nombreVariable = "",tipoVariable = "";
	
		// Save the initial value
		objetoInicial = objeto;
		
		do{
			
			// Recomputed on every pass, because value switches between the parent and the child
			// being visited.
			numHijos = getNumHijos(value);
			
			if (numHijos == 0){
				// Leaf values are written by kind; the String and char[] tests come first because
				// those values are also object and array references. An empty array is shown as
				// "empty", and an object with no visible fields, or a Class object, as an empty
				// string.
				if ((value instanceof PrimitiveValue) || (value instanceof StringReference) || ((value != null) && (value.type().name().equals("char[]")))){
					((Primitive)objeto).setValue(tipoVariablesCreadas,numeroNodoCreador,value,nodoCreador);
				}
				else if (value instanceof ArrayReference){
					((Array)objeto).setValue(numeroNodoCreador,"empty");
				}
				else if (value instanceof ObjectReference){
					((Class)objeto).setValue(numeroNodoCreador,"");
				}
				else if (value instanceof VoidValue){
					((Void)objeto).setValue(numeroNodoCreador,"void");
				}
				else if (value != null){
					((Primitive)objeto).setValue(numeroNodoCreador,"");
				}
				
				// A leaf that is the starting variable ends the walk. Otherwise the most recent
				// pending parent and its resume index come back off the top of the three stacks.
				if (objeto == objetoInicial){
					terminado = true;
				}
				else{
					elementoASacar = bifurcaciones.size();
					elementoASacar--;
					
					value = valores.remove(elementoASacar);
					objeto = objetos.remove(elementoASacar);
					numHijoAVisitar = bifurcaciones.remove(elementoASacar);
				}
			}
			else if (numHijoAVisitar == numHijos){
				if (objeto == objetoInicial){
					terminado = true;
				}
				else{
					elementoASacar = bifurcaciones.size();
					elementoASacar--;
					
					value = valores.remove(elementoASacar);
					objeto = objetos.remove(elementoASacar);
					numHijoAVisitar = bifurcaciones.remove(elementoASacar);
				}
			}
			else{
				
				// Kept so the walk can return to this parent after it skips or links a child.
				valuePadre = value;
				
				if (value instanceof ArrayReference){
					nombreVariable = new StringBuilder("Array[").append(numHijoAVisitar).append("]").toString();
					value = ((ArrayReference)value).getValue(numHijoAVisitar);
					if (value == null){
						// Skip null elements and go on with the next one
						value = valuePadre;
						numHijoAVisitar++;
						continue;
					}
					
					tipoVariable = value.type().name();
				}
				else if (value instanceof ObjectReference){
					objectReference = (ObjectReference)value;
					celda = objectReference.referenceType().visibleFields().get(numHijoAVisitar);
					nombreVariable = celda.name();
					value = objectReference.getValue(celda);
					tipoVariable = celda.typeName();
				}
				else{
					nombreVariable = "";
					tipoVariable = "";
				}
				
				boolean objetoYaExistente = false;
				
				// Check if it's an object not previously added
				Long idObjeto = Long.valueOf(0);
				
				// Only a value with children is looked up by JVM id. Such a value is always an
				// ObjectReference here, because getNumHijos returns zero for every kind that is
				// not a reference.
				if ((value == null) || (getNumHijos(value) == 0)){
					objetoYaExistente = false;
				}
				else{
					idObjeto = Long.valueOf(((ObjectReference)value).uniqueID());
					
					objetoYaExistente = Class.contieneObjeto(idObjeto);
				}
				
				// Already mirrored: the link is added, but the walk stays on the parent and moves
				// on to its next child.
				if (objetoYaExistente){
					objetoPadre = (VariableConHijos)objeto;
					objetoPadre.anyadirHijo(tipoVariablesCreadas,numeroNodoCreador, tipoVariable, nombreVariable,value,nodoCreador);
					
					objeto = objetoPadre;
					value = valuePadre;
					numHijoAVisitar++;
				}
				else{
					// Pushes the parent with the index to resume at, then descends into the child
					// starting at index 0. Example: descending from field 2 pushes 3, so the
					// parent continues with field 3 once the child is done.
					valores.add(valuePadre);
					objetos.add(objeto);
					bifurcaciones.add(numHijoAVisitar+1);
					
					objetoPadre = (VariableConHijos)objeto;
					objeto = objetoPadre.anyadirHijo(tipoVariablesCreadas,numeroNodoCreador, tipoVariable, nombreVariable,value,nodoCreador);
	
					numHijoAVisitar = 0;
				}
			}
		}while (terminado == false);
	}
	
	/**
	 * True when the children differ between the two instants: the counts differ, or a slot holds a
	 * different variable object at each time. Slots holding the same variable are checked
	 * recursively, each variable at most once thanks to variablesVisitadas, which also stops
	 * cyclic graphs. Stops at the first difference.
	 */
	public boolean isModified(ArrayList<Variable> variablesVisitadas,long milisegundoInicio, long milisegundoFinal){
		Variable hijoInicial,hijoFinal;
		boolean modificado = false;

		if (getNumeroHijos (milisegundoInicio) != getNumeroHijos(milisegundoFinal)){
			modificado = true;
		}
		else{
			for (int indiceHijo = 0; indiceHijo < hijos.size(); indiceHijo++){
				hijoInicial = getHijo(indiceHijo, milisegundoInicio);
				hijoFinal = getHijo(indiceHijo,milisegundoFinal);

				if ((hijoInicial == null) && (hijoFinal == null)){
					continue;
				}
				else if (hijoInicial != hijoFinal){
					modificado = true;
					break;
				}
				else if (variablesVisitadas.contains(hijoInicial) == false){
					variablesVisitadas.add(hijoInicial);
					
					modificado = hijoInicial.isModified(variablesVisitadas,milisegundoInicio, milisegundoFinal);
					if (modificado){
						break;
					}
				}
			}
		}
		
		return(modificado);
	}
	
	/**
	 * Counts the slots whose variable differs between the two instants, and adds the changes
	 * nested in slots whose variable stayed the same, visiting each shared variable once. Example:
	 * one replaced field plus one replaced field inside an unchanged child gives 2.
	 */
	public int getNumeroCambios(ArrayList<Variable> variablesVisitadas,long milisegundoInicio, long milisegundoFinal){
		Variable hijoInicial,hijoFinal;
		int modificaciones = 0;

		for (int indiceHijo = 0; indiceHijo < hijos.size(); indiceHijo++){
			hijoInicial = getHijo(indiceHijo, milisegundoInicio);
			hijoFinal = getHijo(indiceHijo,milisegundoFinal);

			if ((hijoInicial == null) && (hijoFinal == null)){
				continue;
			}
			else if (hijoInicial != hijoFinal){
				modificaciones++;
			}
			else if (variablesVisitadas.contains(hijoInicial) == false){
				variablesVisitadas.add(hijoInicial);
				
				modificaciones += hijoInicial.getNumeroCambios(variablesVisitadas,milisegundoInicio, milisegundoFinal);
			}
		}
		
		return(modificaciones);
	}
	
	/**
	 * Collects the numbers of variables whose direct children were replaced between the two
	 * instants. This variable's number is added once if any of its slots differs, and unchanged
	 * slots are searched recursively.
	 */
	public void getCambios(ArrayList<Long> cambios,ArrayList<Variable> variablesVisitadas,long milisegundoInicio, long milisegundoFinal){
		Variable hijoInicial,hijoFinal;

		for (int indiceHijo = 0; indiceHijo < hijos.size(); indiceHijo++){
			hijoInicial = getHijo(indiceHijo, milisegundoInicio);
			hijoFinal = getHijo(indiceHijo,milisegundoFinal);

			if ((hijoInicial == null) && (hijoFinal == null)){
				continue;
			}
			else if (hijoInicial != hijoFinal){
				if (cambios.contains(this.numeroVariable) == false){
					cambios.add(this.numeroVariable);
				}
			}
			else if (variablesVisitadas.contains(hijoInicial) == false){
				variablesVisitadas.add(hijoInicial);

				hijoInicial.getCambios(cambios,variablesVisitadas,milisegundoInicio, milisegundoFinal);
			}
		}
	}

	@Override
	public void anyadirTipoVariable(long id) {
		this.tiposVariables.add(id);
		
	}

	@Override
	public void borrarTipoVariable(long id) {
		if (tiposVariables.contains(id)){
			tiposVariables.remove(id);
			
			if (tiposVariables.size() == 0){
				borrarVariable(idObjeto);
			}
		}
	}
	
	/**
	 * Returns true as soon as any child slot reports values for the creator; an object with no
	 * children gives false.
	 */
	public boolean hasValores(ArrayList<TipoVariable> tipoVariableVisitadas, long creador){
		TipoVariable hijo;
		
		for (Enumeration<TipoVariable> e = hijos.elements(); e.hasMoreElements();){
			hijo = e.nextElement();
			
			if (hijo.hasValores(tipoVariableVisitadas,creador)){
				return(true);
			}
		}
		
		return(false);
	}

	/**
	 * Rebuilds the child slots from the rows stored for this variable number. An index not yet
	 * present gets its TipoVariable recreated from the stored id, type and creation time, and is
	 * registered under its stored name and index; a known index reuses the existing slot. Every
	 * slot, new or old, then loads its own stored data.
	 */
	@Override
	public void obtenerInformacion(ArrayList<TipoVariable> tipoVariablesObtenidas,
			ArrayList<Hashtable<String, Object>> variables,ArrayList<Hashtable<String, Object>> valores, long nodoCreador) {
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		
		ArrayList<Hashtable<String,Object>> hijos = persistencia.obtenerHijosVariableConHijos(numeroVariable);
		Hashtable<String,Object> hijo;
		TipoVariable tipoVariable;
		String nombreHijo, tipo;
		int indiceHijo;
		long idTipoVariable,milisegundoCreacion;

		for (Iterator<Hashtable<String, Object>> it = hijos.iterator(); it.hasNext();){
			hijo = it.next();
			
			// Matching by stored index rather than by name means that reading the same rows twice
			// adds no duplicate slots.
			indiceHijo = ((Integer) hijo.get("IndiceHijo")).intValue();
			
			if (this.indiceHijos.containsKey(indiceHijo) == false){
				nombreHijo = (String) hijo.get("Nombre");
				idTipoVariable = ((Long) hijo.get("TipoVariable")).longValue();
				milisegundoCreacion = ((Long) hijo.get("MilisegundoCreacion")).longValue();
				tipo = (String)hijo.get("Tipo");
				tipoVariable = TipoVariable.obtenerObjeto(idTipoVariable, nodoCreador, tipo, null);
				
				tipoVariable.setMilisegundoCreacion(milisegundoCreacion);
				
				setHijo(nombreHijo, indiceHijo, tipoVariable);
			}
			else{
				tipoVariable = this.hijos.get(this.indiceHijos.get(indiceHijo));
			}
			
			tipoVariable.obtenerInformacion(tipoVariablesObtenidas, variables,valores,nodoCreador);
		}
	}

	/**
	 * Writes the variable and its object id once, then a link row for each child index not yet
	 * stored, and recurses into every child in index order. The existence checks let this run
	 * repeatedly without adding duplicate rows.
	 */
	@Override
	public void almacenarInformacion(ArrayList<TipoVariable> tipoVariablesAlmacenadas,long creador) {
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		TipoVariable hijo;
		int indiceHijo;
		
		if (persistencia.existeVariableConHijos(this.numeroVariable) == false){
			persistencia.insertarVariable(this.numeroVariable,getTipoVariable(), tipo, nombre);
			persistencia.insertarVariableConHijos(this.numeroVariable, this.idObjeto);
		}
		
		for (indiceHijo = 0; indiceHijo < hijos.size(); indiceHijo++){
			hijo = hijos.get(indiceHijos.get(indiceHijo));
			if (persistencia.existeVariableConHijosTipoVariable(this.numeroVariable, indiceHijo) == false){
				persistencia.insertarVariableConHijosTipoVariable(this.numeroVariable, indiceHijo, hijo.getId());
			}
			
			hijo.almacenarInformacion(tipoVariablesAlmacenadas,creador);
		}
	}
	
	/**
	 * Passes the time shift on to every child slot. The loop walks the key enumeration, so
	 * children are visited in table order rather than by index; the count bound equals the number
	 * of keys.
	 */
	public void trasladarInformacion(ArrayList<TipoVariable> tipoVariablesTrasladadas,long milisegundosVariables, long milisegundosATransladar){
		Enumeration<String> hijos = this.hijos.keys();
				
		for (int indiceHijo = 0; indiceHijo < this.hijos.size(); indiceHijo++){
			this.hijos.get(hijos.nextElement()).trasladarInformacion(tipoVariablesTrasladadas,milisegundosVariables, milisegundosATransladar);
		}
	}

	/**
	 * variablesAlmacenadas keeps a shared or cyclic object from being stored twice. For a new
	 * object it records the link between this variable, the given type-variable and the node, then
	 * lets each child slot store its changes with this variable's number as parent.
	 */
	@Override
	public void storeChanges(ArrayList<TipoVariable> tiposVariablesAlmacenadas,
			ArrayList<Variable> variablesAlmacenadas, long milisegundosEmpieza,
			long milisegundosTermina, long tipoVariable, int indice, long numNodo) {
		
		Persistencia_2 persistencia;
		if (variablesAlmacenadas.contains(this) == false){
			variablesAlmacenadas.add(this);
			
			
			persistencia = Persistencia_2.getPersistencia();
			persistencia.insertarVariableNodo(numeroVariable, tipoVariable, numNodo);
			
			for (int indiceHijo = 0; indiceHijo < hijos.size(); indiceHijo++){
				TipoVariable hijo = hijos.get(indiceHijos.get(indiceHijo));
				hijo.storeChanges(tiposVariablesAlmacenadas, variablesAlmacenadas, milisegundosEmpieza, milisegundosTermina,this.numeroVariable,numNodo);
			}
		}
	}
	
}
