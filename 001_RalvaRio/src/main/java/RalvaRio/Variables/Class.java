/*
 * Variable with children for object references; it adds nothing to VariableConHijos but the type
 * name "Class".
 */
package RalvaRio.Variables;

public class Class extends VariableConHijos {

	public Class(long nodoCreador, long numeroVariable, long idObjeto, String tipo, String nombre) {
		super(nodoCreador, numeroVariable, idObjeto, tipo, nombre);
	}
	
	public Class(long nodoCreador, long idObjeto, String tipo, String nombre) {
		super(nodoCreador, idObjeto, tipo, nombre);
	}

	@Override
	public String getTipoVariable() {
		return "Class";
	}
	
	
}
