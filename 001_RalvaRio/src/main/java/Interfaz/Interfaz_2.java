/*
 * Acts as the single facade between the GUI and the logic: a lazily created singleton that starts
 * an EncargadoLogica thread, keeps the configuration read from config.cfg and the language, and
 * turns GUI requests into Tarea items queued on that thread, with MainGUI_2 as the Trabajador that
 * receives the results. Reads of the tree go straight to the ExecutionTree through its node
 * cursor, which callers save, move and restore with push, set and pop. createTree replaces the
 * tree and starts a Conversor_2 thread that fills it. Sessions save and reload node answers by
 * their pre-order index among unbalanced nodes.
 */
package Interfaz;

import Conversor.Conversor_2;
import Estrategias.Estrategia;
import Estrategias.Resultados.ErrorNoTratado;
import Excepciones.CargarArchivoException;
import Idioma.Idioma_2;
import Interfaz.Trabajador.Tarea;
import MainGUI.MainGUI_2;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;
import RalvaRio.Nodes.Balanced.BalancedNode;
import RalvaRio.Nodes.Normal.NormalNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Fachada unica entre la interfaz grafica y la logica: guarda la configuracion y el idioma,
 * encola las tareas en EncargadoLogica y lee el arbol de ejecucion para dibujarlo.
 */
public class Interfaz_2 {

    /**
     * Kind of a node as returned by getNodeShortCutType; TopDown treats Colapsed and Proyected
     * nodes as grouping nodes and never asks them.
     */
    public static enum TypeNode { Root, Normal, LoopExpansion, Constructor, Colapsed, Proyected }

    /**
     * Used by uploadConfiguration when config.cfg is missing or has no Idioma line.
     */
    private static final String IdiomaPorDefecto = "English";

    private static Interfaz_2 interfaz;

    /**
     * Holds the ExecutionTree singleton taken in iniciar until createTree replaces it.
     */
    private ExecutionTree arbolDeEjecucion;
    /**
     * Stays false until createTree succeeds; the getters check it and return -1, 0, "" or false
     * before then.
     */
    private boolean arbolCreado;
    /**
     * Thread that receives the Tarea items queued by the setters and actions of this class.
     */
    private EncargadoLogica encargadoLogica;
    private Conversor_2 conversor;
    /**
     * Filled by anyadirHilo with calling threads; every access is synchronized on the list itself.
     */
    private ArrayList<Thread> hilos = new ArrayList<Thread>();

    private ArrayList<OyenteAcciones> oyentesAcciones = new ArrayList<OyenteAcciones>();
    private ArrayList<VentanaIdioma> formulariosIdioma = new ArrayList<VentanaIdioma>();
    private Idioma_2 idioma = new Idioma_2();

    // Configuracion (config.cfg)
    private int profundidadLogica = 5;
    private int profundidadPresentacion = 3;
    private int ultimosArchivosVisibles = 5;
    private boolean activadoTreeCompression = true;
    private boolean activadoLoopExpansion = true;
    private int cambiosColapso = 5;
    private int cambiosProyeccion = 5;
    /**
     * Holds {whole tree, class, method} as in getDebugScope; by default the whole tree is in
     * scope.
     */
    private Object[] debugScope = new Object[]{true, "", ""};

    // Depuracion: 0 guiada, 1 manual
    private int modoDepuracion = 1;
    /**
     * Value for Estrategia.crearEstrategia; 0 yields no strategy, so nextDebugNode reports
     * ErrorNoTratado.
     */
    private int tipoEstrategia = 0;
    /**
     * Built lazily by obtenerEstrategia and set back to null by setStrategyType and createTree, so
     * the next use builds one for the current type and tree.
     */
    private Estrategia estrategia;

    /**
     * The field is set before iniciar, because the EncargadoLogica constructor calls
     * getInterfaz again.
     */
    public static Interfaz_2 getInterfaz () {
        if (interfaz == null) {
            interfaz = new Interfaz_2();
            interfaz.iniciar();
        }
        return interfaz;
    }

    private void iniciar () {
        // Takes the current ExecutionTree singleton, so the fields point at a tree even before
        // createTree.
        arbolDeEjecucion = ExecutionTree.getExecutionTree();
        encargadoLogica = new EncargadoLogica();
        // The logic thread starts once per singleton; every method that queues a Tarea needs it to
        // exist.
        encargadoLogica.start();
    }

    /**
     * MainGUI_2 receives the results of the tasks queued here.
     */
    private Trabajador trabajador () {
        return MainGUI_2.obtenerMainGUI();
    }

    // ==================== Hilos ====================

    public void anyadirHilo () {
        synchronized (hilos) {
            // Registers the calling thread, not a new one; destructor later stops only those that
            // are HiloSobreInterfaz.
            hilos.add(Thread.currentThread());
        }
    }

    public void destructor () {
        synchronized (hilos) {
            for (Thread hilo : hilos) {
                if (hilo instanceof HiloSobreInterfaz) {
                    ((HiloSobreInterfaz)hilo).terminar();
                    // Each thread is told to end and then notified on its own monitor, which
                    // Object.notify requires the caller to hold, so a thread waiting on itself
                    // wakes and sees the request.
                    synchronized (hilo) {
                        hilo.notify();
                    }
                }
            }
        }
        if (conversor != null) conversor.terminar();
    }

    // ==================== Configuracion ====================

    /**
     * Reads ./config.cfg as Configuracion writes it ("label:value" lines); without the file the
     * defaults stay. The language is loaded last, so every form gets its texts.
     */
    public void uploadConfiguration () {
        String nombreIdioma = IdiomaPorDefecto;
        File archivo = new File("./config.cfg");
        if (archivo.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(archivo))) {
                String linea;
                while ((linea = br.readLine()) != null) {
                    // Splits at the first colon only, so the value may contain colons. For
                    // example, "Idioma: English" gives the label "Idioma" and the trimmed value
                    // "English". A line without a colon is skipped.
                    int separador = linea.indexOf(":");
                    if (separador == -1) continue;
                    String valor = linea.substring(separador + 1).trim();
                    // Labels must match exactly, since they are neither trimmed nor case-folded;
                    // unknown labels are ignored.
                    switch (linea.substring(0, separador)) {
                        case "Profundidad nodos logica": profundidadLogica = Integer.parseInt(valor); break;
                        case "Profundidad nodos presentacion": profundidadPresentacion = Integer.parseInt(valor); break;
                        case "Ultimos archivos abiertos visibles": ultimosArchivosVisibles = Integer.parseInt(valor); break;
                        case "Activar tree compression": activadoTreeCompression = Boolean.parseBoolean(valor); break;
                        case "Activar loop expansion": activadoLoopExpansion = Boolean.parseBoolean(valor); break;
                        case "Activar colapso": cambiosColapso = Integer.parseInt(valor); break;
                        case "Activar proyeccion": cambiosProyeccion = Integer.parseInt(valor); break;
                        case "Idioma": nombreIdioma = valor; break;
                        default: break;
                    }
                }
            }
            catch (Exception e) {
                System.out.println("Interfaz.Interfaz_2 -> uploadConfiguration -> " + e);
            }
        }
        cargarIdioma(nombreIdioma);
    }

    public int getPresentationDepth () {
        return profundidadPresentacion;
    }

    public void setPresentationDepth (int depth) {
        profundidadPresentacion = depth;
        // Stored here for the getter and also queued, so the logic thread applies the depth to the
        // tree.
        encargadoLogica.anyadirTarea(Tarea.CambiarProfundidadPresentacion, depth);
    }

    public int getLogicDepth () {
        return profundidadLogica;
    }

    public void setLogicDepth (int depth) {
        profundidadLogica = depth;
        encargadoLogica.anyadirTarea(Tarea.CambiarProfundidadLogica, depth);
    }

    public int getLastOpenedFilesVisibles () {
        return ultimosArchivosVisibles;
    }

    public void setLastOpenedFilesVisibles (int numero) {
        // Only stored; unlike the two depths, nothing is queued for the logic thread.
        ultimosArchivosVisibles = numero;
    }

    /**
     * {Boolean whole tree, String class, String method}.
     */
    public Object[] getDebugScope () {
        return debugScope;
    }

    public void setDebugScope (boolean todoElArbol, String clase, String metodo) {
        // A new array is built each time, so an array returned earlier by getDebugScope keeps its
        // old values.
        debugScope = new Object[]{todoElArbol, clase, metodo};
    }

    public boolean getActivadoTreeCompression () {
        return activadoTreeCompression;
    }

    public void setActivarTreeCompression (boolean activar) {
        activadoTreeCompression = activar;
    }

    public boolean getActivadoLoopExpansion () {
        return activadoLoopExpansion;
    }

    public void setActivarLoopExpansion (boolean activar) {
        activadoLoopExpansion = activar;
    }

    public int getCambiosColapso () {
        return cambiosColapso;
    }

    public void setCambiosColapso (int cambios) {
        cambiosColapso = cambios;
    }

    public int getCambiosProyeccion () {
        return cambiosProyeccion;
    }

    public void setCambiosProyeccion (int cambios) {
        cambiosProyeccion = cambios;
    }

    // ==================== Oyentes e idioma ====================

    public void anyadirOyenteAcciones (OyenteAcciones oyente) {
        oyentesAcciones.add(oyente);
    }

    public void actualizarOyentesAcciones () {
        // Iterates over a copy, so a listener can register others while it is being updated
        // without breaking the loop.
        for (OyenteAcciones oyente : new ArrayList<OyenteAcciones>(oyentesAcciones)) {
            oyente.actualizar();
        }
    }

    public void anyadirFormularioIdioma (VentanaIdioma formulario) {
        formulariosIdioma.add(formulario);
    }

    public void eliminarFormularioIdioma (VentanaIdioma formulario) {
        formulariosIdioma.remove(formulario);
    }

    public void cargarIdioma (String nombre) {
        idioma.cambiarIdioma(nombre);
        // Iterates over a copy, so a form can add or remove itself through anyadirFormularioIdioma
        // or eliminarFormularioIdioma while it changes language.
        for (VentanaIdioma formulario : new ArrayList<VentanaIdioma>(formulariosIdioma)) {
            formulario.cambiarIdioma();
        }
    }

    public String getIdioma () {
        return idioma.getNombre();
    }

    /**
     * A key missing from the language file gives the key itself, never null.
     */
    public String getTextoIdioma (String zona, String clave) {
        String texto = idioma.getValue(zona, clave);
        return texto == null ? clave : texto;
    }

    // ==================== Arbol ====================

    /**
     * A new tree replaces the singleton; the Conversor thread then builds it from the program.
     */
    public void createTree (String classpath, String claseAAbrir, String argumentos) throws CargarArchivoException {
        // The project folder is the classpath up to its first ';'. For example, "bin;lib/x.jar"
        // gives "bin", and a classpath without ';' is used whole.
        String proyecto = classpath.indexOf(";") == -1 ? classpath : classpath.substring(0, classpath.indexOf(";"));
        // The class is looked for relative to the project folder and, failing that, as the path
        // was given.
        if (!new File(proyecto, claseAAbrir).exists() && !new File(claseAAbrir).exists())
            throw new CargarArchivoException("No existe el archivo " + new File(proyecto, claseAAbrir));
        // Any previous conversion thread is stopped before the tree it was filling is replaced.
        if (conversor != null) conversor.terminar();
        arbolDeEjecucion = ExecutionTree.createExecutionTree(proyecto, claseAAbrir);
        arbolCreado = true;
        estrategia = null;
        // The new tree goes to the logic thread before the two stored depths are queued, so both
        // depths apply to this tree.
        encargadoLogica.anyadirArbolDeEjecucion(arbolDeEjecucion);
        encargadoLogica.anyadirTarea(Tarea.CambiarProfundidadLogica, profundidadLogica);
        encargadoLogica.anyadirTarea(Tarea.CambiarProfundidadPresentacion, profundidadPresentacion);
        // The converter gets the full classpath, the class and the arguments, not only the project
        // folder.
        conversor = Conversor_2.getConversor(Conversor_2.Java, new String[]{classpath, claseAAbrir, argumentos});
        conversor.start();
    }

    public boolean isTreeCreated () {
        return arbolCreado;
    }

    public long getTreeCreationTime () {
        return arbolCreado ? arbolDeEjecucion.getTreeCreationTime() : 0;
    }

    public long getRootId () {
        return arbolCreado ? arbolDeEjecucion.getRootId() : -1;
    }

    public long getRootNodeNumber () {
        return arbolCreado ? arbolDeEjecucion.getRoot().getNumber() : 0;
    }

    public int getRootDepth () {
        return arbolCreado ? arbolDeEjecucion.getRootDepth() : 0;
    }

    public String getProgramName () {
        return arbolCreado ? arbolDeEjecucion.getProgramName() : "";
    }

    public String getProgramPath () {
        return arbolCreado ? arbolDeEjecucion.getProgramPath() : "";
    }

    public boolean isModifiedTree () {
        return arbolCreado && arbolDeEjecucion.getArbolModificado();
    }

    public boolean hasMoreUndo () {
        return arbolCreado && arbolDeEjecucion.hasMoreUndo();
    }

    public boolean hasMoreRedo () {
        return arbolCreado && arbolDeEjecucion.hasMoreRedo();
    }

    public ArrayList<Long> searchBuggyNodes () {
        return arbolDeEjecucion.searchBuggyNodes();
    }

    public void treeCompression () {
        if (arbolCreado) arbolDeEjecucion.treeCompression();
    }

    public void treeCompressionHeaviestFirst () {
        if (arbolCreado) arbolDeEjecucion.getRoot().treeCompressionOptimized();
    }

    // ==================== Sesiones ====================

    /**
     * A session holds the program path and name, then "index state" for every answered node,
     * the index counting the unbalanced nodes in pre-order (ids change from one run to another).
     */
    public void saveSession (String archivo) {
        // Indexes come from recorrerNodos, which skips BalancedNode instances, so balancing does
        // not shift them. Index 0 is the root and is never written. Only states other than
        // Node.NORMAL are saved; for example, the third unbalanced node in state s gives the line
        // "2 s".
        if (!arbolCreado) return;
        // For example, "sesion" becomes "sesion.ddj", while "sesion.ddj" is kept as it is.
        if (!archivo.endsWith(".ddj")) archivo += ".ddj";
        ArrayList<Node> nodos = new ArrayList<Node>();
        recorrerNodos(arbolDeEjecucion.getRoot(), nodos);
        try (PrintWriter pw = new PrintWriter(new FileWriter(archivo))) {
            pw.println(getProgramPath());
            pw.println(getProgramName());
            for (int i = 1; i < nodos.size(); i++) {
                if (nodos.get(i).getState() != Node.NORMAL) pw.println(i + " " + nodos.get(i).getState());
            }
        }
        catch (Exception e) {
            System.out.println("Interfaz.Interfaz_2 -> saveSession -> " + e);
        }
    }

    /**
     * false if the session belongs to another program. The answers are put back once the tree
     * is finished.
     */
    public boolean loadSession (String archivo) {
        final ArrayList<int[]> estados = new ArrayList<int[]>();
        try (BufferedReader br = new BufferedReader(new FileReader(archivo))) {
            // Both header lines must match the current tree. readLine gives null at the end of the
            // file and equals(null) is false, so a file with fewer than two lines also returns
            // false.
            if (!arbolCreado || !getProgramPath().equals(br.readLine()) || !getProgramName().equals(br.readLine()))
                return false;
            String linea;
            while ((linea = br.readLine()) != null) {
                String[] valores = linea.trim().split(" ");
                // Lines that do not split into exactly two fields are skipped; a non-numeric field
                // throws, and the whole load then returns false.
                if (valores.length == 2) estados.add(new int[]{Integer.parseInt(valores[0]), Integer.parseInt(valores[1])});
            }
        }
        catch (Exception e) {
            System.out.println("Interfaz.Interfaz_2 -> loadSession -> " + e);
            return false;
        }
        final ExecutionTree arbol = arbolDeEjecucion;
        // If the captured tree's creation time changes while the thread waits, the answers are
        // dropped rather than applied to a different tree.
        final long creacion = arbol.getTreeCreationTime();
        Thread hilo = new Thread("Loading session") {
            public void run () {
                try {
                    while (!arbol.isTreeFinished() && creacion == arbol.getTreeCreationTime()) Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    return;
                }
                if (creacion == arbol.getTreeCreationTime()) aplicarSesion(arbol, estados);
            }
        };
        // Marked as a daemon, so a pending load does not keep the JVM running at exit.
        hilo.setDaemon(true);
        hilo.start();
        return true;
    }

    private void aplicarSesion (ExecutionTree arbol, ArrayList<int[]> estados) {
        ArrayList<Node> nodos = new ArrayList<Node>();
        recorrerNodos(arbol.getRoot(), nodos);
        // The loading thread's cursor is saved and restored around the loop, because each state is
        // set through the cursor.
        arbol.pushNodeShortCutToStack();
        for (int[] estado : estados) {
            // An index beyond the current node list, for example from a run that produced fewer
            // nodes, is skipped, as is a node that setNodeShortCutById cannot reach.
            if (estado[0] < nodos.size() && arbol.setNodeShortCutById(nodos.get(estado[0]).getId()))
                arbol.setNodeShortCutState(estado[1]);
        }
        arbol.popNodeShortCutFromStack();
        // Called once after all the states are set, not once per node.
        arbol.recalcularYes();
        // An empty session sets no state and does not mark the tree as modified; the listeners are
        // updated either way.
        if (estados.size() > 0) arbol.setArbolModificado(true);
        actualizarOyentesAcciones();
    }

    private void recorrerNodos (Node nodo, ArrayList<Node> nodos) {
        // Pre-order: each node comes before its children. A balancing node is left out of the
        // list, but its children are still visited.
        if (!(nodo instanceof BalancedNode)) nodos.add(nodo);
        for (int i = 0; i < nodo.getChildrenAmount(); i++) {
            recorrerNodos(nodo.getChild(i), nodos);
        }
    }

    // ==================== Depuracion ====================

    public void setStrategyType (int tipo) {
        tipoEstrategia = tipo;
        // The old strategy is dropped, so obtenerEstrategia builds one of the new type on its next
        // call.
        estrategia = null;
    }

    public void setDebuggerMode (int modo) {
        modoDepuracion = modo;
    }

    public int getDebuggerMode () {
        return modoDepuracion;
    }

    private Estrategia obtenerEstrategia () {
        // crearEstrategia returns null for 0 or an unknown type, so the field stays null and
        // creation is tried again on each call.
        if (estrategia == null) estrategia = Estrategia.crearEstrategia(tipoEstrategia, this, arbolDeEjecucion);
        return estrategia;
    }

    public void nextDebugNode () {
        // Without a strategy, the ErrorNoTratado result goes straight to the window's Trabajador
        // instead of through the logic thread.
        if (obtenerEstrategia() == null) trabajador().anyadirTarea(Tarea.SiguienteNodoDepuracion, new ErrorNoTratado());
        else encargadoLogica.anyadirTarea(Tarea.BuscarSiguienteNodoDepuracion, estrategia, trabajador());
    }

    public void prevOutNode () {
        long idNode = getSelectedNodeId();
        if (idNode == -1) return;
        // The cursor is pushed and popped so this lookup keeps the calling thread's position; the
        // selection itself changes through a queued task. At the root moveNodeShortCutToParent
        // gives false, and nothing is selected.
        arbolDeEjecucion.pushNodeShortCutToStack();
        if (arbolDeEjecucion.setNodeShortCutById(idNode) && arbolDeEjecucion.moveNodeShortCutToParent())
            setSelectedNodeById(arbolDeEjecucion.getNodeShortCutId());
        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void nextInNode () {
        long idNode = getSelectedNodeId();
        if (idNode == -1) return;
        arbolDeEjecucion.pushNodeShortCutToStack();
        if (arbolDeEjecucion.setNodeShortCutById(idNode) && arbolDeEjecucion.getNodeShortCutChildCount() > 0) {
            // Always steps to the first child; a node without children leaves the selection as it
            // is.
            arbolDeEjecucion.moveNodeShortCutToChild(0);
            setSelectedNodeById(arbolDeEjecucion.getNodeShortCutId());
        }
        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public void setSelectedNodeState (int estado) {
        // In guided mode with no strategy the answer is only recorded; the window is then told, as by nextDebugNode.
        boolean sinEstrategia = modoDepuracion == 0 && obtenerEstrategia() == null;
        // Arguments for the logic thread: the selected id, the new state, the current strategy
        // (possibly null) and the mode, which becomes 1 when guided mode has no strategy.
        Object[] argumentos = {getSelectedNodeId(), estado, estrategia, sinEstrategia ? 1 : modoDepuracion};
        encargadoLogica.anyadirTarea(Tarea.CambiarEstadoNodo, argumentos, trabajador());
        if (sinEstrategia) nextDebugNode();
    }

    public void setSelectedNodeById (long idNode) {
        encargadoLogica.anyadirTarea(Tarea.SeleccionarNodo, idNode, trabajador());
    }

    public long getSelectedNodeId () {
        return arbolCreado ? arbolDeEjecucion.getSelectedNodeId() : -1;
    }

    public String getSelectedNodeHeader () {
        arbolDeEjecucion.pushNodeShortCutToStack();
        // Reads through the cursor, which is restored afterwards so the caller keeps its position.
        arbolDeEjecucion.setNodeShortCutById(getSelectedNodeId());
        String cabecera = getNodeShortCutCabecera();
        arbolDeEjecucion.popNodeShortCutFromStack();
        return cabecera;
    }

    public void resetExecutionTree () {
        encargadoLogica.anyadirTarea(Tarea.ResetExecutionTree);
    }

    public void balancearArbol () {
        // Acts on the node selected when this is called, not when the task runs.
        encargadoLogica.anyadirTarea(Tarea.BalancearNodo, getSelectedNodeId());
    }

    public void desbalancearArbol () {
        encargadoLogica.anyadirTarea(Tarea.DesbalancearNodo, getSelectedNodeId());
    }

    public void changeNodeName (long idNode, boolean changeAllNodes, String nuevoNombre) {
        encargadoLogica.anyadirTarea(Tarea.CambiarNombreNodo, new Object[]{idNode, changeAllNodes, nuevoNombre});
    }

    public void undo (Trabajador avisar) {
        // The given Trabajador, not MainGUI_2, is passed with the task as the one to tell.
        encargadoLogica.anyadirTarea(Tarea.Undo, null, avisar);
    }

    public void redo (Trabajador avisar) {
        encargadoLogica.anyadirTarea(Tarea.Redo, null, avisar);
    }

    public void setPresentationRoot (long idNode) {
        encargadoLogica.anyadirTarea(Tarea.CambiarRaizPresentacion, idNode);
    }

    public long getPresentationRootId () {
        return arbolCreado ? arbolDeEjecucion.getPresentationRootId() : -1;
    }

    public void setLogicRoot (long idNode) {
        encargadoLogica.anyadirTarea(Tarea.CambiarRaizLogica, idNode);
    }

    // ==================== Cursor de nodos (el del hilo que llama) ====================

    private Node nodo () {
        // Returns null before any tree is created. The node getters below turn that into a default
        // value, while the variable-cursor methods call nodo() without checking it.
        return arbolCreado ? arbolDeEjecucion.getNodeShortCut() : null;
    }

    public void setNodeShortCutById (long idNode) {
        arbolDeEjecucion.setNodeShortCutById(idNode);
    }

    public void pushNodeShortCutToStack () {
        arbolDeEjecucion.pushNodeShortCutToStack();
    }

    public void popNodeShortCutFromStack () {
        arbolDeEjecucion.popNodeShortCutFromStack();
    }

    public boolean moveNodeShortCutToParent () {
        return arbolDeEjecucion.moveNodeShortCutToParent();
    }

    public void moveNodeShortCutToChild (int indiceHijo) {
        arbolDeEjecucion.moveNodeShortCutToChild(indiceHijo);
    }

    public long getNodeShortCutId () {
        return nodo() == null ? -1 : nodo().getId();
    }

    public long getNodeShortCutNodeNumber () {
        return nodo() == null ? 0 : nodo().getNumber();
    }

    public TypeNode getNodeShortCutType () {
        return nodo() == null ? null : nodo().getType();
    }

    public int getNodeShortCutChildCount () {
        return nodo() == null ? 0 : nodo().getChildrenAmount();
    }

    public boolean hasNodeShortCutChildCount () {
        return getNodeShortCutChildCount() > 0;
    }

    public int getNodeShortCutState () {
        // With no node, NORMAL is returned, the state the strategies treat as not yet answered.
        return nodo() == null ? Node.NORMAL : nodo().getState();
    }

    public boolean isNodeShortCutCompleted () {
        return nodo() != null && nodo().isCompleted();
    }

    public boolean isNodeShortCutBalanced () {
        // instanceof is false for null, so this returns false before any tree exists.
        return nodo() instanceof BalancedNode;
    }

    public boolean hasNodeShortCutThis () {
        return nodo() != null && nodo().hasThis();
    }

    public int getNodeShortCutArgumentsSize () {
        return nodo() == null ? 0 : nodo().getNumArgumentos();
    }

    public boolean hasNodeShortCutReturnValue () {
        return nodo() != null && nodo().hasValorDeRetorno();
    }

    public String getNodeShortCutCabecera () {
        return nodo() == null ? "" : nodo().getCabecera();
    }

    public String getNodeShortCutHeaderContent () {
        // Only a NormalNode has header, argument and return contents; any other node gives "".
        return nodo() instanceof NormalNode ? ((NormalNode)nodo()).getHeaderContent() : "";
    }

    public String getNodeShortCutArgumentContent () {
        return nodo() instanceof NormalNode ? ((NormalNode)nodo()).getArgumentContent() : "";
    }

    public String getNodeShortCutReturnContent () {
        return nodo() instanceof NormalNode ? ((NormalNode)nodo()).getReturnContent() : "";
    }

    public String getNodeShortCutSourcePath () {
        return nodo() == null ? "" : nodo().getRutaClase();
    }

    public String getNodeShortCutAssociatedMethodSignature () {
        return nodo() == null ? "" : nodo().getAssociatedMethodSignature();
    }

    public int[] getNodeShortCutAssociatedMethodBeginStatement () {
        return nodo() == null ? null : nodo().getAssociatedMethodBeginStatement();
    }

    // ==================== Cursor de variables del nodo actual ====================

    public void setVariableShortCutVariable (int origen) {
        // Needs a created tree and a cursor on a node, because nodo() is used without a null
        // check.
        nodo().setVariableShortCut(origen);
    }

    public void moveArgumentVariableShortCut (int argumento) {
        nodo().moveArgumentVariableShortCut(argumento);
    }

    public String getVariableShortCutText () {
        return nodo().getVariableShortCutText();
    }

    public String getVariableShortCutType () {
        return nodo().getVariableShortCutTipo();
    }

    public String getVariableShortCutNombre () {
        return nodo().getVariableShortCutNombre();
    }

    public String getVariableShortCutValor () {
        return nodo().getVariableShortCutValor();
    }

    public String getVariableShortCutAntiguoValor () {
        return nodo().getVariableShortCutAntiguoValor();
    }

    public int getVariableShortCutNumeroHijos () {
        return nodo().getVariableShortCutNumeroHijos();
    }

    public long getVariableShortCutNumeroVariable () {
        return nodo().getVariableShortCutNumeroVariable();
    }

    public String getVariableShortCutChildrenName (int indiceHijo) {
        return nodo().getVariableShortCutChildrenName(indiceHijo);
    }

    public boolean isVariableShortCutPrimitive () {
        return nodo().isVariableShortCutPrimitive();
    }

    public boolean isVariableShortCutModified () {
        return nodo().isVariableShortCutModified();
    }

    public boolean isVariableShortCutNull () {
        return nodo().isVariableShortCutNull();
    }

    public boolean isVariableShortCutNullType () {
        return nodo().isVariableShortCutNullType();
    }

    public boolean isVariableShortCutVoid () {
        return nodo().isVariableShortCutVoid();
    }

    public boolean isVariableShortCutCreated () {
        return nodo().isVariableShortCutCreated();
    }

    public boolean isVariableShortCutTypeModified () {
        return nodo().isVariableShortCutTypeModified();
    }

    public void moveVariableShortCutToChildren (int numHijo) {
        nodo().moveVariableShortCutToChildren(numHijo);
    }

    public void pushVariableShortCutToStack () {
        nodo().pushVariableShortCutToStack();
    }

    public void popVariableShortCutFromStack () {
        nodo().popVariableShortCutFromStack();
    }
}
