package RalvaRio.Variables;

import RalvaRio.Elemento;
import RalvaRio.Nodes.Node;
import RalvaRio.TablaOrdenada;

import Persistencia.Persistencia_2;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Esta clase será la entrada de las variables.
 * A partir de ella se clasifican en objetos (con hijos) y las variables simples.
 */
public abstract class Variable {
	
	private static long numVariables = 0;
	
	/* Identificador de la variable */
	protected long numeroVariable;
	/* Tipo de la variable */
	protected String tipo;
	/* Nombre de la variable */
	protected String nombre;
	/* Último valor insertado */
	protected String ultimoValor;
	/* Nodo que ha creado esta variable */
	protected long nodoCreador;
	
	
	/* Devuelve el siguiente número para las variables */
	protected static long getNextNumVariable(){
		// Returns the current count and then increments it, so the first number is 0 and each call
		// yields a new one.
		return numVariables++;
	}
	
	/** 
	 * Factoría para las variables
	 * @param nodoCreador hilo que está añadiendo el valor de la variable
	 * @param tipo tipo de la variable
	 * @param nombre del la variable 
	 * @param value valor de la variable
	 */
	public static Variable crearVariable( long nodoCreador, String tipo, String nombre, Value value ){
		
		/* String se tratan como si fuesen primitivos */
		if ( value instanceof StringReference || tipo.equals("char[]") ){
			// StringReference is also an ObjectReference, and char[] values arrive as
			// ArrayReference, so this check must stay before the object branch to keep strings and
			// char arrays as simple values.
			return VariableSimple.obtenerVariableSimple(nodoCreador, "Primitive", tipo, nombre);
		}
		/* Validar si es un objeto con hijos */
		else if ( value instanceof ArrayReference || value instanceof ObjectReference ){
			/** Un objeto se caracteriza por tener números únicos */
			long idObjeto; 
			// ArrayReference extends ObjectReference, so arrays must be tested first or they would
			// be created with kind "Class".
			if ( value instanceof ArrayReference ){
				/* Se identifican por un número único */
				idObjeto = ((ArrayReference)value).uniqueID();
				return VariableConHijos.obtenerObjeto(idObjeto, nodoCreador, tipo, nombre, "Array" );
			} else if ( value instanceof ObjectReference ){
				/* Se identifican por el id del objeto */
				idObjeto = ((ObjectReference)value).uniqueID();
				return VariableConHijos.obtenerObjeto(idObjeto, nodoCreador, tipo, nombre, "Class" );				
			}
		}
		/* Validar si es un primitivo */
		else if ( value instanceof PrimitiveValue ){
			return VariableSimple.obtenerVariableSimple(nodoCreador, "Primitive", tipo, nombre);
		}
		/* Validar si es un void */
		else if ( value instanceof VoidValue ){
			return VariableSimple.obtenerVariableSimple( nodoCreador, "Void", tipo, nombre);
		}
		/* Validar si es un null */
		else if ( value == null ){
			return VariableSimple.obtenerVariableSimple( nodoCreador, "Null", tipo, nombre );
		}
		
		// Reached only when value matches none of the branches above; callers receive null in that
		// case.
		return null;
	}
	
	/** 
	 * Factoría para las variables
	 * @param numeroVariable número de la variable
	 * @param idObjeto identificador del objeto
	 * @param nodoCreador hilo que está añadiendo el valor de la variable
	 * @param tipo tipo de la variable
	 * @param nombre del la variable 
	 * @param tipoVariable tipo de variable: 'Array', 'Class', 'Primitive', 'Void' o 'Null'
	 */
	public static Variable crearVariable( long numeroVariable, long idObjeto, long nodoCreador, String tipo, String nombre, String tipoVariable ){
		
		Variable variable = null;
		
		// tipoVariable must not be null; any string other than the five listed kinds leaves
		// variable null.
		if ( tipoVariable.equals("Array") || tipoVariable.equals("Class") ){
			variable = VariableConHijos.obtenerObjeto(numeroVariable, idObjeto, nodoCreador, tipo, nombre, tipoVariable );
		} else if ( tipoVariable.equals("Primitive") ){
			variable = VariableSimple.obtenerVariableSimple(numeroVariable, nodoCreador, tipo, nombre, "Primitive");
		} else if ( tipoVariable.equals("Void") ){
			variable = VariableSimple.obtenerVariableSimple(numeroVariable, nodoCreador, tipo, nombre, "Void");
		} else if ( tipoVariable.equals("Null") ){
			variable = VariableSimple.obtenerVariableSimple(numeroVariable, nodoCreador, tipo, nombre, "Null");
		}
		
		return variable;
	}
	
	/**
	 * Borra la variable (no realiza ninguna acción)
	 * @param variable
	 */
	public static void borrarVariable( long variable ){
	}
	
	/**
	 * Borra todas las variables en memoria.
	 */
	public static void borrarVariables(){
		// Clears both registries, but the numVariables counter is not reset, so numbers keep
		// growing after a clear.
		VariableConHijos.borrarVariables();
		VariableSimple.borrarVariables();		
	}

	/**
	 * Devuelve el tipo de variable
	 * @return tipo de variable
	 */
	public abstract String getTipoVariable();
	/* Valores que va tomando la instancia variable */
	protected TablaOrdenada valores = new TablaOrdenada();	
	protected ArrayList<Long> tiposVariables = new ArrayList<Long>();
	
	/**
	 * Devuelve el tipo del objeto
	 * @return getTipo() tipo de la clase.
	 */
	public String getTipo(){
		return this.tipo;
	}
	
	/**
	 * Devuelve el nombre del hijo dado el índice
	 * @param indiceHijo índice del hijo para el que se quiere el nombre
	 * @return nombre del hijo, cadena vacía si la variable no tiene hijos.
	 */
	public String getChildrenName(int indiceHijo){
		// Default for variables without children; the same holds for getNumeroHijos and getHijo
		// below.
		return "";
	}
	
	/**
	 * Devuelve el nombre del objeto
	 * @return nombre del objeto
	 */
	public String getNombre(){
		return this.nombre;
	}
	
	/** 
	 * Devuelve el número de la instancia de la variable
	 * @return númeroVariable
	 */
	public long getNumeroVariable(){
		return this.numeroVariable;
	}
	
	/**
	 * Devuelve el número de hijos
	 * @return número de hijos de la variable
	 */
	public int getNumeroHijos(){
		return 0;
	}
	
	/**
	 * Devuelve el número de hijos
	 * @return número de hijos de la variable
	 */
	public int getNumeroHijos( long milisegundo ){		
		return 0;
	}
	
	/**
	 * Devuelve el hijo seleccionada según el índice.
	 * @param indiceHijo índice del hijo a obtener
	 * @return tipoVariable Hijo
	 */
	public TipoVariable getHijo( int indiceHijo ){
		return null;
	}
	
	/**
	 * Devuelve el valor en ese milisegundo
	 * @param milisegundo para saber el valor de la variable.
	 */
	public String getValor( long milisegundo ){
		// The cast relies on the table holding only Strings, which is all that setValue and
		// obtenerInformacion insert.
		return (String)this.valores.getValorInferior(milisegundo);
	}
	
	/**
	 * Establece el valor en el número de milisegundo actual.
	 * @param tipoVariablesVisitadas hijos que ya se han establecido el valor.
	 * @param creador nodo que ha creado el valor.
	 * @param valor valor introducido
	 * @param padre nodo padre
	 */
	public abstract void setValue( ArrayList<TipoVariable> tipoVariablesVisitadas, long creador, Value valor, Node padre );
	
	/**
	 * Establece el valor en el número de milisegundo actual.
	 * @param creador nodo que ha creado el valor.
	 * @param valor valor introducido
	 */
	public final void setValue( long creador, String valor ){
		
		// A value is recorded only when it differs from the last one, so repeated identical values
		// add no entry; the first call always records because ultimoValor starts null. ultimoValor
		// keeps what insertar returns, not necessarily the argument.
		if ( this.ultimoValor == null || !this.ultimoValor.equals(valor) ){
			long milisegundo = System.currentTimeMillis();
			valor = (String)this.valores.insertar(milisegundo, creador, valor);
			this.ultimoValor = valor;
		}

	}
	
	/**
	 * Establece el tipo de la variable.
	 * @param tipo
	 */
	public final void setTipo( String tipo ){
		this.tipo = tipo;
	}
	
	/**
	 * Establece el nombre de la variable
	 * @param nombre nombre de la variable
	 */
	public final void setNombre( String nombre ){
		this.nombre = nombre;
	}
	
	/**
	 * Determina si la variable tiene valor null
	 * @return true si el objeto tienen valor null, false en caso contrario.
	 */
	public boolean isNull(){
		return this instanceof Null ? true : false;
	}
	
	/**
	 * Indica si tiene tipo void
	 * @return true si tiene tipo void, false en caso contrario
	 */
	public boolean isVoid(){
		// Unlike isNull and isPrimitive, this tests the tipo string, not the class, and requires
		// tipo to be non-null.
		return this.tipo.equals("void") ? true : false;
	}
	
	/**
	 * Indica si tiene tipo primitivo
	 * @return true si tiene el tipo primitivo, false en caso contrario.
	 */
	public boolean isPrimitive(){
		return this instanceof Primitive ? true : false;
	}
	
	/**
	 * Indica si ha sido modificada (si sus hijos han sido modificados)
	 * @return true si ha sufrido modificaciones, false en caso contrario
	 */
	public boolean isModified( ArrayList<Variable> variablesVisitadas, long milisegundoInicio, long milisegundoFinal ){

		String valorInicial = getValor(milisegundoInicio);
		String valorFinal = getValor(milisegundoFinal);

		// Both null counts as unchanged, exactly one null as changed; the final branch runs only
		// when both values are non-null.
		if ( valorInicial == valorFinal && valorFinal == null )
			return false;
		else if ( ( valorInicial == null && valorFinal != null ) || 
				( valorInicial != null && valorFinal == null ) )
			return true;
		else
			return !valorInicial.equals(valorFinal);
	}
	
	/**
	 * Indica el número de modificaciones (en el caso de objetos compuestos, hay varias modificaciones)
	 * @return número de modificaciones
	 */
	public int getNumeroCambios( ArrayList<Variable> variablesVisitadas, long milisegundoInicio, long milisegundoFinal ){
		String valorInicial = getValor(milisegundoInicio);
		String valorFinal = getValor(milisegundoFinal);

		// Both null counts as unchanged, as in isModified.
		if ( valorInicial == valorFinal && valorFinal == null )
			return 0;
		else if ( ( valorInicial == null && valorFinal != null ) || valorFinal == null )
			return 1;		
		else if ( !valorInicial.equals(valorFinal) )
			return 1;
		else
			return 0;			
	}	
		
	/**
	 * Añade a la lista los cambios realizados entre dos instantes de tiempo.
	 * @param variablesCambiadas lista de números de variables cambiadas.
	 */
	public void getCambios( ArrayList<Long> variablesCambiadas, ArrayList<Variable> variablesVisitadas, long milisegundoInicio, long milisegundoFinal ){
		String valorInicial = getValor(milisegundoInicio);
		String valorFinal = getValor(milisegundoFinal);

		// Both null counts as unchanged, as in isModified.
		if ( valorInicial == valorFinal && valorFinal == null )
			return;
		if ( ( valorInicial == null && valorFinal != null ) || valorFinal == null ){
			if ( !variablesCambiadas.contains(this.numeroVariable) )
				variablesCambiadas.add(this.numeroVariable);
			return;
		}		
		
		// Here both values are non-null, because every null case returned above. The contains
		// check keeps each number at most once in the list.
		if ( !valorInicial.equals(valorFinal) )
			if ( !variablesCambiadas.contains(this.numeroVariable) )
				variablesCambiadas.add(this.numeroVariable);
	}	
	
	
	/**
	 * Añade la instancia tipoVariable al objeto o variable.
	 * @param tipoVariable instancia tipoVariable a añadir a la variable.
	 */
	public abstract void anyadirTipoVariable( long tipoVariable );
	
	/**
	 * Elimina la instancia tipoVariable al objeto o variable.
	 * @param tipoVariable instancia tipoVariable a borrar de la variable.
	 */
	public abstract void borrarTipoVariable( long tipoVariable );	
	
	
	public boolean hasValores( ArrayList<TipoVariable> tipoVariableVisitadas, long creador ){
		return this.valores.hasValores(tipoVariableVisitadas, creador);
	}
	

	
	
	public void obtenerInformacion( ArrayList<TipoVariable> tipoVariablesObtenidas,ArrayList<Hashtable<String, Object>> variables, ArrayList<Hashtable<String, Object>> valores, long nodoCreador ){
		for ( Hashtable<String, Object> valor: valores ){
			// The Long is unboxed, so this is a numeric comparison; a map without the "Variable"
			// key throws NullPointerException.
			if ( (Long)valor.get("Variable") == numeroVariable ){
				
				// A previous instant of 0 means there is no earlier value; otherwise the earlier
				// value is inserted too, so the table holds both points.
				if ( (Long)valor.get("MilisegundoAnterior") != 0 )
					this.valores.insertar((Long)valor.get("MilisegundoAnterior"), (Long)valor.get("CreadorAnterior"), (String)valor.get("ValorAnterior"));
				
				this.valores.insertar((Long)valor.get("Milisegundo"), (Long)valor.get("Creador"), (String)valor.get("Valor") );
			}
		}
	}
	
	
	
	/**
	 * Almacena la información en la persistencia.
	 * @param creador 
	 */
	public void almacenarInformacion( ArrayList<TipoVariable> tipoVariablesAlmacenadas, long creador ){
				
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();

		// The variable row is written only once, while its values are written on every call.
		if ( !persistencia.existeVariable(numeroVariable) )
			persistencia.insertarVariable( numeroVariable, getTipoVariable(), tipo, nombre );
		
		ArrayList<Elemento> elementos = this.valores.getValores(creador);
			
		for ( Elemento elemento: elementos ){
			long milisegundo = elemento.getOrdenante();
			long nodoCreador = elemento.getCreador();
			int indice = elemento.getIndice();
			String valor = (String)elemento.getValor();
			
			persistencia.insertarVariableValor( this.numeroVariable, indice, milisegundo, valor, nodoCreador );
		}		

	}
	
	public void trasladarInformacion( ArrayList<TipoVariable> tipoVariablesTrasladadas, long milisegundosVariables, long milisegundosATransladar ){
		this.valores.eliminarDejandoUltimo( milisegundosVariables, milisegundosATransladar );
	}
	
	
	public void storeChanges( ArrayList<TipoVariable> tiposVariablesAlmacenadas, ArrayList<Variable> variablesAlmacenadas, long milisegundosEmpieza, long milisegundosTermina, long tipoVariable, int indice, long numNodo ){
	
		// The visited list makes each variable write its node links once per pass, even when it is
		// reached through several parents.
		if ( !variablesAlmacenadas.contains(this)  ) {
			variablesAlmacenadas.add(this);
			Persistencia_2 persistencia = Persistencia_2.getPersistencia();
			persistencia.insertarVariableNodo(this.numeroVariable, tipoVariable, numNodo);
			persistencia.insertarVariableValorNodo(this.numeroVariable, indice, numNodo);
		}

	}
	
}
