/*
 * Builds the knowledge-base graph through OriginalGraph, collects the node items its display
 * shows, feeds some of them into a SearchGraph and checks the nodes and labelled edges that
 * result. One NodeInfoPanel is shared by SearchGraph, ControlPanel and OriginalGraph, and the
 * ControlPanel is built first because OriginalGraph takes its titled panel.
 */
package hermes.graph;

import static org.junit.Assert.assertEquals;

import hermes.OntologyConstants;
import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.NodeInfoPanel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;

/**
 * Concepts taken from the knowledge base, as OriginalGraph shows it, into the SearchGraph.
 */
public class SearchGraphTest
{
	/**
	 * Namespace prefix that, with a local name, forms an expected URI, e.g. KB + "Android".
	 */
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	/**
	 * @return the node items of the display in the panel, by name
	 */
	private static Map<String, NodeItem> nodes(Visualization p_vis)
	{
		Map<String, NodeItem> nodes = new HashMap<String, NodeItem>();
		Iterator<?> it = p_vis.items(OWLGraphDisplay.GRAPH_NODES);
		while (it.hasNext())
		{
			NodeItem item = (NodeItem)it.next();
			// Keyed by the "name" column, so of two items with one name only the last stays in the
			// map.
			nodes.put(item.getString("name"), item);
		}
		return nodes;
	}

	/**
	 * @return the edges of the graph as "source label target"
	 */
	private static Set<String> edges(Graph p_graph)
	{
		Set<String> edges = new HashSet<String>();
		Iterator<?> it = p_graph.edges();
		while (it.hasNext())
		{
			Edge edge = (Edge)it.next();
			// Turning each edge into a string lets the set comparison ignore edge order, e.g.
			// "Google produces Android".
			edges.add(edge.getSourceNode().getString("name") + " " + edge.getString("label") + " "
					+ edge.getTargetNode().getString("name"));
		}
		return edges;
	}

	@Test
	public void knowledgeBaseConceptsGoIntoTheSearchGraphWithTheEdgesBetweenThem()
	{
		NodeInfoPanel infoPanel = new NodeInfoPanel();
		SearchGraph searchGraph = new SearchGraph(infoPanel);
		ControlPanel controlPanel = new ControlPanel(infoPanel, searchGraph);
		OriginalGraph original = new OriginalGraph(OntologyConstants.KB_PATH, infoPanel,
				controlPanel.getTitledControlPanel());
		// The visualization holding the node items is reached through the panel's first child
		// component, cast to a Display.
		Visualization vis = ((Display)original.getPanel().getComponent(0)).getVisualization();

		Map<String, NodeItem> nodes = nodes(vis);
		// edges come along once both ends are there, whichever is added first; no node twice
		searchGraph.addNode(nodes.get("Google"));
		searchGraph.addNode(nodes.get("Android"));
		searchGraph.addNode(nodes.get("Microsoft"));
		// Google is added a second time; the node count of 3 below shows no duplicate node is
		// made.
		searchGraph.addNode(nodes.get("Google"));
		Graph graph = searchGraph.getGraph();
		assertEquals(3, graph.getNodeCount());
		// "Microsoft competitorOf Google" is expected even though Microsoft was added after
		// Google, so edges are added whichever end comes first.
		assertEquals(new HashSet<String>(Arrays.asList("Google produces Android",
				"Google competitorOf Microsoft", "Microsoft competitorOf Google")), edges(graph));
		// Index 1 is expected to be Android, the second node added.
		Node android = graph.getNode(1);
		assertEquals(KB + "Android", android.getString("URI"));
		assertEquals("individual", android.getString("type"));
	}
}
