/*
 * Builds the main window as main() does and checks its language texts and the recent-file entries
 * in its File menu. The recent list lives in last_files.cfg in the working directory; each test
 * writes its own list, and restaurar puts the earlier content back or deletes the file. reciente
 * fires the menu's Show event so that the items are rebuilt from that file before they are
 * searched.
 */
package Interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import MainGUI.MainGUI_2;
import RalvaRio.ExecutionTree;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as main() builds it, under Xvfb with 001_RalvaRio/ as working directory.
 */
public class VentanaPrincipalTest {

    private static Shell shell;
    private static final File recientes = new File("./last_files.cfg");
    private static byte[] anterior;

    @BeforeClass
    public static void abrirVentana () {
        new MainGUI_2();
        // The constructor creates the window, which is then taken as the first shell of the
        // current display.
        shell = Display.getCurrent().getShells()[0];
        shell.open();
    }

    @BeforeClass
    public static void guardarRecientes () throws Exception {
        anterior = recientes.exists() ? Files.readAllBytes(recientes.toPath()) : null;
    }

    @AfterClass
    public static void cerrarVentana () {
        Interfaz_2.getInterfaz().destructor();
        Display.getCurrent().dispose();
    }

    @Test
    public void laVentanaSeAbreConLosTextosDelIdioma () {
        assertTrue(shell.isVisible());
        Interfaz_2 interfaz = Interfaz_2.getInterfaz();
        assertEquals(interfaz.getTextoIdioma("BarraDeHerramientas", "DDJ"), shell.getText());
        assertEquals(interfaz.getTextoIdioma("Menu", "Archivo"), shell.getMenuBar().getItem(0).getText());
        assertTrue(shell.getMenuBar().getItem(0).getText().length() > 0);
    }

    @Test
    public void unArchivoRecienteAbreSuPrograma () throws Exception {
        File proyecto = Files.createTempDirectory("programa").toFile();
        File fuente = new File(proyecto, "Main.java");
        Files.write(fuente.toPath(), ("public class Main { static int f() { return 1; }"
                + " public static void main(String[] a) { f(); f(); } }").getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", fuente.getPath());

        // One line of quoted fields split by two spaces: the path, the class file, false, and then
        // Main and f, the scope this entry reopens with.
        Files.write(recientes.toPath(), ("\"" + proyecto.getPath() + "\"  \" \"  \"Main.class\"  \" \"  \" \"  \"false\"  \" Main\"  \" f\"\n").getBytes());
        try {
            MenuItem reciente = reciente("Main.class");
            assertNotNull(reciente);
            // Firing Selection on the item acts as clicking it.
            reciente.notifyListeners(SWT.Selection, new Event());

            ExecutionTree arbol = ExecutionTree.getExecutionTree();
            // Polls up to 200 times at 50 ms for the background tree build.
            for (int i = 0; i < 200 && !arbol.isTreeFinished(); i++) Thread.sleep(50);
            assertTrue(arbol.isTreeFinished());
            assertEquals(proyecto.getPath(), Interfaz_2.getInterfaz().getProgramPath());
            // The scope kept with the file: the tree starts at f, twice, instead of main.
            assertEquals(2, arbol.getRoot().getChildrenAmount());
            assertEquals("f", arbol.getRoot().getChild(0).getNombreMetodo());
        }
        finally {
            restaurar();
        }
    }

    /* The file keeps a quote in a folder name as \" and the entry still reads the whole path */
    @Test
    public void unaComillaEnLaRutaNoCortaElArchivoReciente () throws Exception {
        File proyecto = new File(Files.createTempDirectory("programa").toFile(), "a\"b");
        proyecto.mkdir();
        // Quotes inside the path are written as \", so the field still ends at its closing quote.
        Files.write(recientes.toPath(), ("\"" + proyecto.getPath().replace("\"", "\\\"") + "\"  \" \"  \"Main.class\"  \" \"  \" \"  \"true\"  \" \"  \" \"\n").getBytes());
        try {
            // The item text ends with the full path and file name, so the quote did not cut the
            // path.
            assertNotNull(reciente(proyecto.getPath() + File.separator + "Main.class"));
        }
        finally {
            restaurar();
        }
    }

    /**
     * Puts back the bytes saved before the tests, or deletes the file if there was none.
     */
    private static void restaurar () throws Exception {
        if (anterior != null) Files.write(recientes.toPath(), anterior);
        else recientes.delete();
    }

    /* The File menu rebuilt as when it opens, and its item whose text ends as given */
    private static MenuItem reciente (String fin) {
        Menu archivo = shell.getMenuBar().getItem(0).getMenu();
        // Show makes the menu rebuild its items as it does when opened.
        archivo.notifyListeners(SWT.Show, new Event());
        MenuItem reciente = null;
        for (MenuItem item : archivo.getItems()) {
            // The last item whose text ends with fin wins; the result is null if none does.
            if (item.getText().endsWith(fin)) reciente = item;
        }
        return reciente;
    }
}
