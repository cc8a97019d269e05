/*
 * Drives construction of the execution tree for a program to debug and hands completed nodes to an
 * EscritorBBDD writer that the constructor starts. lanzar runs the subclass hooks in a fixed
 * order: preproceso, then cargarPrograma, then generarLaTraza, and then it finishes the tree.
 * completeNode and terminarArbol both reach almacenarCache, which waits while the writer is
 * storing and then asks it to store again. The inherited terminar flag cuts that hand-off short,
 * and a true argument also tells the writer to finish.
 */
package Conversor;

import RalvaRio.HiloSobreArbolDeEjecucion;

import Excepciones.CargarArchivoException;

import Persistencia.EscritorBBDD;

import norverex.report.Report;

import java.io.PrintWriter;

public abstract class Conversor_2 extends HiloSobreArbolDeEjecucion {
    
    public static final int Java = 0;
    protected PrintWriter writer;
    /**
     * Read once at construction from the tree's persistence cache, so later changes to that
     * quantity are not seen here.
     */
    protected int nodosMaximos = arbolDeEjecucion.getCachePersistencia().getQuantity();
    
    private EscritorBBDD escritorBBDD = new EscritorBBDD(this);
    
    /**
     * Any tipo, known or not, falls through to the Java converter.
     */
    public static Conversor_2 getConversor(int tipo, String[] programaADepurar){
        switch(tipo){
            case Java:
            default:
                return new ConversorJava(programaADepurar);
        }
    }
    
    protected Conversor_2(){
        super("Contruction of the VET");

        // The writer field is already set here, because field initializers run right after the
        // super call.
        escritorBBDD.start();
    }
    
    @Override
    public void lanzar(){

        writer = new PrintWriter(System.out);

        try {
            Report report = preproceso();
            
            arbolDeEjecucion.setPreprocesoReport(report);
            
            cargarPrograma();

            generarTraza();
        } catch (CargarArchivoException ex) {
            System.out.println("Conversor -> run -> CargarArchivoException");            
        }
    }
    
    private void generarTraza(){

        generarLaTraza();
        
        // finishTree runs before the last store request and before the writer is told to finish.
        arbolDeEjecucion.finishTree();
        terminarArbol();
    }
    
    protected void completeNode(){
        arbolDeEjecucion.completeNode();
        almacenarCache(false);
    }
    
    //empezamos el proceso para terminar
    public void terminarArbol(){
        almacenarCache(true);
    }
    
    public void almacenarCache(boolean terminar){
        
        if(super.terminar){
            return;
        }
        
        try {
            
            //esperamos a que el escritor de la BBDD termine de almacenar
            //y le indicamos que vuelva a almacenar
            synchronized (this){
                
                // Waiting on this object releases its lock, and the loop rechecks isAlmacenando
                // after each wake-up, because a wake-up alone does not mean the writer is idle.
                while(escritorBBDD.isAlmacenando()){
                    wait();
                    
                    if(super.terminar){ //por si le interrumpen mientras este esperando
                        return;
                    }
                }
            }

            escritorBBDD.setAlmacenando(true);
            
        } catch (Exception ex) {
            System.out.println("Error al mandarle al escritor "
                    + "de la base de datos que guarde los nodos");
        }
        
        if(terminar){
            escritorBBDD.terminar();
        }
    }
    
    protected abstract Report preproceso();
    
    protected abstract void cargarPrograma() throws CargarArchivoException;
    
    protected abstract void generarLaTraza();
}
