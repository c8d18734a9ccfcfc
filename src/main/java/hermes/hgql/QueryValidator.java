package hermes.hgql;

import hermes.hgql.util.SubQuery;

import java.util.ArrayList;
import java.util.Iterator;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Checks a query graph built with prefuse. validateQuery() returns true when the query is invalid,
 * and getMessage() then explains the first rule that failed.
 */
public class QueryValidator {

	private Graph graph;
	private String returnMessage = "Unspecified error";
	private ArrayList<Node> nodes;
	private ArrayList<Node> subQueryNodes;
	private ArrayList<Node> childrenArray;
	private ArrayList<Node> pathArray;
	private ArrayList<SubQuery> subQueries;
	
	/**
	 * The node list is copied from the graph once, here. Nodes added to the graph later are not
	 * seen by any check.
	 */
	public QueryValidator(Graph graph) {
		this.graph = graph;
		this.nodes = new ArrayList<Node>();
		this.subQueryNodes = new ArrayList<Node>();
		this.subQueries = new ArrayList<SubQuery>();
		this.childrenArray = new ArrayList<Node>();
		this.pathArray = new ArrayList<Node>();
		Iterator<?> it = graph.nodes();
		while(it.hasNext()) {
			this.nodes.add((Node)it.next());
		}
	}

// Method that collects the connected non-INTER nodes reachable from the given node into subQueryNodes
	private void getSubQueryFromNodes(Node currentNode){
		
		// INTER nodes are never added, so a component stops at them. The contains() check stops
		// the recursion from looping, because neighbors() follows edges in both directions.
		if (!currentNode.getString("Group").equals("OPERATOR-INTER")) {
			this.subQueryNodes.add(currentNode);
			Iterator<?> it = currentNode.neighbors();
			while(it.hasNext()){
				Node nextNode = (Node)it.next();
				if(!this.subQueryNodes.contains(nextNode)) {
					getSubQueryFromNodes(nextNode);
				}
			}
		}
	}

// METHOD which SPLITS the query nodes into grouped SUBGRAPHS
// A grouped SUBGRAPH consists of CONCEPT & RELATION nodes, that are all connected to an INTER node.
	private boolean splitSubQueries() {
		// the INTER-operator nodes
		ArrayList<Node> interOperators = new ArrayList<Node>();
		for (Node n : this.nodes) {
			if (n.getString("Group").equals("OPERATOR-INTER")) {
				interOperators.add(n);
			}
		}
		// When several INTER nodes have no incoming edges, the last one in node order becomes the
		// root.
		Node root = null;
		if (interOperators.size() > 0) {
			for (Node n : interOperators) {
				// If the current node has no incoming edges, it is the ROOT node
				Iterator<?> edgesIn = n.inEdges();
				boolean notRoot = false;
				while (edgesIn.hasNext()) {
					edgesIn.next();
					notRoot = true;
				}
				if (!notRoot) {
					root = n;
				}
				
				
			}
			// Without a root, some other node points to the topmost INTER node.
			if (root == null) {
				this.returnMessage = "An inter-query operator can only be pointed to by another inter-query operator";
				return true;
			}
			// send the root in a recursive split-method
			processNode(root);
		} else {
			// if no inter operators found. send the whole node list as one big subQuery object
			subQueries.add(new SubQuery(nodes));
		}
		// After sub-graphs are created, find the query type of each
		for (SubQuery subQuery : this.subQueries) {
			
			// This counts the pattern edges pointing into any node of the sub-query. For subject
			// -> relation -> object the count is 2, giving TripleBasedPattern. A count of 3 or
			// more gives Chained, 0 gives ConceptsOnly, and 1 gives Invalid.
			int counter = 0;
			for (Node n : subQuery.getNodes()) {				
				Iterator<?> it = n.inEdges();
				// Count how many pattern edges are pointing to each SubQuery node
				while (it.hasNext()) {
					Edge e = (Edge)it.next();
					if (e.getString("edgeType").equals("patternEdge")) {
						counter++;
					}
				}
			}
			if (counter == 2) {
				subQuery.setQueryType("TripleBasedPattern");
			} else if (counter > 2) {
				subQuery.setQueryType("Chained");
			} else if (counter == 0) {
				subQuery.setQueryType("ConceptsOnly");
			} else {
				subQuery.setQueryType("Invalid");
			}
			
		}
		return false;
	}
// HELPER method of splitSubQueries() [RECURSIVE]
	// if current node = INTER, continue recursive iteration
	// if current node not INTER, create new subQuery from the whole subtree
	private void processNode(Node n) {
		// INTER nodes only pass the walk on to their targets. A CONCEPT, RELATION or OPERATOR node
		// starts a new sub-query. Any other group is ignored.
		if (n.getString("Group").equals("OPERATOR-INTER")){
			// finds all children of the current node (non-INTER)
			Iterator<?> it = n.outEdges();
			while(it.hasNext()){
				Edge out = (Edge)it.next();
				processNode(out.getTargetNode());
			}
		} else if(n.getString("Group").equals("CONCEPT")){
			// retrieves a one subQuery (subtree)
			getSubQueryFromNodes(n);
			//calls SubQuery class constructor to create a new subquery from the linked nodes
			this.subQueries.add(new SubQuery(subQueryNodes));
			//re-initiate the temporary array
			this.subQueryNodes = new ArrayList<Node>();
		} else if(n.getString("Group").equals("RELATION")){
			// retrieves a one subQuery (subtree)
			getSubQueryFromNodes(n);
			//calls SubQuery class constructor to create a new subquery from the linked nodes
			this.subQueries.add(new SubQuery(subQueryNodes));
			//re-initiate the temporary array
			this.subQueryNodes = new ArrayList<Node>();
		} else if(n.getString("Group").equals("OPERATOR")){
			// retrieves a one subQuery (subtree)
			getSubQueryFromNodes(n);
			//calls SubQuery class constructor to create a new subquery from the linked nodes
			this.subQueries.add(new SubQuery(subQueryNodes));
			//re-initiate the temporary array
			this.subQueryNodes = new ArrayList<Node>();
		}
	}
// METHOD which create the classifiedNodes arrays for a sub-graph
	private void classifyNodes(SubQuery subQuery) {
		// Only OPERATOR, CONCEPT and RELATION nodes are sorted here, so INTER nodes appear in none
		// of the three lists. Concepts go into one list and are split into subjects and objects
		// later.
		ArrayList<Node> subobjects = new ArrayList<Node>();
		ArrayList<Node> relations = new ArrayList<Node>();
		ArrayList<Node> operators = new ArrayList<Node>();
		
		for (Node n : subQuery.getNodes()) {
			if (n.getString("Group").equals("OPERATOR")) {
				operators.add(n);
			} else if (n.getString("Group").equals("CONCEPT")) {
				subobjects.add(n);
			} else if (n.getString("Group").equals("RELATION")) {
				relations.add(n);
			}
		}
		subQuery.setClassifiedNodes(subobjects, relations, operators);
	}
// METHOD which create the classifiedNodes(SUBJECTS, OBJECTS) arrays for a sub-graph, using the SubObjects list
	private void separateSubjectsObjects(SubQuery subQuery) {
		// A concept with no incoming pattern edge is a subject, and one with no outgoing pattern
		// edge is an object. A concept with no pattern edges is both. One with pattern edges in
		// and out, as in the middle of a chain, is neither.
		ArrayList<Node> subjects = new ArrayList<Node>();
		ArrayList<Node> objects = new ArrayList<Node>();
		for (Node so : subQuery.getSubObjects()) {
			int counterIn = 0;
			int counterOut = 0;
			Iterator<?> itIn = so.inEdges();
			while (itIn.hasNext()) {
				Edge e = (Edge)itIn.next();
				if (e.getString("edgeType").equals("patternEdge")) {
					counterIn++;
				}
			}
			if (counterIn == 0) {
				subjects.add(so);
			}
			Iterator<?> itOut = so.outEdges();
			while (itOut.hasNext()) {
				Edge e = (Edge)itOut.next();
				if (e.getString("edgeType").equals("patternEdge")) {
					counterOut++;
				}
			}
			if (counterOut == 0) {
				objects.add(so);
			}
		}
		subQuery.setSubjectsObjects(subjects, objects);
	}

// METHOD that cycles thought graph to check for illegal connections
	private boolean validateConnections(SubQuery subQuery) {
		// iterates all the out-neighbors of a node (children)
		for (Node currentNode : subQuery.getNodes()) {
			Iterator<?> it = currentNode.outNeighbors();
			while (it.hasNext()) {
				Node target = (Node)it.next();
				if (!(currentNode.getString("Group").equals("OPERATOR")) &&
						currentNode.getString("Group").equals(target.getString("Group"))) {
					this.returnMessage = "A " + currentNode.getString("Group") + " can't point to a node of the same type";
					return true;
				}
			}
		}
		return false;
	}
// METHOD that returns a message that there are nodes with no relationships  
	private boolean floatingNodesCheck()
	{
		// cycle until you find a node with 0 edges
		for (Node currentNode : this.nodes) {
			int counter = 0;
			Iterator<?> it = currentNode.edges();
			while(it.hasNext()){
				it.next();
				counter++;
			}
			// A node with no edges at all, incoming or outgoing, makes the query fail.
			if (counter == 0) {
				this.returnMessage = "There is a floating " + currentNode.getString("Name") + " node";
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when some node cannot be reached from the root, or when the graph has a cycle.
	 * The root is a node with no incoming edges and no outgoing pattern edges. If several qualify,
	 * the last one wins. If none qualifies, as for a triple without operator, the root is the
	 * first node with no incoming edges.
	 */
	private boolean floatingQueriesCheck() {
		
		ArrayList<Node> floatingNodes = new ArrayList<Node>();
		floatingNodes.addAll(this.nodes);
		Node root = null;
		for (Node n : this.nodes) {
			int counterIn = 0;
			Iterator<?> itIn = n.inEdges();
			while (itIn.hasNext()) {
				itIn.next();
				counterIn++;
			}
			if (counterIn == 0) {
				int counterOut = 0;
				Iterator<?> itOut = n.outEdges();
				while (itOut.hasNext()) {
					Edge outEdge = (Edge)itOut.next();
					if (outEdge.getString("edgeType").equals("patternEdge")) {
						counterOut++;
					}
				}
				if (counterOut == 0 || root == null) {
					root = n;
				}
			}
		}
		// Without a root every node has an incoming edge, so the graph has a cycle.
		if (root == null || getChildren(root)) {
			this.childrenArray.clear();
			this.pathArray.clear();
			this.returnMessage = "It is not allowed to have cycles in a query";
			return true;
		}
		// removeAll drops every copy, so a node collected more than once does no harm.
		floatingNodes.removeAll(this.childrenArray);
		floatingNodes.remove(root);
		if (!floatingNodes.isEmpty()) {
			// reset children array
			this.childrenArray.clear();
			this.returnMessage = "It is not allowed to have floating queries (all queries must be interconnected)";
			return true;
		} else {
			// reset children array
			this.childrenArray.clear();
			return false;
		}
	}

	/**
	 * Collects every node reachable along outgoing edges. At each visited node it also adds
	 * CONCEPT nodes that point to it by a pattern edge, such as the subject of a triple, which
	 * outgoing edges alone never reach. Those concepts are added but not walked further. Returns
	 * true when an outgoing edge leads back to a node on the path walked to n, that is, on a cycle.
	 */
	private boolean getChildren(Node n) {
		if (this.pathArray.contains(n)) {
			return true;
		}
		this.pathArray.add(n);
		Iterator<?> itOut = n.outEdges();
		while (itOut.hasNext()) {
			Edge outEdge = (Edge)itOut.next();
			Node child = outEdge.getTargetNode();
			this.childrenArray.add(child);
			if (getChildren(child)) {
				return true;
			}
		}
		Iterator<?> itIn = n.inEdges();
		while (itIn.hasNext()) {
			Edge inEdge = (Edge)itIn.next();
			Node parent = inEdge.getSourceNode();
			if (inEdge.getString("edgeType").equals("patternEdge") && parent.getString("Group").equals("CONCEPT")) {
				this.childrenArray.add(parent);
			}
		}
		this.pathArray.remove(n);
		return false;
	}
	
// METHOD that takes each node and checks for allowed IN, OUT connections
	private boolean nodeConditions(SubQuery subQuery) {
		if (subQuery.getQueryType().equals("ConceptsOnly")) {
			// Check for patternEdges
			for (Node n : subQuery.getNodes()) {
				Iterator<?> itEdges = n.edges();
				while (itEdges.hasNext()) {
					Edge e = (Edge)itEdges.next();
					if (e.getString("edgeType").equals("patternEdge")) {
						this.returnMessage = "Pattern connectivity edges are not allowed in concepts-only queries";
						return true;
					}
				}
			}
		}
		
		if (subQuery.getQueryType().equals("ConceptsOnly") || subQuery.getQueryType().equals("TripleBasedPattern")) {
			
				ArrayList<Node> relations = subQuery.getRelations();
				// A relation allows 0-1 incoming logical edges, no outgoing logical edges, and 0-1
				// pattern edges in each direction.
				for (Node r : relations) {
					int counterLogicalIn = 0;
					int counterPatternIn = 0;
					int counterLogicalOut = 0;
					int counterPatternOut = 0;
					Iterator<?> itIn = r.inEdges();
					while (itIn.hasNext()) {
						Edge edgeIn = (Edge)itIn.next();
						if (edgeIn.getString("edgeType").equals("patternEdge")) {
							counterPatternIn++;
						} else if (edgeIn.getString("edgeType").equals("logicalEdge")) {
							counterLogicalIn++;
						}
					}
					Iterator<?> itOut = r.outEdges();
					while (itOut.hasNext()) {
						Edge edgeOut = (Edge)itOut.next();
						if (edgeOut.getString("edgeType").equals("patternEdge")) {
							counterPatternOut++;
						} else if (edgeOut.getString("edgeType").equals("logicalEdge")) {
							counterLogicalOut++;
						}
					}
					if ((counterLogicalIn == 0) || (counterLogicalIn == 1)) {
					} else {
						this.returnMessage = "A " + r.getString("Name") + " node needs 0-1 incoming logical connectivity edges";
						return true;
					}
					if (counterLogicalOut == 0) {
					} else {
						this.returnMessage = "A " + r.getString("Name") + " node isn't allowed to have outgoing logical connectivity edges";
						return true;
					}
					if ((counterPatternIn == 0) || (counterPatternIn == 1)) {
					} else {
						this.returnMessage = "A " + r.getString("Name") + " node isn't allowed to have incoming pattern connectivity edges";
						return true;
					}
					if ((counterPatternOut == 0) || (counterPatternOut == 1)) {
					} else {
						this.returnMessage = "A " + r.getString("Name") + " node needs 0-1 incoming pattern connectivity edges";
						return true;
					}
				}
			
				ArrayList<Node> operators = subQuery.getOperators();
				// Every operator needs at least one outgoing logical edge.
				for (Node op : operators) {
					int counterPatternIn = 0;
					int counterLogicalOut = 0;
					int counterPatternOut = 0;
					Iterator<?> itIn = op.inEdges();
					while (itIn.hasNext()) {
						Edge edgeIn = (Edge)itIn.next();
						if (edgeIn.getString("edgeType").equals("patternEdge")) {
							counterPatternIn++;
						}
					}
					Iterator<?> itOut = op.outEdges();
					while (itOut.hasNext()) {
						Edge edgeOut = (Edge)itOut.next();
						if (edgeOut.getString("edgeType").equals("patternEdge")) {
							counterPatternOut++;
						} else if (edgeOut.getString("edgeType").equals("logicalEdge")) {
							counterLogicalOut++;
						}
					}
					if (counterLogicalOut >= 1) {
					} else {
						this.returnMessage = "A " + op.getString("Name") + " node needs 1 or more outgoing logical connectivity edges";
						return true;
					}
					// A NOT operator allows exactly one outgoing logical edge. Other operators may
					// have several.
					if (counterLogicalOut <= 1 || !op.getString("Name").equals("NOT")) {
					} else {
						this.returnMessage = "A " + op.getString("Name") + " node requires/allows exactly 1 outgoing logical connectivity edges";
						return true;
					}
					if ((counterPatternIn == 0) || (counterPatternIn == 1)) {
					} else {
						this.returnMessage = "A " + op.getString("Name") + " node needs 0-1 incoming pattern connectivity edges";
						return true;
					}
					if ((counterPatternOut == 0) || (counterPatternOut == 1)) {
					} else {
						this.returnMessage = "A " + op.getString("Name") + " node needs 0-1 outgoing pattern connectivity edges";
						return true;
					}
				}
			
				// An object allows 0-1 incoming pattern edges and no outgoing pattern edge.
				ArrayList<Node> objects = subQuery.getObjects();
				for (Node o : objects) {
					int counterLogicalIn = 0;
					int counterPatternIn = 0;
					int counterLogicalOut = 0;
					int counterPatternOut = 0;
					Iterator<?> itIn = o.inEdges();
					while (itIn.hasNext()) {
						Edge edgeIn = (Edge)itIn.next();
						if (edgeIn.getString("edgeType").equals("patternEdge")) {
							counterPatternIn++;
						} else if (edgeIn.getString("edgeType").equals("logicalEdge")) {
							counterLogicalIn++;
						}
					}
					Iterator<?> itOut = o.outEdges();
					while (itOut.hasNext()) {
						Edge edgeOut = (Edge)itOut.next();
						if (edgeOut.getString("edgeType").equals("patternEdge")) {
							counterPatternOut++;
						} else if (edgeOut.getString("edgeType").equals("logicalEdge")) {
							counterLogicalOut++;
						}
					}
					if ((counterLogicalIn == 0) || (counterLogicalIn == 1)) {
					} else {
						this.returnMessage = "A " + o.getString("Name") + " node needs 0-1 incoming logical connectivity edges";
						return true;
					}
					if (counterLogicalOut == 0) {
					} else {
						this.returnMessage = "A " + o.getString("Name") + " node isn't allowed to have outgoing logical connectivity edges";
						return true;
					}
					if ((counterPatternIn == 0) || (counterPatternIn == 1)) {
					} else {
						this.returnMessage = "A " + o.getString("Name") + " node needs 0-1 incoming pattern connectivity edges";
						return true;
					}
					if (counterPatternOut == 0) {
					} else {
						this.returnMessage = "A " + o.getString("Name") + " node isn't allowed to have outgoing pattern connectivity edges";
						return true;
					}
				}
				
				// A subject allows no incoming pattern edge and 0-1 outgoing pattern edges.
				ArrayList<Node> subjects = subQuery.getSubjects();
				for (Node s : subjects) {
					int counterLogicalIn = 0;
					int counterPatternIn = 0;
					int counterLogicalOut = 0;
					int counterPatternOut = 0;
					Iterator<?> itIn = s.inEdges();
					while (itIn.hasNext()) {
						Edge edgeIn = (Edge)itIn.next();
						if (edgeIn.getString("edgeType").equals("patternEdge")) {
							counterPatternIn++;
						} else if (edgeIn.getString("edgeType").equals("logicalEdge")) {
							counterLogicalIn++;
						}
					}
					Iterator<?> itOut = s.outEdges();
					while (itOut.hasNext()) {
						Edge edgeOut = (Edge)itOut.next();
						if (edgeOut.getString("edgeType").equals("patternEdge")) {
							counterPatternOut++;
						} else if (edgeOut.getString("edgeType").equals("logicalEdge")) {
							counterLogicalOut++;
						}
					}
					if ((counterLogicalIn == 0) || (counterLogicalIn == 1)) {
					} else {
						this.returnMessage = "A " + s.getString("Name") + " node needs 0-1 incoming logical connectivity edges";
						return true;
					}
					if (counterLogicalOut == 0) {
					} else {
						this.returnMessage = "A " + s.getString("Name") + " node isn't allowed to have outgoing logical connectivity edges";
						return true;
					}
					if (counterPatternIn == 0) {
					} else {
						this.returnMessage = "A " + s.getString("Name") + " node isn't allowed to have incoming pattern connectivity edges";
						return true;
					}
					if ((counterPatternOut == 0) || (counterPatternOut == 1)) {
					} else {
						this.returnMessage = "A " + s.getString("Name") + " node needs 0-1 outgoing pattern connectivity edges";
						return true;
					}
				}
				
		}
		// Chained queries are always rejected.
		if (subQuery.getQueryType().equals("Chained")) {
			this.returnMessage = "Query is chained";
			return true;
		}
		return false;
	}
	
// GETTERS 
	
	public String getMessage() { return this.returnMessage; }
	
	/**
	 * Call this once per instance. splitSubQueries() appends to subQueries, so a second call would
	 * add every sub-query again. The checks run in order and the first failure wins.
	 */
	public boolean validateQuery() {
		// if graph is empty, report an error (returns true)
		
		if(this.nodes.isEmpty()) {
			this.returnMessage = "Query graph is empty";
			return true;
		}
		if (floatingNodesCheck()) {
			return true;
		}
		if (floatingQueriesCheck()) {
			return true;
		}
		
		// Sub-queries are built only after both graph-wide checks have passed.
		if (splitSubQueries()) {
			return true;
		}
		for (SubQuery sq : this.subQueries) {
			classifyNodes(sq);
			if (sq.getSubObjects().isEmpty()) {
				this.returnMessage = "No subjects/objects specified";
				return true;
			}
		}
		// This loop reads the concept lists filled by classifyNodes(), so it must stay after it.
		for (SubQuery sq : this.subQueries) {
			separateSubjectsObjects(sq);
			if (sq.getSubjects().isEmpty()) {
				this.returnMessage = "No subjects specified";
				return true;
			}
			if (sq.getObjects().isEmpty()) {
				this.returnMessage = "No objects specified";
				return true;
			}
		}
		// call method for checking legal connections
		for (SubQuery sq : this.subQueries) {
			if (validateConnections(sq)) {
				return true;
			}
		}
		
		for (SubQuery sq : this.subQueries) {
			if (nodeConditions(sq)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the internal list itself, so changes made by the caller are seen by this object.
	 */
	public ArrayList<Node> getNodes() { return this.nodes; }
	public ArrayList<SubQuery> getSubQueries() { return this.subQueries; }
}
