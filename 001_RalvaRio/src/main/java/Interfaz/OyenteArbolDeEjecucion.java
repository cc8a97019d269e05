package Interfaz;

/**
 * Listener contract with a single method; implementers supply the actualizar behaviour.
 */
public interface OyenteArbolDeEjecucion {

    public void actualizar();
}
