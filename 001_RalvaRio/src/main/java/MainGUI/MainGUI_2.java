package MainGUI;

import Estrategias.Resultados.AllNodesRight;
import Estrategias.Resultados.ArbolTodaviaGenerandose;
import Estrategias.Resultados.BuggyNodeFound;
import Estrategias.Resultados.ErrorNoTratado;
import Estrategias.Resultados.IDontKnowNode;

import Excepciones.CargarArchivoException;

import Interfaz.Interfaz_2;
import Interfaz.OyenteAcciones;
import Interfaz.Trabajador;
import Interfaz.VentanaIdioma;

import MainGUI.ObjectInspector.ObjectInspector;
import MainGUI.SourceCode.TabGroup;

import RalvaRio.Nodes.Node;

import Ventanas.About;
import Ventanas.AbrirArchivoJava;
import Ventanas.ChangeNodeName;
import Ventanas.Configuracion;
import Ventanas.Mensajes.MostrarMensaje;
import Ventanas.Mensajes.ShowMessageBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Clase para dibujar el entorno principal del depurador<br>
 * Contiene las barras de herramientas, menús, arbol grafico de depuracion y codigo fuente<br>
 */

public class MainGUI_2 implements VentanaIdioma, OyenteAcciones, Trabajador
{

	/**
	 * Referencia al MainGUI
	 */
	private static MainGUI_2 mainGUI;

	/**
	 * Referencia al interfaz del depurador
	 */
	private Interfaz_2 interfaz;

	/**
	 * Ventana principal del arbol de depuracion
	 */
	private DebugTreeWindow dtw;

	/**
	 * Ventana inspector de objetos
	 */
	private ObjectInspector oI;

	/**
	 * Ventana dibujar codigo fuente
	 */
	private TabGroup sorGUI;

	/**
	 * Lista de acciones a realizar
	 */
	private ArrayList<Object[]> listaHacer = new ArrayList<Object[]>();

	/**
	 * Acceso a SWT
	 */
	private Display display;

	/**
	 * Ventana general
	 */
	private Shell shell;

	/**
	 * Menu
	 */
	private Menu menu;

	/**
	 * Contenedor principal de los Sashs
	 */
	private SashForm sash;

	/**
	 * Contenedor del arbol de depuracion y el inspector de objetos
	 */
	private SashForm sash2;

	/**
	 * BarraDeHerramientas
	 */
	private ToolBar tools;

	/**
	 * Item para cargar una sesion de depuracion - ToolBar
	 */
	private ToolItem loadSesionToolItem;

	/**
	 * Item para salvar la sesion de depuracion - ToolBar
	 */
	private ToolItem saveSesionToolItem;

	/**
	 * Item mover el arbol hacia arriba - ToolBar
	 */
	private ToolItem prevToolItem;

	/**
	 * Item mover el arbol hacia abajo - ToolBar
	 */
	private ToolItem nextToolItem;

	/**
	 * Item mover el arbol nodo externo anterior - ToolBar
	 */
	private ToolItem prevOutToolItem;

	/**
	 * Item mover el arbol nodo interno siguiente - ToolBar
	 */
	private ToolItem nextInToolItem;

	/**
	 * Item poner el estado de un nodo a valido - ToolBar
	 */
	private ToolItem validToolItem;

	/**
	 * Item poner el estado de un nodo a invalido - ToolBar
	 */
	private ToolItem nonvalidToolItem;

	/**
	 * Item poner el estado de un nodo a se confia - ToolBar
	 */
	private ToolItem trustedToolItem;

	/**
	 * Item poner el estado de un nodo a desconocido - ToolBar
	 */
	private ToolItem dontknowToolItem;

	/**
	 * Item resetear los estados del arbol - ToolBar
	 */
	private ToolItem resetToolItem;

	/**
	 * Item preguntar a la estrategia que mueva el arbol - ToolBar
	 */
	private ToolItem startToolItem;

	/**
	 * Item cancelar el preguntar a la estrategia que mueva el arbol - ToolBar
	 */
	private ToolItem stopToolItem;

	/**
	 * Item deshacer cambios en el arbol - ToolBar
	 */
	private ToolItem undoToolItem;

	/**
	 * Item rehacer cambios en el arbol - ToolBar
	 */
	private ToolItem redoToolItem;

	/**
	 * Item balancear el arbol - ToolBar
	 */
	private ToolItem balanceToolItem;

	/**
	 * Item desbalancear el arbol - ToolBar
	 */
	private ToolItem unbalanceToolItem;

	/**
	 * Item cambiar el nombre del nodo - ToolBar
	 */
	private ToolItem changeNodeNameToolItem;

	/**
	 * Archivo Menu
	 */
	private Menu fileOptions;

	/**
	 * Depurador Menu
	 */
	private Menu debuggerOptions;

	/**
	 * EstadosDeLosNodos Menu
	 */
	private Menu statesMenu;

	/**
	 * Estrategia Menu
	 */
	private Menu strategyOptions;

	/**
	 * Herramientas Menu
	 */
	private Menu toolsOptions;

	/**
	 * Transformaciones Menu
	 */
	private Menu transformationOptions;

	/**
	 * Ventana Menu
	 */
	private Menu windowOptions;

	/**
	 * Ayuda Menu
	 */
	private Menu helpOptions;

	/**
	 * Archivo entrada de menu
	 */
	private MenuItem fileMenu;

	/**
	 * Depurador entrada de menu
	 */
	private MenuItem debuggerMenu;

	/**
	 * Estrategia entrada de menu
	 */
	private MenuItem strategyMenu;

	/**
	 * Herramientas entrada de menu
	 */
	private MenuItem toolsMenu;

	/**
	 * Transformaciones entrada de menu
	 */
	private MenuItem transformationMenu;

	/**
	 * Ventana entrada de menu
	 */
	private MenuItem windowMenu;

	/**
	 * Ayuda entrada de menu
	 */
	private MenuItem helpMenu;

	/**
	 * Nuevo archivo submenu entrada - Archivo submenu
	 */
	private MenuItem newFileItem;

	/**
	 * Abrir archivo submenu entrada - Archivo submenu
	 */
	private MenuItem loadFileItem;

	/**
	 * Salvar imagen submenu entrada - Archivo submenu
	 */
	private MenuItem saveImageItem;

	/**
	 * Abrir sesion submenu entrada - Archivo submenu
	 */
	private MenuItem loadSesionItem;

	/**
	 * Salvar sesion submenu entrada - Archivo submenu
	 */
	private MenuItem saveSesionItem;

	/**
	 * Abrir depuracion del arbol 1 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto0;

	/**
	 * Abrir depuracion del arbol 2 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto1;

	/**
	 * Abrir depuracion del arbol 3 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto2;

	/**
	 * Abrir depuracion del arbol 4 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto3;

	/**
	 * Abrir depuracion del arbol 5 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto4;

	/**
	 * Abrir depuracion del arbol 6 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto5;

	/**
	 * Abrir depuracion del arbol 7 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto6;

	/**
	 * Abrir depuracion del arbol 8 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto7;

	/**
	 * Abrir depuracion del arbol 9 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto8;

	/**
	 * Abrir depuracion del arbol 10 submenu entrada - Archivo submenu
	 */
	private MenuItem archivoAbierto9;

	/**
	 * Salir submenu entrada - Archivo submenu
	 */
	private MenuItem exitItem;

	/**
	 * Resetear estados submenu entrada - Depurador submenu
	 */
	private MenuItem resetItem;

	/**
	 * Empezar depuracion submenu entrada - Depurador submenu
	 */
	private MenuItem startDebuggerItem;

	/**
	 * Parar depuracion submenu entrada - Depurador submenu
	 */
	private MenuItem stopDebuggerItem;

	/**
	 * Nodo Anterior submenu entrada - Depurador submenu
	 */
	private MenuItem prevItem;

	/**
	 * Nodo Siguiente submenu entrada - Depurador submenu
	 */
	private MenuItem nextItem;

	/**
	 * Nodo externo anterior submenu entrada - Depurador submenu
	 */
	private MenuItem prevOutItem;

	/**
	 * Nodo interno siguiente submenu entrada - Depurador submenu
	 */
	private MenuItem nextInItem;

	/**
	 * Poner estado submenu entrada - Depurador submenu
	 */
	private MenuItem setStateItem;

	/**
	 * Valido submenu entrada - Estados submenu
	 */
	private MenuItem validItem;

	/**
	 * Invalido submenu entrada - Estados submenu
	 */
	private MenuItem nonvalidItem;

	/**
	 * Desconocido submenu entrada - Estados submenu
	 */
	private MenuItem dontknowItem;

	/**
	 * Confiar submenu entrada - Estados submenu
	 */
	private MenuItem trustedItem;

	/**
	 * NoStrategyWork submenu entrada - Estrategia submenu
	 */
	private MenuItem noStrategyItem;

	/**
	 * Divide Query Shapiro submenu entrada - Estrategia submenu
	 */
	private MenuItem divideQueryShapiroItem;

	/**
	 * Divide Query Hirunkiti submenu entrada - Estrategia submenu
	 */
	private MenuItem divideQueryHirunkittiItem;

	/**
	 * Divide Query Optimal submenu entrada - Estrategia submenu
	 */
	private MenuItem divideQueryOptimalItem;

	/**
	 * Divide By Rules Query submenu entrada - Estrategia submenu
	 */
	private MenuItem divideByRulesQueryItem;

	/**
	 * Divide By Yes Query submenu entrada - Estrategia submenu
	 */
	private MenuItem divideByYesQueryItem;

	/**
	 * Top Down From Left To Right submenu entrada - Estrategia submenu
	 */
	private MenuItem topDownLeftRightItem;

	/**
	 * Top Down From Heaviest First submenu entrada - Estrategia submenu
	 */
	private MenuItem topDownHeaviestFirstItem;

	/**
	 * Top Down More Rules By Methods First submenu entrada - Estrategia submenu
	 */
	private MenuItem topDownMoreRulesFirstItem;

	/**
	 * Top Down Less Yes Queries First submenu entrada - Estrategia submenu
	 */
	private MenuItem topDownLessYesFirstItem;

	/**
	 * SingleSteppingPostorder submenu entrada - Estrategia submenu
	 */
	private MenuItem singleStepingPostorderItem;

	/**
	 * HAT DELTA with more wrongs submenu entrada - Estrategia submenu
	 */
	private MenuItem hatDeltaMoreWrongsItem;

	/**
	 * HAT DELTA with less rights submenu entrada - Estrategia submenu
	 */
	private MenuItem hatDeltaLessRightsItem;

	/**
	 * HAT DELTA by proportion submenu entrada - Estrategia submenu
	 */
	private MenuItem hatDeltaProportionItem;

	/**
	 * Hibrida DQ-TDHF submenu entrada - Estrategia submenu
	 */
	private MenuItem hibrida_DQ_TDHFItem;

	/**
	 * Hibrida DQO-TDHF submenu entrada - Estrategia submenu
	 */
	private MenuItem hibrida_DQO_TDHFItem;

	/**
	 * Balancear submenu entrada - Transformaciones submenu
	 */
	private MenuItem balanceItem;

	/**
	 * Desbalancear submenu entrada - Transformaciones submenu
	 */
	private MenuItem unbalanceItem;

	/**
	 * Renombrar Nodo submenu entrada - menu transformaciones submenu
	 */
	private MenuItem changeNodeNameItem;

	/**
	 * Configuracion submenu entrada - Herramientas submenu
	 */
	private MenuItem configurationItem;

	/**
	 * Inspeccionador de objetos arbol submenu entrada - Ventana submenu
	 */
	private MenuItem oiTreeWindowItem;

	/**
	 * Inspeccionador de objetos grafico submenu entrada - Ventana submenu
	 */
	private MenuItem oiGraphWindowItem;

	/**
	 * About submenu entrada - Ayuda submenu
	 */
	private MenuItem aboutHelpItem;

	/**
	 * Anchura predeterminada de la ventana principal
	 */
	private final int SHELLDIM_W = 1100;

	/**
	 * Altura predeterminada de la ventana principal
	 */
	private final int SHELLDIM_H = 740;

	/**
	 * Obtener MainGUI
	 * @return MainGUI
	 */
	public static MainGUI_2 obtenerMainGUI()
	{
		// Set by the constructor, so it stays null until the first MainGUI_2 is built. A later
		// instance replaces it.
		return mainGUI;
	}

	/**
	 * Arranque del depurador; se ejecuta con 001_RalvaRio/ como directorio de trabajo
	 */
	public static void main(String[] args)
	{
		new MainGUI_2().show();
	}

	/**
	 * Constructor del MainGUI
	 */
	public MainGUI_2()
	{
		//Guardar la referencia estatica
		mainGUI = this;

		//Crear las carpetas
		crearCarpetas();
		
		//Crear el display y la ventana general
		display = new Display();
		shell = new Shell(display);

		//Obtener la interfaz del depurador y anyadir sus oyentes
		interfaz = Interfaz_2.getInterfaz();
		interfaz.anyadirOyenteAcciones(this);
		interfaz.anyadirFormularioIdioma(this);

		//Cargar
		loadForm();
		// loadMenu adds to the menu bar that loadForm creates, so loadForm must run first.
		loadMenu();

		//Crear los sashForm
		crearSashs();

		//Cargar cada uno de los puntos
		loadDebugTreeWindow();
		// Creation order fixes pane order: the tree is the left child of sash2 and the inspector
		// the right.
		loadObjectInspector();
		// TabGroup is added to sash after sash2, so the source code is the lower pane.
		// sash.setWeights relies on that order.
		loadSourceConsoleGUI();

		//Tamanyo sash
		tamanyosSashs();

		// Runs last, once every widget it may touch exists.
		interfaz.uploadConfiguration();
	}
	
	/**
	 * Funcion crearCarpetas
	 */
	private void crearCarpetas(){
		String separador = File.separator;
		// Relative to the working directory. guardarSesion and cargarSesion open their dialogs in
		// this folder.
		String[] carpetas = {"."+separador+"Sesiones"+separador};
		for(String carpeta : carpetas){
			//Si no existe, se crea.
			File file = new File(carpeta);
			if(!file.exists()){
				file.mkdir();
			}
		}
	}

	/**
	 * Crear la ventana general
	 */
	private void loadForm()
	{
		shell.pack();
		// The fixed size replaces whatever pack computed.
		shell.setSize(SHELLDIM_W, SHELLDIM_H);

		//Centrar la ventana en la pantalla
		shell.setLocation((display.getClientArea().width / 2) - (shell.getSize().x / 2), (display.getClientArea().height / 2) - (shell.getSize().y / 2));

		//Agregar el menu
		menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		//Agregar barra de herramientas
		tools = new ToolBar(shell, SWT.FLAT | SWT.HORIZONTAL);
		tools.setSize(SHELLDIM_W, 38);
		tools.setLocation(0, -2);

		//Para las imágenes
		String fileSeparator = java.io.File.separator;

		//Cargar sesion
		Image icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"load.png");
		// Icon paths are relative to the working directory. Every item starts disabled until a
		// tree is loaded and actualizarMenu runs.
		loadSesionToolItem = new ToolItem(tools, SWT.PUSH);
		loadSesionToolItem.setImage(icon);
		loadSesionToolItem.setEnabled(false);

		//Salvar sesion
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"save.png");
		saveSesionToolItem = new ToolItem(tools, SWT.PUSH);
		saveSesionToolItem.setImage(icon);
		saveSesionToolItem.setEnabled(false);

		new ToolItem(tools, SWT.SEPARATOR);

		//Ir al nodo anterior
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"prev.png");
		prevToolItem = new ToolItem(tools, SWT.PUSH);
		prevToolItem.setImage(icon);
		prevToolItem.setEnabled(false);

		//Ir al nodo siguiente
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"next.png");
		nextToolItem = new ToolItem(tools, SWT.PUSH);
		nextToolItem.setImage(icon);
		nextToolItem.setEnabled(false);

		//Ir al nodo externo anterior
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"prevOut.png");
		prevOutToolItem = new ToolItem(tools, SWT.PUSH);
		prevOutToolItem.setImage(icon);
		prevOutToolItem.setEnabled(false);

		//Ir al nodo interno siguiente
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"nextIn.png");
		nextInToolItem = new ToolItem(tools, SWT.PUSH);
		nextInToolItem.setImage(icon);
		nextInToolItem.setEnabled(false);

		new ToolItem(tools, SWT.SEPARATOR);

		//Valido
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"valid.png");
		validToolItem = new ToolItem(tools, SWT.PUSH);
		validToolItem.setImage(icon);
		validToolItem.setEnabled(false);

		//Invalido
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"nonvalid.png");
		nonvalidToolItem = new ToolItem(tools, SWT.PUSH);
		nonvalidToolItem.setImage(icon);
		nonvalidToolItem.setEnabled(false);

		//Se confia
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"trusted.png");
		trustedToolItem = new ToolItem(tools, SWT.PUSH);
		trustedToolItem.setImage(icon);
		trustedToolItem.setEnabled(false);

		//Desconocido
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"dontKnow.png");
		dontknowToolItem = new ToolItem(tools, SWT.PUSH);
		dontknowToolItem.setImage(icon);
		dontknowToolItem.setEnabled(false);

		//Resetear estados
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"reset.png");
		resetToolItem = new ToolItem(tools, SWT.PUSH);
		resetToolItem.setImage(icon);
		resetToolItem.setEnabled(false);

		new ToolItem(tools, SWT.SEPARATOR);

		//Deshacer
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"undo.png");
		undoToolItem = new ToolItem(tools, SWT.PUSH);
		undoToolItem.setImage(icon);
		undoToolItem.setEnabled(false);

		//Rehacer
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"redo.png");
		redoToolItem = new ToolItem(tools, SWT.PUSH);
		redoToolItem.setImage(icon);
		redoToolItem.setEnabled(false);

		new ToolItem(tools, SWT.SEPARATOR);

		//Empezar depuracion
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"startDebug.png");
		startToolItem = new ToolItem(tools, SWT.PUSH);
		startToolItem.setImage(icon);
		startToolItem.setEnabled(false);

		//Parar depuracion
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"stopDebug.png");
		stopToolItem = new ToolItem(tools, SWT.PUSH);
		stopToolItem.setImage(icon);
		stopToolItem.setEnabled(false);

		new ToolItem(tools, SWT.SEPARATOR);

		//Balancear
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"balance.png");
		balanceToolItem = new ToolItem(tools, SWT.PUSH);
		balanceToolItem.setImage(icon);
		balanceToolItem.setEnabled(false);

		//Desbalancear
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"unbalance.png");
		unbalanceToolItem = new ToolItem(tools, SWT.PUSH);
		unbalanceToolItem.setImage(icon);
		unbalanceToolItem.setEnabled(false);

		//Cambiar nombre nodo
		icon = new Image(display, "Images"+fileSeparator+"Icons"+fileSeparator+"changeName.png");
		changeNodeNameToolItem = new ToolItem(tools, SWT.PUSH);
		changeNodeNameToolItem.setImage(icon);
		changeNodeNameToolItem.setEnabled(false);

		//Añadir listener
		loadSesionToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				cargarSesion();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		saveSesionToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				guardarSesion();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		prevToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				subirNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		nextToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				bajarNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		prevOutToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				anteriorNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		nextInToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				siguienteNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		validToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// State codes: 1 valid, 2 not valid, 3 don't know, 4 for the trustedToolItem
				// state. The menu items send the same numbers, so both lists must change together.
				setSelectedNodeState(Node.RIGHT);
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		nonvalidToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setSelectedNodeState(Node.WRONG);	
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		trustedToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setSelectedNodeState(Node.TRUSTED);
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		dontknowToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setSelectedNodeState(Node.IDONTKNOW);
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		resetToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				resetTree();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		undoToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				undo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		redoToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				redo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		startToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				empezarDepuracionGuiada();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		stopToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				terminarDepuracionGuiada();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		balanceToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				balancear();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		unbalanceToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				desbalancear();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		changeNodeNameToolItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				cambiarNombreNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
	}

	/**
	 * Carga el menu de la ventana general
	 */
	private void loadMenu()
	{
		//Archivo menu
		fileOptions = new Menu(shell, SWT.DROP_DOWN);
		fileMenu = new MenuItem(menu, SWT.CASCADE);
		fileMenu.setMenu(fileOptions);
		newFileItem = new MenuItem(fileOptions, SWT.PUSH);
		newFileItem.setEnabled(false);
		loadFileItem = new MenuItem(fileOptions, SWT.PUSH);
		saveImageItem = new MenuItem(fileOptions, SWT.PUSH);
		saveImageItem.setEnabled(false);
		new MenuItem(fileOptions, SWT.SEPARATOR);
		loadSesionItem = new MenuItem(fileOptions, SWT.PUSH);
		loadSesionItem.setEnabled(false);
		saveSesionItem = new MenuItem(fileOptions, SWT.PUSH);
		saveSesionItem.setEnabled(false);
		// cargarUltimosArchivos appends the recent files and the exit item after this separator.
		new MenuItem(fileOptions, SWT.SEPARATOR);

		//Depurador menu
		debuggerOptions = new Menu(shell, SWT.DROP_DOWN);
		debuggerMenu = new MenuItem(menu, SWT.CASCADE);
		debuggerMenu.setMenu(debuggerOptions);
		resetItem = new MenuItem(debuggerOptions, SWT.PUSH);
		resetItem.setEnabled(false);
		startDebuggerItem = new MenuItem(debuggerOptions, SWT.PUSH);
		startDebuggerItem.setEnabled(true);
		// Start guided debugging stays disabled until iniciarArbol enables it.
		startDebuggerItem.setEnabled(false);
		stopDebuggerItem = new MenuItem(debuggerOptions, SWT.PUSH);
		stopDebuggerItem.setEnabled(false);
		stopDebuggerItem.setEnabled(false);
		new MenuItem(debuggerOptions, SWT.SEPARATOR);
		prevItem = new MenuItem(debuggerOptions, SWT.PUSH);
		prevItem.setEnabled(false);
		nextItem = new MenuItem(debuggerOptions, SWT.PUSH);
		nextItem.setEnabled(false);
		prevOutItem = new MenuItem(debuggerOptions, SWT.PUSH);
		prevOutItem.setEnabled(false);
		nextInItem = new MenuItem(debuggerOptions, SWT.PUSH);
		nextInItem.setEnabled(false);
		new MenuItem(debuggerOptions, SWT.SEPARATOR);

		//EstadosDeLosNodos menu
		statesMenu = new Menu(shell, SWT.DROP_DOWN);
		setStateItem = new MenuItem(debuggerOptions, SWT.CASCADE);
		setStateItem.setMenu(statesMenu);
		setStateItem.setEnabled(false);
		validItem = new MenuItem(statesMenu, SWT.PUSH);
		validItem.setEnabled(false);
		nonvalidItem = new MenuItem(statesMenu, SWT.PUSH);
		nonvalidItem.setEnabled(false);
		dontknowItem = new MenuItem(statesMenu, SWT.PUSH);
		dontknowItem.setEnabled(false);
		trustedItem = new MenuItem(statesMenu, SWT.PUSH);
		trustedItem.setEnabled(false);

		//Estrategia menu
		strategyOptions = new Menu(shell, SWT.DROP_DOWN);
		strategyMenu = new MenuItem(menu, SWT.CASCADE);
		strategyMenu.setMenu(strategyOptions);
		noStrategyItem = new MenuItem(strategyOptions, SWT.RADIO);
		divideQueryShapiroItem = new MenuItem(strategyOptions, SWT.RADIO);
		divideQueryHirunkittiItem = new MenuItem(strategyOptions, SWT.RADIO);
		divideQueryOptimalItem = new MenuItem(strategyOptions, SWT.RADIO);
		divideByRulesQueryItem = new MenuItem(strategyOptions, SWT.RADIO);
		divideByYesQueryItem = new MenuItem(strategyOptions, SWT.RADIO);
		topDownLeftRightItem = new MenuItem(strategyOptions, SWT.RADIO);
		topDownHeaviestFirstItem = new MenuItem(strategyOptions, SWT.RADIO);
		topDownMoreRulesFirstItem = new MenuItem(strategyOptions, SWT.RADIO);
		topDownLessYesFirstItem = new MenuItem(strategyOptions, SWT.RADIO);
		singleStepingPostorderItem = new MenuItem(strategyOptions, SWT.RADIO);
		hatDeltaMoreWrongsItem = new MenuItem(strategyOptions, SWT.RADIO);
		hatDeltaLessRightsItem = new MenuItem(strategyOptions, SWT.RADIO);
		hatDeltaProportionItem = new MenuItem(strategyOptions, SWT.RADIO);
		hibrida_DQ_TDHFItem = new MenuItem(strategyOptions, SWT.RADIO);
		hibrida_DQO_TDHFItem = new MenuItem(strategyOptions, SWT.RADIO);
		// These items form one radio group because they share a parent menu, so selecting one
		// clears the rest.
		noStrategyItem.setSelection(true);

		//Transformacion menu
		transformationOptions = new Menu(shell, SWT.DROP_DOWN);
		transformationMenu = new MenuItem(menu, SWT.CASCADE);
		transformationMenu.setMenu(transformationOptions);
		balanceItem = new MenuItem(transformationOptions, SWT.RADIO);
		balanceItem.setEnabled(false);
		unbalanceItem = new MenuItem(transformationOptions, SWT.RADIO);
		unbalanceItem.setEnabled(false);
		changeNodeNameItem = new MenuItem(transformationOptions, SWT.RADIO);
		changeNodeNameItem.setEnabled(false);

		//Herramientas menu
		toolsOptions = new Menu(shell, SWT.DROP_DOWN);
		toolsMenu = new MenuItem(menu, SWT.CASCADE);
		toolsMenu.setMenu(toolsOptions);
		configurationItem = new MenuItem(toolsOptions, SWT.PUSH);

		//Ventana menu
		windowOptions = new Menu(shell, SWT.DROP_DOWN);
		windowMenu = new MenuItem(menu, SWT.CASCADE);
		windowMenu.setMenu(windowOptions);
		oiTreeWindowItem = new MenuItem(windowOptions, SWT.PUSH);
		oiGraphWindowItem = new MenuItem(windowOptions, SWT.PUSH);

		//Ayuda menu
		helpOptions = new Menu(shell, SWT.DROP_DOWN);
		helpMenu = new MenuItem(menu, SWT.CASCADE);
		helpMenu.setMenu(helpOptions);
		aboutHelpItem = new MenuItem(helpOptions, SWT.PUSH);

		//Añadir listeners a elementos de menu
		fileOptions.addMenuListener(new MenuListener()
		{
			public void menuHidden(MenuEvent e)
			{
			}

			public void menuShown(MenuEvent e)
			{
				// Reread on every opening, so changes to last_files.cfg made by
				// guardarUltimoArchivoAbierto appear without a restart.
				cargarUltimosArchivos(fileOptions, interfaz.getLastOpenedFilesVisibles());
			}
		});
		loadFileItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				//Pedir el programa a abrir
				AbrirArchivoJava aaj = new AbrirArchivoJava(display, shell, interfaz);
				// parametros layout: [0] program path with optional ";classpaths", [1] class to
				// open, [2] arguments, [3] session file (empty for none). When present, [4..6] are
				// the debug scope. null means the dialog was cancelled.
				String [] parametros = aaj.show();

				if(parametros != null)
				{
					// The entry is saved before the program is opened, so it is recorded even if
					// opening fails.
					guardarUltimoArchivoAbierto(parametros);
					abrirArchivo(parametros);
				}
			}
		});
		saveImageItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				//Seleccionar el archivo donde guardar la imagen
				String[] filterExtensions = new String[] {"*.jpg", "*.*" };
				FileDialog saveDialog = new FileDialog(shell, SWT.SAVE);
				saveDialog.setText("Select filename ...");
				saveDialog.setFilterPath("C:/");
				saveDialog.setFilterExtensions(filterExtensions);
				String filename = saveDialog.open();
				if (filename == null)
					return;
				if (new File(filename).exists())
				{
					MessageBox box = new MessageBox(shell, SWT.CANCEL | SWT.OK | SWT.ICON_QUESTION);
					box.setMessage("Do tou want to overwrite " + filename);
					if (box.open() == SWT.CANCEL)
						return;
				}
			}
		});
		loadSesionItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				cargarSesion();
			}
		});
		saveSesionItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				guardarSesion();
			}
		});
		resetItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				resetTree();
			}
		});
		startDebuggerItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				empezarDepuracionGuiada();
			}
		});
		stopDebuggerItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				terminarDepuracionGuiada();
			}
		});
		prevItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				subirNodo();
			}
		});
		nextItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				bajarNodo();
			}
		});
		prevOutItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				anteriorNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});
		nextInItem.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				siguienteNodo();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});
		validItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setSelectedNodeState(Node.RIGHT);
			}
		});
		nonvalidItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setSelectedNodeState(Node.WRONG);
			}
		});
		dontknowItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setSelectedNodeState(Node.IDONTKNOW);
			}
		});
		trustedItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setSelectedNodeState(Node.TRUSTED);
			}
		});
		strategyOptions.addMenuListener(new MenuListener()
		{

			public void menuHidden(MenuEvent e)
			{

			}

			public void menuShown(MenuEvent e)
			{
			}
		});
		noStrategyItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				// Strategy numbers follow menu order, from 0 for no strategy to 15 for the last
				// hybrid. Inserting an item shifts every later number.
				interfaz.setStrategyType(0);
			}
		});
		divideQueryShapiroItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(1);
			}
		});
		divideQueryHirunkittiItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(2);
			}
		});
		divideQueryOptimalItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(3);
			}
		});
		divideByRulesQueryItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(4);
			}
		});
		divideByYesQueryItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(5);
			}
		});
		topDownLeftRightItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(6);
			}
		});
		topDownHeaviestFirstItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(7);
			}
		});
		topDownMoreRulesFirstItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(8);
			}
		});
		topDownLessYesFirstItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(9);
			}
		});
		singleStepingPostorderItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(10);
			}
		});
		hatDeltaMoreWrongsItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(11);
			}
		});
		hatDeltaLessRightsItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(12);
			}
		});
		hatDeltaProportionItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(13);
			}
		});
		hibrida_DQ_TDHFItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(14);
			}
		});
		hibrida_DQO_TDHFItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				interfaz.setStrategyType(15);
			}
		});
		balanceItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				// Radio items: the item left is told too, and does nothing; so do the two below.
				if (balanceItem.getSelection()) balancear();
			}
		});
		unbalanceItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				if (unbalanceItem.getSelection()) desbalancear();
			}
		});
		changeNodeNameItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				if (changeNodeNameItem.getSelection()) cambiarNombreNodo();
			}
		});
		configurationItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				//Obtener la ventana
				Configuracion config = new Configuracion(display, shell, interfaz);
				config.show();
			}
		});
		oiTreeWindowItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				// oI is created after loadMenu runs, but these handlers read it only when clicked,
				// by which time it is set.
				oI.abrirTreeOI();
			}
		});
		oiGraphWindowItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				oI.abrirGraphOI();
			}
		});
		aboutHelpItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				//Obtener la ventana
				About about = new About(interfaz);
				interfaz.anyadirFormularioIdioma(about);
				about.open(shell);
				// Texts are set after the window is opened. The loop that follows blocks this
				// handler until About closes, and no queued task runs meanwhile, because
				// gestionarTareas is called only from show().
				about.cambiarIdioma();

				//Mientras la ventana no tenga dispose
				while (!about.isDisposed())
				{
					//Si no se lee sleep
					if (!Display.getDefault().readAndDispatch())
						Display.getDefault().sleep();
				}

				//Cerrar
				interfaz.eliminarFormularioIdioma(about);
			}
		});
	}

	/**
	 * Crear los sashs
	 */
	private void crearSashs()
	{
		//Contenedores o Sashs
		sash = new SashForm(shell, SWT.VERTICAL);
		// sash2 is the first child of sash, so it is the upper pane.
		sash2 = new SashForm(sash, SWT.HORIZONTAL);
	}

	/**
	 * Cargar el arbol
	 */
	private void loadDebugTreeWindow()
	{
		//Creacion del arbol
		dtw = new DebugTreeWindow(display, sash2, this, interfaz);
	}

	/**
	 * Cargar el inspector de objetos
	 */
	private void loadObjectInspector()
	{
		//Creacion del inspector de objetos
		oI = new ObjectInspector(sash2, this, interfaz);
	}

	/**
	 * Cargar la ventana del codigo fuente de los nodos
	 */
	private void loadSourceConsoleGUI()
	{
		//Creacion las fuentes
		sorGUI = new TabGroup(sash);
	}

	/**
	 * Definir el tamanyo de los sashHors y sash verticales
	 */
	private void tamanyosSashs()
	{
		//Definir el tamanyo del area sash, las etiquetas
		sash.setSize(SHELLDIM_W, 708);
		sash.setLocation(0, 32);
		// Upper pane (tree and inspector) to lower pane (source code) is 550:158, about 78% to
		// 22%.
		sash.setWeights(new int[] { 550, 158 });

		//Definir el tamanyo del area sash2, los datos
		sash2.setSize(SHELLDIM_W, 550);
		sash2.setLocation(0, 0);
		// Tree to inspector is 700:330, about 68% to 32%.
		sash2.setWeights(new int[] { 700, 330 });

		//Evento cuando se redimensiona la venatana
		shell.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				Shell shell = (Shell) e.getSource();
				Rectangle rect = shell.getClientArea();
				// The top 36 pixels stay for the toolbar. For example, a client area 740 high
				// starting at 0 gives the sashes y = 36 and height 704.
				rect.height = rect.height - 36;
				rect.y = rect.y + (36);
				sash.setBounds(rect);
			}
		});
	}

	/**
	 * Fuerza la apertura de la ventana
	 */
	public void show()
	{
		// Blocks until the window closes, then frees interfaz and the display and ends the JVM,
		// other threads included.
		shell.open();

		//Bucle de eventos hasta que se cierre la ventana
		while (!shell.isDisposed())
		{
			// One queued task runs per pass of the event loop, before events are dispatched. A
			// task added from another thread is picked up on the pass after sleep returns.
			gestionarTareas();

			// Tasks run before readAndDispatch, so a queued task runs before the events waiting in
			// the same pass.
			if (display != null && !display.readAndDispatch())
				display.sleep();
		}

		//Destruir la interfaz
		interfaz.destructor();

		//Liberar el display
		if (!display.isDisposed())
			display.dispose();

		//Terminar el programa
		System.exit(0);
	}

	/**
	 * Metodo para la disposicion secuencial de tareas<br>
	 * Procesa la primera tarea pendiente de la cola.<br>
	 */
	private void gestionarTareas()
	{
		//Si no hay elementos en la lista salimos
		if (listaHacer.size() == 0)
			return;

		//Sincronizacion
		synchronized (listaHacer)
		{
			//Obtener datos
			Object[] hacer = listaHacer.get(0);

			// Entry layout fixed by anyadirTarea: [0] the Tarea, [1] its argument, [2] the
			// Trabajador to notify. Reordering either side breaks these casts.
			Tarea tarea = (Tarea) hacer[0];
			Object argumentos = hacer[1];
			Trabajador avisar = (Trabajador) hacer[2];

			//Hacer tarea secuencialmente
			hacerTarea(tarea, argumentos, avisar);

			//Borrar de la lista
			listaHacer.remove(0);
		}
	}

	public void anyadirTarea(Tarea tarea)
	{
		// The overloads pass null for whatever is not given, which is the argument
		// NodoSeleccionado and CambiandoLogicRoot expect.
		anyadirTarea(tarea, null);
	}

	public void anyadirTarea(Tarea tarea, Object argumentos)
	{
		anyadirTarea(tarea, argumentos, null);
	}

	/**
	 * Metodo para popular la cola de tareas<br>
	 * Las tareas que se gestionan son:<br>
	 * {@code NodoSeleccionado} - argumentos - null<br>
	 * {@code SiguienteNodoDepuracion} - argumentos - resultado de la busqueda<br>
	 * {@code BuggyNodeFound} - argumentos - idBuggyNode<br>
	 * {@code CambiandoLogicRoot} - argumentos - null<br>
	 * {@code CambiarPresentationRoot} - argumentos - idNodo<br>
	 * @param tarea Para indicar la clave de tarea
	 * @param argumentos Por si necesito pasarle algun objeto
	 * @param avisar Cliente de avisos para las notificaciones
	 */
	public void anyadirTarea(Tarea tarea, Object argumentos, Trabajador avisar)
	{
		//Obtener el objeto y apilar
		Object[] hacer =
		{ tarea, argumentos, avisar };

		//Sincronizar y poblar
		synchronized (listaHacer)
		{
			// The lock is the same one gestionarTareas holds while a task runs, so a caller on
			// another thread waits until the current task finishes. A task that queues another
			// task on the UI thread does not block, because Java monitors are reentrant.
			listaHacer.add(hacer);
		}
	}

	public void hacerTarea(Tarea tarea, Object argumentos, Trabajador avisar)
	{
		//Gestionar tarea
		switch (tarea)
		{
			case NodoSeleccionado:
				nodoSeleccionado();
			break;
			
			case SiguienteNodoDepuracion:
				siguienteNodoDepuracion(argumentos);
			break;
			
			case BuggyNodeFound:
				// BuggyNodeFound and CambiarPresentationRoot need a non-null Long argument. The
				// cast and unboxing throw on anything else.
				buggyNodeFound((Long) argumentos);
			break;
			
			case CambiandoLogicRoot:
				cambiandoLogicRoot();
			break;
			
			case CambiarPresentationRoot:
				cambiarPresentationRoot((Long) argumentos);
			break;

			// Tasks not listed here are dequeued without any effect.
			default:
			break;
		}
	}

	/**
	 * Funcion ejecutada cada vez que se selecciona un nodo
	 */
	private void nodoSeleccionado()
	{
		//Obtener el id del nodo
		long idNode = interfaz.getSelectedNodeId();

		//Si no hay se acabo
		if (idNode <= -1)
			return;

		//Nodo seleccionado
		dtw.nodoSeleccionado(idNode);

		//No mostramos el inspector de objetos si es la raiz
		if (idNode != interfaz.getRootId())
			mostrarObjectInspector(idNode);

		//Redibujar
		dtw.draw();
	}

	/**
	 * The search result is either a node id (Long), which only moves the selection, or a result
	 * object that ends the guided search.
	 */
	private void siguienteNodoDepuracion(Object resultado)
	{
		//Si es el ID de un nodo se selecciona, si no se trata el resultado de la busqueda
		if (resultado instanceof Long)
			interfaz.setSelectedNodeById((Long) resultado);
		else
			tratarExcepcionBusqueda(resultado);
	}

	/**
	 * Manual mode is restored first, so the warnings below show with the guided search already
	 * stopped. Any result type not listed still ends the guided session without a message.
	 */
	private void tratarExcepcionBusqueda(Object resultado)
	{
		//Parar depurador
		stopDebuggerQuestion();

		//Si encuentra buggy nodes nos vamos a la excepcion correspondiente
		if (resultado instanceof AllNodesRight)
		{
			//Mostrar error
			MostrarMensaje ee = new MostrarMensaje(display, shell);
			ee.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorNoEncontrado"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "TodosNodosCorrectos"), MostrarMensaje.WARNING);
		}
		else if (resultado instanceof IDontKnowNode)
		{
			//Si es un nodo dont know, se avisa y se selecciona el nodo
			IDontKnowNode mensaje = (IDontKnowNode) resultado;

			MostrarMensaje ee = new MostrarMensaje(display, shell);
			ee.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "LaEstrategiaNoPuedeSeguir"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "DontKnowEncontrado"), MostrarMensaje.WARNING);
			// After the warning, the unknown node is selected so the user can answer it by hand.
			interfaz.setSelectedNodeById(mensaje.getIdNodoDesconocido());
		}
		else if (resultado instanceof ArbolTodaviaGenerandose)
		{
			//Si el arbol todavia se esta generando
			MostrarMensaje ee = new MostrarMensaje(display, shell);
			ee.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "LaEstrategiaNoPuedeSeguir"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "TodaviaGenerandoArbol"), MostrarMensaje.WARNING);
		}
		else if (resultado instanceof ErrorNoTratado)
		{
			MostrarMensaje ee = new MostrarMensaje(display, shell);
			ee.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "LaEstrategiaNoPuedeSeguir"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorNoTratado"), MostrarMensaje.WARNING);
		}
		else if (resultado instanceof BuggyNodeFound)
		{
			//Obtener el error
			BuggyNodeFound ef = (BuggyNodeFound) resultado;

			//Mostrar
			buggyNodeFound(ef.getIdBuggyNode());
		}

		//Parar depurador
		stopDebugger();
	}

	/**
	 * -1 means no buggy node was reported. When the root is reported, the message is the one for
	 * all nodes being correct, not a buggy method.
	 */
	private void buggyNodeFound(long idbuggyNode)
	{
		//Si no hay error
		if (idbuggyNode == -1)
			return;

		//Si el nodo buggy es la raiz todos los nodos son correctos
		if (idbuggyNode == interfaz.getRootId())
			tratarExcepcionBusqueda(new AllNodesRight());
		else
			foundError(idbuggyNode);

		//Parar depurador
		stopDebugger();
	}

	/**
	 * Shows the waiting text in the tree while the logic root changes.
	 */
	private void cambiandoLogicRoot()
	{
		//Cargar el texto de espera en el arbol
		dtw.cargarTextoLoader();
	}

	/**
	 * The inspector is emptied before the presentation root changes, so it does not keep objects
	 * of a node from the old view.
	 */
	private void cambiarPresentationRoot(long idNodo)
	{
		//Borrar el inspector de objetos
		oI.limpiar();

		//Cambiar la presentacionRoot
		interfaz.setPresentationRoot(idNodo);

		//Cargar el texto que por defecto
		dtw.cargarTextoDefault();
	}

	/**
	 * Callable from any thread. asyncExec moves the menu update onto the UI thread, and the
	 * disposed check covers a window closed before the runnable runs.
	 */
	public void actualizar()
	{
		display.asyncExec(new Runnable()
		{
			public void run()
			{
				if (!display.isDisposed())
					actualizarMenu();
			}
		});
	}

	public void actualizarMenu()
	{
		long idSelectedNode = interfaz.getSelectedNodeId();
		// Mode 1 is manual debugging and 0 is guided (see startDebugger and stopDebuggerQuestion).
		// Most actions are enabled only in mode 1.
		boolean manualDebuggingMode = (interfaz.getDebuggerMode() == 1);

		enableActions(idSelectedNode, manualDebuggingMode);
		enableSetStates(idSelectedNode);
	}

	public void cambiarIdioma()
	{
		setMenuTexto();
		setBarraDeHerramientasTexto();
	}

	private void setMenuTexto()
	{
		fileMenu.setText(interfaz.getTextoIdioma("Menu", "Archivo"));
		newFileItem.setText(interfaz.getTextoIdioma("Menu", "NuevoArchivo"));
		loadFileItem.setText(interfaz.getTextoIdioma("Menu", "AbrirArchivo"));
		saveImageItem.setText(interfaz.getTextoIdioma("Menu", "SalvarImagenDelArbol"));
		loadSesionItem.setText(interfaz.getTextoIdioma("Menu", "AbrirSesion"));
		saveSesionItem.setText(interfaz.getTextoIdioma("Menu", "GuardarSesion"));
		debuggerMenu.setText(interfaz.getTextoIdioma("Menu", "Depurar"));
		resetItem.setText(interfaz.getTextoIdioma("Menu", "RestaurarEstados"));
		startDebuggerItem.setText(interfaz.getTextoIdioma("Menu", "EmpezarDepuracion"));
		stopDebuggerItem.setText(interfaz.getTextoIdioma("Menu", "PararDepuracion"));
		prevItem.setText(interfaz.getTextoIdioma("Menu", "NodoAnterior"));
		nextItem.setText(interfaz.getTextoIdioma("Menu", "NodoSiguiente"));
		prevOutItem.setText(interfaz.getTextoIdioma("Menu", "NodoExternoAnterior"));
		nextInItem.setText(interfaz.getTextoIdioma("Menu", "NodoInternoSiguiente"));
		setStateItem.setText(interfaz.getTextoIdioma("Menu", "PonerEstado"));
		validItem.setText(interfaz.getTextoIdioma("Menu", "Valido"));
		nonvalidItem.setText(interfaz.getTextoIdioma("Menu", "Invalido"));
		dontknowItem.setText(interfaz.getTextoIdioma("Menu", "Desconocido"));
		trustedItem.setText(interfaz.getTextoIdioma("Menu", "SeConfia"));
		strategyMenu.setText(interfaz.getTextoIdioma("Menu", "Estrategia"));
		noStrategyItem.setText(interfaz.getTextoIdioma("Menu", "SinEstrategia"));
		divideQueryShapiroItem.setText(interfaz.getTextoIdioma("Menu", "DivideQueryShapiro"));
		divideQueryHirunkittiItem.setText(interfaz.getTextoIdioma("Menu", "DivideQueryHirunkiti"));
		divideQueryOptimalItem.setText(interfaz.getTextoIdioma("Menu", "DivideQueryOptimal"));
		divideByRulesQueryItem.setText(interfaz.getTextoIdioma("Menu", "DivideByRulesQuery"));
		divideByYesQueryItem.setText(interfaz.getTextoIdioma("Menu", "DivideByYesQuery"));
		topDownLeftRightItem.setText(interfaz.getTextoIdioma("Menu", "TopDownLeftToRight"));
		topDownHeaviestFirstItem.setText(interfaz.getTextoIdioma("Menu", "TopDownHeaviestFirst"));
		topDownMoreRulesFirstItem.setText(interfaz.getTextoIdioma("Menu", "TopDownMoreRulesFirst"));
		topDownLessYesFirstItem.setText(interfaz.getTextoIdioma("Menu", "TopDownLessYesFirst"));
		singleStepingPostorderItem.setText(interfaz.getTextoIdioma("Menu", "SingleSteppingPostorder"));
		hatDeltaMoreWrongsItem.setText(interfaz.getTextoIdioma("Menu", "HatDeltaMoreWrongs"));
		hatDeltaLessRightsItem.setText(interfaz.getTextoIdioma("Menu", "HatDeltaLessRights"));
		hatDeltaProportionItem.setText(interfaz.getTextoIdioma("Menu", "HatDeltaProportion"));
		hibrida_DQ_TDHFItem.setText(interfaz.getTextoIdioma("Menu", "Hibrida_DQ_TDHF"));
		hibrida_DQO_TDHFItem.setText(interfaz.getTextoIdioma("Menu", "Hibrida_DQO_TDHF"));
		transformationMenu.setText(interfaz.getTextoIdioma("Menu", "Transformaciones"));
		balanceItem.setText(interfaz.getTextoIdioma("Menu", "Balancear"));
		unbalanceItem.setText(interfaz.getTextoIdioma("Menu", "Desbalancear"));
		changeNodeNameItem.setText(interfaz.getTextoIdioma("Menu", "RenombrarNodo"));
		toolsMenu.setText(interfaz.getTextoIdioma("Menu", "Herramientas"));
		configurationItem.setText(interfaz.getTextoIdioma("Menu", "Configuracion"));
		windowMenu.setText(interfaz.getTextoIdioma("Menu", "Ventana"));
		oiTreeWindowItem.setText(interfaz.getTextoIdioma("Menu", "VerInspeccionadorObjetos"));
		oiGraphWindowItem.setText(interfaz.getTextoIdioma("Menu", "VerInspeccionadorGraficoObjetos"));
		helpMenu.setText(interfaz.getTextoIdioma("Menu", "Ayuda"));
		aboutHelpItem.setText(interfaz.getTextoIdioma("Menu", "SobreDDJ"));
	}

	private void setBarraDeHerramientasTexto()
	{
		shell.setText(interfaz.getTextoIdioma("BarraDeHerramientas", "DDJ"));
		loadSesionToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "CargarSesionDeDepuracion"));
		saveSesionToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "SalvarSesionDeDepuracion"));
		prevToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "IrAlAnteriorNodo"));
		nextToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "IrAlSiguienteNodo"));
		// The inner and outer node moves reuse the tooltip keys of the plain previous and next
		// moves.
		prevOutToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "IrAlAnteriorNodo"));
		nextInToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "IrAlSiguienteNodo"));
		validToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "MarcarValidoActualNodo"));
		nonvalidToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "MarcarInvalidoActualNodo"));
		trustedToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "MarcarConfiarActualNodo"));
		dontknowToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "MarcarDesconocidoActualNodo"));
		resetToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "ResetearEstados"));
		startToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "EmpezarContinuarDepuracionGuiada"));
		stopToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "PararDepuracionGuiada"));
		undoToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "Deshacer"));
		redoToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "Rehacer"));
		balanceToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "Balancear"));
		unbalanceToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "Desbalancear"));
		changeNodeNameToolItem.setToolTipText(interfaz.getTextoIdioma("BarraDeHerramientas", "RenombrarNodo"));
	}

	/**
	 * setNodeShortCutById must run before the getters below, which read that node. Any failure,
	 * even inside showCode, shows the same error about opening the file.
	 */
	public void showMethod(long idNode)
	{
		try
		{
			//Cargar datos del nodo
			interfaz.setNodeShortCutById(idNode);

			//Cargar variables
			String programPath = interfaz.getProgramPath();
			String sourcePath = interfaz.getNodeShortCutSourcePath();
			String methodSignature = interfaz.getNodeShortCutAssociatedMethodSignature();
			int[] beginStatement = interfaz.getNodeShortCutAssociatedMethodBeginStatement();

			//Mostrar sourcecode
			sorGUI.showCode(programPath, sourcePath, methodSignature, beginStatement);
		}
		catch (Exception e)
		{
			ShowMessageBox smb = new ShowMessageBox();
			smb.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorEncontrado"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorAbrirArchivo"));
		}
	}

	/**
	 * Same as showMethod but with showWrongCode. Only foundError calls it.
	 */
	public void showWrongMethod(long idNode)
	{
		try
		{
			//Cargar datos del nodo
			interfaz.setNodeShortCutById(idNode);

			//Cargar variables
			String programPath = interfaz.getProgramPath();
			String sourcePath = interfaz.getNodeShortCutSourcePath();
			String methodSignature = interfaz.getNodeShortCutAssociatedMethodSignature();
			int[] beginStatement = interfaz.getNodeShortCutAssociatedMethodBeginStatement();

			//Mostrar sourcecode
			sorGUI.showWrongCode(programPath, sourcePath, methodSignature, beginStatement);
		}
		catch (Exception e)
		{
			ShowMessageBox smb = new ShowMessageBox();
			smb.loadMessage(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorEncontrado"),
					interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ErrorAbrirArchivo"));
		}
	}

	private void abrirArchivo(String[] parametros)
	{
		// Columns 4 to 6 come together. Any array longer than 4 must have all three. + "" turns a
		// null column into the text "null".
		if (parametros.length > 4)
			interfaz.setDebugScope(Boolean.parseBoolean(parametros[4]), parametros[5] + "", parametros[6] + "");

		iniciarArbol(parametros[0], parametros[1], parametros[2]);
		// The session is loaded only after the tree has been created from the same parameters. An
		// empty session path skips loading, and a session that does not match the tree shows a
		// warning.
		if (parametros[3].length() > 0 && !interfaz.loadSession(parametros[3]))
		{
			MostrarMensaje ee = new MostrarMensaje(display, shell);
			ee.loadMessage(interfaz.getTextoIdioma("Menu", "Error"), interfaz.getTextoIdioma("Menu", "NoCoincidencia"), MostrarMensaje.WARNING);
		}
	}

	private void guardarUltimoArchivoAbierto(String[] parametros)
	{
		FileReader fr = null;

		String separador = File.separator;
		File archivo = new File("." + separador + "last_files.cfg");
		int maximasFilas = 10;
		String[] lineas = new String[maximasFilas];
		try
		{
			// Preparar los datos de la nueva linea
			String programPath = "";
			String classpaths = "";
			String claseAbrir;
			String argumentos;
			String sesion;
			boolean depurarTodoElArbol;
			String claseADepurar;
			String metodoADepurar;

			if (!archivo.exists())
				archivo.createNewFile();

			// parametros[0] holds the program path, optionally followed by ';' and the classpaths.
			// It is split at the first ';' only, so later ';' stay inside classpaths.
			if (parametros[0].indexOf(";") == -1)
				programPath = convertirTextoParaElFichero(parametros[0]);
			else
			{
				programPath = convertirTextoParaElFichero(parametros[0].substring(0, parametros[0].indexOf(";")));
				classpaths = convertirTextoParaElFichero(parametros[0].substring(parametros[0].indexOf(";") + 1));
			}

			claseAbrir = convertirTextoParaElFichero(parametros[1]);
			argumentos = convertirTextoParaElFichero(parametros[2]);
			sesion = convertirTextoParaElFichero(parametros[3]);

			// The scope chosen with the program (parametros[4..6]) is recorded; without it, the one
			// interfaz already holds.
			Object[] scope = parametros.length > 4 ? new Object[] { parametros[4], parametros[5], parametros[6] } : interfaz.getDebugScope();

			// Through parseBoolean, anything but "true" (any case) is stored as false.
			depurarTodoElArbol = Boolean.parseBoolean(convertirTextoParaElFichero(scope[0] + ""));
			claseADepurar = convertirTextoParaElFichero(scope[1] + "");
			metodoADepurar = convertirTextoParaElFichero(scope[2] + "");

			// Each entry is one line of eight quoted fields separated by two spaces. Classpaths,
			// arguments, session, class and method get a leading space inside their quotes, and
			// the reader strips it with substring(1). For example, path /work/app with classpaths
			// lib.jar gives "/work/app"  " lib.jar"  "Main"  " x"  " "  "true"  " A"  " m".
			String lineaAEscribir = "\"" + programPath + "\"  \" " + classpaths + "\"  \"" + claseAbrir + "\"  \" " + argumentos + "\"  \" " + sesion
					+ "\"  \"" + depurarTodoElArbol + "\"  \" " + claseADepurar + "\"  \" " + metodoADepurar + "\"";

			String linea;

			// Apertura del fichero y creacion de BufferedReader para poder hacer una lectura comoda del mismo.
			fr = new FileReader(archivo);
			BufferedReader br = new BufferedReader(fr);

			// Reading stops at the first empty line as well as at end of file. Lines after an
			// empty one are lost when the file is rewritten.
			for (int i = 0; i < maximasFilas; i++)
			{
				if ((linea = br.readLine()) == null || linea.equals(""))
					break;
				lineas[i] = linea;
			}

			// Cerrar fichero de lectura
			br.close();

			PrintWriter pw;
			// FileWriter truncates the file. The reader was closed just before, and all old lines
			// are already held in lineas.
			pw = new PrintWriter(new FileWriter("." + separador + "last_files.cfg"));

			// Escribir nueva informacion
			pw.println(lineaAEscribir);

			// Up to 10 earlier lines are kept below the new one, so the file can hold 11 lines.
			// cargarUltimosArchivos never shows more than 10.
			for (int i = 0; i < maximasFilas; i++)
			{
				if (lineas[i] == null)
					break;

				// This takes the text between the first quote and the next unescaped one. For
				// "/work/app" ... the result is /work/app. The value is still in file form, like
				// programPath here.
				String programPathAnterior = nuevoToken(lineas[i], 1);

				// Older lines with the same program path are dropped, so each project appears
				// once, newest first. The match is on the program path only, so a different class
				// in the same project replaces the old line.
				if (!programPath.equals(programPathAnterior))
					pw.println(lineas[i]);
			}

			// Cerrar fichero de escritura
			pw.close();
		}
		catch (Exception e)
		{
			// Failures only print to standard output. The file then keeps its last written
			// contents, and opening the program still goes ahead.
			System.out.println(e);
		}
		finally
		{
			try
			{
				if (fr != null)
					fr.close();
			}
			catch (Exception e2)
			{
				System.out.println(e2);
			}
		}
	}

	private void cargarUltimosArchivos(Menu fileOptions, int numUltimosArchivosAbiertos)
	{
		FileReader fr = null;

		String separador = File.separator;
		File archivo = new File("." + separador + "last_files.cfg");
		int indice = 1;

		// The menu is rebuilt every time it opens. The old recent-file items and the exit item are
		// disposed first, so exit is re-added after them and stays last.
		if (archivoAbierto0 != null)
			archivoAbierto0.dispose();
		if (archivoAbierto1 != null)
			archivoAbierto1.dispose();
		if (archivoAbierto2 != null)
			archivoAbierto2.dispose();
		if (archivoAbierto3 != null)
			archivoAbierto3.dispose();
		if (archivoAbierto4 != null)
			archivoAbierto4.dispose();
		if (archivoAbierto5 != null)
			archivoAbierto5.dispose();
		if (archivoAbierto6 != null)
			archivoAbierto6.dispose();
		if (archivoAbierto7 != null)
			archivoAbierto7.dispose();
		if (archivoAbierto8 != null)
			archivoAbierto8.dispose();
		if (archivoAbierto9 != null)
			archivoAbierto9.dispose();
		if (exitItem != null)
			exitItem.dispose();

		if (archivo.exists())
		{
			// Rows are filled from 0 and unused rows keep null in column 0, which the checks below
			// rely on. The array is final because each menu listener keeps its own row.
			final String[][] parametros = new String[10][7]; // 10 filas, 7 columnas

			try
			{
				fr = new FileReader(archivo);
				BufferedReader br = new BufferedReader(fr);
				String linea;

				int i = 0;
				// Stops after 10 rows, at end of file, at the first empty line, or once
				// numUltimosArchivosAbiertos rows have been filled.
				while (i < 10 && (linea = br.readLine()) != null && !linea.equals("") && i < numUltimosArchivosAbiertos)
				{
					parametros[i][0] = nuevoToken(linea, indice); // programPath
					// The next field starts 4 characters after the current one ends: closing
					// quote, two spaces, opening quote. For example, "/work/app" starts at 1 with
					// length 9, so the next field starts at 1 + 9 + 4 = 14.
					indice = indice + parametros[i][0].length() + 4;
					String classpaths = nuevoToken(linea, indice); // classpaths
					indice = indice + classpaths.length() + 4;
					// The field is unescaped once, below, together with its classpaths.
					File carpeta = new File(convertirTextoParaElPrograma(parametros[i][0]));

					if (carpeta.exists())
					{
						// A classpaths field with no classpaths is a single space, so length > 1
						// skips it. Otherwise the leading space is cut and the rest is joined back
						// with ';', as abrirArchivo expects.
						if (classpaths.length() > 1)
							parametros[i][0] += ";" + classpaths.substring(1);

						parametros[i][1] = nuevoToken(linea, indice); // claseAAbrir
						indice = indice + parametros[i][1].length() + 4;
						parametros[i][2] = nuevoToken(linea, indice); // argumentos
						indice = indice + parametros[i][2].length() + 4;
						parametros[i][3] = nuevoToken(linea, indice); // rutaSesion
						indice = indice + parametros[i][3].length() + 4;
						parametros[i][4] = nuevoToken(linea, indice); // boolean depurarTodoElArbol
						indice = indice + parametros[i][4].length() + 4;
						parametros[i][5] = nuevoToken(linea, indice); // claseADepurar
						indice = indice + parametros[i][5].length() + 4;
						parametros[i][6] = nuevoToken(linea, indice); // metodoADepurar
						// Drops the leading space these four fields carry in the file. Columns 1
						// and 4 are written without one.
						parametros[i][2] = parametros[i][2].substring(1);
						parametros[i][3] = parametros[i][3].substring(1);
						parametros[i][5] = parametros[i][5].substring(1);
						parametros[i][6] = parametros[i][6].substring(1);

						parametros[i][0] = convertirTextoParaElPrograma(parametros[i][0]);
						parametros[i][1] = convertirTextoParaElPrograma(parametros[i][1]);
						parametros[i][2] = convertirTextoParaElPrograma(parametros[i][2]);
						parametros[i][3] = convertirTextoParaElPrograma(parametros[i][3]);
						parametros[i][4] = convertirTextoParaElPrograma(parametros[i][4]);
						parametros[i][5] = convertirTextoParaElPrograma(parametros[i][5]);
						parametros[i][6] = convertirTextoParaElPrograma(parametros[i][6]);
					}
					else
					{
						// A project whose folder no longer exists is skipped. The decrement
						// cancels the increment below, so the next line fills the same row and the
						// rows stay contiguous.
						parametros[i][0] = null;
						i--;
					}

					i++;
					// Every line starts its first field at 1, just after the opening quote.
					indice = 1;
				}

				// Cerrar fichero de lectura
				br.close();

				// Rows from this file always have 7 columns, so abrirArchivo also applies their
				// debug scope.
				if (parametros[0][0] != null)
				{
					archivoAbierto0 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto0.setText(obtenerLineaArchivoAbierto(parametros[0]));
					archivoAbierto0.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[0]);
						}
					});
				}

				if (parametros[1][0] != null)
				{
					archivoAbierto1 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto1.setText(obtenerLineaArchivoAbierto(parametros[1]));
					archivoAbierto1.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[1]);
						}
					});
				}

				if (parametros[2][0] != null)
				{
					archivoAbierto2 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto2.setText(obtenerLineaArchivoAbierto(parametros[2]));
					archivoAbierto2.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[2]);
						}
					});
				}

				if (parametros[3][0] != null)
				{
					archivoAbierto3 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto3.setText(obtenerLineaArchivoAbierto(parametros[3]));
					archivoAbierto3.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[3]);
						}
					});
				}

				if (parametros[4][0] != null)
				{
					archivoAbierto4 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto4.setText(obtenerLineaArchivoAbierto(parametros[4]));
					archivoAbierto4.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[4]);
						}
					});
				}

				if (parametros[5][0] != null)
				{
					archivoAbierto5 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto5.setText(obtenerLineaArchivoAbierto(parametros[5]));
					archivoAbierto5.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[5]);
						}
					});
				}

				if (parametros[6][0] != null)
				{
					archivoAbierto6 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto6.setText(obtenerLineaArchivoAbierto(parametros[6]));
					archivoAbierto6.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[6]);
						}
					});
				}

				if (parametros[7][0] != null)
				{
					archivoAbierto7 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto7.setText(obtenerLineaArchivoAbierto(parametros[7]));
					archivoAbierto7.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[7]);
						}
					});
				}

				if (parametros[8][0] != null)
				{
					archivoAbierto8 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto8.setText(obtenerLineaArchivoAbierto(parametros[8]));
					archivoAbierto8.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[8]);
						}
					});
				}

				if (parametros[9][0] != null)
				{
					archivoAbierto9 = new MenuItem(fileOptions, SWT.PUSH);
					archivoAbierto9.setText(obtenerLineaArchivoAbierto(parametros[9]));
					archivoAbierto9.addListener(SWT.Selection, new Listener()
					{
						public void handleEvent(Event e)
						{
							abrirArchivo(parametros[9]);
						}
					});
				}
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
			finally
			{
				try
				{
					if (fr != null)
						fr.close();
				}
				catch (Exception e2)
				{
					System.out.println(e2);
				}
			}
		}

		// Exit is always recreated, even when last_files.cfg is missing or unreadable.
		exitItem = new MenuItem(fileOptions, SWT.PUSH);
		exitItem.setText(interfaz.getTextoIdioma("Menu", "Salir"));
		exitItem.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				shell.close();
			}
		});
	}

	private String nuevoToken(String linea, int indice)
	{
		int i = indice;
		// Caracter de escape que pone convertirTextoParaElFichero delante de cada comilla
		String caracterEscape = "\\";
		i--;
		int contBarras;

		do
		{
			i++;
			contBarras = 0;

			while (i < linea.length() && linea.charAt(i) != '"')
			{
				i++;
			}

			for (int j = i - 1; j > 0 && (linea.charAt(j) + "").equals(caracterEscape); j--)
				contBarras++;
		}
		while (contBarras % 2 == 1);

		// Returns the text from indice up to, but not including, the next double quote. If there
		// is no further quote, it runs to the end of the line.
		return linea.substring(indice, i);
	}

	/**
	 * Menu label: the project path before the first ';' plus the class to open. For example,
	 * /work/app;lib.jar and Main give /work/app/Main on Unix.
	 */
	private String obtenerLineaArchivoAbierto(String[] parametros)
	{
		String separador = File.separator;
		String classpath = parametros[0];
		int indiceSiguientePath = classpath.indexOf(";");
		String proyecto = (indiceSiguientePath == -1 ? classpath : classpath.substring(0, indiceSiguientePath));
		return proyecto + separador + parametros[1];
	}

	private String convertirTextoParaElFichero(String texto)
	{
		// Backslashes must be doubled before quotes are escaped. Otherwise the backslash added to
		// each quote would be doubled too. For example, a"b\c becomes a\"b\\c.
		texto = texto.replace("\\", "\\\\");
		texto = texto.replace("\"", "\\\"");
		return texto;
	}

	private String convertirTextoParaElPrograma(String texto)
	{
		// This undoes convertirTextoParaElFichero in reverse order, so a\"b\\c turns back into
		// a"b\c.
		texto = texto.replace("\\\"", "\"");
		texto = texto.replace("\\\\", "\\");
		return texto;
	}

	private void guardarSesion()
	{
		FileDialog archivo = new FileDialog(shell, SWT.SAVE);

		//Calcular el text y pintarlo
		String[] filterExtensions = new String[] {"*.ddj", "*.*" };
		archivo.setText(interfaz.getTextoIdioma("Menu", "SeleccionarArchivoDDJ") + "...");
		// Starts in the folder that crearCarpetas makes at startup.
		archivo.setFilterPath("./Sesiones/");
		archivo.setFilterExtensions(filterExtensions);

		//Obtener archivo
		String selectedFile = archivo.open();

		if (selectedFile == null)
			return;

		if (new File(selectedFile).exists())
		{
			MessageBox box = new MessageBox(shell, SWT.CANCEL | SWT.OK | SWT.ICON_QUESTION);
			box.setMessage(interfaz.getTextoIdioma("Menu", "Sobreescribir") + " " + selectedFile);

			// Cancelling the overwrite question leaves the existing file untouched and saves
			// nothing.
			if (box.open() == SWT.CANCEL)
				return;
		}

		interfaz.saveSession(selectedFile);
	}

	private void cargarSesion()
	{
		//Obtener el archivo
		FileDialog archivo = new FileDialog(shell, SWT.OPEN);

		//Calcular el text y pintarlo
		String[] filterExtensions = new String[] {"*.ddj", "*.*" };
		archivo.setText(interfaz.getTextoIdioma("Menu", "SeleccionarArchivoDDJ") + "...");
		archivo.setFilterPath("./Sesiones/");
		archivo.setFilterExtensions(filterExtensions);

		//Obtener archivo
		String selectedFile = archivo.open();

		if (selectedFile == null)
			return;
		// A chosen path that does not exist is ignored without a message.
		if (new File(selectedFile).exists())
		{
			//Cargar la sesion y redibujar el arbol
			boolean sessionLoaded = interfaz.loadSession(selectedFile);

			if (!sessionLoaded)
			{
				MostrarMensaje ee = new MostrarMensaje(display, shell);
				ee.loadMessage(interfaz.getTextoIdioma("Menu", "Error"), interfaz.getTextoIdioma("Menu", "NoCoincidencia"), MostrarMensaje.WARNING);
			}

			// The tree is redrawn even when loading failed.
			dtw.draw();
		}
	}

	/**
	 * Mode 0 is guided debugging. Start is disabled and stop enabled until the search ends.
	 */
	private void startDebugger()
	{
		//Indicar depuracion automatica
		interfaz.setDebuggerMode(0);
		enableDebugger(false);
	}

	/**
	 * Returns to mode 1, manual, and the tree redraws in that mode.
	 */
	private void stopDebuggerQuestion()
	{
		//Retornar depuracion manual
		interfaz.setDebuggerMode(1);

		//Avisar al arbol de que se detiene la depuracion guiada
		dtw.stopDebuggerQuestion();

		//Redibujar
		dtw.draw();
	}

	private void stopDebugger()
	{
		//Habilitar empezar y deshabilitar parar la depuracion
		enableDebugger(true);
	}

	public void enableActions(long idSelectedNode, boolean manualDebuggingMode)
	{
		//Obtener la id de la raiz
		long rootId = interfaz.getRootId();

		//Inicializar valores con los que realizar las funciones
		boolean nodeSelected = idSelectedNode >= rootId;

		//El nodo no puede ser el nodo raiz
		boolean isRoot = idSelectedNode == rootId;

		//Poder moverse arriba
		boolean sePuedeMoverAtras = dtw.puedeMoverseAtras();

		//Poder moverse abajo
		boolean sePuedeMoverAlante = dtw.puedeMoverseAlante();

		//Si el arbol de depuracion ha sido modificado
		boolean isModifiedTree = interfaz.isModifiedTree();

		//More redos or undos can be performed
		boolean hasMoreRedo = interfaz.hasMoreRedo();
		boolean hasMoreUndo = interfaz.hasMoreUndo();

		//Valores por defecto de los nodos
		boolean hasChildren = false;
		// These stay false when nothing is selected, which disables every node-specific action.
		boolean isCompleted = false;
		boolean isBalanced = false;

		if (nodeSelected)
		{
			//Actualizar el nodo para que devuelva sus valores actuales
			interfaz.setNodeShortCutById(idSelectedNode);

			//Almacenar sus valores
			hasChildren = interfaz.hasNodeShortCutChildCount();
			// These getters read the node loaded by setNodeShortCutById just above, so that call
			// must come first.
			isCompleted = interfaz.isNodeShortCutCompleted();
			isBalanced = interfaz.isNodeShortCutBalanced();
		}

		//Moverse al nodo anterior y al siguiente
		boolean enablePrevMove = nodeSelected && sePuedeMoverAtras && manualDebuggingMode;
		// Ids below the root id, such as -1, count as no selection and disable all moves.
		boolean enableNextMove = nodeSelected && sePuedeMoverAlante && manualDebuggingMode;

		//Moverse al nodo externo anterior si no es la raiz y al interno siguiente si tiene hijos
		boolean enablePrevOutMove = nodeSelected && !isRoot && manualDebuggingMode;
		// The root has no outer node to go back to, and only nodes with children have an inner
		// node.
		boolean enableNextInMove = nodeSelected && hasChildren && manualDebuggingMode;

		//Se puede balancear si el nodo esta completo
		boolean enableBalance = nodeSelected && isCompleted && manualDebuggingMode;

		//Si es completed y tiene padre, y no esta balanceado
		boolean enableChangeNodeName = nodeSelected && !isRoot && !isBalanced && isCompleted;

		//Resetear si el arbol ha sido modificado
		boolean enableReset = isModifiedTree && manualDebuggingMode;

		//Rehacer y deshacer
		boolean enableRedo = hasMoreRedo && manualDebuggingMode;
		// Undo and redo exist only on the toolbar, so there are no menu items to update here.
		boolean enableUndo = hasMoreUndo && manualDebuggingMode;

		//Ir al nodo anterior
		prevToolItem.setEnabled(enablePrevMove);
		prevItem.setEnabled(enablePrevMove);

		//Ir al nodo siguiente
		nextToolItem.setEnabled(enableNextMove);
		nextItem.setEnabled(enableNextMove);

		//Ir al nodo externo anterior
		prevOutToolItem.setEnabled(enablePrevOutMove);
		prevOutItem.setEnabled(enablePrevOutMove);

		//Ir al nodo interno siguiente
		nextInToolItem.setEnabled(enableNextInMove);
		nextInItem.setEnabled(enableNextInMove);

		//Balancear
		balanceToolItem.setEnabled(enableBalance);
		balanceItem.setEnabled(enableBalance);

		//Desbalancear
		unbalanceToolItem.setEnabled(enableBalance);
		// Balance and unbalance share one flag, both needing a completed node in manual mode.
		unbalanceItem.setEnabled(enableBalance);

		//Renombrar
		changeNodeNameToolItem.setEnabled(enableChangeNodeName);
		// Renaming does not depend on the debugger mode, unlike the other tree actions.
		changeNodeNameItem.setEnabled(enableChangeNodeName);

		//Deshabilitar o habilitar resetear estados
		resetToolItem.setEnabled(enableReset);
		resetItem.setEnabled(enableReset);

		//Habilitar o deshabilitar Redo
		redoToolItem.setEnabled(enableRedo);

		//Habilitar o deshabilitar Undo
		undoToolItem.setEnabled(enableUndo);
	}

	public void enableSetStates(long idSelectedNode)
	{
		//Obtener la id de la raiz
		long rootId = interfaz.getRootId();

		//Inicializar valores con los que realizar las funciones
		boolean nodeSelected = idSelectedNode >= rootId;

		//El nodo no puede ser el nodo raiz
		boolean esRoot = idSelectedNode == rootId;

		boolean isCompleted = false;

		if (nodeSelected)
		{
			//Actualizar el nodo para que devuelva sus valores actuales
			interfaz.setNodeShortCutById(idSelectedNode);

			//Almacenar sus valores
			isCompleted = interfaz.isNodeShortCutCompleted();
		}

		//Setear estados de un nodo
		boolean enableChangeState = nodeSelected && !esRoot && isCompleted;

		//Validar un nodo
		validToolItem.setEnabled(enableChangeState);
		// States can be set only on a completed node that is not the root.
		validItem.setEnabled(enableChangeState);

		//Invalidar un nodo
		nonvalidToolItem.setEnabled(enableChangeState);
		nonvalidItem.setEnabled(enableChangeState);

		//Confiar un Nodo
		trustedToolItem.setEnabled(enableChangeState);
		trustedItem.setEnabled(enableChangeState);

		//Desconozco el estado
		dontknowToolItem.setEnabled(enableChangeState);
		dontknowItem.setEnabled(enableChangeState);

		// The cascade entry follows the same flag, so the submenu cannot be opened when its items
		// would all be disabled.
		setStateItem.setEnabled(enableChangeState);
	}

	/**
	 * Start and stop are always set to opposite values by this method.
	 */
	private void enableDebugger(boolean e)
	{
		startToolItem.setEnabled(e);
		stopToolItem.setEnabled(!e);
		startDebuggerItem.setEnabled(e);
		stopDebuggerItem.setEnabled(!e);
	}

	private void enableSesions(boolean e)
	{
		loadSesionToolItem.setEnabled(e);
		saveSesionToolItem.setEnabled(e);
		loadSesionItem.setEnabled(e);
		saveSesionItem.setEnabled(e);
	}

	/**
	 * Unlike enableDebugger, this sets start and stop to the same value and only touches the menu
	 * items.
	 */
	public void setDebuggerItems(boolean enabled)
	{
		startDebuggerItem.setEnabled(enabled);
		stopDebuggerItem.setEnabled(enabled);
	}

	/**
	 * Mostrar los objetos de un nodo en el inspector
	 * @param idNodo ID del nodo a inspeccionar
	 */
	public void mostrarObjectInspector(long idNodo)
	{
		oI.mostrarObjeto(idNodo);
	}

	/**
	 * Mostrar los objetos de un nodo en el inspector
	 * @param idNodo ID del nodo a inspeccionar
	 * @param opcionSeleccionada Indice de la opcion a mostrar
	 */
	public void mostrarObjectInspector(long idNodo, int opcionSeleccionada)
	{
		oI.mostrarObjeto(idNodo, opcionSeleccionada);
	}

	private void iniciarArbol(String classpath, String claseAAbrir, String argumentos)
	{
		try
		{
			//Reset de la ventana
			dtw.restartDebugTreeWindow();

			//Crear el arbol con los datos de los textos
			interfaz.createTree(classpath, claseAAbrir, argumentos);

			//Habilitar el nuevo arbol y desbloquear el depurador
			stopDebugger();
			// The tree is reset before createTree, so a CargarArchivoException leaves an empty
			// window. The buttons below are then not enabled.
			enableDebugger(true);
			enableSesions(true);
			oI.limpiar();
		}
		catch (CargarArchivoException cae)
		{
			// Shown through Swing with no parent window, not through the SWT shell.
			JOptionPane.showMessageDialog(null, cae.getMessage());
		}
	}

	/**
	 * Start and stop are both enabled in the menu here, whatever the guided state.
	 */
	private void resetTree()
	{
		//Activar los botones para empezar guiada
		setDebuggerItems(true);

		//Resetear los estados al estado inicial
		interfaz.resetExecutionTree();
	}

	private void empezarDepuracionGuiada()
	{
		//Activa la depuracion
		startDebugger();

		//Pide al depurador que lo mueva
		guideDebugger();
	}

	/**
	 * -1 clears the selection once the guided session ends.
	 */
	private void terminarDepuracionGuiada()
	{
		//Pasarla al depurador manual
		stopDebuggerQuestion();

		//Quitar la seleccion del nodo
		interfaz.setSelectedNodeById(-1L);

		//Habilitar de nuevo el inicio de la depuracion
		stopDebugger();
	}

	private void setSelectedNodeState(int estado)
	{
		//Cambiar el estado del nodo seleccionado
		interfaz.setSelectedNodeState(estado);
	}

	public void subirNodo()
	{
		//Subir un nodo
		dtw.subirNodo();
	}

	public void bajarNodo()
	{
		//Bajar un nodo
		dtw.bajarNodo();
	}

	public void anteriorNodo()
	{
		//Anterior nodo externo
		interfaz.prevOutNode();
	}

	public void siguienteNodo()
	{
		//Siguiente nodo interno
		interfaz.nextInNode();
	}

	private void guideDebugger()
	{
		//Pedir el siguiente nodo de depuracion
		interfaz.nextDebugNode();
	}

	private void undo()
	{
		interfaz.undo(this);
	}

	private void redo()
	{
		interfaz.redo(this);
	}

	public void balancear()
	{
		interfaz.balancearArbol();
	}

	public void desbalancear()
	{
		interfaz.desbalancearArbol();
	}

	private void cambiarNombreNodo()
	{
		//Obtener el id del actual seleccionado y devolver
		long idNode = interfaz.getSelectedNodeId();
		// -1 means no node is selected, and the rename dialog is not shown.
		if (idNode == -1)
			return;

		//Mostrar la interfaz de cambiar nombre
		ChangeNodeName cnn = new ChangeNodeName(display, shell, interfaz, idNode);
		cnn.show();
	}

	public void treeCompression()
	{
		interfaz.treeCompression();
	}

	public void treeCompressionHeaviestFirst()
	{
		interfaz.treeCompressionHeaviestFirst();
	}

	/**
	 * Toggles: passing the control that is already maximized restores the normal layout.
	 */
	public void maximizeHelper(Control control, SashForm sashForm)
	{
		if (control == sashForm.getMaximizedControl())
			sashForm.setMaximizedControl(null);
		else
			sashForm.setMaximizedControl(control);
	}

	private void foundError(long idNodo)
	{
		//Dibujar el arbol
		dtw.draw();

		// The header is read from the selected node after the tree is drawn, so the message names
		// that node.
		String texto = interfaz.getSelectedNodeHeader();
		String mensaje = interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ElErrorEncontrado");
		String mensaje2 = interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "EnElMetodo");

		//Componer el mensaje
		String mensajeFinal = mensaje + " " + mensaje2;

		//Parar debugger
		stopDebuggerQuestion();

		//Mostrar mensaje
		MostrarMensaje ee = new MostrarMensaje(display, shell);
		// Manual mode is already restored while the message is open. The wrong method's source
		// opens only when loadMessage returns false.
		boolean mostrarError = !ee.loadMessage(mensajeFinal, texto, MostrarMensaje.ERROR);

		if (mostrarError)
			//Mostrar el archivo con el codigo del metodo erroneo
			showWrongMethod(idNodo);
	}
}
