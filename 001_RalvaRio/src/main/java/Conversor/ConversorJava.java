/*
 * Runs a Java program under the Java Debug Interface and turns what it does into an execution tree
 * held in the inherited arbolDeEjecucion. preproceso can first back up, rewrite and compile a
 * source project. cargarPrograma then launches the target VM, registers the event requests and
 * starts copying its output. generarLaTraza pumps the event queue and sends each event to the
 * ThreadTrace of its thread, which adds and completes nodes on method entry and exit, records
 * field changes and unwinds nodes on exceptions. cargarPrograma must run before generarLaTraza,
 * since it is the only place vm is assigned.
 */
package Conversor;

import Excepciones.CargarArchivoException;

import RalvaRio.Nodes.Normal.NormalNode;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.VMStartException;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.ModificationWatchpointEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ExceptionRequest;
import com.sun.jdi.request.MethodEntryRequest;
import com.sun.jdi.request.MethodExitRequest;
import com.sun.jdi.request.ModificationWatchpointRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;

import norverex.ProjectTransformer;
import norverex.report.Report;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConversorJava extends Conversor_2{

	private VirtualMachine vm; 
	/**
	 * Class name patterns added as exclusion filters to the method entry, method exit, class
	 * prepare and field watch requests, so those events never fire for classes matching them,
	 * including any user class in an org package.
	 */
	private String excludes[] = {"java.*", "javax.*", "jdk.*", "sun.*", "org.*", "com.sun.*", "com.apple.*"};
	/**
	 * Cleared only by vmDisconnectEvent. Both event loops stop once it is false.
	 */
	private boolean connected = true;
	/**
	 * Set on VMDeathEvent so that a later disconnect after a normal exit does not print the
	 * disconnection message.
	 */
	private boolean vmDied = false;
	private Thread errThread = null;
	private Thread outThread = null;
	private String project = "";
	private String classpath="\".\"";
	private String classToDebug = null;
	private String classArguments = "";
	
	/**
	 * Expects at least three entries: the classpath as joined by the window, the file to debug,
	 * and the argument string. For example "C:\p;C:\lib" gives project "C:\p" while classpath
	 * keeps both paths.
	 */
	public ConversorJava(String programaADepurar[]){
		this.project = programaADepurar[0];
		// Only the first path of the classpath is used as the project
		int indexSecondPath = project.indexOf(";");
		if(indexSecondPath != -1) {
			project = this.project.substring(0, indexSecondPath);
		}
		this.classpath = programaADepurar[0];
		this.classToDebug = programaADepurar[1];
		this.classArguments = programaADepurar[2];
	}
	
	
	final ProjectTransformer projectTransformer = new ProjectTransformer();
	
	@Override
	protected Report preproceso() {
		// Only a .java target is rewritten and compiled. For .class and .jar targets the method
		// returns null instead of a report.
		if(!classToDebug.endsWith(".java")) return null;

		boolean loopExpansion = interfaz.getActivadoLoopExpansion();

		// The backup path is chosen before the project is opened, so it never names an existing
		// folder at the moment it is checked.
		String backupPath = buscarBackupPath();
		projectTransformer.changeProject(project);
		projectTransformer.openProject();
		projectTransformer.changeBackup(backupPath);
		// The backup is saved before any loop transformation, and restoreBackup runs only after
		// compileProject, so the rewrite and the compile both happen between these two calls.
		projectTransformer.saveBackup();
		
		if(loopExpansion){
			projectTransformer.transformLoopsToRecursive();
		}
		
		projectTransformer.compileProject();
		projectTransformer.restoreBackup();

		return projectTransformer.getReport();
	}

	/**
	 * Appends "_backup" until the path does not exist. If "C:\p_backup" already exists, project
	 * "C:\p" gives "C:\p_backup_backup".
	 */
	private String buscarBackupPath() {
		String backupPath = project;
		File f;
		do{
			backupPath = backupPath + "_backup";
			f = new File(backupPath);
		}while(f.exists());

		return backupPath;
	}	
	
	@Override
	protected void cargarPrograma() throws CargarArchivoException{
		// Drops the last extension, so "Main.java" gives "Main" and "pkg.Main.class" gives
		// "pkg.Main". classToDebug must contain a dot, or substring receives -1 and throws.
		String className = classToDebug.substring(0, classToDebug.lastIndexOf("."));
		// The window joins the paths with ';', the separator -classpath takes on Windows only.
		String quotedClasspath = "\"" + classpath.replace(";", File.pathSeparator) + "\"" ;
		String quotedClassName = "\"" + className + "\"" ;
		String argument = "";
		// Classpath and class name are quoted so paths with spaces stay single tokens on the
		// launch command line. A .jar is taken from the project folder, and classArguments are
		// not passed to it. Any other extension leaves the argument empty.
		if (classToDebug.endsWith(".class") || classToDebug.endsWith(".java")){
			// With classpath "C:\p;C:\lib", file "Main.java" and arguments "a b" on Windows this
			// builds: -classpath "C:\p;C:\lib" "Main" a b.
			argument = "-classpath " + quotedClasspath + " " + quotedClassName;
			if(classArguments.length()>0)
				argument += " " + classArguments;
		}
		else if(classToDebug.endsWith(".jar")){
			argument = "-jar \"" + new File(project, classToDebug).getPath() + "\"";
		}
		
		// The command line launching connector starts the target suspended by default, so the
		// requests set next are in place before any user code runs. The VM start event set is
		// resumed in generarLaTraza.
		this.vm = launchTarget(argument);
		vm.setDebugTraceMode(VirtualMachine.TRACE_NONE);
	    setEventRequests();
	    // Both streams are read on their own threads, because a child process whose output pipes
	    // are never drained can block once the pipe buffer fills.
	    redirectOutput();
	}
	
	protected void redirectOutput() {
	    Process process = vm.process();
	    
	    errThread = new StreamRedirectThread("error reader", 
	    		process.getErrorStream(),
	    		System.err);
	    
	    outThread = new StreamRedirectThread("output reader",
	    		process.getInputStream(),  
	    		System.out);
	    
	    errThread.start();
	    outThread.start();
	}
	
	/**
	 * Each of the three checked launch failures becomes a CargarArchivoException carrying the
	 * cause's text, so callers deal with a single exception type.
	 */
	private VirtualMachine launchTarget(String targetAppCommandLine) throws CargarArchivoException {
		   LaunchingConnector connector = findLaunchingConnector();
		   
		    Map<String, Connector.Argument> arguments = 
		 	connectorArguments(connector, targetAppCommandLine);
		   
		    try {
			   return connector.launch(arguments);
		    } catch (IOException exc) {
			   throw new CargarArchivoException("Unable to launch target VM: " + exc);
		    } catch (IllegalConnectorArgumentsException exc) {
			   throw new CargarArchivoException("Internal error: " + exc);
		    } catch (VMStartException exc) {
			   throw new CargarArchivoException("Target VM failed to initialize: " +
			   	exc.getMessage());
		    }
	}
	
	/**
	 * Finds the connector by its standard name. An Error is thrown if the JDK provides none.
	 */
	private LaunchingConnector findLaunchingConnector() {
		List<Connector> connectors = Bootstrap.virtualMachineManager().allConnectors();
		
		for (Connector connector : connectors) {
			if (connector.name().equals("com.sun.jdi.CommandLineLaunch")) {
				return (LaunchingConnector)connector;
			}
		}
		
		throw new Error("No launching connector");
	}
	
	/**
	 * The whole command tail, whether class name plus arguments or -jar plus path, goes into
	 * "main". That value follows the options on the launched java command line, which is why it
	 * can carry -classpath or -jar. Options are set empty.
	 */
	private Map<String, Connector.Argument> connectorArguments(LaunchingConnector connector, String mainArgs) {
		Map<String, Connector.Argument> arguments = connector.defaultArguments();
		
		Connector.Argument classNameArg = arguments.get("main");
		Connector.Argument vmOptionArg = arguments.get("options");
		
		if (classNameArg == null) {
			throw new Error("Bad launching connector");
		}
		
		if (vmOptionArg == null) {
			throw new Error("Bad launching connector");
		}
		
		classNameArg.setValue(mainArgs);
				
	    vmOptionArg.setValue("");    		

		
		return arguments;		
	}
	
	private void setEventRequests() {
		EventRequestManager mgr = vm.eventRequestManager();
		
		// want all exceptions
		ExceptionRequest excReq = mgr.createExceptionRequest(null, true, true);
		
	    // want to watch method entry and exit
	    MethodEntryRequest menr = mgr.createMethodEntryRequest();
	    MethodExitRequest mexr = mgr.createMethodExitRequest();
	    
		// want to watch thread death
		ThreadDeathRequest tdr = mgr.createThreadDeathRequest();
		
		ClassPrepareRequest cpr = mgr.createClassPrepareRequest();
		
		for (String exclude : excludes) {
			menr.addClassExclusionFilter(exclude);
			mexr.addClassExclusionFilter(exclude);
			cpr.addClassExclusionFilter(exclude);
		}
		
		// SUSPEND_ALL keeps every target thread stopped until eventSet.resume, so ThreadTrace can
		// read stack frames. thread.frame needs a suspended thread and otherwise throws
		// IncompatibleThreadStateException.
		excReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		menr.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		mexr.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		tdr.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		cpr.setSuspendPolicy(EventRequest.SUSPEND_ALL);
		
		excReq.enable();
		menr.enable();
		mexr.enable();
		tdr.enable();
		cpr.enable();
	}
	
	@Override
	protected void generarLaTraza(){
		try {
			boolean continuar = true;
			
			EventQueue queue = vm.eventQueue();
			
		    // terminar is inherited and checked once per event set, so a stop request takes effect
		    // only after the current set has been handled and resumed.
		    while (continuar && connected && !terminar) {
		    	try{
			    	EventSet eventSet = queue.remove();
					EventIterator it = eventSet.eventIterator();
			    	
					while (it.hasNext()) {
					    // continuar is overwritten by each event, so only the last event of a set
					    // decides it. A disconnect still ends the loop through connected.
					    continuar = !handleEvent(it.nextEvent());
					}
					
					// Every handled set is resumed. Skipping this would leave the target suspended
					// under SUSPEND_ALL and no further events would arrive.
					eventSet.resume();
		    	} catch (InterruptedException exc) {
					System.out.println("Logica.Conversor.EventThread -> run -> InterruptedException");
		    	} catch (VMDisconnectedException discExc) {
					// Drains the queue until the disconnect event clears connected, so the exit
					// messages are still printed.
					handleDisconnectedException();
					System.out.println("Logica.Conversor.EventThread -> run -> VMDisconnectedException");
					break;
		    	}
		    }
		    
		    if (terminar)
		    	vm.exit(0);
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
			System.out.println("Logica.Conversor.EventThread -> run -> Exception");
			// A failed handler leaves the target suspended; it is ended as when terminar is set.
			vm.exit(0);
		}
	}
	
    /**
     * Returns true only for a VM disconnect. Every other handler here returns false, including
     * methodExitEvent as ThreadTrace implements it. An event of any other type raises an Error.
     */
    private boolean handleEvent(Event event) throws Exception{
    	boolean terminar;
    	
		if (event instanceof ExceptionEvent) {
		    terminar = exceptionEvent((ExceptionEvent)event);
		} else if (event instanceof ModificationWatchpointEvent) {
		    terminar = fieldWatchEvent((ModificationWatchpointEvent)event);
		} else if (event instanceof MethodEntryEvent) {
		    terminar = methodEntryEvent((MethodEntryEvent)event);
		} else if (event instanceof MethodExitEvent) {
		    terminar = methodExitEvent((MethodExitEvent)event);
		} else if (event instanceof StepEvent) {
		    terminar = stepEvent((StepEvent)event);
		} else if (event instanceof ThreadStartEvent) {
		    terminar = threadStartEvent((ThreadStartEvent)event);
		} else if (event instanceof ThreadDeathEvent) {
		    terminar = threadDeathEvent((ThreadDeathEvent)event);
		} else if (event instanceof ClassPrepareEvent) {
		    terminar = classPrepareEvent((ClassPrepareEvent)event);
		} else if (event instanceof VMStartEvent) {
		    terminar = vmStartEvent((VMStartEvent)event);
		} else if (event instanceof VMDeathEvent) {
		    terminar = vmDeathEvent((VMDeathEvent)event);
		} else if (event instanceof VMDisconnectEvent) {
		    terminar = vmDisconnectEvent((VMDisconnectEvent)event);
		} else {
		    throw new Error("Unexpected event type");
		}
		
		return terminar;
    }
    
    private void handleDisconnectedException() {
		EventQueue queue = vm.eventQueue();
		
		// Only death and disconnect events are acted on here. Anything else in these sets is
		// discarded before the set is resumed.
		while (connected) {
		    try {
		    	EventSet eventSet = queue.remove();
		    	EventIterator iter = eventSet.eventIterator();
			
				while (iter.hasNext()) {
					Event event = iter.nextEvent();
					
					if (event instanceof VMDeathEvent) {
						vmDeathEvent((VMDeathEvent)event);
					} else if (event instanceof VMDisconnectEvent) {
						vmDisconnectEvent((VMDisconnectEvent)event);
					}
				}
				
				eventSet.resume(); // Resume the VM
	    	} catch (InterruptedException exc) {
	    		System.out.println("Logica.Conversor.EventThread -> handleDisconnectedException -> InterruptedException");
	    	}
	    }
    }
    
	/**
	 * Entry, exit, step, field and thread start events create the thread's trace on first use.
	 * Exception and thread death handlers only look it up.
	 */
	private boolean methodEntryEvent(MethodEntryEvent event) throws Exception {
		ThreadReference eventThread = event.thread();
		ThreadTrace threadTrace = createThreadTrace(eventThread);
		threadTrace.methodEntryEvent(event);
		
		return false;
	}
	
	private boolean fieldWatchEvent(ModificationWatchpointEvent event) {
		ThreadReference eventThread = event.thread();
		ThreadTrace threadTrace = createThreadTrace(eventThread);
		threadTrace.fieldWatchEvent(event);
		
		return false;
	}
	
	private boolean methodExitEvent(MethodExitEvent event) throws Exception {
		ThreadReference eventThread = event.thread();
		ThreadTrace threadTrace = createThreadTrace(eventThread);
		boolean terminado = threadTrace.methodExitEvent(event);
		
		return terminado;
	}
	
	private boolean exceptionEvent(ExceptionEvent event) {
		ThreadReference eventThread = event.thread();
	    // A thread that has no trace yet, meaning none of the events above has been seen for it,
	    // has its exceptions ignored.
	    ThreadTrace trace = getThreadTrace(eventThread);
	    
	    if (trace == null) // Only want threads we care about
	    	return false;
	    	
	    ObjectReference exception = event.exception();
	    Type typeException = exception.type();
	    String nameTypeException = typeException.name();
	    
	    // ClassNotFoundException is never traced, and for it no step is requested either.
	    if(!nameTypeException.equals("java.lang.ClassNotFoundException"))
	    	trace.exceptionEvent(event);
	    
	    return false;
	}
	
	private boolean stepEvent(StepEvent event) throws Exception {
		ThreadReference eventThread = event.thread();
		ThreadTrace trace = createThreadTrace(eventThread);
		trace.stepEvent(event);
		
		return false;
	}
	
	private boolean threadStartEvent(ThreadStartEvent event) {
		ThreadReference eventThread = event.thread();
		ThreadTrace trace = createThreadTrace(eventThread);
		trace.threadStartEvent(event);
		
		return false;
	}
	
	private boolean threadDeathEvent(ThreadDeathEvent event) {
		ThreadReference eventThread = event.thread();
		ThreadTrace trace = getThreadTrace(eventThread);
		
		if (trace == null) // only want threads we care about
		    return false;
	
		trace.threadDeathEvent(event);
		
		return false;
	}
	
	/**
	 * Each prepared class outside the exclusions gets one modification watchpoint per visible
	 * field, including inherited ones. SUSPEND_NONE lets field writes proceed without stopping the
	 * target.
	 */
	private boolean classPrepareEvent(ClassPrepareEvent event) {
	    EventRequestManager mgr = vm.eventRequestManager();
	    ReferenceType referenceType = event.referenceType();
	    List<Field> fields = referenceType.visibleFields();
	    
	    for (Field field : fields) {
	    	ModificationWatchpointRequest req = 
	    		mgr.createModificationWatchpointRequest(field);
	    	
	    	for (String exclude : excludes) {
	    		req.addClassExclusionFilter(exclude);
	    	}
	    	
			req.setSuspendPolicy(EventRequest.SUSPEND_NONE);
			req.enable();
	    }
	    
	    return false;
	}
	
	private boolean vmStartEvent(VMStartEvent event) {
		writer.println("-- VM Started --");
		
		return false;
	}
	
	private boolean vmDeathEvent(VMDeathEvent event) {
		vmDied = true;
		
		writer.println("-- The application exited --");
		
		return false;
	}
	
	private boolean vmDisconnectEvent(VMDisconnectEvent event) {
		connected = false;
		
		if (!vmDied) {
			writer.println("-- The application has been disconnected --");
		}
		
		return true;
	}
	
	/**
	 * One trace per target thread, keyed by its mirror. Entries are never removed, since
	 * threadDeathEvent records nothing.
	 */
	private final Map<ThreadReference, ThreadTrace> threadTrace = new HashMap<ThreadReference, ThreadTrace>();
	
	private ThreadTrace createThreadTrace(ThreadReference thread) {
		ThreadTrace trace = threadTrace.get(thread);
		
		if (trace == null) {
			trace = new ThreadTrace(thread);
			threadTrace.put(thread, trace);
		}
		
		return trace;
	}

    private ThreadTrace getThreadTrace(ThreadReference thread) {
    	return threadTrace.get(thread);
    }
    
    /**
     * Holds the per-thread state for the tree. Every handler runs on the event loop thread while
     * the target is suspended, except field watch events, which do not suspend it.
     */
    private class ThreadTrace {
    	private final ThreadReference thread;
    	/**
    	 * Both start false and nothing here sets them, so printInformation and printError write
    	 * only once a flag is turned on.
    	 */
    	private boolean printInformations = false;
    	private boolean printErrors = false;
    	/** Frame count of the method of each open node, innermost first. */
    	private final ArrayDeque<Integer> profundidades = new ArrayDeque<Integer>();
    	/** A caught exception, unwound at the step that reaches its catch. */
    	private Value excepcionCapturada = null;
				
		private ThreadTrace(ThreadReference thread) {
			this.thread = thread;
		}
		
		private void printInformation(String text) {
			if(!printInformations)
				return;
				
			writer.println(text);
		}
		
		private void printError(String text) {
			if(!printErrors)
				return;
			
			System.err.println(text);
		}
		
		private void methodEntryEvent(MethodEntryEvent event) throws Exception{
			Method method = event.method();
			
			//Se crea el nodo temporal.
			String path = method.location().sourcePath();
			String signature = method.toString();
			String className = method.declaringType().name();
			String methodName = method.name();
			arbolDeEjecucion.createNode(path, signature, className, methodName);
			
			// When the tree is not generating a node for this entry, it returns before insertNode,
			// so profundidades pushes only for inserted nodes and stays paired with completeNode
			// at exit.
			if(!arbolDeEjecucion.getGenerandoNodo())
				return;
			
			//Se obtiene el this y los argumentos.
			StackFrame stackFrame = thread.frame(0);
			ObjectReference thisObject = stackFrame.thisObject();
		    List<LocalVariable> arguments = method.arguments();
		    
		    //Se guardan el this y los argumentos como variables del nodo temporal.
		    saveThis(thisObject);
		    saveArguments(stackFrame, methodName, arguments);
		    
		    //Se inserta el nodo temporal como un nuevo nodo.
		    arbolDeEjecucion.insertNode();
		    // For example main entered with one frame pushes 1, and a call made from it pushes 2.
		    profundidades.push(thread.frameCount());
		}
		
		private void fieldWatchEvent(ModificationWatchpointEvent event) {
			if(!arbolDeEjecucion.getGenerandoNodo())
				return;
			
			Field field = event.field();
			ObjectReference eventObject =  event.object();
			// For an instance field the owning object, not the new value, is passed on, so the
			// node variable with that object's id is refreshed.
			modifyField(event, field, eventObject);
		}
		
		private boolean methodExitEvent(MethodExitEvent event) throws Exception {
			if(!arbolDeEjecucion.getGenerandoNodo())
				return false;
			
			Method method = event.method();
			
		    //Se guarda el nombre del metodo.
		    String nombreMetodo = method.name();
		    
			//Se obtiene el this, los argumentos, el tipo del valor de retorno y el valor de retorno.
			StackFrame stackFrame = thread.frame(0);
			ObjectReference thisObject = stackFrame.thisObject();
		    List<LocalVariable> arguments = method.arguments();
			String returnTypeName = method.returnTypeName();
		    Value returnValue = event.returnValue();

		    //Se modifican el this y los argumentos del nodo temporal.
		    modifyThis(thisObject);
		    modifyArguments(stackFrame, nombreMetodo, arguments);
		    
		    //Se guarda la variable de retorno del nodo temporal.
		    saveReturn(returnTypeName, returnValue);
		    
		    //Se completa el nodo en la estructura general.
		    completeNode();
		    // poll rather than pop, so an unmatched exit on an empty stack yields null instead of
		    // throwing.
		    profundidades.poll();
		    
			return false;
		}


		/**
		 * catchLocation is null for an uncaught exception, which unwinds up to the root now. A
		 * caught one is unwound at the step event, in the frame of its catch, whose frame count
		 * tells which calls, even of the same method or outside the traced classes, it left.
		 */
		private void exceptionEvent(ExceptionEvent event) {
			if(!arbolDeEjecucion.getGenerandoNodo())
				return;
			
			//Se obtiene el location del catch.
			Location catchLocation	= event.catchLocation();
			
			//Se obtiene la excepcion.
		    Value valueException = event.exception();		    
		    
		    //Se trata la excepcion, propagandola en la estructura general.
		    if(catchLocation == null)
		    	treatException(0, valueException);
		    else
		    	excepcionCapturada = valueException;
		    
		    //Se hace un step para continuar la ejecucion.
		    stepCatch();
		}
		
		private String obtenerThisVariableName(Value value) {
			LocalVariable localVariable = lookForLocalVariable(value);
			return (localVariable != null) ? localVariable.name() : "This"; 
		}

		private String obtenerReturnVariableName(Value value) {
			LocalVariable localVariable = lookForLocalVariable(value);
			return (localVariable != null) ? localVariable.name() : "return"; 
		}

		/**
		 * Searches every frame, innermost first, for a visible local whose value equals the given
		 * one. Object mirrors compare by identity in the target and primitives by value, so a
		 * returned 5 takes the name of the first local found holding 5. A null value never
		 * matches.
		 */
		private LocalVariable lookForLocalVariable(Value value){
			try {
				for(StackFrame frame: thread.frames()){
					try{
						for(LocalVariable var: frame.visibleVariables()){
							Value varValue = frame.getValue(var);
							if(varValue != null && varValue.equals(value))
								return var;
						}
					} catch (AbsentInformationException oops) {
						printInformation("DDJ: Cannot see visible variables");
					}
				}
			} catch (IncompatibleThreadStateException oops) {
				printInformation("DDJ: Cannot see thread frames");
			}
			
			return null;
		}
		
		private void saveThis(ObjectReference thisObject){
			if(thisObject == null)
				return;
			
		    // The callee's own this is not a visible variable, so the name comes from a caller
		    // local holding the same object. After Foo f = new Foo(); f.bar(); the name is "f".
		    String nombre = obtenerThisVariableName(thisObject);
		    String tipo = thisObject.referenceType().name();
		    
		    try{
		    	// Index -1 marks the this slot, as opposed to argument positions 0 and up. Static
		    	// methods have no this and save nothing.
		    	arbolDeEjecucion.createNewNodeVariable(NormalNode.This, -1, nombre, tipo, thisObject);
		    }catch (Exception ddjE) {
		    	printError("No se puede crear el objeto " + nombre);
		    }
		}

		private void saveArguments(StackFrame stackFrame, String nombreMetodo, List<LocalVariable> arguments) {
			int numArguments = arguments.size();
			
			for(int i = 0; i < numArguments; i++){
		    	LocalVariable argument = arguments.get(i);
				String nombre = argument.name();
				String tipo = argument.typeName();
		    	
				Value valueArgument = stackFrame.getValue(argument);
				
				try{
					arbolDeEjecucion.createNewNodeVariable(NormalNode.Arguments, i, nombre, tipo, valueArgument);
				}catch (Exception ddjE) {
			    	printError("No se puede crear el argumento " + i + " del metodo " + nombreMetodo);
			    }
		    }
		}

		private void saveReturn(String type, Value returnValue) {
			String returnName = obtenerReturnVariableName(returnValue);
			
			try{
				// A void method still stores a variable here, typed by returnTypeName as "void".
				arbolDeEjecucion.createNewNodeVariable(NormalNode.ReturnValue, 0, returnName, type, returnValue);
		    } catch (Exception ddjE) {
		    	printError("No se puede crear la variable de retorno");
		    }
		}

		private void modifyField(ModificationWatchpointEvent event, Field field, ObjectReference eventObject) {
			String nombre = field.name();
			Value value;
			long idObjeto;
			
			// A static field write has no owning object. Only a new String value is recorded,
			// keyed by that string's id, and any other static write is ignored.
			if(eventObject == null){
				value = event.valueToBe();
				
				if(value instanceof StringReference)
					idObjeto = ((StringReference) value).uniqueID();
				else
					return;
			}
			else{
				idObjeto = eventObject.uniqueID();
				value = eventObject;
			}
			
			try{
				arbolDeEjecucion.modifyNewNodeVariable(idObjeto, value);
			}catch (Exception ddjE) {
				printError("No se puede modificar la variable " + nombre + " con id " + idObjeto);
			}
		}

		private void modifyThis(ObjectReference thisObject) {
			if(thisObject == null)
				return;
			
			String nombre = obtenerThisVariableName(thisObject);
			long idObjeto = thisObject.uniqueID();
		    
			try{
				arbolDeEjecucion.modifyNewNodeVariable(idObjeto, thisObject);
		    }catch (Exception ddjE) {
		    	printError("No se puede modificar el objeto " + nombre);
		    }
		}

		private void modifyArguments(StackFrame stackFrame, String nombreMetodo, List<LocalVariable> arguments) {
			try{
				int numArguments = arguments.size();
			    
				for(int i = 0; i < numArguments; i++){
			    	LocalVariable localVariable = arguments.get(i);
					Value valueArgumento = stackFrame.getValue(localVariable);
					
					// Only object arguments are refreshed, since changes to primitive parameters
					// never reach the caller. The id comes from whatever the parameter holds at
					// exit, which may be a reassigned object.
					if (valueArgumento instanceof ObjectReference){
						long idObjeto = ((ObjectReference) valueArgumento).uniqueID();
						
						try{
							arbolDeEjecucion.modifyNewNodeVariable(idObjeto, valueArgumento);
					    }catch (Exception ddjE) {
					    	printError("No se puede modificar el argumento " + i + " del metodo " + nombreMetodo);
					    }
					}
			    }
			}catch(Exception e){
				printError("No se puede acceder a los argumentos del metodo " + nombreMetodo);
			}
		}

		/**
		 * Completes nodes from the current one upward until it reaches a node whose method runs
		 * in a frame no deeper than the catching one, or the root. The catching node itself stays
		 * open. Each completed node first gets an "Exception" variable.
		 */
		private void treatException(int profundidadCatch, Value valueException) {
			String tipo = valueException.type().name();

		    while(arbolDeEjecucion.getNewNodeId() != arbolDeEjecucion.getRootId()){
			    String nodeMethod = arbolDeEjecucion.getNewNodeName();
			    
			    // Example: open nodes at depths 3, 2 and 1 with a catch in a frame count of 2
			    // complete the depth 3 node and stop at 2. An uncaught exception passes 0, so
			    // nodes are completed until the root is reached or the stack empties.
			    if(profundidades.isEmpty() || profundidades.peek() <= profundidadCatch)
			    	break;
			    
			    //Si no se llega al metodo que atrapa la excepcion, se inserta la excepcion en la estructura
			    //general y se completa el nodo actual.
			    try{
			    	arbolDeEjecucion.createNewNodeVariable(NormalNode.ReturnValue, 0, "Exception", tipo, valueException);
			    }catch(Exception e){
			    	printError("No se puede insertar la excepcion en el metodo " + nodeMethod);
			    }
			    
			    completeNode();
			    profundidades.pop();
		    }
		}

		/**
		 * The step request from stepCatch expires after one event but still exists. JDI allows
		 * only one step request per thread, so it is deleted here before stepCatch can create
		 * another. The step stops in the catching frame, so a caught exception is unwound here.
		 */
		private void stepEvent(StepEvent event) throws Exception {
			EventRequestManager mgr = ConversorJava.this.vm.eventRequestManager();
			EventRequest eventRequest = event.request();
			mgr.deleteEventRequest(eventRequest);
			
			if(excepcionCapturada != null)
				treatException(thread.frameCount(), excepcionCapturada);
			// Cleared on every step, so a captured exception is unwound once and not carried into
			// a later step.
			excepcionCapturada = null;
		}

		private void stepCatch() {
			EventRequestManager mgr = ConversorJava.this.vm.eventRequestManager();
			// A minimal step into, limited by the count filter to one event, stops at the next
			// executed location, which for a caught exception is the first one in the handler.
			StepRequest req = mgr.createStepRequest(thread,
					StepRequest.STEP_MIN,
					StepRequest.STEP_INTO);
			req.addCountFilter(1);
			// SUSPEND_ALL keeps the thread stopped at that location so stepEvent can read its
			// frame count.
			req.setSuspendPolicy(EventRequest.SUSPEND_ALL);
			req.enable();
		}
		
		/**
		 * Records nothing. setEventRequests registers no thread start request, and the call only
		 * makes sure the thread has a trace.
		 */
		private void threadStartEvent(ThreadStartEvent event) {
		}
		
		private void threadDeathEvent(ThreadDeathEvent event) {
		}
	}
}
