/*
 * Keeps a balanced node's data on one variable, its this, and saves and reloads it through
 * Persistencia_2. The this variable and its name are set through setVariable or setThis, which
 * first detach any previous variable from this node's id; borrarInformacion detaches it too.
 * almacenarInformacion writes the node record with -1L, empty strings and 0L when there is no
 * this, and obtenerInformacion reads that record back in recuperarInformacion, where -1L means no
 * variable. Change lists are gathered from the this variable over a time window.
 */
package RalvaRio.Nodes.Balanced;

import RalvaRio.Nodes.InformationNode;
import RalvaRio.Nodes.Node;
import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import Persistencia.Persistencia_2;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class InformationBalancedNode extends InformationNode {

	protected TipoVariable thisTipoVariable = null;
	protected String nombreThisVariable = null;
	/**
	 * Joined by getSignaturas with newline separators; an empty list yields an empty string.
	 */
	protected ArrayList<String> signaturas = new ArrayList<String>();

	public InformationBalancedNode(BalancedNode node) {
		super(node);
	}

	public InformationBalancedNode(Node nodo,String rutaClase,String nombreClase,String nombreMetodo) {
		super(nodo,rutaClase,nombreClase,nombreMetodo);
	}

	public void addSignature(String signatura) {
		signaturas.add(signatura);
	}

	public String getSignaturas() {
		String signaturasUnidas = "";
		for (String signatura : signaturas) {
			signaturasUnidas+=signatura+"\n";
		}
		if (signaturasUnidas.length()>0) {
			signaturasUnidas = signaturasUnidas.substring(0,signaturasUnidas.length()-1);
		}
		return signaturasUnidas;
	}

	public String getSignatura(int indiceSignatura) {
		return signaturas.get(indiceSignatura);
	}

	public ArrayList<Long> getCambios() {
		// Computes the list once over the node's start-to-end window and caches it in
		// modificaciones; later calls here return that same list.
		if (modificaciones==null) {
			modificaciones = new ArrayList<Long>();
			if (thisTipoVariable!=null) {
				thisTipoVariable.getCambios(modificaciones,new ArrayList<Variable>(),nodo.getMilisegundosEmpieza(),nodo.getMilisegundosTermina());
			}
		}
		return modificaciones;
	}

	public ArrayList<Long> getCambios(boolean contarConArgumentos, long milisegundosEmpieza,long milisegundosTermina) {
		// Builds a fresh list for the given window on each call; contarConArgumentos is not used.
		ArrayList<Long> modificaciones = new ArrayList<Long>();
		if (thisTipoVariable!=null) {
			thisTipoVariable.getCambios(modificaciones,new ArrayList<Variable>(),milisegundosEmpieza,milisegundosTermina);
		}
		return modificaciones;
	}

	@Override
	public Variable getThis() {
		// Returns the variable's state at the node's start time, or null when there is no this.
		if (thisTipoVariable==null) {
			return null;
		}
		return thisTipoVariable.getVariableInferior(nodo.getMilisegundosEmpieza());
	}

	@Override
	public String getNombreThis() {
		return nombreThisVariable;
	}

	@Override
	public TipoVariable getThisTipoVariable() {
		return thisTipoVariable;
	}

	@Override
	public void setVariable(int destino,int celda, String name,TipoVariable tipoVariable) {
		// Only destino ProjectedNode.This (0) is handled; celda and any other destino are ignored.
		switch (destino) {
		case ProjectedNode.This:
			setThis(tipoVariable,name);
			break;
		default:
			break;
		}
	}

	@Override
	public void anyadirVariableCreada(TipoVariable variableCreada) {
		//No se añade ninguna variable creada
	}

	public void setVariable(int destino, TipoVariable tipoVariable,String nombre) {
		switch (destino) {
		case ProjectedNode.This:
			setThis(tipoVariable,nombre);
			break;
		default:
			break;
		}
	}

	protected void setThis(TipoVariable thisTipoVariable,String nombreThisVariable) {
		long idNodo = nodo.getId();
		// Detaches the old variable from this node's id before replacing it.
		if(this.thisTipoVariable != null) {
			this.thisTipoVariable.borrarNodo(idNodo);
		}
		this.thisTipoVariable = thisTipoVariable;
		this.nombreThisVariable = nombreThisVariable;
	}

	@Override
	public void setVariableShortCut(int origen) {
		switch (origen) {
		case ProjectedNode.This:
			setVariableShortCut(thisTipoVariable);
			break;
		default:
			break;
		}
	}

	@Override
	public void borrarInformacion() {
		long idNodo = nodo.getId();
		if (thisTipoVariable!=null) {
			thisTipoVariable.borrarNodo(idNodo);
		}
	}

	@Override
	public void obtenerInformacion() {
		super.obtenerInformacion();
		long numNodo = nodo.getId();
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		Hashtable<String,Object> informacionNodo = persistencia.obtenerBalancedNodo(numNodo);
		//Se reintenta hasta que la persistencia devuelva la información del nodo
		while (informacionNodo==null) {
			informacionNodo = persistencia.obtenerBalancedNodo(numNodo);
		}
		// The node's variable and value history is passed along so the this variable can rebuild
		// its past states.
		ArrayList<Hashtable<String,Object>> variablesAnteriores = persistencia.obtenerVariablesAnteriores(numNodo);
		ArrayList<Hashtable<String,Object>> valoresAnteriores = persistencia.obtenerValoresAnteriores(numNodo);
		recuperarInformacion(numNodo,informacionNodo,variablesAnteriores,valoresAnteriores);
	}

	private void recuperarInformacion(long numNodo,Hashtable<String,Object> informacionNodo,ArrayList<Hashtable<String,Object>> variables,ArrayList<Hashtable<String,Object>> valores) {
		// The unboxing casts need all four keys present with the types almacenarInformacion
		// writes.
		long numeroThis = (Long)informacionNodo.get("NumeroThis");
		String nombreThis = (String)informacionNodo.get("NombreThis");
		String tipoThis = (String)informacionNodo.get("TipoThis");
		long milisegundoCreacionThis = (Long)informacionNodo.get("MilisegundoCreacionThis");
		// -1L is the marker written when the node had no this; in that case nothing is restored.
		if (numeroThis!=-1L) {
			TipoVariable thisVariable = TipoVariable.obtenerObjeto(numeroThis, numNodo, tipoThis,null);
			thisVariable.obtenerInformacion(new ArrayList<TipoVariable>(),variables,valores,numNodo);
			thisVariable.setMilisegundoCreacion(milisegundoCreacionThis);
			setThis(thisVariable,nombreThis);
		}
	}

	@Override
	public void almacenarInformacion() {
		super.almacenarInformacion();
		long numNodo = nodo.getId();
		long milisegundosEmpieza = nodo.getMilisegundosEmpieza();
		long milisegundosTermina = nodo.getMilisegundosTermina();
		Persistencia_2 persistencia = Persistencia_2.getPersistencia();
		Hashtable<String,Object> informacionNodo = new Hashtable<String,Object>();
		ArrayList<TipoVariable> variablesAlmacenadas = new ArrayList<TipoVariable>();
		if (thisTipoVariable!=null) {
			informacionNodo.put("NumeroThis",thisTipoVariable.getId());
			informacionNodo.put("TipoThis",thisTipoVariable.getTipo());
			informacionNodo.put("NombreThis",nombreThisVariable);
			informacionNodo.put("MilisegundoCreacionThis",thisTipoVariable.getMilisegundoCreacion());
			if (!variablesAlmacenadas.contains(thisTipoVariable)) {
				thisTipoVariable.almacenarInformacion(variablesAlmacenadas, numNodo);
				variablesAlmacenadas.add(thisTipoVariable);
			}
		} else {
			// Markers for no this, read back by recuperarInformacion through the -1L check.
			informacionNodo.put("NumeroThis",-1L);
			informacionNodo.put("TipoThis","");
			informacionNodo.put("NombreThis","");
			informacionNodo.put("MilisegundoCreacionThis",0L);
		}
		// The same map goes to both the general node record and the balanced-node record.
		persistencia.insertarNodo(numNodo,informacionNodo);
		persistencia.insertarNodoBalanceado(numNodo,informacionNodo);
		ArrayList<TipoVariable> tipoVariablesAlmacenadas = new ArrayList<TipoVariable>();
		ArrayList<Variable> variableAlmacenadas = new ArrayList<Variable>();
		if (thisTipoVariable!=null) {
			// Saves the variable's changes over the node's start-to-end window.
			thisTipoVariable.storeChanges(tipoVariablesAlmacenadas, variableAlmacenadas, milisegundosEmpieza, milisegundosTermina,-1L,numNodo);
		}
	}

	@Override
	public void trasladarInformacion(long milisegundosVariables,long milisegundosATransladar) {
		if (thisTipoVariable!=null) {
			thisTipoVariable.trasladarInformacion(new ArrayList<TipoVariable>(),milisegundosVariables,milisegundosATransladar);
		}
	}

}
