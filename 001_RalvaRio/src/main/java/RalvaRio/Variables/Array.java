/*
 * Variable with children that reports "Array" as its type and can also store a debugger char array
 * as a single text value.
 */
package RalvaRio.Variables;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.CharValue;
import com.sun.jdi.Value;

public class Array extends VariableConHijos {

	public Array(long nodoCreador, long numeroVariable, long idObjeto, String tipo, String nombre) {
		super(nodoCreador, numeroVariable, idObjeto, tipo, nombre);
	}
	
	public Array(long nodoCreador, long idObjeto, String tipo, String nombre) {
		super(nodoCreador, idObjeto, tipo, nombre);
	}

	@Override
	public String getTipoVariable() {
		return "Array";
	}

	/**
	 * Reads the first numHijos elements one by one and appends each char, so ['a','b','c'] with
	 * numHijos 3 stores "abc"; value must be a char ArrayReference and numHijos must not exceed
	 * its length.
	 */
	public void convertirCharArrayAString(long nodoCreador, Value value, int numHijos) {
		String valor = "";
		
		ArrayReference charArray = (ArrayReference)value;
		for (int indiceChar = 0; indiceChar < numHijos; indiceChar++) {
			value = charArray.getValue(indiceChar);
			valor += ((CharValue)value).charValue();
		}

		setValue(nodoCreador, valor);
	}
}
