/*
 * Singleton controller that sits between the HGQL query graph and the GUI, holding one HGQLGraph
 * that each editing call (edge type, operator group, delete, connect, add concept nodes) is
 * forwarded to. Alongside it, it keeps capture, ranking and testing flags plus numeric settings
 * parsed from strings. Concept and relation lists come from fresh extractor objects on each call,
 * and queries are saved and loaded as GraphML. executeQuery validates the current graph and, when
 * valid, passes its subqueries to the GUI controller, so setGUIController must be called before
 * any query runs.
 */
package hermes.hgql;

import hermes.GUIController;
import hermes.graph.SearchGraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import owl2prefuse.graph.Graph;

import prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.io.GraphMLReader;
import prefuse.data.io.GraphMLWriter;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

/**
 * The controller for the HQL. Acts as an in between for the graph (model) and the GUI (view).
 */
public class HGQLController {

	/**
	 * Volatile so that a thread reading it without the lock in getInstance sees a fully built
	 * instance; creation itself happens under the class lock.
	 */
	private static volatile HGQLController uniqueInstance = null; // singleton element
	private HGQLGraph graph;
	private boolean captureState = false;
	private boolean ranked = false;
	private boolean testing = false;
	private GUIController	guiC;
	private int method = 1;
	private int query_number = 1;
	private int number_of_inputs = 1;
	private int testing_method = 1;
	private int treshold = 1;

	protected HGQLController(){
		graph = new HGQLGraph();
	}

	public static HGQLController getInstance(){
		// The volatile field is read once into a local, so the null check and the returned value
		// come from the same read.
		HGQLController instance = uniqueInstance;
		// check if the class has already been instantiated
		if (instance == null){
			instance = tryCreateInstance();
		}		
		return instance;
	}	

	/**
	 * Thread-safe method for creating a controller instance. If no 
	 * instance exists yet, create it. Else, return the created instance.
	 * 
	 * @return the Controller instance.
	 */
	private static synchronized HGQLController tryCreateInstance() {

		// Checked again under the lock because two threads may both have seen null in getInstance;
		// only the first one creates the instance.
		if (uniqueInstance == null) {
			uniqueInstance = new HGQLController();			
		}
		return uniqueInstance;
	}

	/**
	 * Set the reference to the GUI Controller.
	 * 
	 * @param GUIController g
	 */
	public void setGUIController(GUIController g)
	{
		guiC = g;
	}

	public void changeEdge(Edge edge, String type){
		graph.changeEdge(edge, type);
	}

	public void changeOperator(Node node, String newType){
		graph.changeOperator(node, newType);
	}
	/**
	 * The selected visual items are copied into a list; the graph then removes every node whose
	 * Type matches any selected item's Type, together with its edges.
	 */
	public void deleteNode(TupleSet selection){
		ArrayList<VisualItem> focusGroup = new ArrayList<VisualItem>();
		Iterator<?> it = selection.tuples();
		while(it.hasNext()) {
			VisualItem vi = (VisualItem) it.next();
			focusGroup.add(vi);
		}
		
		graph.deleteNode(focusGroup);
	}

	/**
	 * Add nodes from the Ontology Graph to the HGQL graph.
	 * 
	 * @param graph2
	 */
	public void setConceptsGraph(Graph graph2) {
		Iterator<?> it = graph2.nodes();

		while(it.hasNext()){
			Node node = (Node) it.next();

			// The URI becomes the node type, and because addNode passes load false the graph
			// prefixes a counter, e.g. with the concept counter at 3 the Type becomes "[concept3]"
			// followed by the URI.
			this.addNode("CONCEPT", node.getString("URI"), node.getString("name"));
		}
	}

	public void setConceptsGraph(SearchGraph searchGraph) {
		Iterator<?> it = searchGraph.getGraph().nodes();

		while(it.hasNext()){
			Node node = (Node) it.next();			
			this.addNode("CONCEPT", node.getString("URI"), node.getString("name"));
		}
	}

	/**
	 * The first tuple the selection yields becomes the parent, and edges are drawn from it to each
	 * other selected node.
	 */
	public boolean connectMultipleNodes(TupleSet focusGroup) {
		Iterator<?> it = focusGroup.tuples();
		ArrayList<VisualItem> selection = new ArrayList<VisualItem>();

		while(it.hasNext()) {
			VisualItem vi = (VisualItem) it.next();	
			selection.add(vi);
		}
		
		// An empty selection returns here because addEdges reads the first element and would fail
		// on an empty list.
		if(selection.isEmpty()){
			return false;
		}
		
		return graph.addEdges(selection);
	}

	public boolean getCaptureState(){
		return this.captureState;
	}

	public void setCaptureState(boolean newState){
		this.captureState = newState;
	}

	public void setRankedState(boolean newState){
		this.ranked = newState;
	}

	public boolean getRankedState(){
		return this.ranked;
	}

	public void setMethodState(int newState){
		this.method = newState;
	}

	public int getMethodState(){
		return this.method;
	}

	public void setTestingState(boolean newState){
		this.testing = newState;
	}

	public boolean getTestingState(){
		return this.testing;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text, and none of these string
	 * setters catch it.
	 */
	public void changeQueryNumber(String number){
		this.query_number = Integer.parseInt(number);
	}

	public int getQueryNumber(){
		return this.query_number;
	}

	public void setNumberInputs(String number){
		this.number_of_inputs = Integer.parseInt(number);
	}

	public int getNumberInputs(){
		return this.number_of_inputs;
	}
	
	public void setTestingMethod(String number){
		this.testing_method = Integer.parseInt(number);
	}

	public int getTestingMethod(){
		return this.testing_method;
	}
	
	public void setTreshold(String number){
		this.treshold = Integer.parseInt(number);
	}

	public int getTreshold(){
		return this.treshold;
	}
	
	
	
	public void addNode(String group, String type, String name){
		this.graph.addNode(group, type, name, false);
	}

	public HGQLGraph getGraph(){
		return this.graph;
	}

	public ArrayList<String> retrieveRelations(){
		RelationsExtracter re = new RelationsExtracter();
		return re.getRelations();				
	}

	public ArrayList<String> retrieveConcepts(){
		ConceptsExtracter ce = new ConceptsExtracter();		
		return ce.getConcepts();
	}

	public void saveQuery(File file){	
		// Failures are only printed, so the caller cannot tell whether the file was written;
		// try-with-resources closes the stream either way.
		try(OutputStream out = new FileOutputStream(file)){
			GraphMLWriter writer = new GraphMLWriter();
			writer.writeGraph(graph.getGraph(), out);
		} catch (Exception e){
			e.printStackTrace();
		}	
	}

	public void loadQuery(File file){	
		try(InputStream in = new FileInputStream(file)){
			GraphMLReader reader = new GraphMLReader();

			// setGraph clears the current graph and re-adds the loaded nodes with their saved
			// Types, then rebuilds the edges.
			graph.setGraph(reader.readGraph(in));			
		} catch (Exception e){
			e.printStackTrace();
		}	
	}

	public void loadQuery(){
	}

	/**
	 * Method used to validate the query and execute it if it's valid.
	 * 
	 * @return String with message.
	 */
	public String executeQuery(){
		QueryValidator queryValidator = new QueryValidator(graph.getGraph());
		
		// Nodes are fetched before validation so the same list can be handed to the GUI along with
		// the subqueries.
		ArrayList<Node> nodes = queryValidator.getNodes();
		long start = System.currentTimeMillis(); 
		boolean error = queryValidator.validateQuery();
		long end = System.currentTimeMillis(); 
		System.out.println("Validated HGQL in " + (end - start) + "ms");

		// query is not valid
		if(error){
			// validateQuery returns true on error, and the validator's message is returned instead
			// of running anything.
			return queryValidator.getMessage();
		}
		guiC.generateResultsHQL(queryValidator.getSubQueries(), nodes);
		return "Query valid";
	}
}
