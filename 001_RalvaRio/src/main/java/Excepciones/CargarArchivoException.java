/*
 * Checked exception that carries only a caller-supplied message, which getMessage returns instead
 * of the inherited one.
 */
package Excepciones;

public class CargarArchivoException extends Exception {

    private static final long serialVersionUID = 1L;

    private String mensaje;

    public CargarArchivoException (String mensaje){
        this.mensaje=mensaje;

    }

    @Override
    public String getMessage(){
        return mensaje;
    }
}
