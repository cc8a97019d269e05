/*
 * Listener contract with a single method; implementers supply actualizar.
 */
package Interfaz;

public interface OyenteAcciones {
    public void actualizar();
}
