/*
 * Builds a modal SWT dialog where the user picks a project folder, classpath folders and jar
 * files, a class or source file inside the project, optional program arguments and a saved
 * session, then hands those choices to SeleccionInicioDelArbol. createForm lays out the widgets
 * and wires their listeners to the inner Mediador, which calls the outer helpers that fill, clear
 * and enable lists and buttons in the right order. show opens the dialog, seeds the project and
 * classpath lists from ./last_files.cfg and the session list from ./Sesiones, and runs the event
 * loop until the shell is disposed. abrir copies the selections into fields before closing,
 * because the widgets cannot be read once disposed, and show then packs those fields into the
 * parameter array it passes on.
 */
package Ventanas;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

import com.sun.tools.javac.Main;

import norverex.MainSearcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Implements VentanaIdioma so the shared Interfaz_2 can reach this form; show registers it just
 * before its event loop and removes it right after.
 */
public class AbrirArchivoJava implements VentanaIdioma {
	// Propiedades
	private Display display;
	private Shell shell, shellPadre;
	private Interfaz_2 interfaz;
	private Mediador mediador;
	// Controles
	private Button btnBuscarProject, btnDeselectAllProjects, btnRemoveProject, btnBuscarClasspath, btnSelectAllClasspath,
			btnDeselectAllClasspath, btnRemoveClasspath, btnBuscarJarFiles, btnRefresh, btnLoad, btnCancel;
	private Label lblSelectProject, lblSelectClasspath, lblSelectJarFiles, lblProject, lblClasspath, lblClasses, lblSesions, lblArguments;
	private Combo cmbArchivos;
	private List lstProjects, lstClasspath, lstClasses, lstSesiones;
	private Text txtPathProject, txtPathClasspath, txtPathJarFiles, txtArgs;
	/**
	 * Parallel to classpathList: index i of each comes from the same line of last_files.cfg, so
	 * the position of a project found here by indexOf is also the position of its saved classpath
	 * entries.
	 */
	private ArrayList<String> projectList = new ArrayList<String>();
	private ArrayList<ArrayList<String> > classpathList = new ArrayList<ArrayList<String> >();
	/**
	 * Results captured by abrir just before the shell closes; they stay empty when the dialog is
	 * closed another way, and show treats an empty archivo as no choice made.
	 */
	private String project = "", classpath = "", archivo = "", argumentos = "", sesion = "";
	/**
	 * Full paths of the files shown in lstClasses, kept at the same indices as the list items, so
	 * a selection index in the list picks the matching path here.
	 */
	private ArrayList<String> clases = new ArrayList<String>();
	
	/**
	 * Only builds the widgets; nothing is shown or loaded until show is called.
	 */
	public AbrirArchivoJava(final Display _display, Shell shellPadre, final Interfaz_2 interfaz) {
		this.display = _display;
		this.mediador = new Mediador();
		this.shellPadre = shellPadre;
		this.interfaz = interfaz;
		
		createForm();
	}
	
	private void createForm() {
		// Application modal, so the other windows of the program take no input while this dialog
		// is open.
		this.shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		// =================================================================
		// Selecciona un project
		// =================================================================
		this.lblSelectProject = new Label(shell, SWT.NONE);
		this.lblSelectProject.setLocation(20, 15);
		this.lblSelectProject.setSize(100, 20);
		this.txtPathProject = new Text(shell, SWT.BORDER | SWT.LEFT);
		this.txtPathProject.setLocation(120, 12);
		this.txtPathProject.setSize(200, 20);
		this.txtPathProject.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// Only Enter acts; a separator is appended when missing, and the path is accepted
				// only if it exists on disk.
				if(evt.keyCode != SWT.CR) return;
				String separador = java.io.File.separator;
				File file;
				if(txtPathProject.getText().endsWith(separador)) {
					file = new File(txtPathProject.getText());
				
				}
				else {
					file = new File(txtPathProject.getText() + separador);
				}
				if (file.exists()) {
					mediador.nuevoProject(file.getPath());
				}
				
			}
		});
		this.btnBuscarProject = new Button(shell, SWT.CENTER);
		this.btnBuscarProject.setLocation(330, 10);
		this.btnBuscarProject.setSize(80, 25);
		this.btnBuscarProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				// Muestra un cuadro de dialogo
				DirectoryDialog _dirDialog = new DirectoryDialog(shell, SWT.NONE);
				_dirDialog.setText("Open file");
				_dirDialog.setFilterPath("C:/");
				// Almacena la ruta del directorio seleccionado
				String project = _dirDialog.open();
				// DirectoryDialog.open returns null when cancelled, and nuevoProject ignores null,
				// so cancelling changes nothing.
				mediador.nuevoProject(project);
			}
		});
		// =================================================================
		// Lista de los Projects
		// =================================================================
		this.lblProject = new Label(shell, SWT.NONE);
		this.lblProject.setLocation(20, 40);
		this.lblProject.setSize(160, 20);
		this.lstProjects = new List(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.lstProjects.setLocation(20, 60);
		this.lstProjects.setSize(300, 130);
		this.lstProjects.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.seleccionarProject();
			}
		});
		this.btnDeselectAllProjects = new Button(shell, SWT.CENTER);
		this.btnDeselectAllProjects.setLocation(330, 85);
		this.btnDeselectAllProjects.setSize(80, 25);
		this.btnDeselectAllProjects.setEnabled(false);
		this.btnDeselectAllProjects.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.deseleccionarTodosProjects();
			}
		});
		this.btnRemoveProject = new Button(shell, SWT.CENTER);
		this.btnRemoveProject.setLocation(330, 155);
		this.btnRemoveProject.setSize(80, 25);
		this.btnRemoveProject.setEnabled(false);
		this.btnRemoveProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.borrarProject();
			}
		});
		// =================================================================
		// Selecciona un classpath
		// =================================================================
		this.lblSelectClasspath = new Label(shell, SWT.NONE);
		this.lblSelectClasspath.setLocation(20, 217);
		this.lblSelectClasspath.setSize(100, 20);
		this.txtPathClasspath = new Text(shell, SWT.BORDER | SWT.LEFT);
		this.txtPathClasspath.setLocation(120, 214);
		this.txtPathClasspath.setSize(200, 20);
		this.txtPathClasspath.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.keyCode != SWT.CR) return;
				String separador = java.io.File.separator;
				File file;
				if(txtPathClasspath.getText().endsWith(separador)) {
					file = new File(txtPathClasspath.getText());
				
				}
				else {
					file = new File(txtPathClasspath.getText() + separador);
				}
				if (file.exists()) {
					// The text box that raised the entry is passed along so the accepted path is
					// shown back in that same box.
					mediador.nuevoClasspath(txtPathClasspath, file.getPath());
				}
			}
		});
		this.btnBuscarClasspath = new Button(shell, SWT.CENTER);
		this.btnBuscarClasspath.setLocation(330, 212);
		this.btnBuscarClasspath.setSize(80, 25);
		this.btnBuscarClasspath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				// Muestra un cuadro de dialogo
				DirectoryDialog _dirDialog = new DirectoryDialog(shell, SWT.NONE);
				_dirDialog.setText("Open file");
				_dirDialog.setFilterPath("C:/");
				// Almacena la ruta del directorio seleccionado
				String classpath = _dirDialog.open();
				// A cancelled dialog yields null, which nuevoClasspath ignores.
				mediador.nuevoClasspath(txtPathClasspath, classpath);
			}
		});
		this.lblSelectJarFiles = new Label(shell, SWT.NONE);
		this.lblSelectJarFiles.setLocation(20, 242);
		this.lblSelectJarFiles.setSize(100, 20);
		this.txtPathJarFiles = new Text(shell, SWT.BORDER | SWT.LEFT);
		this.txtPathJarFiles.setLocation(120, 239);
		this.txtPathJarFiles.setSize(200, 20);
		this.txtPathJarFiles.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.keyCode != SWT.CR) return;
				String separador = java.io.File.separator;
				File file;
				if(txtPathJarFiles.getText().endsWith(separador)) {
					file = new File(txtPathJarFiles.getText());
				
				}
				else {
					file = new File(txtPathJarFiles.getText() + separador);
				}
				if (file.exists()) {
					mediador.nuevoClasspath(txtPathJarFiles, file.getPath());
				}
			}
		});
		this.btnBuscarJarFiles = new Button(shell, SWT.CENTER);
		this.btnBuscarJarFiles.setLocation(330, 237);
		this.btnBuscarJarFiles.setSize(80, 25);
		this.btnBuscarJarFiles.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				String separador = java.io.File.separator;
				// Muestra un cuadro de dialogo
				FileDialog _filDialog = new FileDialog(shell, SWT.MULTI);
				String fileName[] = {"*.jar"};
				_filDialog.setText("Open file");
				_filDialog.setFilterPath("C:/");
				_filDialog.setFilterExtensions(fileName);
				// Almacena la ruta de cada fichero .jar seleccionado
				_filDialog.open();
				// The chosen names come without their folder, so each is joined to the dialog's
				// filter path; for example, folder C:\libs and a.jar give C:\libs\a.jar. Each jar
				// becomes its own classpath entry, and the text box ends up showing the last one.
				String dirPath = _filDialog.getFilterPath();
				String[] nombresArchivos = _filDialog.getFileNames();
				for(int i=0; i<nombresArchivos.length; i++) {
					String classpath = dirPath + separador + nombresArchivos[i];
					mediador.nuevoClasspath(txtPathJarFiles, classpath);
				}
			}
		});
		// =================================================================
		// Lista de los Classpath
		// =================================================================
		this.lblClasspath = new Label(shell, SWT.NONE);
		this.lblClasspath.setLocation(20, 265);
		this.lblClasspath.setSize(60, 20);
		this.lstClasspath = new List(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.lstClasspath.setLocation(20, 285);
		this.lstClasspath.setSize(300, 100);
		this.lstClasspath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.seleccionarClasspath();
			}
		});
		this.btnSelectAllClasspath = new Button(shell, SWT.CENTER);
		this.btnSelectAllClasspath.setLocation(330, 285);
		this.btnSelectAllClasspath.setSize(80, 25);
		this.btnSelectAllClasspath.setEnabled(false);
		this.btnSelectAllClasspath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.seleccionarTodosClasspath();
			}
		});
		this.btnDeselectAllClasspath = new Button(shell, SWT.CENTER);
		this.btnDeselectAllClasspath.setLocation(330, 310);
		this.btnDeselectAllClasspath.setSize(80, 25);
		this.btnDeselectAllClasspath.setEnabled(false);
		this.btnDeselectAllClasspath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.deseleccionarTodosClasspath();
			}
		});
		this.btnRemoveClasspath = new Button(shell, SWT.CENTER);
		this.btnRemoveClasspath.setLocation(330, 355);
		this.btnRemoveClasspath.setSize(80, 25);
		this.btnRemoveClasspath.setEnabled(false);
		this.btnRemoveClasspath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.borrarClasspath();
			}
		});
		// =================================================================
		// Tipos de archivos y su lista
		// =================================================================
		this.lblClasses = new Label(shell, SWT.NONE);
		this.lblClasses.setLocation(430, 10);
		this.lblClasses.setSize(40, 20);
		this.cmbArchivos = new Combo(shell, SWT.READ_ONLY);
		this.cmbArchivos.setLocation(475, 7);
		this.cmbArchivos.setSize(75, 10);
		// The entry text minus its leading asterisk is the extension searched for and stripped
		// from names; "*.class" gives ".class".
		this.cmbArchivos.add("*.class");
		this.cmbArchivos.add("*.java");
		this.cmbArchivos.select(0);
		this.cmbArchivos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				// Changing the file type re-runs project selection so the class list is rebuilt
				// with the new extension.
				mediador.seleccionarProject();
			}
		});
		this.lstClasses = new List(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.lstClasses.setLocation(430, 30);
		this.lstClasses.setSize(150, 150);
		this.lstClasses.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.seleccionarClase();
			}
		});
		this.lstClasses.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click with a class selected acts like the load button.
				if (lstClasses.getSelectionIndex() >= 0) {
					abrir();
				}
			}
		});
		// =================================================================
		// Lista de las sesiones
		// =================================================================
		this.lblSesions = new Label(shell, SWT.NONE);
		this.lblSesions.setLocation(430, 200);
		this.lblSesions.setSize(60, 20);
		this.lstSesiones = new List(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.lstSesiones.setLocation(430, 220);
		this.lstSesiones.setSize(150, 150);
		this.lstSesiones.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				// Shares the class-selection handler, which enables load from the class list
				// alone, so picking a session neither needs nor changes a class choice.
				mediador.seleccionarClase();
			}
		});
		// =================================================================
		this.btnRefresh = new Button(shell, SWT.CENTER);
		this.btnRefresh.setLocation(460, 375);
		this.btnRefresh.setSize(80, 25);
		this.btnRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				mediador.refrescarClases();
			}
		});
		// =================================================================
		this.lblArguments = new Label(shell, SWT.NONE);
		this.lblArguments.setLocation(20, 395);
		this.lblArguments.setSize(100, 20);
		this.txtArgs = new Text(shell, SWT.BORDER | SWT.LEFT);
		this.txtArgs.setLocation(20, 415);
		this.txtArgs.setSize(550, 20);
		// =================================================================
		this.btnLoad = new Button(shell, SWT.CENTER);
		this.btnLoad.setLocation(210, 450);
		this.btnLoad.setSize(80, 25);
		this.btnLoad.setEnabled(false);
		this.btnLoad.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				abrir();
			}
		});
		this.btnCancel = new Button(shell, SWT.CENTER);
		this.btnCancel.setLocation(310, 450);
		this.btnCancel.setSize(80, 25);
		this.btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				shell.close();
			}
		});
		// =================================================================
		// Dimensiones de la ventana
		// =================================================================
		shell.pack();
		// Fixed size after pack, so the absolute pixel positions set above keep fitting.
		shell.setSize(600, 520);
		// Centra la ventana encima de otra
		shell.setLocation(shellPadre.getClientArea().width/2-shell.getSize().x/2+shellPadre.getLocation().x, shellPadre.getClientArea().height/2-shell.getSize().y/2+shellPadre.getLocation().y);
	}
	
	/**
	 * Called from the load button and from a double-click on the class list. Every value is read
	 * before close because the widgets are disposed afterwards and show needs the results.
	 */
	private void abrir() {
		project = mediador.obtenerProject();
		classpath = mediador.obtenerClasspath();
		archivo = mediador.obtenerArchivo();
		argumentos = mediador.obtenerArgumentos();
		sesion = mediador.obtenerSesion();
		String selectedFile = obtenerFicheroJavaParaCompilar();
		// A .java choice is compiled with javac before the dialog closes; a .class choice is
		// passed on as it is.
		if (selectedFile.endsWith(".java")) {
			compilarFicheroJava(selectedFile);
		}
		this.shell.close();
	}
	
	public String[] show() {
		// Abre la ventana
		this.shell.open();
		// Carga y añade a la lista los diferentes projects
		cargarListaProjects();
		// The list widget mirrors projectList, which cargarListaProjects has just rebuilt from the
		// file.
		anyadirListaProjects();
		borrarListaSesiones();
		anyadirListaSesiones();
		// Wait until shell is closed
		interfaz.anyadirFormularioIdioma(this);
		cambiarIdioma();
		// Standard SWT loop: dispatch pending events and sleep when there are none, until the
		// shell is closed by abrir, the close button or the title bar.
		while(!shell.isDisposed()) {
			// If no more events, put thread to sleep
			if(!display.readAndDispatch())
				display.sleep();
		}
		// Balances the registration made before the loop, once the widgets are gone.
		interfaz.eliminarFormularioIdioma(this);
		// Slot 0 is the project followed by the classpath, slot 1 the file, slot 2 the arguments
		// and slot 3 the session path. For example, c:\p with classpath a.jar;b gives
		// c:\p;a.jar;b. Slots 4 to 6 hold the debug scope asked for next.
		String[] parametros = new String[7];
		parametros[0] = project;
		if (classpath.length() > 0) {
			parametros[0] += ";" + classpath;
		}
		parametros[1] = archivo;
		parametros[2] = argumentos;
		parametros[3] = sesion;
		// An empty archivo means abrir never ran, so the caller gets null instead of an array.
		if (!archivo.equals("")) return new SeleccionInicioDelArbol(display, shellPadre, interfaz, parametros).show();
		else return null;
	}
	
	@Override
	public void cambiarIdioma() {
		setAbrirArchivoJavaTexto();
	}
	
	private void setAbrirArchivoJavaTexto() {
		// Captions come from the "AbrirArchivoJava" section of the language texts, one key per
		// control, with punctuation such as "..." or ":" added here rather than stored in the
		// texts.
		this.shell.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "SeleccionarArchivoJava") + "...");
		this.lblSelectProject.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "SeleccionarProyecto") + ": ");
		this.btnBuscarProject.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Buscar") + "...");
		this.lblProject.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Proyectos") + ":");
		this.btnDeselectAllProjects.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "DeseleccionarTodos"));
		this.btnRemoveProject.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Borrar"));
		this.lblSelectClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "SeleccionarClasspath") + ": ");
		this.btnBuscarClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Buscar") + "...");
		this.lblSelectJarFiles.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "SeleccionarArchivoJar") + ": ");
		this.btnBuscarJarFiles.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Buscar") + "...");
		this.lblClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Classpath") + ":");
		this.btnSelectAllClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "SeleccionarTodos"));
		this.btnDeselectAllClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "DeseleccionarTodos"));
		this.btnRemoveClasspath.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Borrar"));
		this.lblClasses.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Clases") + ":");
		this.lblSesions.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Sesiones") + ":");
		this.btnRefresh.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Refrescar"));
		this.lblArguments.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Argumentos") + ": ");
		this.btnLoad.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Cargar"));
		this.btnCancel.setText(interfaz.getTextoIdioma("AbrirArchivoJava", "Cerrar"));
	}
	
	private String obtenerFicheroJavaParaCompilar() {
		// The selection index of lstClasses reaches the full path kept at the same index in
		// clases.
		return this.clases.get(this.lstClasses.getSelectionIndex());
	}
	
	private void compilarFicheroJava(String selectedFile) {
		// The -g option asks javac for full debug information in the generated class file.
		final String[] parametros = {"-g", selectedFile};
		Main.compile(parametros);
	}
	
	// Carga todos los directorios de los projects y sus classpath en projectList y classpathList
	private void cargarListaProjects() {
		File archivo = null;
		FileReader fr = null;
		BufferedReader br;
		// Apertura del fichero para la lectura
		try {
			// The path is relative to the working directory. Any exception, including a missing
			// file, is caught below, and the lists keep whatever was built before it.
			archivo = new File("./last_files.cfg");
			fr = new FileReader(archivo);
			br = new BufferedReader(fr);
			// Creacion de las listas
			projectList = new ArrayList<String>();
			this.classpathList = new ArrayList<ArrayList<String> >();
			// Lectura de los datos
			String linea;
			while((linea=br.readLine())!=null && linea!="") {
				// Each line is split on double quotes: the first token is the project folder, the
				// second is skipped and the third is the classpath, separated by semicolons. For
				// example, C:\\p" "a.jar;b gives project C:\p and entries a.jar and b once doubled
				// backslashes are collapsed.
				StringTokenizer st = new StringTokenizer(linea, "\"");
				String project = st.nextToken();
				File carpeta = new File(project);
				// Projects whose folder no longer exists are skipped together with their
				// classpath, so both lists grow by one entry at a time and stay index-aligned.
				if (carpeta.exists()) {
					this.projectList.add(project.replace("\\\\", "\\"));
					st.nextToken();
					String classpath = st.nextToken();
					ArrayList<String> classpathList = new ArrayList<String>();
					StringTokenizer stc = new StringTokenizer(classpath, ";");
					if (stc.countTokens() > 1) {
						while(stc.hasMoreElements()) {
							classpathList.add(stc.nextToken().replace("\\\\", "\\"));
						}
					}
					this.classpathList.add(classpathList);
					
				}
			}
			// Cierra el lector
			br.close();
		}
		catch(Exception e) {
			System.out.println("Presentacion.AbrirArchivo.AbrirArchivoJava -> cargarListaProgramPaths -> Exception");
		}
		finally {
			// fr is closed again in finally so the file is released even when reading fails
			// partway, before br.close is reached.
			try{
				if( null != fr )
					fr.close();
			} catch (Exception e2) {
				System.out.println("Presentacion.AbrirArchivo.AbrirArchivoJava -> cargarListaProgramPaths -> Exception");
			}
		}
	}
	
	// Añade todos los directorios de projectList a la lista
	private void anyadirListaProjects() {
		// Cleared first so repeated calls do not duplicate entries.
		this.lstProjects.removeAll();
		for(int i=0; i<this.projectList.size(); i++)
			this.lstProjects.add(this.projectList.get(i));
	}
	
	private void rellenarProject(String project) {
		this.txtPathProject.setText(project);
	}
	
	private void rellenarClasspath(Text text, String classpath) {
		text.setText(classpath);
	}
	
	private void anyadirProject(String project) {
		// A path already listed is not added twice; it is only selected again.
		if (this.lstProjects.indexOf(project) == -1) this.lstProjects.add(project);
		// A programmatic select raises no selection event in SWT, so the project is selected by
		// hand through seleccionarProject. Entries keep the path as given, and both the duplicate
		// check and the lookup use it unchanged.
		this.lstProjects.select(this.lstProjects.indexOf(project));
		mediador.seleccionarProject();
		this.btnRemoveProject.setEnabled(true);
	}
	
	private void anyadirClasspath(String classpath) {
		// Same duplicate rule as projects; only the remove button is enabled here, because a
		// programmatic select raises no selection event.
		if (this.lstClasspath.indexOf(classpath) == -1) this.lstClasspath.add(classpath);
		this.lstClasspath.select(this.lstClasspath.indexOf(classpath));
		this.btnRemoveClasspath.setEnabled(true);
	}
	
	private void borrarListaClasspath() {
		this.lstClasspath.removeAll();
	}
	
	private void anyadirListaClasspath(String project) {
		// Needs project to be in projectList, since get with an index of -1 throws;
		// seleccionarProject checks that before calling.
		ArrayList<String> classpaths = this.classpathList.get(this.projectList.indexOf(project));
		for(String classpath : classpaths) this.lstClasspath.add(classpath);
	}
	
	private void borrarListaClases() {
		this.clases.clear();
		this.lstClasses.removeAll();
		this.btnLoad.setEnabled(false);
	}
	
	private void anyadirListaClases(String project, String extension) {
		String[] extensions = {extension};
		MainSearcher ms = new MainSearcher(project);
		java.util.List<File> files = ms.search(extensions, true);
		for (File file : files) {
			// Strips the project prefix plus one separator, then the extension, so project C:\p
			// and file C:\p\pkg\A.class show pkg\A. The full path goes to clases at the same
			// index.
			String fileName = file.getPath().substring(project.length() + 1);
			this.clases.add(file.toString());
			lstClasses.add(fileName.substring(0, fileName.lastIndexOf(extension)));
		}
	}
	
	private void borrarListaSesiones() {
		this.lstSesiones.removeAll();
	}
	
	private void anyadirListaSesiones() {
		File fichero = new File("./Sesiones/");
		// File.list returns null when ./Sesiones is missing or unreadable, and the session list is
		// then left empty.
		String archivos[] = fichero.list(new FiltroArchivos(".ddj"));
		if (archivos == null) return;
		for(int i=0; i<archivos.length; i++) {
			// The four-character .ddj suffix is removed for display, so s1.ddj shows as s1;
			// obtenerSesion adds the folder and suffix back.
			if (sesionValida(archivos[i])) this.lstSesiones.add(archivos[i].substring(0, archivos[i].length()-".ddj".length()));
		}
	}
	
	private boolean sesionValida(String sesion) {
		// Every session name is accepted.
		return true;
	}
	
	private void activarLoad(boolean activar) {
		this.btnLoad.setEnabled(activar);
	}
	
	private void activarDeselectAllProjects(boolean activar) {
		this.btnDeselectAllProjects.setEnabled(activar);
	}
	
	private void activarRemoveProject(boolean activar) {
		this.btnRemoveProject.setEnabled(activar);
	}
	
	private void activarDeselectAllClasspath(boolean activar) {
		this.btnDeselectAllClasspath.setEnabled(activar);
	}
	
	private void activarRemoveClasspath(boolean activar) {
		this.btnRemoveClasspath.setEnabled(activar);
	}
	
	private void seleccionarTodaLaListaClasspath() {
		this.lstClasspath.selectAll();
	}
	
	private void deseleccionarProjects() {
		// Deselecting the current selection indices clears every selection; no selection event
		// fires, so callers update the dependent widgets themselves.
		this.lstProjects.deselect(this.lstProjects.getSelectionIndices());
	}
	
	private void deseleccionarClasspath() {
		this.lstClasspath.deselect(this.lstClasspath.getSelectionIndices());
	}
	
	private void borrarProjectsSeleccionados() {
		// Only the widget entries go; projectList and classpathList still hold them, so a removed
		// project added again by path gets its saved classpath back.
		this.lstProjects.remove(this.lstProjects.getSelectionIndices());
	}
	
	private void borrarClasspathSeleccionados() {
		this.lstClasspath.remove(this.lstClasspath.getSelectionIndices());
	}
	
	// ************************************************************
	class Mediador {
		
		/**
		 * Mediador routes each widget event to the outer helpers and fixes the order of clearing,
		 * filling and enabling. Here the project is shown and added, which selects it through
		 * seleccionarProject, and the class list is then rebuilt from the current file type, so it
		 * is filled even when seleccionarProject skipped a folder that does not exist.
		 */
		private void nuevoProject(String project) {
			if (project != null) {
				rellenarProject(project);
				anyadirProject(project);
				borrarListaClases();
				anyadirListaClases(project, cmbArchivos.getText().substring(1));
			}
		}
		
		/**
		 * text is the box the path came from; it shows the path while the entry is added to and
		 * selected in lstClasspath. Null, as from a cancelled dialog, is ignored.
		 */
		private void nuevoClasspath(Text text, String classpath) {
			if (classpath != null) {
				rellenarClasspath(text, classpath);
				anyadirClasspath(classpath);
			}
		}
		
		private void seleccionarProject() {
			if (lstProjects.getSelectionCount() > 0) {
				// Only the first selected project counts, and a folder that no longer exists
				// leaves every list as it was.
				String project = lstProjects.getSelection()[0];
				File carpeta = new File(project);
				if (carpeta.exists()) {
					borrarListaClases();
					activarRemoveProject(true);
					anyadirListaClases(project, cmbArchivos.getText().substring(1));
					borrarListaClasspath();
					activarDeselectAllProjects(true);
					// Classpaths are listed only when the selected item matches a projectList
					// entry exactly. projectList holds paths as read from the file.
					if (projectList.indexOf(lstProjects.getItem(lstProjects.getSelectionIndices()[0])) != -1) {
						anyadirListaClasspath(project);
					}
				}
			}
			else {
				// With nothing selected, the classpath list is cleared but the class list is kept.
				borrarListaClasspath();
			}
		}
		
		private void seleccionarClase() {
			// Load is enabled exactly while a class is selected.
			if (lstClasses.getSelectionCount() > 0) {
				activarLoad(true);
			}
			else {
				activarLoad(false);
			}
		}
		
		private void seleccionarClasspath() {
			// Nothing is disabled when the selection becomes empty; the deselect and remove
			// handlers do that.
			if (lstClasspath.getSelectionCount() > 0) {
				activarDeselectAllClasspath(true);
				activarRemoveClasspath(true);
			}
		}
		
		private void borrarProject() {
			// Also clears the class and classpath lists that belonged to the removed selection and
			// disables the buttons that need a selection.
			borrarProjectsSeleccionados();
			borrarListaClases();
			borrarListaClasspath();
			activarDeselectAllProjects(false);
			activarRemoveProject(false);
		}
		
		private void borrarClasspath() {
			borrarClasspathSeleccionados();
			activarDeselectAllClasspath(false);
			activarRemoveClasspath(false);
		}
		
		private void seleccionarTodosClasspath() {
			seleccionarTodaLaListaClasspath();
		}
		
		private void deseleccionarTodosProjects() {
			// Resets everything that depends on a selected project: class and classpath lists are
			// cleared and all four deselect and remove buttons are disabled.
			deseleccionarProjects();
			borrarListaClases();
			borrarListaClasspath();
			activarDeselectAllProjects(false);
			activarDeselectAllClasspath(false);
			activarRemoveProject(false);
			activarRemoveClasspath(false);
		}
		
		private void deseleccionarTodosClasspath() {
			deseleccionarClasspath();
			activarDeselectAllClasspath(false);
			activarRemoveClasspath(false);
		}
		
		private void refrescarClases() {
			// Rebuilds the class list for the selected project, picking up new or changed files,
			// and rereads the session folder.
			seleccionarProject();
			borrarListaSesiones();
			anyadirListaSesiones();
		}
		
		private String obtenerProject() {
			// Needs a selected project, since SWT's getItem throws for an index of -1.
			return lstProjects.getItem(lstProjects.getSelectionIndex());
		}
		
		private String obtenerClasspath() {
			String classpath = "";
			// Joins every entry, selected or not, with semicolons and drops the leading one; items
			// a.jar and b give a.jar;b, and an empty list gives "".
			for(String item: lstClasspath.getItems()) classpath += ";" + item;
			if (!classpath.equals("")) classpath = classpath.substring(1);
			return classpath;
		}
		
		private String obtenerArchivo() {
			// Rebuilds the relative name by adding the combo's extension, so pkg\A becomes
			// pkg\A.class; this relative name is what gets passed on, while compiling uses the
			// full path from clases.
			return lstClasses.getItem(lstClasses.getSelectionIndex()) + cmbArchivos.getText().substring(1);
		}
		
		private String obtenerSesion() {
			// Rebuilds the path from the shown name, so s1 gives ./Sesiones/s1.ddj; with no
			// session selected the result is an empty string.
			if(lstSesiones.getSelectionIndex() != -1) return "./Sesiones/" + lstSesiones.getItem(lstSesiones.getSelectionIndex()) + ".ddj";
			else return "";
		}
		
		private String obtenerArgumentos() {
			return txtArgs.getText();
		}
	}
	
};
