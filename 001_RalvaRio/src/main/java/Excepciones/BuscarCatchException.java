/*
 * Checked exception that carries only a caller-supplied message, which getMessage returns instead
 * of the inherited one.
 */
package Excepciones;

public class BuscarCatchException extends Exception {

    private final static long serialVersionUID = 1;

    private String mensaje;

    public BuscarCatchException(String mensaje){
        this.mensaje = mensaje;
    }

    @Override
    public String getMessage(){
        return mensaje;
    }
}
