/*
 * Checked exception that carries only a caller-supplied message, which getMessage returns instead
 * of the inherited one.
 */
package Excepciones;

public class BuscarNodoEnCacheException extends Exception {

    private final static long serialVersionUID = 1;

    private String mensaje;

    public BuscarNodoEnCacheException(String mensaje){
        this.mensaje = mensaje;
    }

    @Override
    public String getMessage(){
        return mensaje;
    }
}
