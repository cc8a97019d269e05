/*
 * A modal rename dialog whose constructor builds every widget and reads the node's current method
 * name through interfaz's node and variable shortcuts. show() then opens the shell, registers it
 * for language changes, fills its texts and pumps the shared display until the shell is disposed,
 * and finally unregisters it. Both the Enter key in the text box and the Accept button go through
 * aceptar, which may queue the rename before closing. Cancel just closes the shell.
 */
package Ventanas;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

import RalvaRio.Nodes.Normal.NormalNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that renames the method of a node, or of every node of the same method. The
 * rename is queued through interfaz when the user accepts.
 */
public class ChangeNodeName implements VentanaIdioma {

	private Display display;
	private Shell shell, shellPadre;
	private Interfaz_2 interfaz;
	private long idNode;

	/** Nombre del metodo al abrir la ventana */
	private String nombreActual;

	private Label lblNombre;
	private Text txtNombre;
	private Button btnTodosLosNodos;
	private Button btnAceptar;
	private Button btnCancelar;

	public ChangeNodeName(Display display, Shell shellPadre, Interfaz_2 interfaz, long idNode){
		this.display = display;
		this.shellPadre = shellPadre;
		this.interfaz = interfaz;
		this.idNode = idNode;

		this.createForm();
	}

	private void createForm(){
		this.shell = new Shell(this.display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		this.lblNombre = new Label(this.shell, SWT.NONE);
		this.lblNombre.setLocation(20, 15);
		this.lblNombre.setSize(240, 20);

		// The header content is "Type.method" (or "method" without this); the name is the last part
		this.interfaz.setNodeShortCutById(this.idNode);
		// The header is read from the node shortcut that was just set to idNode, so that call has
		// to come first.
		this.interfaz.setVariableShortCutVariable(NormalNode.This);
		String cabecera = this.interfaz.getNodeShortCutHeaderContent();
		// The name is the text after the last dot. For "Lista.insertar", lastIndexOf gives 5 and
		// the name is "insertar". With no dot, lastIndexOf gives -1, so substring(0) keeps the
		// whole header.
		this.nombreActual = cabecera.substring(cabecera.lastIndexOf('.') + 1);

		this.txtNombre = new Text(this.shell, SWT.BORDER | SWT.LEFT);
		this.txtNombre.setLocation(20, 38);
		this.txtNombre.setSize(240, 22);
		this.txtNombre.setText(this.nombreActual);
		// The current name is preselected, so the user's typing replaces it.
		this.txtNombre.selectAll();
		this.txtNombre.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				// Enter accepts, the same as the Accept button
				if(evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR)
					aceptar();
			}
		});

		// Its selection becomes the flag that tells changeNodeName to rename every node of the
		// same method instead of this node only.
		this.btnTodosLosNodos = new Button(this.shell, SWT.CHECK);
		this.btnTodosLosNodos.setLocation(20, 70);
		this.btnTodosLosNodos.setSize(240, 25);

		this.btnAceptar = new Button(this.shell, SWT.CENTER);
		this.btnAceptar.setLocation(50, 105);
		this.btnAceptar.setSize(80, 25);
		this.btnAceptar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				aceptar();
			};
		});

		this.btnCancelar = new Button(this.shell, SWT.CENTER);
		this.btnCancelar.setLocation(150, 105);
		this.btnCancelar.setSize(80, 25);
		this.btnCancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				shell.close();
			};
		});

		this.shell.setSize(285, 175);
		// Center the dialog over the parent shell
		this.shell.setLocation((shellPadre.getClientArea().width/2)-(this.shell.getSize().x/2)+shellPadre.getLocation().x, (shellPadre.getClientArea().height/2)-(this.shell.getSize().y/2)+shellPadre.getLocation().y );
	}

	/**
	 * Blocks until the shell is disposed.
	 */
	public void show(){
		this.shell.open();
		this.interfaz.anyadirFormularioIdioma(this);
		this.cambiarIdioma();

		// The loop blocks show() but still dispatches the display's events, including those of
		// other windows, and it sleeps only when no event is waiting.
		while(!this.shell.isDisposed()){
			if(!this.display.readAndDispatch())
				this.display.sleep();
		}

		// The dialog is unregistered only after disposal. cambiarIdioma has no disposed check, so
		// a language change delivered later would touch disposed widgets.
		this.interfaz.eliminarFormularioIdioma(this);
	}

	/**
	 * An empty or unchanged name closes the dialog without renaming.
	 */
	private void aceptar(){
		// Surrounding spaces are removed before comparing. With the name "insertar", the input "
		// insertar " is treated as unchanged.
		String nuevoNombre = this.txtNombre.getText().trim();
		if(!nuevoNombre.isEmpty() && !nuevoNombre.equals(this.nombreActual))
			this.interfaz.changeNodeName(this.idNode, this.btnTodosLosNodos.getSelection(), nuevoNombre);
		this.shell.close();
	}

	@Override
	public void cambiarIdioma() {
		this.shell.setText(interfaz.getTextoIdioma("CambiarNombreNodo", "CambiarNombreNodo"));
		this.lblNombre.setText(interfaz.getTextoIdioma("CambiarNombreNodo", "NuevoNombre")+":");
		this.btnTodosLosNodos.setText(interfaz.getTextoIdioma("CambiarNombreNodo", "CambiarTodos"));
		this.btnAceptar.setText(interfaz.getTextoIdioma("CambiarNombreNodo", "Aceptar"));
		this.btnCancelar.setText(interfaz.getTextoIdioma("CambiarNombreNodo", "Cancelar"));
	}
}
