/*
 * Builds and runs a modal settings dialog with three tabs: cache depths and the recent-files
 * count, tree debugging options, and language. Every widget starts from values read from the
 * Interfaz_2 instance. Slider listeners go through the poner* methods, which keep the fields used
 * on save and the number labels in step, and which keep the presentation depth no higher than the
 * logic depth. Saving pushes every setting back into interfaz, writes them to ./config.cfg and
 * closes the shell. That close ends the event loop in show, which then applies the chosen language
 * if it differs from the current one.
 */
package Ventanas;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

import Ventanas.Mensajes.ShowMessageBox;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Implements VentanaIdioma through cambiarIdioma, which relabels every widget. show registers this
 * window with interfaz only while the shell is open.
 */
public class Configuracion implements VentanaIdioma
{
	private Display display;
	/**
	 * Used only to centre the dialog over its parent's client area.
	 */
	private Shell shellPadre;
	private Shell shell;
	
	/**
	 * Supplies the stored settings and translated texts, and receives every setting on save.
	 */
	private Interfaz_2 interfaz;
	
	/**
	 * The three tabs are created in the order cache, tree, language, and each TabItem gets its own
	 * Composite as its page.
	 */
	private TabFolder tfPestanyas;
	private TabItem tiCache;
	private Composite tiCacheComposite;
	private TabItem tiArbol;
	private Composite tiArbolComposite;
	private TabItem tiIdioma;
	private Composite tiIdiomaComposite;
	
	// Cache
	private Button chbCachePresentacion;
	/**
	 * Each setting has a name label, a right-aligned label showing its current number, and a
	 * Scale.
	 */
	private Label lblCachePresentacion;
	private Label lblCachePresentacion2;
	private Scale scaleCachePresentacion;
	private Label lblCacheLogica;
	private Label lblCacheLogica2;
	private Scale scaleCacheLogica;
	private Label lblUltimosArchivos;
	private Label lblUltimosArchivos2;
	private Scale scaleUltimosArchivos;
	
	private Button btnSaveChanges;
	private Label lblIdiomas;
	private List lstIdiomas;
	
	private Label lblSelectClass;
	private Label lblSelectMethod;
	private Text txtClass;
	private Text txtMethod;
	private Button btnTreeCompression;
	private Button btnLoopExpansion;
	
	private Label lblColapsar;
	private Label lblCambiosColapsar;
	private Scale scaleCambiosColapsar;
	private Label lblProyectar;
	private Label lblCambiosProyectar;
	private Scale scaleCambiosProyectar;
	private Button btnSelectAllTree;
	
	/**
	 * Depths as they were when the dialog was built. guardarConfiguracion compares against them to
	 * decide which depth setters to call and which values to write.
	 */
	private int profundidadPresentacionAnterior;
	private int profundidadLogicaAnterior;
	
	/**
	 * Current unsaved choices, updated by the poner* methods. idioma starts as the interface's
	 * language and is replaced only on save.
	 */
	private int profundidadPresentacion;
	private int profundidadLogica;
	private int numUltimosArchivos;
	private String idioma;
	
	/**
	 * Builds every widget but does not open the dialog; call show for that.
	 */
	public Configuracion(Display _display, Shell shellPadre, Interfaz_2 interfaz)
	{
		this.display = _display;
		this.shellPadre = shellPadre;
		this.interfaz = interfaz;
		
		createForm();
	}
	
	/**
	 * Seeds both the current and the previous depths from interfaz, so saving without touching the
	 * sliders writes the depths back unchanged.
	 */
	private void createForm()
	{
		String separador = File.separator;
		
		int profundidadCachePresentacion = this.interfaz.getPresentationDepth();
		int profundidadCacheLogica = this.interfaz.getLogicDepth();
		
		this.profundidadLogica = profundidadCacheLogica;
		this.profundidadPresentacion = profundidadCachePresentacion;
		
		this.profundidadLogicaAnterior = profundidadCacheLogica;
		this.profundidadPresentacionAnterior = profundidadCachePresentacion;
		
		this.idioma = interfaz.getIdioma();
		
		// APPLICATION_MODAL blocks input to the application's other shells while this one is open.
		this.shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		this.tfPestanyas = new TabFolder(shell, SWT.BORDER);
		this.tfPestanyas.setLayout(new FillLayout());
		this.tfPestanyas.setLocation(5, 5);
		
		this.tiCache = new TabItem(tfPestanyas, SWT.CLOSE);
		this.tiCacheComposite = new Composite(tfPestanyas, SWT.NONE);
		this.tiCache.setControl(this.tiCacheComposite);
		
		this.tiArbol = new TabItem(tfPestanyas, SWT.CLOSE);
		this.tiArbolComposite = new Composite(tfPestanyas, SWT.NONE);
		this.tiArbol.setControl(this.tiArbolComposite);
		
		this.tiIdioma = new TabItem(tfPestanyas, SWT.CLOSE);
		this.tiIdiomaComposite = new Composite(tfPestanyas, SWT.NONE);
		this.tiIdioma.setControl(this.tiIdiomaComposite);
		// Sized once its pages exist: GTK gives the selected page its area only on a resize.
		this.tfPestanyas.setSize(275, 260);
		
		
		
		// The presentation-cache checkbox starts ticked when the stored presentation depth is
		// above 0. It is locked when getRootDepth returns 0.
		this.chbCachePresentacion = new Button(tiCacheComposite, SWT.CHECK);
		this.chbCachePresentacion.setLocation(15, 15);
		this.chbCachePresentacion.setSize(15, 15);
		this.chbCachePresentacion.setSelection(profundidadCachePresentacion > 0);
		if (interfaz.getRootDepth() == 0)
		{
			this.chbCachePresentacion.setEnabled(false);
		}
		// Toggling the checkbox enables or disables both depth scales together. Ticking it
		// re-applies the presentation scale's current position. Unticking it passes 0, which makes
		// ponerCachePresentacion reset the logic scale to its maximum.
		this.chbCachePresentacion.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	scaleCachePresentacion.setEnabled(chbCachePresentacion.getSelection());
		    	scaleCacheLogica.setEnabled(chbCachePresentacion.getSelection());
		    	if (scaleCachePresentacion.getEnabled())
		    	{
		    		ponerCachePresentacion(scaleCachePresentacion.getSelection());
		    	}
		    	else
		    	{
		    		ponerCachePresentacion(0);
		    	}
		    }
		});
		
		this.lblCachePresentacion = new Label(tiCacheComposite, SWT.NONE);
		this.lblCachePresentacion.setLocation(35, 15);
		this.lblCachePresentacion.setSize(150, 20);
		
		this.lblCachePresentacion2 = new Label(tiCacheComposite, SWT.RIGHT);
		this.lblCachePresentacion2.setLocation(150, 15);
		this.lblCachePresentacion2.setSize(110, 20);
		
		this.scaleCachePresentacion = new Scale(tiCacheComposite, SWT.NONE);
		this.scaleCachePresentacion.setLocation(10, 30);
		this.scaleCachePresentacion.setSize(250, 40);
		// Both depth scales run from 3 to one past the root depth, so a root depth of 5 gives
		// positions 3 to 6.
		this.scaleCachePresentacion.setMinimum(3);
		this.scaleCachePresentacion.setMaximum(interfaz.getRootDepth() + 1);
		this.scaleCachePresentacion.setIncrement(1);
		this.scaleCachePresentacion.setPageIncrement(1);
		this.scaleCachePresentacion.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	ponerCachePresentacion(scaleCachePresentacion.getSelection());
		    }
		});
		
		this.lblCacheLogica = new Label(tiCacheComposite, SWT.NONE);
		this.lblCacheLogica.setLocation(35, 70);
		this.lblCacheLogica.setSize(150, 20);
		
		this.lblCacheLogica2 = new Label(tiCacheComposite, SWT.RIGHT);
		this.lblCacheLogica2.setLocation(150, 70);
		this.lblCacheLogica2.setSize(110, 20);
		
		this.scaleCacheLogica = new Scale(tiCacheComposite, SWT.NONE);
		this.scaleCacheLogica.setLocation(10, 85);
		this.scaleCacheLogica.setSize(250, 40);
		this.scaleCacheLogica.setMinimum(3);
		this.scaleCacheLogica.setMaximum(interfaz.getRootDepth() + 1);
		this.scaleCacheLogica.setIncrement(1);
		this.scaleCacheLogica.setPageIncrement(1);
		this.scaleCacheLogica.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	ponerCacheLogica(scaleCacheLogica.getSelection());
		    }
		});
		// The presentation scale is disabled when the stored depth is 0 or the root depth is 0,
		// but the logic scale only in the second case. Otherwise the presentation scale shows the
		// stored depth.
		if (profundidadCachePresentacion == 0 || interfaz.getRootDepth() == 0)
		{
			this.scaleCachePresentacion.setEnabled(false);
			if (interfaz.getRootDepth() == 0)
				this.scaleCacheLogica.setEnabled(false);
		}
		else
			this.scaleCachePresentacion.setSelection(profundidadCachePresentacion);
		// A programmatic setSelection sends no selection event in SWT, so this does not run
		// ponerCacheLogica. The fields were already seeded above.
		this.scaleCacheLogica.setSelection(profundidadCacheLogica);
		
		this.lblUltimosArchivos = new Label(tiCacheComposite, SWT.NONE);
		this.lblUltimosArchivos.setLocation(35, 130);
		this.lblUltimosArchivos.setSize(150, 20);

		this.lblUltimosArchivos2 = new Label(tiCacheComposite, SWT.RIGHT);
		this.lblUltimosArchivos2.setLocation(150, 130);
		this.lblUltimosArchivos2.setSize(110, 20);
		
		this.scaleUltimosArchivos = new Scale(tiCacheComposite, SWT.NONE);
		this.scaleUltimosArchivos.setLocation(10, 145);
		this.scaleUltimosArchivos.setSize(250, 40);
		this.scaleUltimosArchivos.setMinimum(0);
		this.scaleUltimosArchivos.setMaximum(10);
		this.scaleUltimosArchivos.setIncrement(1);
		this.scaleUltimosArchivos.setPageIncrement(1);
		// The range 0 to 10 limits how many recent files can be shown.
		this.scaleUltimosArchivos.setSelection(interfaz.getLastOpenedFilesVisibles());
		this.scaleUltimosArchivos.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	ponerUltimosArchivos(scaleUltimosArchivos.getSelection());
		    }
		});
		// Called directly because setSelection fires no listener. Without it numUltimosArchivos
		// would stay 0, and saving would write 0 whatever the scale shows.
		ponerUltimosArchivos(interfaz.getLastOpenedFilesVisibles());
		
		
		
		
		
		
		// The scope array carries the whole-tree flag, the class and the method in positions 0, 1
		// and 2. Each is turned into text by concatenation, so position 0 counts as true only when
		// its text is "true" in any letter case.
		Object[] scope = this.interfaz.getDebugScope();
		boolean depurarTodoElArbol = Boolean.parseBoolean(scope[0] + "");
		
		this.btnSelectAllTree = new Button(tiArbolComposite, SWT.CHECK);
		this.btnSelectAllTree.setLocation(15, 10);
		this.btnSelectAllTree.setSize(150, 15);
		this.btnSelectAllTree.setSelection(depurarTodoElArbol);
		// Debugging the whole tree makes the class and method fields irrelevant, so they are
		// greyed out. Save still reads their text as it stands.
		this.btnSelectAllTree.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	txtClass.setEnabled(!btnSelectAllTree.getSelection());
		    	txtMethod.setEnabled(!btnSelectAllTree.getSelection());
		    }
		});
		
		this.lblSelectClass = new Label(tiArbolComposite, SWT.NONE);
		this.lblSelectClass.setLocation(15, 37);
		this.lblSelectClass.setSize(90, 20);
		
		this.txtClass = new Text(tiArbolComposite, SWT.LEFT|SWT.BORDER);
		this.txtClass.setLocation(115, 34);
		this.txtClass.setSize(135, 20);
		this.txtClass.setEnabled(!depurarTodoElArbol);
		this.txtClass.setText(scope[1] + "");
		this.txtClass.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent evt)
		    {
		    }
		});
		
		this.lblSelectMethod = new Label(tiArbolComposite, SWT.NONE);
		this.lblSelectMethod.setLocation(15, 60);
		this.lblSelectMethod.setSize(90, 20);
		
		this.txtMethod = new Text(tiArbolComposite, SWT.LEFT|SWT.BORDER);
		this.txtMethod.setLocation(115, 57);
		this.txtMethod.setSize(135, 20);
		this.txtMethod.setEnabled(!depurarTodoElArbol);
		this.txtMethod.setText(scope[2] + "");
		this.txtMethod.addKeyListener(new KeyAdapter()
		{
		    @Override
			public void keyPressed(KeyEvent evt)
		    {
		    }
		});
		
		this.btnTreeCompression = new Button(tiArbolComposite, SWT.CHECK);
		this.btnTreeCompression.setLocation(15, 85);
		this.btnTreeCompression.setSize(200, 15);
		this.btnTreeCompression.setSelection(interfaz.getActivadoTreeCompression());
		this.btnTreeCompression.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    }
		});
		
		this.btnLoopExpansion = new Button(tiArbolComposite, SWT.CHECK);
		this.btnLoopExpansion.setLocation(15, 105);
		this.btnLoopExpansion.setSize(200, 15);
		this.btnLoopExpansion.setSelection(interfaz.getActivadoLoopExpansion());
		this.btnLoopExpansion.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    }
		});
		
		this.lblColapsar = new Label(tiArbolComposite, SWT.SHADOW_NONE);
		this.lblColapsar.setLocation(15, 130);
		this.lblColapsar.setSize(130, 15);
		
		this.lblCambiosColapsar = new Label(tiArbolComposite, SWT.RIGHT);
		this.lblCambiosColapsar.setLocation(145, 130);
		this.lblCambiosColapsar.setSize(100, 20);

		this.scaleCambiosColapsar = new Scale(tiArbolComposite, SWT.NONE);
		this.scaleCambiosColapsar.setLocation(15, 145);
		this.scaleCambiosColapsar.setSize(240, 20);
		this.scaleCambiosColapsar.setMinimum(0);
		// Both change-count scales run from 0 to 50 in steps of 1, and their values are read
		// straight from the scales on save.
		this.scaleCambiosColapsar.setMaximum(50);
		this.scaleCambiosColapsar.setIncrement(1);
		this.scaleCambiosColapsar.setPageIncrement(1);
		this.scaleCambiosColapsar.setSelection(interfaz.getCambiosColapso());
		this.scaleCambiosColapsar.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	ponerCambiosColapsar(scaleCambiosColapsar.getSelection());
		    }
		});
		// Sets the label for the starting value, since setSelection above raises no event.
		ponerCambiosColapsar(interfaz.getCambiosColapso());
		
		this.lblProyectar = new Label(tiArbolComposite, SWT.SHADOW_NONE);
		this.lblProyectar.setLocation(15, 175);
		this.lblProyectar.setSize(130, 15);
		
		this.lblCambiosProyectar = new Label(tiArbolComposite, SWT.RIGHT);
		this.lblCambiosProyectar.setLocation(145, 175);
		this.lblCambiosProyectar.setSize(100, 20);
		
		this.scaleCambiosProyectar = new Scale(tiArbolComposite, SWT.NONE);
		this.scaleCambiosProyectar.setLocation(15, 190);
		this.scaleCambiosProyectar.setSize(240, 20);
		this.scaleCambiosProyectar.setMinimum(0);
		this.scaleCambiosProyectar.setMaximum(50);
		this.scaleCambiosProyectar.setIncrement(1);
		this.scaleCambiosProyectar.setPageIncrement(1);
		this.scaleCambiosProyectar.setSelection(interfaz.getCambiosProyeccion());
		this.scaleCambiosProyectar.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	ponerCambiosProyectar(scaleCambiosProyectar.getSelection());
		    }
		});
		ponerCambiosProyectar(interfaz.getCambiosProyeccion());
		
		
		
		
		
		this.lblIdiomas = new Label(tiIdiomaComposite, SWT.NONE);
		this.lblIdiomas.setLocation(25, 10);
		this.lblIdiomas.setSize(150, 20);
		
		this.lstIdiomas = new List(tiIdiomaComposite, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL);
		this.lstIdiomas.setLocation(15, 30);
		this.lstIdiomas.setSize(230, 170);
		
		// Languages are the files in an Idiomas folder under the working directory that
		// FiltroArchivos accepts for ".lng". File.list returns null when that folder cannot be
		// read, which leaves the list empty.
		File fichero = new File("." + separador + "Idiomas" + separador);
		String[] listaArchivos = fichero.list(new FiltroArchivos(".lng"));
		for (int i = 0; listaArchivos != null && i < listaArchivos.length; i++)
			this.lstIdiomas.add(listaArchivos[i].substring(0, listaArchivos[i].lastIndexOf(".lng")));
		// indexOf gives -1 when the current language is not in the list, and SWT's select ignores
		// an out-of-range index, so nothing is selected then.
		this.lstIdiomas.select(this.lstIdiomas.indexOf(interfaz.getIdioma()));
		this.lstIdiomas.addMouseListener(new MouseAdapter()
		{
			public void mouseDoubleClick(MouseEvent e)
			{
				// A double click applies the language at once, without saving. The first selected
				// entry is used because the list allows multiple selection; with none, nothing
				// changes.
				if (lstIdiomas.getSelectionCount() == 0)
					return;
				interfaz.cargarIdioma(lstIdiomas.getSelection()[0]);
			}
		});
		
		
		
		// The button sits on the shell itself, just below the tab folder, which spans y 5 to 265.
		this.btnSaveChanges = new Button(shell, SWT.NONE);
		this.btnSaveChanges.setLocation(100, 265);
		this.btnSaveChanges.setSize(100, 30);
		this.btnSaveChanges.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent event)
		    {
		    	guardarConfiguracion();
		    }
		});
		
		// Must come after every widget exists, because setInterfazText sets text on each of them.
		cambiarIdioma();
		
		// The fixed size overrides pack. The position centres the dialog on the parent's client
		// area, offset by the parent's location. For example, a parent at (100,50) with an 800x600
		// client area gives x = 400 - 145 + 100 = 355 and y = 300 - 162 + 50 = 188.
		shell.pack();
		shell.setSize(290, 325);
		shell.setLocation(shellPadre.getClientArea().width / 2 - shell.getSize().x / 2 + shellPadre.getLocation().x,
						  shellPadre.getClientArea().height / 2 - shell.getSize().y / 2 + shellPadre.getLocation().y);
	}
	
	/**
	 * Blocks in its own event loop until the shell is disposed, either by saving or by the
	 * window's close control. idioma changes only on save, so closing without saving reloads the
	 * language the dialog opened with whenever interfaz then reports a different one.
	 */
	public void show()
	{
		shell.open();
		
		this.interfaz.anyadirFormularioIdioma(this);
		
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		this.interfaz.eliminarFormularioIdioma(this);
		
		// Cambiar de idioma:
		if (!Objects.equals(idioma, interfaz.getIdioma()))
			this.interfaz.cargarIdioma(idioma);
	}
	
	@Override
	public void cambiarIdioma()
	{
		setInterfazText();
	}
	
	/**
	 * Every text is looked up in the "Configuracion" section by key. The two cache-depth labels
	 * and the recent-files label take their numbers from interfaz's stored values, while the two
	 * change-count labels take theirs from their scales.
	 */
	private void setInterfazText()
	{
		int profundidadCachePresentacion = this.interfaz.getPresentationDepth();
		int profundidadCacheLogica = this.interfaz.getLogicDepth();
		
		int ultimosArchivosAbiertosVisibles = this.interfaz.getLastOpenedFilesVisibles();
		
		this.shell.setText(this.interfaz.getTextoIdioma("Configuracion", "Configuracion"));
			   
		this.tiCache.setText(this.interfaz.getTextoIdioma("Configuracion", "Cache"));
		
		this.tiArbol.setText(this.interfaz.getTextoIdioma("Configuracion", "Arbol"));
		
		this.tiIdioma.setText(this.interfaz.getTextoIdioma("Configuracion", "Idioma"));
		
		this.lblCachePresentacion.setText(this.interfaz.getTextoIdioma("Configuracion", "CachePresentacion"));
		this.lblCachePresentacion2.setText(profundidadCachePresentacion + " " + this.interfaz.getTextoIdioma("Configuracion", "Profundidad"));
		
		this.lblCacheLogica.setText(this.interfaz.getTextoIdioma("Configuracion", "CacheLogica"));
		this.lblCacheLogica2.setText(profundidadCacheLogica + " " + this.interfaz.getTextoIdioma("Configuracion", "Profundidad"));
		
		this.lblUltimosArchivos.setText(this.interfaz.getTextoIdioma("Configuracion", "UltimosArchivosAbiertos"));
		this.lblUltimosArchivos2.setText(ultimosArchivosAbiertosVisibles + " " + this.interfaz.getTextoIdioma("Configuracion", "Archivos"));
		
		this.btnSelectAllTree.setText(this.interfaz.getTextoIdioma("Configuracion", "SeleccionarTodoElArbol"));
		this.lblSelectClass.setText(this.interfaz.getTextoIdioma("Configuracion", "SeleccionarClase") + ": ");
		this.lblSelectMethod.setText(this.interfaz.getTextoIdioma("Configuracion", "SeleccionarMetodo") + ":");
		this.btnTreeCompression.setText(this.interfaz.getTextoIdioma("Configuracion", "ActivarCompresionArbol"));
		this.btnLoopExpansion.setText(this.interfaz.getTextoIdioma("Configuracion", "ActivarLoopExpansion"));
		
		this.lblColapsar.setText(this.interfaz.getTextoIdioma("Configuracion", "ActivarColapsar"));
		this.lblCambiosColapsar.setText(this.scaleCambiosColapsar.getSelection() + " " + this.interfaz.getTextoIdioma("Configuracion", "Cambios"));
		this.lblProyectar.setText(this.interfaz.getTextoIdioma("Configuracion", "ActivarProyectar"));
		this.lblCambiosProyectar.setText(this.scaleCambiosProyectar.getSelection() + " " + this.interfaz.getTextoIdioma("Configuracion", "Cambios"));
		
		this.lblIdiomas.setText(this.interfaz.getTextoIdioma("Configuracion", "Idioma"));
		
		this.btnSaveChanges.setText(this.interfaz.getTextoIdioma("Configuracion", "GuardarCambios"));
	}
	
	/**
	 * Records the presentation depth, and shows it on the label only while the scale is enabled or
	 * the depth is 0. Raising it above the logic scale pushes the logic scale up to match: with
	 * logic at 4, moving presentation to 6 sets logic to 6. ponerCacheLogica(6) then finds 6 is
	 * not below 6 and stops the mutual calls. A depth of 0 means the cache is off, and the logic
	 * scale is set to its maximum, the root depth plus one.
	 */
	private void ponerCachePresentacion(int profundidad)
	{
		this.profundidadPresentacion = profundidad;
		if (this.scaleCachePresentacion.getEnabled() || profundidad == 0)
			this.lblCachePresentacion2.setText(profundidad + " " + this.interfaz.getTextoIdioma("Configuracion", "Profundidad"));
		
		if (profundidad > this.scaleCacheLogica.getSelection())
		{
			this.scaleCacheLogica.setSelection(profundidad);
			ponerCacheLogica(profundidad);
		}
		else if (profundidad == 0)
		{
			this.scaleCacheLogica.setSelection(this.interfaz.getRootDepth() + 1);
			ponerCacheLogica(this.interfaz.getRootDepth() + 1);
		}
	}
	
	/**
	 * Records the logic depth and its label. Lowering it below the presentation scale pulls that
	 * scale down too: with presentation at 6, moving logic to 4 sets presentation to 4.
	 * ponerCachePresentacion(4) then finds 4 is neither above 4 nor 0 and stops.
	 */
	private void ponerCacheLogica(int profundidad)
	{
		this.profundidadLogica = profundidad;
		this.lblCacheLogica2.setText(profundidad + " " + this.interfaz.getTextoIdioma("Configuracion", "Profundidad"));
		
		if (profundidad < this.scaleCachePresentacion.getSelection())
		{
			this.scaleCachePresentacion.setSelection(profundidad);
			ponerCachePresentacion(profundidad);
		}
	}
	
	/**
	 * Stores the count that guardarConfiguracion passes to setLastOpenedFilesVisibles.
	 */
	private void ponerUltimosArchivos(int numUltimosArchivos)
	{
		this.numUltimosArchivos = numUltimosArchivos;
		this.lblUltimosArchivos2.setText(numUltimosArchivos + " " + this.interfaz.getTextoIdioma("Configuracion", "Archivos"));
	}
	
	/**
	 * The label's number comes from the scale's current selection.
	 */
	private void ponerCambiosColapsar(int numCambiosColapso)
	{
		
		this.lblCambiosColapsar.setText(this.scaleCambiosColapsar.getSelection() + " " + this.interfaz.getTextoIdioma("Configuracion", "Cambios"));
	}
	
	/**
	 * Like ponerCambiosColapsar, the number comes from the scale rather than the argument.
	 */
	private void ponerCambiosProyectar(int numCambiosProyeccion)
	{
		this.lblCambiosProyectar.setText(this.scaleCambiosProyectar.getSelection() + " " + this.interfaz.getTextoIdioma("Configuracion", "Cambios"));
	}
	
	/**
	 * Depth setters run only when the root depth is above 0 and the value actually changed. In
	 * every other case the file keeps the depths read when the dialog opened. All other settings
	 * are applied unconditionally, taken from the fields or straight from the widgets.
	 */
	private void guardarConfiguracion()
	{
		int profundidadLogica = this.profundidadLogicaAnterior;
		int profundidadPresentacion = this.profundidadPresentacionAnterior;
		
		if (this.interfaz.getRootDepth() > 0)
		{
			// Logic depth:
			if (this.profundidadLogicaAnterior != this.profundidadLogica)
			{
				this.interfaz.setLogicDepth(this.profundidadLogica);
				profundidadLogica = this.profundidadLogica;
			}
			
			// Presentation depth:
			if (this.profundidadPresentacionAnterior != this.profundidadPresentacion)
			{
				this.interfaz.setPresentationDepth(this.profundidadPresentacion);
				profundidadPresentacion = this.profundidadPresentacion;
			}
		}
		
		// Last opened files visibles:
		this.interfaz.setLastOpenedFilesVisibles(this.numUltimosArchivos);
		
		this.interfaz.setDebugScope(this.btnSelectAllTree.getSelection(), this.txtClass.getText(), this.txtMethod.getText());
		
		this.interfaz.setActivarTreeCompression(this.btnTreeCompression.getSelection());
		
		this.interfaz.setActivarLoopExpansion(this.btnLoopExpansion.getSelection());
		
		this.interfaz.setCambiosColapso(this.scaleCambiosColapsar.getSelection());
		
		this.interfaz.setCambiosProyeccion(this.scaleCambiosProyectar.getSelection());
		
		// Idioma: sin ninguno seleccionado se queda el que habia al abrir
		if (this.lstIdiomas.getSelectionCount() > 0)
			this.idioma = this.lstIdiomas.getSelection()[0];
		
		// Guardar en el fichero config.cfg:
		File archivo = new File("./config.cfg");
		// The outer catch covers failures while checking for or creating the file. The inner catch
		// covers opening and writing it.
		try
		{
			if (!archivo.exists())
				archivo.createNewFile();
			
			try
			{
				// Each setting is written as one "label:value" line. Apart from the depths and the
				// chosen language, values are read back from interfaz after the setters above.
				PrintWriter pw = new PrintWriter(new FileWriter("./config.cfg"));
				
				pw.println("Profundidad nodos logica:" + profundidadLogica);
				pw.println("Profundidad nodos presentacion:" + profundidadPresentacion);
				pw.println("Ultimos archivos abiertos visibles:" + this.interfaz.getLastOpenedFilesVisibles());
				pw.println("Activar tree compression:" + this.interfaz.getActivadoTreeCompression());
				pw.println("Activar loop expansion:" + this.interfaz.getActivadoLoopExpansion());
				pw.println("Activar colapso:" + this.interfaz.getCambiosColapso());
				pw.println("Activar proyeccion:" + this.interfaz.getCambiosProyeccion());
				
				pw.println("Idioma:" + this.idioma);
				
				pw.close();
			}
			catch(Exception e)
			{
				// Write failures are printed and shown; the dialog still closes, with the settings
				// applied to this session only.
				System.out.println("Presentacion.Configuracion.Configuracion -> guardarConfiguracion -> Exception");
				// The message box title is the translated "Error" text from the "Menu" section,
				// and the body is the exception's text.
				new ShowMessageBox().loadMessage(this.interfaz.getTextoIdioma("Menu", "Error"), e.toString());
			}
		}
		catch(Exception e)
		{
			System.out.println("Presentacion.Configuracion.Configuracion -> guardarConfiguracion -> Exception");
			new ShowMessageBox().loadMessage(this.interfaz.getTextoIdioma("Menu", "Error"), e.toString());
		}
		
		// Closing disposes the shell, which ends the loop in show so the saved language can be
		// applied there.
		shell.close();
	}
}
