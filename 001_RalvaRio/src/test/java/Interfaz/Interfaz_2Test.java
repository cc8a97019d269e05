/*
 * Drives the debugger through its Interfaz_2 singleton against a small program compiled at class
 * setup, whose tree is root, main, sum and four sq calls. An anonymous MainGUI_2 records every
 * task the logic reports into avisos and counts window updates, so tests can wait for them. Each
 * test rebuilds the tree in abrirPrograma, starts an action, and then polls with esperar until the
 * node states, shortcut moves or notices it expects appear. All tests share one interface and one
 * node shortcut, so the helpers reposition the shortcut before every read.
 */
package Interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Estrategias.Resultados.ErrorNoTratado;
import Excepciones.CargarArchivoException;
import Interfaz.Trabajador.Tarea;
import MainGUI.MainGUI_2;
import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job goes through Interfaz_2 as MainGUI_2 calls it; EncargadoLogica runs the tasks on a
 * debugged program of three levels: main -> sum -> sq, sq, sq, sq.
 */
public class Interfaz_2Test {

    /**
     * sum(4) loops i from 1 to 4, which gives sum four sq children under main.
     */
    private static final String Programa = "public class Main {\n"
            + "    static int sq(int x) { return x * x; }\n"
            + "    static int sum(int n) { int s = 0; for (int i = 1; i <= n; i++) s += sq(i); return s; }\n"
            + "    public static void main(String[] args) { System.out.println(sum(4)); }\n"
            + "}\n";

    private static File proyecto;
    private static MainGUI_2 gui;
    /**
     * Written from the logic side through anyadirTarea and read by the tests, so every access
     * locks the list itself.
     */
    private static List<Object[]> avisos = new ArrayList<Object[]>();
    private static Interfaz_2 interfaz;
    /**
     * Volatile so the test sees the count raised by actualizar while it polls.
     */
    private static volatile int actualizaciones;

    private long idMain, idSum, idSq;

    @BeforeClass
    public static void crearVentanaYPrograma () throws Exception {
        proyecto = Files.createTempDirectory("programa").toFile();
        File fuente = new File(proyecto, "Main.java");
        Files.write(fuente.toPath(), Programa.getBytes());
        // Compiled with -g so the class file keeps debug information; with no output folder given,
        // the class lands beside its source in proyecto.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", fuente.getPath());
        // obtenerMainGUI() is this window, so it is told of the results of EncargadoLogica.
        gui = new MainGUI_2() {
            // Both overrides replace the window's own behaviour: tasks are only recorded, never
            // run, and updates are only counted.
            public void anyadirTarea (Tarea tarea, Object argumentos, Trabajador avisar) {
                synchronized (avisos) {
                    avisos.add(new Object[]{tarea, argumentos});
                }
            }

            public void actualizar () {
                actualizaciones++;
            }
        };
        interfaz = Interfaz_2.getInterfaz();
    }

    @AfterClass
    public static void cerrar () {
        interfaz.destructor();
    }

    @Before
    public void abrirPrograma () throws Exception {
        interfaz.setDebugScope(true, "", "");
        // Tree building runs in the background, so the next line polls until the tree reports
        // finished.
        interfaz.createTree(proyecto.getPath(), "Main.class", "");
        esperar(() -> ExecutionTree.getExecutionTree().isTreeFinished());
        // Each hijo call takes the first child, reaching main, then sum, then the first sq call.
        idMain = hijo(interfaz.getRootId(), 0);
        idSum = hijo(idMain, 0);
        idSq = hijo(idSum, 0);
        // Cleared so notices produced while building the tree cannot satisfy later checks.
        synchronized (avisos) {
            avisos.clear();
        }
    }

    private static void esperar (BooleanSupplier condicion) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, then asserts once more so a timeout fails
        // the test.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condicion.getAsBoolean());
    }

    private long hijo (long idNodo, int indice) {
        // The shortcut is a shared cursor, so it is placed on the node before moving to the child.
        interfaz.setNodeShortCutById(idNodo);
        interfaz.moveNodeShortCutToChild(indice);
        return interfaz.getNodeShortCutId();
    }

    private int estado (long idNodo) {
        interfaz.setNodeShortCutById(idNodo);
        return interfaz.getNodeShortCutState();
    }

    private boolean avisado (Tarea tarea, Object argumento) {
        synchronized (avisos) {
            for (Object[] aviso : avisos) {
                // Tasks compare by identity; a null argumento matches any argument.
                if (aviso[0] == tarea && (argumento == null || argumento.equals(aviso[1]))) return true;
            }
        }
        return false;
    }

    @Test
    public void elArbolDelProgramaAbierto () {
        assertTrue(interfaz.isTreeCreated());
        assertEquals(proyecto.getPath(), interfaz.getProgramPath());
        assertEquals("Main.class", interfaz.getProgramName());
        interfaz.setNodeShortCutById(idSum);
        assertEquals(4, interfaz.getNodeShortCutChildCount());
        assertEquals(Interfaz_2.TypeNode.Normal, interfaz.getNodeShortCutType());
    }

    @Test
    public void seleccionarNodo () throws Exception {
        interfaz.setSelectedNodeById(idSum);
        esperar(() -> interfaz.getSelectedNodeId() == idSum && avisado(Tarea.NodoSeleccionado, idSum));
    }

    @Test
    public void invalidoInformaDelNodoErroneo () throws Exception {
        interfaz.setSelectedNodeById(idSq);
        esperar(() -> interfaz.getSelectedNodeId() == idSq);
        interfaz.setSelectedNodeState(Node.WRONG);
        // sq has no children, so marking it wrong is enough for the logic to report it as the
        // buggy node.
        esperar(() -> avisado(Tarea.BuggyNodeFound, idSq));
        assertEquals(Node.WRONG, estado(idSq));
    }

    @Test
    public void validoDeshacerRehacerYRestaurar () throws Exception {
        interfaz.setSelectedNodeById(idSum);
        esperar(() -> interfaz.getSelectedNodeId() == idSum);
        interfaz.setSelectedNodeState(Node.RIGHT);
        // Answering sum right also turns its child sq to RIGHT, which is the state that undo, redo
        // and reset are checked against.
        esperar(() -> estado(idSq) == Node.RIGHT && interfaz.hasMoreUndo());
        interfaz.undo(gui);
        esperar(() -> estado(idSq) == Node.NORMAL && interfaz.hasMoreRedo());
        interfaz.redo(gui);
        esperar(() -> estado(idSq) == Node.RIGHT && interfaz.isModifiedTree());
        interfaz.resetExecutionTree();
        esperar(() -> estado(idSum) == Node.NORMAL && estado(idSq) == Node.NORMAL);
    }

    @Test
    public void desconocidoYConfiado () throws Exception {
        interfaz.setSelectedNodeById(idMain);
        esperar(() -> interfaz.getSelectedNodeId() == idMain);
        interfaz.setSelectedNodeState(Node.IDONTKNOW);
        esperar(() -> estado(idMain) == Node.IDONTKNOW);
        interfaz.setSelectedNodeState(Node.TRUSTED);
        esperar(() -> estado(idMain) == Node.TRUSTED);
    }

    @Test
    public void balancearYDesbalancear () throws Exception {
        interfaz.setSelectedNodeById(idSum);
        esperar(() -> interfaz.getSelectedNodeId() == idSum);
        interfaz.balancearArbol();
        // Balancing groups sum's four calls, so its child count drops below 4; unbalancing brings
        // back 4 children with the first sq in front.
        esperar(() -> {
            interfaz.setNodeShortCutById(idSum);
            return interfaz.getNodeShortCutChildCount() < 4;
        });
        interfaz.desbalancearArbol();
        esperar(() -> {
            interfaz.setNodeShortCutById(idSum);
            return interfaz.getNodeShortCutChildCount() == 4 && hijo(idSum, 0) == idSq;
        });
    }

    @Test
    public void deshacerElDesbalanceoDevuelveElNodoAgrupadoRespondido () throws Exception {
        interfaz.setSelectedNodeById(idSum);
        esperar(() -> interfaz.getSelectedNodeId() == idSum);
        interfaz.balancearArbol();
        esperar(() -> hijo(idSum, 0) != idSq);
        // After balancing, the first child of sum is the grouping node; answering it right reaches
        // sq.
        long idAgrupado = hijo(idSum, 0);
        interfaz.setSelectedNodeById(idAgrupado);
        esperar(() -> interfaz.getSelectedNodeId() == idAgrupado);
        interfaz.setSelectedNodeState(Node.RIGHT);
        esperar(() -> estado(idSq) == Node.RIGHT);
        interfaz.desbalancearArbol();
        esperar(() -> hijo(idSum, 0) == idSq);
        // Two undos, one for the unbalance and one for the answer, leave the group in place and sq
        // unanswered.
        interfaz.undo(gui);
        interfaz.undo(gui);
        esperar(() -> estado(idSq) == Node.NORMAL && hijo(idSum, 0) == idAgrupado);
    }

    @Test
    public void renombrarNodo () throws Exception {
        int antes = actualizaciones;
        // The rename must reach the node's header text and trigger at least one window update.
        interfaz.changeNodeName(idSum, false, "suma");
        esperar(() -> {
            interfaz.setNodeShortCutById(idSum);
            return interfaz.getNodeShortCutHeaderContent().contains("suma") && actualizaciones > antes;
        });
    }

    @Test
    public void otraEstrategiaEnMitadDeLaDepuracion () throws Exception {
        // Strategy 6 in mode 0 asks about main first; strategy 10 then takes over mid-session and,
        // once main is answered wrong, asks about sq.
        interfaz.setStrategyType(6);
        interfaz.setDebuggerMode(0);
        interfaz.nextDebugNode();
        esperar(() -> avisado(Tarea.SiguienteNodoDepuracion, idMain));
        interfaz.setStrategyType(10);
        interfaz.setSelectedNodeById(idMain);
        esperar(() -> interfaz.getSelectedNodeId() == idMain);
        interfaz.setSelectedNodeState(Node.WRONG);
        esperar(() -> avisado(Tarea.SiguienteNodoDepuracion, idSq));
        // With no strategy the answer is recorded, the window is told and the logic thread goes on.
        interfaz.setStrategyType(0);
        interfaz.setSelectedNodeById(idSq);
        esperar(() -> interfaz.getSelectedNodeId() == idSq);
        interfaz.setSelectedNodeState(Node.RIGHT);
        esperar(() -> estado(idSq) == Node.RIGHT);
        synchronized (avisos) {
            // Some notice handed to the window carries an ErrorNoTratado while no strategy is set.
            assertTrue(avisos.stream().anyMatch(aviso -> aviso[1] instanceof ErrorNoTratado));
        }
        interfaz.setSelectedNodeById(idSum);
        esperar(() -> avisado(Tarea.NodoSeleccionado, idSum));
        // Mode 1 is restored because the interface is shared by the other tests.
        interfaz.setDebuggerMode(1);
    }

    @Test
    public void sesionGuardadaYRecuperada () throws Exception {
        interfaz.setSelectedNodeById(idSq);
        esperar(() -> interfaz.getSelectedNodeId() == idSq);
        interfaz.setSelectedNodeState(Node.RIGHT);
        esperar(() -> estado(idSq) == Node.RIGHT);
        File sesion = new File(proyecto, "sesion");
        // saveSession gets a path without an extension, and the file is read back with .ddj
        // appended.
        interfaz.saveSession(sesion.getPath());

        // Reopening the program rebuilds the tree, so the saved answer is gone until the session
        // is loaded.
        abrirPrograma();
        assertEquals(Node.NORMAL, estado(idSq));
        assertTrue(interfaz.loadSession(sesion.getPath() + ".ddj"));
        esperar(() -> estado(idSq) == Node.RIGHT);
        assertEquals(Node.NORMAL, estado(idSum));
    }

    @Test
    public void sesionDeOtroProgramaRechazada () throws Exception {
        File sesion = new File(proyecto, "otra.ddj");
        // The first lines name another path and class, so this session does not match the open
        // program.
        Files.write(sesion.toPath(), "/otro/proyecto\nOtro.class\n1 1\n".getBytes());
        assertFalse(interfaz.loadSession(sesion.getPath()));
    }

    @Test
    public void ambitoDeUnMetodo () throws Exception {
        // Scope limited to Main.sum: the root's first child is sum itself, still with four sq
        // calls.
        interfaz.setDebugScope(false, "Main", "sum");
        interfaz.createTree(proyecto.getPath(), "Main.class", "");
        esperar(() -> ExecutionTree.getExecutionTree().isTreeFinished());
        interfaz.setNodeShortCutById(hijo(interfaz.getRootId(), 0));
        assertEquals(4, interfaz.getNodeShortCutChildCount());
    }

    @Test
    public void configuracionLeidaYAplicada () throws Exception {
        // config.cfg in the working directory is backed up here and put back in the finally block,
        // then reloaded so the other tests see the previous settings.
        File config = new File("./config.cfg");
        byte[] anterior = config.exists() ? Files.readAllBytes(config.toPath()) : null;
        try (PrintWriter pw = new PrintWriter(config)) {
            pw.println("Profundidad nodos logica:6");
            pw.println("Profundidad nodos presentacion:4");
            pw.println("Ultimos archivos abiertos visibles:2");
            pw.println("Activar tree compression:false");
            pw.println("Activar loop expansion:false");
            pw.println("Activar colapso:7");
            pw.println("Activar proyeccion:8");
            pw.println("Idioma:Espanol");
        }
        try {
            interfaz.uploadConfiguration();
            assertEquals("Espanol", interfaz.getIdioma());
            assertEquals(2, interfaz.getLastOpenedFilesVisibles());
            assertFalse(interfaz.getActivadoLoopExpansion());
            // Reopening builds a new tree that picks up the loaded settings; the two depths are
            // polled rather than asserted at once.
            abrirPrograma();
            ExecutionTree arbol = ExecutionTree.getExecutionTree();
            assertFalse(arbol.isTreeCompressionActivated());
            assertEquals(7, arbol.getColapseChanges());
            assertEquals(8, arbol.getProyectionChanges());
            esperar(() -> arbol.getCacheLogica().getDepth() == 6 && arbol.getPresentationDepth() == 4);
            // Idioma Espanol gives the Spanish label of the first menu.
            assertEquals("Archivo", Display.getCurrent().getShells()[0].getMenuBar().getItem(0).getText());
        }
        finally {
            if (anterior != null) Files.write(config.toPath(), anterior);
            else config.delete();
            interfaz.uploadConfiguration();
        }
    }

    @Test(expected = CargarArchivoException.class)
    public void abrirUnArchivoQueNoExiste () throws Exception {
        // A class file that does not exist makes createTree throw CargarArchivoException.
        interfaz.createTree(proyecto.getPath(), "NoExiste.class", "");
    }

    @Test
    public void textoQueFaltaNoEsNulo () {
        // A key with no text returns the key itself rather than null.
        assertEquals("NoExiste", interfaz.getTextoIdioma("Menu", "NoExiste"));
    }
}
