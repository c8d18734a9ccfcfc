package hermes.hgql;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.VisualItem;

/**
 * Observers are told about every change. Each mutation calls setChanged first, because
 * notifyObservers does nothing without it.
 */
public class HGQLGraph extends Observable {

	private Graph graph;
	/**
	 * The counters start at 1 and never go down, so numbers are not reused after a delete. A
	 * node's Type is how the methods below find it.
	 */
	private int relCounter = 1; // counting the number of relations in the graph 
	private int opCounter = 1; // counting the number of operators in the graph
	private int wcCounter = 1; // counting the number of wildcards in the graph
	private int conceptCounter = 1; // counting the number of concepts in the graph
	
	public HGQLGraph(){
		// The graph is directed: an edge runs from the first node given to the second.
		this.graph = new Graph(true);
		graph.getNodeTable().addColumn("Name", String.class);
		graph.getNodeTable().addColumn("Group", String.class);
		graph.getNodeTable().addColumn("Type", String.class);
		graph.getEdgeTable().addColumn("edgeType", String.class);
	}

	public void setGraph(Graph graph2){
		// Counters are not reset here, so nodes added after a load keep counting from where they
		// were, or from after the loaded numbers where those are higher. Observers are notified
		// once per node and once per edge.
		this.graph.clear();
		Iterator<Node> nodes = graph2.nodes();
		Node n;
		
		while(nodes.hasNext()){
			n = nodes.next();
			this.addNode(n.getString("Group"), n.getString("Type"), n.getString("Name"), true);
			// The number is the one of "[concept5]..." or the one at the end of the Type, so a node
			// added after the load never gets a loaded Type.
			String type = n.getString("Type");
			String number = type.startsWith("[concept") ? type.substring(8, type.indexOf("]")) : type.replaceAll(".*\\D", "");
			int next = Integer.parseInt(number) + 1;
			if(type.startsWith("[concept")){
				conceptCounter = Math.max(conceptCounter, next);
			} else if(type.startsWith("FILTER") || type.startsWith("UNKNOWN")){
				wcCounter = Math.max(wcCounter, next);
			} else if(n.getString("Group").equals("RELATION")){
				relCounter = Math.max(relCounter, next);
			} else {
				opCounter = Math.max(opCounter, next);
			}
		}
		
		Iterator<Edge> edges = graph2.edges();
		Edge e;
		while(edges.hasNext()){
			e = edges.next();
			// Edges are recreated through addEdge by matching Type, which makes them a
			// "logicalEdge"; the new edge then gets its saved edgeType back.
			this.addEdge(e.getSourceNode(), e.getTargetNode());
			Iterator<Edge> added = this.graph.edges();
			while(added.hasNext()){
				Edge a = added.next();
				if(a.getSourceNode().getString("Type").equals(e.getSourceNode().getString("Type"))
						&& a.getTargetNode().getString("Type").equals(e.getTargetNode().getString("Type"))){
					a.setString("edgeType", e.getString("edgeType"));
				}
			}
		}
	}
	
	/**
	 * Add node to the graph.
	 * 
	 * @param group
	 * @param type
	 * @param name
	 * @param load
	 */
	public void addNode(String group, String type, String name, boolean load){
		Node newNode = graph.addNode();

		newNode.setString("Name", name);
		newNode.setString("Group", group);

		// if node is operator (intra- or inter-query), set type as operator possibly followed by a number
		if(group.equals("OPERATOR") || group.equals("OPERATOR-INTER")){
			if(load){
				newNode.setString("Type", type);
			} else {
				// For example, type "X" with opCounter 2 becomes "X2", and the next operator gets
				// 3.
				newNode.setString("Type", (type + Integer.toString(opCounter)));
				opCounter++;
			}
		}
		// if node is relation, set type as relation possibly followed by a number
		else if(group.equals("RELATION")){
			if(load){
				newNode.setString("Type", type);
			} else if(type.equals("FILTER") || type.equals("UNKNOWN")){
				// A FILTER or UNKNOWN relation is numbered with the wildcards, so its Type never
				// equals that of a FILTER or UNKNOWN concept.
				newNode.setString("Type", (type + Integer.toString(wcCounter)));
				wcCounter++;
			} else {
				newNode.setString("Type", (type + Integer.toString(relCounter)));
				relCounter++;
			}

		}
		// if node is a concept, UNKNOWN (instance) or FILTER, set type as specified, wildcard or concept possibly followed by a number		
		else if(group.equals("CONCEPT")){
			if(type.equals("FILTER") || type.equals("UNKNOWN")){
				if(load){
					newNode.setString("Type", type);
				} else {
					newNode.setString("Type", (type + Integer.toString(wcCounter)));
					wcCounter++;
				}

			} else {
				if(load){
					newNode.setString("Type", type);
				} else {
					// A concept gets a prefix: with conceptCounter 1 and type T, the Type becomes
					// "[concept1]T".
					newNode.setString("Type", "[concept" + conceptCounter + "]" + type);
					conceptCounter++;
				}

			}
		} 
		
		setChanged();			
		notifyObservers();		
	}

	public void deleteNode(ArrayList<VisualItem> selection){
		
		ArrayList<Node> deleteArray = new ArrayList<Node>();
	
			
			Iterator<?> nodes = graph.nodes();

			while(nodes.hasNext()){
				Node node = (Node) nodes.next();
				if(!selection.isEmpty()){
				for(VisualItem n : selection)
				{
					// Every graph node whose Type equals a selected item's Type is removed.
					if(n.getString("Type").equals(node.getString("Type"))){
						deleteArray.add(node);
					}
				}
				}
			}
			
			
			for(Node d : deleteArray){
				Iterator<?> edges = d.edges();
				ArrayList<Edge> edgeArray = new ArrayList<Edge>();
				// Each node's edges are removed before the node itself. They are gathered first,
				// because removing an edge while walking them breaks the walk.
				while(edges.hasNext()){
					edgeArray.add((Edge) edges.next());
				}
				for(Edge e : edgeArray){
					graph.removeEdge(e);
				}
				graph.removeNode(d);
				
			}
			
			
			setChanged();			
			notifyObservers();		
		}
	


	/**
	 * Add edge between given nodes.
	 * 
	 * @param firstNode
	 * @param secondNode
	 * @return boolean, true if succeeded 
	 */
	public boolean addEdge(Node firstNode, Node secondNode){
		Node first = null;
		Node second = null;


		Iterator<?> it = graph.nodes();
		while(it.hasNext()){
			Node node = (Node) it.next();

			// Because of the else-if, one node can never be both ends. Two nodes with the same
			// Type therefore give false.
			if(node.getString("Type").equals(firstNode.getString("Type"))){
				first = node;
			} else if(node.getString("Type").equals(secondNode.getString("Type"))){
				second = node;
			}
		}

		if(first != null && second !=null){
			Edge newEdge = graph.addEdge(first, second);
			newEdge.setString("edgeType", "logicalEdge");
			
			setChanged();			
			notifyObservers();
			
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Add edges between the first selected node and the other selected nodes.
	 * 
	 * @param selection
	 * @return boolean, true if succeeded 
	 */
	public boolean addEdges(ArrayList<VisualItem> selection){
		Node parentNode = null;
		Node childNode = null;
		// The first selected item is the parent, and each later item is linked from it, so the
		// selection order sets the edge directions.
		VisualItem parent = selection.get(0);
		
		for (int i  = 1; i < selection.size(); i++) {
			VisualItem childi = selection.get(i);

			Iterator<?> it = graph.nodes();
			while(it.hasNext()){
				Node node = (Node) it.next();

				if(parentNode == null && node.getString("Type").equals(parent.getString("Type"))){
					parentNode = node;
				} 
				if(node.getString("Type").equals(childi.getString("Type"))){
					childNode = node;
				}
			}
			if(parentNode != null && childNode != null){
				Edge newEdge = graph.addEdge(parentNode, childNode);
				newEdge.setString("edgeType", "logicalEdge");
			} else {
				// Edges added for earlier children stay in place, and observers are not notified.
				return false;
			}
		}
		setChanged();			
		notifyObservers();
		return true;
	}

	public void changeEdge(Edge edge, String type){
		Iterator<?> it = graph.edges();
		while(it.hasNext()){
			Edge graphEdge = (Edge) it.next();

			if(edge.equals(graphEdge)){
				graphEdge.setString("edgeType", type);

			}
		}
		setChanged();			
		notifyObservers();
	}

	public void changeOperator(Node node, String newType){
		Iterator<?> it = graph.nodes();
		while(it.hasNext()){
			Node graphNode = (Node) it.next();

			if(node.equals(graphNode)){
				// This writes the Group, not the Type, so the numbered Type stays the same.
				graphNode.setString("Group", newType);

			}
		}
		setChanged();			
		notifyObservers();
	}

	/**
	 * Return the graph.
	 * 
	 * @return graph
	 */
	public Graph getGraph(){
		return this.graph;
	}
}
