/*
 * Asks in a modal dialog whether to debug the whole tree or a named class and method, and reports
 * the choice in a caller-supplied parameter array. The constructor builds the widgets, and show()
 * opens the dialog, applies language texts and runs an event loop until the shell is disposed.
 * Only the Load listener fills the choice fields and sets cargarArbol, so show() returns the array
 * when Load ended the dialog and null otherwise.
 */
package Ventanas;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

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

public class SeleccionInicioDelArbol implements VentanaIdioma {

	private Display display;
	private Shell shell, shellPadre;
	private Interfaz_2 interfaz;
	private String[] parametros;
	
	private boolean depurarTodoElArbol; 
	private String claseADepurar; 
	private String metodoADepurar; 
	private boolean cargarArbol;
	
	private Label lblSelectClass;
	private Label lblSelectMethod;
	
	private Text txtClass;
	private Text txtMethod;
	
	private Button btnSelectAllTree;
	private Button btnLoad;
	private Button btnCancel;
	
	/**
	 * shellPadre must be set before createForm, which uses it to center the dialog; parametros is
	 * stored afterwards and first used in show().
	 */
	public SeleccionInicioDelArbol(Display _display, Shell shellPadre, Interfaz_2 interfaz, String[] parametros){
		this.display = _display;
		this.shellPadre = shellPadre;
		this.interfaz = interfaz;
		
		this.createForm();
		
		this.parametros = parametros;
	}
	
	private void createForm(){
		this.shell = new Shell(this.display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		this.btnSelectAllTree = new Button(this.shell, SWT.CHECK);
		this.btnSelectAllTree.setLocation(20, 10);
		this.btnSelectAllTree.setSize(150, 25);
		// Checked by default, matching the text fields that start disabled.
		this.btnSelectAllTree.setSelection(true);
		this.btnSelectAllTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// Class and method fields are editable only while whole-tree debugging is
				// unchecked.
				txtClass.setEnabled(!btnSelectAllTree.getSelection());
				txtMethod.setEnabled(!btnSelectAllTree.getSelection());
			};
		});
		
		this.lblSelectClass = new Label(this.shell, SWT.NONE);
		this.lblSelectClass.setLocation(20, 45);
		this.lblSelectClass.setSize(90, 20);
		
		this.txtClass = new Text(this.shell, SWT.BORDER | SWT.LEFT);
		this.txtClass.setLocation(120, 42);
		this.txtClass.setSize(115, 20);
		this.txtClass.setEnabled(false);
		this.txtClass.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				if(evt.keyCode != SWT.CR)
					return;
				
				shell.close();
			}
		});
		
		this.lblSelectMethod = new Label(this.shell, SWT.NONE);
		this.lblSelectMethod.setLocation(20, 70);
		this.lblSelectMethod.setSize(90, 20);
		
		this.txtMethod = new Text(this.shell, SWT.BORDER | SWT.LEFT);
		this.txtMethod.setLocation(120, 67);
		this.txtMethod.setSize(115, 20);
		this.txtMethod.setEnabled(false);
		this.txtMethod.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt){
				if(evt.keyCode != SWT.CR)
					return;
				
				shell.close();
			}
		});
		
		this.btnLoad = new Button(this.shell, SWT.CENTER);
		this.btnLoad.setLocation(40, 100);
		this.btnLoad.setSize(80, 25);
		this.btnLoad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// Reads every widget value before shell.close, since disposed widgets can no
				// longer be queried.
				depurarTodoElArbol = btnSelectAllTree.getSelection();
				claseADepurar = obtenerClaseADepurar();
				metodoADepurar = obtenerMetodoADepurar();
				cargarArbol = true;
				shell.close();				
			};
		});
		
		this.btnCancel = new Button(this.shell, SWT.CENTER);
		this.btnCancel.setLocation(140, 100);
		this.btnCancel.setSize(80, 25);
		this.btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				shell.close();				
			};
		});
		
		this.shell.pack();
		// Fixed size after pack; 275 by 170 centered on a parent at x=50 with a 600-wide client
		// area gives x = 300-137+50 = 213.
		this.shell.setSize(275, 170);
		
		// Center the dialog over the parent shell
		this.shell.setLocation((shellPadre.getClientArea().width/2)-(this.shell.getSize().x/2)+shellPadre.getLocation().x, (shellPadre.getClientArea().height/2)-(this.shell.getSize().y/2)+shellPadre.getLocation().y );
		
	}
	
	/**
	 * Requires parametros to have at least seven slots; slots 4 to 6 are written whether or not
	 * Load was pressed.
	 */
	public String[] show(){
		this.shell.open();
		// Texts are set only here, so the widgets stay blank until show() runs.
		this.cambiarIdioma();
		
		while(!this.shell.isDisposed()){
			if(!this.display.readAndDispatch())
				this.display.sleep();
		};
		
		// Stored as the string "true" or "false"; slots 5 and 6 stay null unless Load was pressed.
		parametros[4] = ""+this.depurarTodoElArbol;
		parametros[5] = this.claseADepurar;
		parametros[6] = this.metodoADepurar;
		
		if(this.cargarArbol)
			return parametros;
		else
			return null;
	}
	
	@Override
	public void cambiarIdioma() {
		this.setSeleccionTexto();
	}
	
	private void setSeleccionTexto(){
		this.shell.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "SeleccionarMetodoADepurar")+"...");
		this.btnSelectAllTree.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "SeleccionarTodoElArbol"));
		this.lblSelectClass.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "SeleccionarClase")+": ");
		this.lblSelectMethod.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "SeleccionarMetodo")+":");
		this.btnLoad.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "Cargar"));
		this.btnCancel.setText(interfaz.getTextoIdioma("SeleccionInicioArbol", "Cancelar"));
	}
	
	private String obtenerClaseADepurar(){
		return this.txtClass.getText();
	}
	
	private String obtenerMetodoADepurar(){
		return this.txtMethod.getText();
	}
}
