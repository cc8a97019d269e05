/*
 * Checked exception that holds a caller-supplied message, which getMessage returns in place of the
 * inherited one.
 */
package Excepciones;

public class BuscarNodoEnCache extends Exception {

    private final static long serialVersionUID = 1;

    private String mensaje;

    public BuscarNodoEnCache(String mensaje){
        this.mensaje = mensaje;
    }

    @Override
    public String getMessage(){
        return mensaje;
    }
}
