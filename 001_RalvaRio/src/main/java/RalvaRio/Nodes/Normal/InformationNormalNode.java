package RalvaRio.Nodes.Normal;

import RalvaRio.Nodes.InformationNode;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import Persistencia.Persistencia_2;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Informacion de un nodo normal
 */
public class InformationNormalNode extends InformationNode {

	/* Almacenan los nombres de las variables desde un nodo padre */

	protected String nombreThisVariable = null;
	/**
	 * This is parallel to argumentos: index i holds the name of argument i.
	 */
	protected Vector<String> nombreArgumentos = new Vector<String>();
	protected String nombreValorDeRetorno = null;

	/* Desde aqui se accede a las variables */

	protected TipoVariable thisVariable = null;
	protected Vector<TipoVariable> argumentos = new Vector<TipoVariable>();
	protected TipoVariable valorDeRetorno = null;

	/**
	 * Este Vector sirve para guardar todas las variables que este metodo crea
	 * internamente
	 */
	protected java.util.Vector<TipoVariable> variablesCreadas = new Vector<TipoVariable>();

	/** Para guardar informacion vital sobre el atajo*/
	protected Vector<Boolean> argumentosModificados = new Vector<Boolean>();
	/**
	 * These three fields are derived from the shortcut and are recomputed whenever
	 * setVariableShortCut runs.
	 */
	protected boolean thisVariableSeleccionado = false;
	protected int argumentoSeleccionado = -1;
	protected boolean valorDeRetornoSeleccionado = false;

	public InformationNormalNode(NormalNode node) {
		super(node);
	}

	public InformationNormalNode(NormalNode nodo, String rutaClase,
			String nombreClase, String nombreMetodo) {
		super(nodo, rutaClase, nombreClase, nombreMetodo);
	}

	@Override
	public String getVariableShortCutNombre() {
		// Matching is by reference and tried in order: this, return value, then arguments. The
		// first match wins, and anything unmatched falls back to the superclass.
		if (variableShortCut == getThis()) {
			return nombreThisVariable;
		} else if (variableShortCut == getValorDeRetorno()) {
			return nombreValorDeRetorno;
		} else {
			for (int indiceArgumento = 0; indiceArgumento < argumentos.size() ; indiceArgumento++) {
				if (variableShortCut == getArgumento(indiceArgumento)) {
					return nombreArgumentos.get(indiceArgumento);
				}
			}
		}
		return super.getVariableShortCutNombre();
	}

	@Override
	public Variable getThis() {
		if (thisVariable == null) {
			return null;
		}
		// this is resolved at the node's start instant, while arguments and the return value are
		// resolved at its end instant. The identity checks against variableShortCut depend on this
		// difference.
		return thisVariable.getVariableInferior(nodo.getMilisegundosEmpieza());
	}

	@Override
	public String getNombreThis() {
		return nombreThisVariable;
	}

	@Override
	public TipoVariable getThisTipoVariable() {
		return thisVariable;
	}

	public int getNumArgumentos() {
		return argumentos.size();
	}

	public Variable getArgumento(int numeroArgumento) {
		// A null slot yields null instead of a resolved variable.
		if (argumentos.get(numeroArgumento) == null) {
			return null;
		}
		return argumentos.get(numeroArgumento).getVariableInferior(
				nodo.getMilisegundosTermina());
	}

	public Variable getValorDeRetorno() {
		if (valorDeRetorno == null) {
			return null;
		}
		return valorDeRetorno.getVariableInferior(nodo
				.getMilisegundosTermina());
	}

	/** Lleva el LineNumberReader a la linea line. */
	protected void goToLine(LineNumberReader source, int line)
			throws IOException {
		// Reads forward until the reader reaches the given line. If it is already at or past that
		// line, nothing is read.
		while (source.getLineNumber() < line) {
			source.readLine();
		}
	}

	/**
	 * Devuelve los instantes ordenados donde hay un cambio en alguna variable
	 * de este nodo
	 */
	public ArrayList<Long> getCambios() {
		// The result is computed only while modificaciones is null. Later calls return the same
		// list even if the variables change afterwards.
		if (modificaciones == null) {
			// Se necesitan calcular los cambios
			modificaciones = new ArrayList<Long>();
			// Processamos this
			if (thisVariable != null) {
				thisVariable.getCambios(modificaciones, new ArrayList<>(),
						nodo.getMilisegundosEmpieza(),
						nodo.getMilisegundosTermina());
			}
			// Processamos argumentos
			for (int indiceArgumento = 0; indiceArgumento < argumentos.size(); indiceArgumento++) {
				TipoVariable argumento = argumentos.get(indiceArgumento);
				// An argument that is the same object as this is skipped so its instants are not
				// added twice. The return value and created variables are not scanned here.
				if (argumento != thisVariable) { // no queremos procesar la
																// misma
																// variable 2
																// veces
					argumento
							.getCambios(modificaciones, new ArrayList<>(),
									nodo.getMilisegundosEmpieza(),
									nodo.getMilisegundosTermina());
				}
			}
		}
		return modificaciones;
	}

	/**
	 * 
	 * @param contarConArgumentos
	 *            Nos dice si se incluiran los cambios en los argumentos en este
	 *            recuento de instantes de cambio
	 * @param milisegundosEmpieza
	 *            Nos sirve para saber desde que instante
	 * @param milisegundosTermina
	 *            Nos sirve para saber a que instante
	 * @return Los instantes ordenados donde hay un cambio en alguna variable de
	 *         este nodo
	 */
	public ArrayList<Long> getCambios(boolean contarConArgumentos,
			long milisegundosEmpieza, long milisegundosTermina) {
		// Unlike getCambios(), this builds a new list on every call and caches nothing.
		ArrayList<Long> modificaciones = new ArrayList<Long>();
		if (thisVariable != null) {
			thisVariable.getCambios(modificaciones, new ArrayList<>(),
					milisegundosEmpieza, milisegundosTermina);
		}
		// Estudiamos los argumentos si fuese necesario
		if (contarConArgumentos) {
			for (int indiceArgumento = 0; indiceArgumento < argumentos.size(); indiceArgumento++) {
				TipoVariable argumento = argumentos.get(indiceArgumento);
				if (argumento != thisVariable) { // no queremos procesar la
																// misma
																// variable 2
																// veces
					argumento.getCambios(modificaciones, new ArrayList<>(),
							milisegundosEmpieza, milisegundosTermina);
				}
			}
		}
		return modificaciones;
	}

	@Override
	public void setVariable(int destino, int celda, String name, TipoVariable tipoVariable) {

		// 0 sets this, 1 sets the argument at celda, and 2 sets the return value. Any other code
		// is ignored.
		switch (destino) {

		case NormalNode.This:

			setThis(tipoVariable, name);

			break;
		case NormalNode.Arguments:

			setArgumento(celda, tipoVariable, name);

			break;
		case NormalNode.ReturnValue:

			setValorDeRetorno(tipoVariable, name);

			break;
		default:
			break;
		}
	}

	/**
	 * Utilizado para incluir el This de un metodo normal en este nodo.
	 * 
	 * @param thisVariable
	 *            Variable This de este nodo
	 */
	private void setThis(TipoVariable thisVariable, String nombreThis) {
		long idNodo = nodo.getId();
		// The previous this is unregistered from the node before replacement, so only the current
		// variable keeps this node's id. The new value must be non-null.
		if (this.thisVariable != null) {
			this.thisVariable.borrarNodo(idNodo);
		}
		this.thisVariable = thisVariable;
		this.nombreThisVariable = nombreThis;
		this.thisVariable.anyadirNodo(idNodo);
	}

	/**
	 * Utilizado para incluir un argumento de un metodo normal en este nodo.
	 * 
	 * @param argumento
	 *            Un argumento de la llamada a este metodo normal
	 */
	private void setArgumento(int celda, TipoVariable argumento, String nombreArgumento) {
		long idNodo = nodo.getId();
		// An occupied slot is replaced: the old variable stops referencing this node and its
		// cached modified flag is cleared in place, so later flags keep their indexes. When celda
		// equals the size, the argument is appended instead. celda must not exceed the size, or
		// Vector.add throws.
		if (argumentos.size() > celda) {
			argumentos.remove(celda).borrarNodo(idNodo);
			nombreArgumentos.remove(celda);
			if (argumentosModificados.size() > celda) {
				argumentosModificados.set(celda, null);
			}
		}
		argumentos.add(celda, argumento);
		nombreArgumentos.add(celda, nombreArgumento);
		argumento.anyadirNodo(idNodo);
	}

	/**
	 * Utilizado para incluir el valor devuelto por esta llamada.
	 * 
	 * @param valorDeRetorno
	 *            El valor devuelto por esta llamada.
	 */
	private void setValorDeRetorno(TipoVariable valorDeRetorno, String nombreValorDeRetorno) {
		long idNodo = nodo.getId();
		// The previous return value is unregistered before replacement. The new value must be
		// non-null.
		if (this.valorDeRetorno != null) {
			this.valorDeRetorno.borrarNodo(idNodo);
		}
		this.valorDeRetorno = valorDeRetorno;
		this.nombreValorDeRetorno = nombreValorDeRetorno;
		this.valorDeRetorno.anyadirNodo(idNodo);
	}

	@Override
	public void anyadirVariableCreada(TipoVariable variableCreada) {
		variablesCreadas.add(variableCreada);
		variableCreada.anyadirNodo(nodo.getId());
	}

	@Override
	public void setVariableShortCut(int origen) {
		switch (origen) {
		case NormalNode.This:
			setVariableShortCut(this.thisVariable, getThis());
			break;
		case NormalNode.Arguments:
			// Origin 1 always selects the first argument, so the node must have at least one
			// argument.
			setVariableShortCut(this.argumentos.get(0), getArgumento(0));
			break;
		case NormalNode.ReturnValue:
			setVariableShortCut(this.valorDeRetorno, getValorDeRetorno());
			break;
		default:
			break;
		}
	}

	@Override
	protected void setVariableShortCut(TipoVariable tipoVariable,
			Variable variable) {
		super.setVariableShortCut(tipoVariable, variable);
		// Calculamos informacion nueva:
		if (this.getThis() == variableShortCut) {
			thisVariableSeleccionado = true;
		} else {
			thisVariableSeleccionado = false;
		}
		if (this.getValorDeRetorno() == variableShortCut) {
			valorDeRetornoSeleccionado = true;
		} else {
			valorDeRetornoSeleccionado = false;
		}
		// -1 means the shortcut is not an argument. When several arguments resolve to the same
		// variable, the first index is kept.
		argumentoSeleccionado = -1;
		for (int indiceArgumento = 0; indiceArgumento < this.getNumArgumentos(); indiceArgumento++) {
			if (this.getArgumento(indiceArgumento) == variableShortCut) {
				argumentoSeleccionado = indiceArgumento;
				break;
			}
		}
	}

	public void moveArgumentVariableShortCut(int indiceArgumento) {
		/* Al ser un argumento no hay ninguna duda sobre su tipo */
		Variable variable = argumentos.get(indiceArgumento).getVariableInferior(nodo.getMilisegundosEmpieza());
		this.setVariableShortCut(argumentos.get(indiceArgumento), variable);
	}

	/** Devuelve true si la variable del atajo ha sido creada en este nodo, false en cualquier otro caso. */
	public boolean isVariableShortCutCreated() {
		if (this.variablesCreadas.contains(tipoVariableShortCut)) {
			return true;
		}
		// A variable created after this node starts also counts as created in this node, even if
		// it is not in variablesCreadas.
		if (tipoVariableShortCut.getMilisegundoCreacion() > nodo.getMilisegundosEmpieza()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Devuelve true si el tipo de la variable del atajo ha sido modificado
	 * en este nodo.
	 */
	public boolean isVariableShortCutTypeModified(){
		// An end instant of 0 reports no type modification, just as in isVariableShortCutModified.
		if ( nodo.getMilisegundosTermina() == 0 ){
			return false;
		}
		return tipoVariableShortCut.isTypeModified(nodo.getMilisegundosEmpieza(), nodo.getMilisegundosTermina());
	}

	@Override
	public boolean isVariableShortCutModified() {
		// A node whose end instant is 0 has no interval to inspect and reports no modification.
		if ( nodo.getMilisegundosTermina() == 0 ){
			return false;
		}
		/* Es el Valor De Retorno o el This */
		if (argumentoSeleccionado == -1) {
			// Para thisVariableSeleccionado y valorDeRetornoSeleccionado solo necesitamos esta linea.
			return variableShortCut.isModified(new ArrayList<Variable>(), nodo.getMilisegundosEmpieza(), nodo.getMilisegundosTermina());
		} else if (argumentosModificados.size() <= argumentoSeleccionado || argumentosModificados.get(argumentoSeleccionado) == null ) {
			// argumentosModificados caches, per argument index, whether that argument changed in
			// this node. It is padded with null, not yet computed, so that argumentoSeleccionado
			// is a valid Vector index. For example, with size 1 and argument 3 selected, it pads to
			// size 4 and then sets index 3.
			while (argumentosModificados.size() <= argumentoSeleccionado) {
				argumentosModificados.add(null);
			}
			argumentosModificados.set(argumentoSeleccionado, variableShortCut.isModified(new ArrayList<Variable>(), nodo.getMilisegundosEmpieza(), nodo.getMilisegundosTermina()));
		}
		// Once an entry exists, later calls return the cached flag without calling isModified
		// again.
		return argumentosModificados.get(argumentoSeleccionado);
	}
	

	@Override
	public void borrarInformacion() {
		long idNodo = nodo.getId();
		if (thisVariable != null) {
			thisVariable.borrarNodo(idNodo);
		}
		for (TipoVariable argumento : argumentos) {
			argumento.borrarNodo(idNodo);
		}
		if (valorDeRetorno != null) {
			valorDeRetorno.borrarNodo(idNodo);
		}
		// This undoes every anyadirNodo made by the setters and anyadirVariableCreada for this
		// node's id.
		for (TipoVariable variableCreada : variablesCreadas) {
			variableCreada.borrarNodo(idNodo);
		}
	}

	@Override
	public void obtenerInformacion() {
		super.obtenerInformacion();
		/* Inicializacion de la informacion universal de nodos */
		long numNodo = nodo.getId();
		/* Conectamos con la persistencia y obtenemos el nodo */
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		Hashtable<String, Object> informacionNodo = persistencia
				.obtenerNormalNodo(numNodo);
		// Asks the persistence again with no limit until it returns a non-null record, so this
		// call blocks for as long as the node is not found.
		while (informacionNodo == null) {
			/*
			 * Al no obtenerse en la primera llamada se vuelve a pedir hasta
			 * obtenerla.
			 */
			informacionNodo = persistencia.obtenerNormalNodo(numNodo);
		}
		/* Obtenemos la informacion de las variables previas de este nodo */
		ArrayList<Hashtable<String, Object>> variablesAnteriores = persistencia.obtenerVariablesAnteriores(numNodo);
		ArrayList<Hashtable<String, Object>> valoresAnteriores = persistencia.obtenerValoresAnteriores(numNodo);
		/* Recuperamos toda la informacion de este nodo */
		recuperarInformacion(numNodo, informacionNodo, variablesAnteriores, valoresAnteriores);
	}

	private void recuperarInformacion(long numNodo, Hashtable<String, Object> informacionNodo,
			ArrayList<Hashtable<String, Object>> variables,
			ArrayList<Hashtable<String, Object>> valores) {
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		// Obtenemos this
		
		long numeroThis = (Long) informacionNodo.get("NumeroThis");
		String nombreThis = (String) informacionNodo.get("NombreThis");
		String tipoThis = (String) informacionNodo.get("TipoThis");
		// The creation instant is applied after obtenerInformacion, so the stored value is what
		// remains.
		long milisegundoCreacionThis = (Long) informacionNodo.get("MilisegundoCreacionThis");
		
		// -1 is the marker written by almacenarInformacion when the node had no this.
		if (numeroThis != -1 ) {
			TipoVariable thisVariable = TipoVariable.obtenerObjeto(numeroThis, numNodo, tipoThis, null);
			thisVariable.obtenerInformacion(new ArrayList<TipoVariable>(), variables, valores, numNodo);
			thisVariable.setMilisegundoCreacion(milisegundoCreacionThis);
			this.setThis(thisVariable, nombreThis);
		}
		// Obtenemos el valor de retorno
		
		long numeroValorDeRetorno = (Long) informacionNodo.get("NumeroValorDeRetorno");
		String nombreValorDeRetorno = (String) informacionNodo.get("NombreValorDeRetorno");
		String tipoValorDeRetorno = (String) informacionNodo.get("TipoValorDeRetorno");
		long milisegundoCreacionValorDeRetorno = (Long) informacionNodo.get("MilisegundoCreacionValorDeRetorno");
		
		// -1 is the marker written by almacenarInformacion when the node had no return value.
		if (numeroValorDeRetorno != -1) {
			TipoVariable valorDeRetorno = TipoVariable.obtenerObjeto(numeroValorDeRetorno, numNodo, tipoValorDeRetorno, null);
			valorDeRetorno.obtenerInformacion(new ArrayList<TipoVariable>(), variables, valores, numNodo);
			valorDeRetorno.setMilisegundoCreacion(milisegundoCreacionValorDeRetorno);
			this.setValorDeRetorno(valorDeRetorno, nombreValorDeRetorno);
		}
		// Obtenemos los argumentos
		
		ArrayList<Hashtable<String, Object>> argumentos = persistencia.obtenerArgumentos(numNodo);
		if (argumentos.size() > 0) {
			Iterator<Hashtable<String, Object>> iteradorArgumentos = argumentos.iterator();
			Hashtable<String, Object> hashArgumento = null;
			while ( iteradorArgumentos.hasNext() ) {
				hashArgumento = iteradorArgumentos.next();
				long idArgumento = (Long) hashArgumento.get("Id");
				String nombreArgumento = (String) hashArgumento.get("Nombre");
				String tipoArgumento = (String) hashArgumento.get("Tipo");
				long milisegundoCreacionArgumento = (Long) hashArgumento.get("MilisegundoCreacion");
				
				TipoVariable argumento = TipoVariable.obtenerObjeto(idArgumento, numNodo, tipoArgumento, null);
				argumento.obtenerInformacion(new ArrayList<TipoVariable>(), variables, valores, numNodo);
				argumento.setMilisegundoCreacion(milisegundoCreacionArgumento);
				// Appending at the current size keeps the arguments in the order the persistence
				// returns them.
				this.setArgumento(this.argumentos.size(), argumento, nombreArgumento);
			}
		}
		// Obtenemos las variablesCreadas
		ArrayList<Hashtable<String, Object>> variablesCreadas = persistencia.obtenerVariablesCreadas(numNodo);
		if (variablesCreadas.size() > 0) {
			Iterator<Hashtable<String, Object>> iteradorVariablesCreadas = variablesCreadas.iterator();
			Hashtable<String, Object> hashVariableCreada = null;
			while ( iteradorVariablesCreadas.hasNext() ) {
				hashVariableCreada = iteradorVariablesCreadas.next();
				long idVariableCreada = (Long) hashVariableCreada.get("Id");
				String tipoVariableCreada = (String) hashVariableCreada.get("Tipo");
				long milisegundoCreacion = (Long) hashVariableCreada.get("MilisegundoCreacion");
				
				TipoVariable variableCreada = TipoVariable.obtenerObjeto(idVariableCreada, numNodo, tipoVariableCreada, null);
				variableCreada.obtenerInformacion(new ArrayList<TipoVariable>(), variables, valores, numNodo);
				variableCreada.setMilisegundoCreacion(milisegundoCreacion);
				this.anyadirVariableCreada(variableCreada);
			}
		}
	}

	@Override
	public void almacenarInformacion() {
		super.almacenarInformacion();
		/* Inicializacion de la informacion universal de nodos */
		long numNodo = nodo.getId();
		long milisegundosEmpieza = nodo.getMilisegundosEmpieza();
		long milisegundosTermina = nodo.getMilisegundosTermina();
		/* Conexion con la Persistencia */
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		/* Inicializacion de la informacion propia de nodos normales */
		Hashtable<String, Object> informacionNodo = new Hashtable<String, Object>();
		// This is shared across this, return value, arguments and created variables, so a variable
		// holding several roles is stored only once.
		ArrayList<TipoVariable> variablesAlmacenadas = new ArrayList<TipoVariable>();
		/* This */
		if (thisVariable != null) {
			informacionNodo.put("NumeroThis", thisVariable.getId());
			informacionNodo.put("TipoThis", thisVariable.getTipo());
			informacionNodo.put("NombreThis", this.nombreThisVariable);
			informacionNodo.put("MilisegundoCreacionThis", thisVariable.getMilisegundoCreacion());
			/* Almacenamos la informacion de this con todos los cambios */
			if (!variablesAlmacenadas.contains(thisVariable)) {
				thisVariable.almacenarInformacion(variablesAlmacenadas, numNodo);
				variablesAlmacenadas.add(thisVariable);
			}
		} else {
			// Every key is written even when there is no this, because recuperarInformacion
			// unboxes these values unconditionally. -1 is the marker it checks for absence.
			informacionNodo.put("NumeroThis", -1L);
			informacionNodo.put("TipoThis", "");
			informacionNodo.put("NombreThis", "");
			informacionNodo.put("MilisegundoCreacionThis", (long) 0);
		}
		/* Valor de retorno */
		if (valorDeRetorno != null) {
			informacionNodo.put("NumeroValorDeRetorno", valorDeRetorno.getId());
			informacionNodo.put("TipoValorDeRetorno", valorDeRetorno.getTipo());
			informacionNodo.put("NombreValorDeRetorno", this.nombreValorDeRetorno);
			informacionNodo.put("MilisegundoCreacionValorDeRetorno",
					valorDeRetorno.getMilisegundoCreacion());
			/* Almacenamos la informacion de valorDeRetorno con todos los cambios */
			if (!variablesAlmacenadas.contains(valorDeRetorno)) {
				valorDeRetorno
						.almacenarInformacion(variablesAlmacenadas, numNodo);
				variablesAlmacenadas.add(valorDeRetorno);
			}
		} else {
			informacionNodo.put("NumeroValorDeRetorno", -1L);
			informacionNodo.put("TipoValorDeRetorno", "");
			informacionNodo.put("NombreValorDeRetorno", "");
			informacionNodo.put("MilisegundoCreacionValorDeRetorno", (long) 0);
		}
		/* Argumentos */
		for (int indiceArgumento = 0; indiceArgumento < argumentos.size(); indiceArgumento++) {
			TipoVariable argumento = argumentos.get(indiceArgumento);
			String nombreArgumento = this.nombreArgumentos.get(indiceArgumento);
			// The argument index is persisted so that recuperarInformacion can rebuild the
			// arguments in the same order.
			persistencia.insertarArgumento(numNodo, indiceArgumento,
					argumento.getId(), argumento.getTipo(), nombreArgumento, 
					argumento.getMilisegundoCreacion());
			/*
			 * Ahora almacenamos la informacion del argumento con todos los cambios
			 */
			if (!variablesAlmacenadas.contains(argumento)) {
				argumento.almacenarInformacion(variablesAlmacenadas, numNodo);
				variablesAlmacenadas.add(argumento);
			}
		}
		/* VariablesCreadas */
		for (int indiceVariableCreada = 0; indiceVariableCreada < variablesCreadas.size(); indiceVariableCreada++) {
			TipoVariable variableCreada = variablesCreadas.get(indiceVariableCreada);
			persistencia.insertarVariableCreada(numNodo, indiceVariableCreada,
					variableCreada.getId(), variableCreada.getTipo(), 
					variableCreada.getMilisegundoCreacion());
			/*
			 * Ahora almacenamos la informacion de la variableCreada con todos los cambios
			 */
			if (!variablesAlmacenadas.contains(variableCreada)) {
				variableCreada.almacenarInformacion(variablesAlmacenadas,
						numNodo);
				variablesAlmacenadas.add(variableCreada);
			}
		}
		/* Escribimos toda la informacion del nodo y de sus variables */
		persistencia.insertarNodo(numNodo, informacionNodo);
		persistencia.insertarNodoNormal(numNodo, informacionNodo);
		/* Ahora procesamos y guardamos los cambios en los valores */
		ArrayList<TipoVariable> tipoVariablesAlmacenadas = new ArrayList<TipoVariable>();
		// These lists are separate from variablesAlmacenadas, so storeChanges starts with nothing
		// marked as already processed.
		ArrayList<Variable> variableAlmacenadas = new ArrayList<Variable>();
		if (thisVariable != null) {
			// Almacenamos los valores de thisVariable entre los instantes dados
			thisVariable.storeChanges(tipoVariablesAlmacenadas,
					variableAlmacenadas, milisegundosEmpieza,
					milisegundosTermina, -1/* tiempoActual */, numNodo);
		}
		// Nuevamente almacenamos los argumentos para saber que cambiaron
		for (TipoVariable argument : argumentos) {
			// Almacenamos los valores de argument entre los instantes Dados
			argument.storeChanges(tipoVariablesAlmacenadas,
					variableAlmacenadas, milisegundosEmpieza,
					milisegundosTermina, -1/* tiempoActual */, numNodo);
		}
		// Nuevamente almacenamos valorDeRetorno para saber que cambio
		if (valorDeRetorno != null) {
			// Almacenamos los valores de valorDeRetorno entre los instantes
			// dados
			valorDeRetorno.storeChanges(tipoVariablesAlmacenadas,
					variableAlmacenadas, milisegundosEmpieza,
					milisegundosTermina, -1/* tiempoActual */, numNodo);
		}
		for (TipoVariable variableCreada : variablesCreadas) {
			// Almacenamos los valores de variableCreada entre los instantes
			// dados
			variableCreada.storeChanges(tipoVariablesAlmacenadas,
					variableAlmacenadas, milisegundosEmpieza,
					milisegundosTermina, -1/* tiempoActual */, numNodo);
		}
	}

	/** Traslada la informacion de milisegundosVariables a milisegundosATransladar . */
	@Override
	public void trasladarInformacion(long milisegundosVariables,
			long milisegundosATransladar) {
		// Only this, the arguments and the return value are moved. Created variables are left
		// unchanged.
		if (thisVariable != null) {
			thisVariable.trasladarInformacion(new ArrayList<TipoVariable>(), milisegundosVariables, milisegundosATransladar);
		}
		/* Argumentos */
		for (int indiceArgumento = 0; indiceArgumento < argumentos.size(); indiceArgumento++) {
			argumentos.get(indiceArgumento).trasladarInformacion(new ArrayList<TipoVariable>(), milisegundosVariables, milisegundosATransladar);
		}
		/* valorDeRetorno */
		if (valorDeRetorno != null) {
			valorDeRetorno.trasladarInformacion(new ArrayList<TipoVariable>(), milisegundosVariables, milisegundosATransladar);
		}
	}
	
}
