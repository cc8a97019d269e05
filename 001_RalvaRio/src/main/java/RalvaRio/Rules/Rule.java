/*
 * Keeps a static registry of named rules, keyed by name. Each rule collects the nodes created
 * under its name and counts the correct and incorrect answers given for it. createRule adds to an
 * existing rule or creates one, and removeRule deletes the rule once its last node is gone.
 * Answers reach the counts through incrementarEstado and decrementarEstado. Static helpers merge
 * or subtract lists of rules, and instance queries pick the shallowest node whose id lies in a
 * half-open range.
 */
package RalvaRio.Rules;

import RalvaRio.Nodes.Node;

import java.util.ArrayList;
import java.util.Hashtable;

public class Rule {
	/**
	 * Codes accepted by getEstado; answers are passed in as Node state codes instead.
	 */
	public static int RIGHT=0, WRONG=1, DIVISION=2;
	/**
	 * Shared by all callers; deleteRules replaces it with an empty table.
	 */
	private static Hashtable<String,Rule> rules=new Hashtable<String,Rule>();
	/**
	 * Adding the same node again leaves the node list unchanged.
	 */
	public static Rule createRule(String nombreRegla, Node nodo) {
		Rule regla=obtenerRule(nombreRegla);
		if(regla==null) {
			regla=new Rule(nombreRegla);
			rules.put(nombreRegla, regla);
		}
		regla.addNode(nodo);
		return regla;
	}
	/**
	 * A null or unknown name is ignored.
	 */
	public static void removeRule(String nombreRegla, Node nodo) {
		Rule regla=obtenerRule(nombreRegla);
		if(regla==null)
			return;
		regla.removeNode(nodo);
		if(regla.getNumNodos()==0)
			rules.remove(nombreRegla);
	}
	/**
	 * A new list, so changing it does not change the registry; its order follows the Hashtable,
	 * not insertion.
	 */
	public static ArrayList<Rule> obtenerRules(){
		ArrayList<Rule> reglas=new ArrayList<Rule>();
		for(Rule regla: rules.values()){
			reglas.add(regla);
		}
		return reglas;
	}
	public static Rule obtenerRule(String nombreRegla) {
		// Checked first because Hashtable.get throws on a null key.
		if(nombreRegla==null)
			return null;
		return rules.get(nombreRegla);
	}
	public static void deleteRules(){
		rules=new Hashtable<String,Rule>();
	}
	public static void incrementarEstado(String nombreRegla, int estado) 
	{
		Rule regla;
		// WRONG raises the incorrect count; RIGHT and TRUSTED both raise the correct count; any
		// other state, or an unknown rule, changes nothing.
		if(estado!=Node.WRONG && estado!=Node.RIGHT && estado!=Node.TRUSTED)
			return;
		regla=Rule.obtenerRule(nombreRegla);
		if(regla==null)
			return;
		if(estado==Node.WRONG)
			regla.incrementarRespuestasIncorrectas();
		else 
			regla.incrementarRespuestasCorrectas(); 
	}	
	public static void decrementarEstado(String nombreRegla,int estado) 
	{
		Rule regla;
		// Mirrors incrementarEstado state by state.
		if(estado!=Node.WRONG && estado!=Node.RIGHT && estado!=Node.TRUSTED)
			return;
		regla=Rule.obtenerRule(nombreRegla);
		if(regla==null)
			return;
		if(estado==Node.WRONG)
			regla.decrementarRespuestasIncorrectas();
		else 
			regla.decrementarRespuestasCorrectas(); 
	}
	
	/**
	 * Only the list is new; it holds the same Rule objects.
	 */
	public static ArrayList<Rule> clone(ArrayList<Rule> rules){
		ArrayList<Rule> clon=new ArrayList<Rule>();
		for(Rule rule:rules)
			clon.add(rule);
		return clon;
	}
	
	public static ArrayList<Rule> unionRules(ArrayList<Rule> rules1,Rule rule){
			ArrayList<Rule> rules2=new ArrayList<Rule>();
			rules2.add(rule);
			return unionRules(rules1,rules2);
	}
	
	/**
	 * Keeps the order of rules1 and appends unseen rules from rules2, compared by identity since
	 * equals is not overridden. Example: [A,B] with [B,C] gives [A,B,C].
	 */
	public static ArrayList<Rule> unionRules(ArrayList<Rule> rules1, ArrayList<Rule> rules2){
		ArrayList<Rule> rules= clone(rules1);
		Rule regla;
		for(int i=0;i<rules2.size(); i++){
			regla=rules2.get(i);
			if(!rules.contains(regla))
				rules.add(regla);
		}	
		return rules;
	}

	public static ArrayList<Rule> disjuntRules(ArrayList<Rule> rules1, ArrayList<Rule> rules2){
		ArrayList<Rule> rules= clone(rules1);
		int numReglas=rules1.size();			
		// Walks backwards so a removal does not shift entries still to be visited; [A,B,C] minus
		// [B] gives [A,C].
		for(int i=numReglas-1;i>=0;i--){			
			if(rules2.contains(rules.get(i)))
				rules.remove(i);				
		}
		return rules;
	}
	
	
	private ArrayList<Node> nodos= new ArrayList<Node>();
	private String nombreRegla;
	private int respuestasCorrectas;
	private int respuestasIncorrectas;
	private Rule (String nombreRegla) {
		this.nombreRegla=nombreRegla;
		respuestasCorrectas=0;
		respuestasIncorrectas=0;
	}
	private int getNumNodos(){
		return nodos.size();
	}
	public ArrayList<Node> getNodos(){
		return nodos;
	}
	public String getNombreRegla(){
		return nombreRegla;
	}
	public double getEstado(int estado){		
		if(estado==Rule.WRONG || estado==Rule.RIGHT || estado==Rule.DIVISION){			
			if(estado==Rule.WRONG)
				return getRespuestasIncorrectas();
			else if(estado==Rule.RIGHT)
				return getRespuestasCorrectas();
			else if(estado==Rule.DIVISION)
				return getDivision();
		}
		// Any code other than the three constants returns -1.
		return -1;
	}
	public int getRespuestasCorrectas(){
		return respuestasCorrectas;
	}
	public int getRespuestasIncorrectas(){
		return respuestasIncorrectas;
	}
	/**
	 * Share of incorrect answers: 1 incorrect and 3 correct gives 0.25; with no answers it returns
	 * 0.5.
	 */
	public double getDivision(){
		int numRespuestas;
		numRespuestas=respuestasCorrectas+respuestasIncorrectas;			
		if(numRespuestas==0)
			return .5;
		else
			return 1.0*respuestasIncorrectas/numRespuestas;
	}
	public int getMenorProfundidadSuperiorSinDepurar(long numNodoInferior, long numNodoSuperior){
		Node nodoMenorProfundidad=getNodoMenorProfundidadSinDepurar(numNodoInferior, numNodoSuperior);
		// Integer.MAX_VALUE means no undebugged node lies in the range, so this rule ranks as
		// deepest.
		if(nodoMenorProfundidad==null)
			return Integer.MAX_VALUE;
		return nodoMenorProfundidad.getDepthAbove();
	}
	public long getIdNodoMenorProfundidadSinDepurar(long idNodoInferior, long idNodoSuperior){
		//prefers an undebugged node, then a node in state 2; Long.MIN_VALUE if neither exists
		Node nodoMenorProfundidad;
		nodoMenorProfundidad=getNodoMenorProfundidadSinDepurar(idNodoInferior,idNodoSuperior);
		if(nodoMenorProfundidad==null)
			nodoMenorProfundidad=getNodoMenorProfundidadWrong(idNodoInferior, idNodoSuperior);
		if(nodoMenorProfundidad==null)
			return Long.MIN_VALUE;
		return nodoMenorProfundidad.getId();
	}
	
	private Node getNodoMenorProfundidadSinDepurar(long idNodoInferior, long idNodoSuperior){
		int menorProfundidad=Integer.MAX_VALUE;
		int profundidadActual=0;
		int numNodos=nodos.size();
		Node nodo=null;
		Node mejorNodo=null;				
		for(int i=0;i<numNodos;i++){
			nodo=nodos.get(i);
			// Only ids from idNodoInferior up to but not including idNodoSuperior are considered.
			if(nodo.getId()<idNodoInferior || nodo.getId()>=idNodoSuperior)
				continue;
			profundidadActual=nodo.getDepthAbove();
			// The comparison is strict, so on equal depth the first node in the list wins.
			if(!nodo.isDebugged() && profundidadActual<menorProfundidad){
				menorProfundidad=profundidadActual;
				mejorNodo=nodo;
			}
		}
		if(mejorNodo==null)
			return null;
		return mejorNodo;
	}
	private Node getNodoMenorProfundidadWrong(long idNodoInferior, long idNodoSuperior){
		int menorProfundidad=Integer.MAX_VALUE;
		int profundidadActual=0;
		int numNodos=nodos.size();
		Node nodo=null;
		Node mejorNodo=null;				
		for(int i=0;i<numNodos;i++){
			nodo=nodos.get(i);
			if(nodo.getId()<idNodoInferior || nodo.getId()>=idNodoSuperior)
				continue;
			profundidadActual=nodo.getDepthAbove();
			// Same search as above, but it keeps nodes in state WRONG whatever their debugged
			// flag.
			if(nodo.getState()==Node.WRONG && profundidadActual<menorProfundidad){
				menorProfundidad=profundidadActual;
				mejorNodo=nodo;
			}
		}
		if(mejorNodo==null)
			return null;
		return mejorNodo;
	}
	public void setRespuestasCorrectas(int respuestasCorrectas){
		this.respuestasCorrectas=respuestasCorrectas;
	}
	public void setRespuestasIncorrectas(int respuestasIncorrectas){
		this.respuestasIncorrectas=respuestasIncorrectas;
	}
	public boolean hasNodesSinDepurar(long idNodoInferior, long idNodoSuperior){
		int numNodos=nodos.size();
		Node nodo;
		for(int i=0;i<numNodos;i++){
			nodo=nodos.get(i);
			// Uses the same half-open id range as the depth searches.
			if(!nodo.isDebugged() && nodo.getId()>=idNodoInferior && nodo.getId()<idNodoSuperior)
				return true;
		}
		return false;
	}
	private void addNode(Node nodo) {
		// Keeps the list free of duplicates, so removeNode's single removal takes the node out
		// completely.
		if(!nodos.contains(nodo))
			nodos.add(nodo);
	}
	private void removeNode(Node nodo) {
		nodos.remove(nodo);
	}
	public void incrementarRespuestasCorrectas() {
		respuestasCorrectas++;
	}
	public void incrementarRespuestasIncorrectas() {
		respuestasIncorrectas++;
	}
	public void decrementarRespuestasCorrectas() {
		respuestasCorrectas--;
	}
	public void decrementarRespuestasIncorrectas() {
		respuestasIncorrectas--;
	}
}
