/*
 * Holds a graph the user builds by copying nodes one at a time from other graphs, shown in its own
 * panel with a label search box. Nodes are identified by their URI column. addNode copies a node's
 * name, URI and type, then reconnects it to any neighbours already present, using the labels of
 * the source node's edges. Edges to neighbours not yet copied are kept as source, label and target
 * triples, filed under the missing URI. Clicks fill the NodeInfoPanel, and a popup menu controller
 * works on the same graph.
 */
package hermes.graph;

import hermes.gui.panel.NodeInfoPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import owl2prefuse.graph.Graph;
import owl2prefuse.graph.GraphWidgets;
import owl2prefuse.graph.GraphWidgetsFactory;
import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.visual.NodeItem;

public class SearchGraph
{
	private static Log log = LogFactory.getLog(SearchGraph.class);
	/**
	 * The key is the URI of an absent endpoint; each value is a list of {sourceURI, label,
	 * targetURI} triples.
	 */
	private Hashtable<String,List<String[]>> m_unresolvedEdges;
	private Visualization m_vis;
	private Graph m_graph;
	private JPanel m_graphPanel;
	private NodeInfoPanel m_nodeInfoPanel;
	private GraphWidgets m_widgets;
	
	public SearchGraph(NodeInfoPanel p_infoPanel)
	{
		log.debug("Initializing the SearchGraph");
		m_unresolvedEdges = new Hashtable<String,List<String[]>>();
		m_nodeInfoPanel = p_infoPanel;
		m_graph = new Graph(true, 0);
		

		// node columns for URI, name and type, and an edge label column
		m_graph.getNodeTable().addColumn("URI", String.class);
		m_graph.getNodeTable().addColumn("name", String.class);
		m_graph.getNodeTable().addColumn("type", String.class);
		m_graph.getEdgeTable().addColumn("label", String.class);
			
		OWLGraphDisplay display = new OWLGraphDisplay(m_graph, false);
		m_vis = display.getVisualization();
		
	    display.addControlListener(new RetrieveNodeInfo(m_nodeInfoPanel,
        		m_vis, Visualization.FOCUS_ITEMS, 1));
	    
	    // The popup controller gets both the visualization and the data graph, so menu actions can
	    // change the nodes shown here.
	    PopupMenuController popup = new PopupMenuController(m_vis, m_graph);
	    display.addControlListener(popup);
	    	   
	    m_graphPanel = createGraphPanel(display);
	}
	
	public Graph getGraph()
	{
		return m_graph;
	}
	
	private JPanel createGraphPanel(OWLGraphDisplay p_display)
	{
		m_widgets = GraphWidgetsFactory.getGraphWidgets(p_display);
		
        JPanel panel = new JPanel(new BorderLayout());      
        panel.setBackground(p_display.getBackground());
        panel.setForeground(p_display.getForeground());
        
        panel.add(p_display, BorderLayout.CENTER);
        panel.add(m_widgets.getLabelSearchBox(), BorderLayout.SOUTH);
        
        return panel;
	}
	
	
	
	public JEditorPane getLegend()
	{
		return m_widgets.getLegend();
	}
	
	public JPanel getGraphPanel()
	{
		return m_graphPanel;
	}
	
	public void addNode(NodeItem p_node)
	{
		// A URI that is already present makes the call do nothing, so a node is never copied
		// twice.
		if(getNode(p_node.getString("URI"))==null)
		{
			Node newNode = m_graph.addNode();
			newNode.setString("name", p_node.getString("name"));
			newNode.setString("URI", p_node.getString("URI"));
			newNode.setString("type", p_node.getString("type"));			
			// For an in-edge A→B labelled "x" on the copied node B: if A is present, the edge A→B
			// is added at once; otherwise {A, "x", B} is filed under A.
			Iterator<Edge> inEdges = p_node.inEdges();
			
			while(inEdges.hasNext())
			{
				Edge edge = inEdges.next();
				String label = edge.getString("label");				
				String sourceURI = edge.getSourceNode().getString("URI");
				Node newOtherNode = getNode(sourceURI);
				if(newOtherNode != null)
				{
					addEdge(newOtherNode, newNode, label);
				}
				else
				{
					// The triple keeps the same order as the edge, with this node as the target.
					String [] edgeInfo = {sourceURI,label,newNode.getString("URI")};
					addUnresolvableEdge(sourceURI,edgeInfo);
				}
			}
			
			Iterator<Edge> outEdges = p_node.outEdges();
			
			while(outEdges.hasNext())
			{
				Edge edge = outEdges.next();
				String label = edge.getString("label");				
				String targetURI = edge.getTargetNode().getString("URI");
				Node newOtherNode = getNode(targetURI);
				if(newOtherNode != null)
				{
					addEdge(newNode, newOtherNode, label);
				}
				else
				{
					String [] edgeInfo = {newNode.getString("URI"),label,targetURI};
					addUnresolvableEdge(targetURI,edgeInfo);
				}
			}
			
			// Looks at the triples filed under the new node's URI.
			resolveEdges(newNode.getString("URI"));
			
			//this is to make sure that the graph gets updated
			m_vis.run("draw");
		}
		
	}
	
	/**
	 * Creates the list on the first use of a key; putting the same list back again changes
	 * nothing.
	 */
	private void addUnresolvableEdge(String p_key,String[] p_edgeInfo)
	{
		List<String[]> edges;
		if(m_unresolvedEdges.containsKey(p_key))
		{
			edges = m_unresolvedEdges.get(p_key);
		}
		else
		{
			edges = new ArrayList<String[]>();
		}
		edges.add(p_edgeInfo);
		m_unresolvedEdges.put(p_key, edges);
	}
	
	/**
	 * A triple becomes an edge only when both of its endpoints are found by URI; other triples
	 * stay in the list.
	 */
	private void resolveEdges(String p_URI)
	{
		if(m_unresolvedEdges.contains(p_URI))
		{
			List<String[]> edges = m_unresolvedEdges.get(p_URI);
			for(int i=0;i<edges.size();i++)
			{
				String[] edgeInfo = edges.get(i);
				Node sourceNode = getNode(edgeInfo[0]);
				Node targetNode = getNode(edgeInfo[2]);
				if(sourceNode != null && targetNode != null)
				{
					addEdge(sourceNode,targetNode,edgeInfo[1]);
				}
			}
		}
	}
	
	/**
	 * A linear scan that returns the first node whose URI equals p_URI, or null if none does.
	 */
	private Node getNode(String p_URI)
	{
		Node retval=null;
		Iterator<Node> nodes = m_graph.nodes();
		
		while(nodes.hasNext() && retval == null)
		{
			Node node = nodes.next();
			if(node.getString("URI").equals(p_URI))
			{
				retval=node;
			}
		}
		
		return retval;
	}
	
	/**
	 * There is no check for an existing edge, so calling this twice with the same nodes gives two
	 * edges.
	 */
	public void addEdge(Node p_source,Node p_target,String p_label)
	{
		Edge edge = m_graph.addEdge(p_source, p_target);
		edge.setString("label", p_label);
    
	}
	
	
}
