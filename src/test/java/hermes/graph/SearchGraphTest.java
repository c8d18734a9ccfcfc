package hermes.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.OntologyConstants;
import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.NodeInfoPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * The knowledge base as OriginalGraph shows it, and concepts taken from it into the SearchGraph.
 */
public class SearchGraphTest
{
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
			edges.add(edge.getSourceNode().getString("name") + " " + edge.getString("label") + " "
					+ edge.getTargetNode().getString("name"));
		}
		return edges;
	}

	@Test
	public void knowledgeBaseConceptsGoIntoTheSearchGraphWithTheEdgesBetweenThem() throws Exception
	{
		NodeInfoPanel infoPanel = new NodeInfoPanel();
		SearchGraph searchGraph = new SearchGraph(infoPanel);
		ControlPanel controlPanel = new ControlPanel(infoPanel, searchGraph);
		OriginalGraph original = new OriginalGraph(OntologyConstants.KB_PATH, infoPanel,
				controlPanel.getTitledControlPanel());
		Visualization vis = ((Display)original.getPanel().getComponent(0)).getVisualization();

		// a node per named class and individual, no properties (the relations are typed too)
		Map<String, NodeItem> nodes = nodes(vis);
		assertEquals(14, nodes.size());
		for (String name : new String[] { "Concept", "Company", "Person", "Product", "Relation" })
		{
			assertEquals(name, "class", nodes.get(name).getString("type"));
		}
		assertEquals("individual", nodes.get("Google").getString("type"));
		assertEquals(KB + "Google", nodes.get("Google").getString("URI"));
		assertFalse(nodes.containsKey("competitorOf") || nodes.containsKey("synonym"));
		Set<String> edges = edges(nodes.get("Google").getGraph());
		assertTrue(edges.containsAll(Arrays.asList("Company subClassOf Concept",
				"Google type Company", "Google competitorOf Microsoft", "SteveJobs ceoOf Apple")));
		assertEquals(21, edges.size());

		// the label search highlights the matching names
		((JSearchPanel)original.getPanel().getComponent(1)).setQuery("Micro");
		assertEquals(1, vis.getGroup(Visualization.SEARCH_ITEMS).getTupleCount());
		assertTrue(vis.getGroup(Visualization.SEARCH_ITEMS).containsTuple(nodes.get("Microsoft")));

		// edges come along once both ends are there, whichever is added first; no node twice
		searchGraph.addNode(nodes.get("Google"));
		searchGraph.addNode(nodes.get("Android"));
		searchGraph.addNode(nodes.get("Microsoft"));
		searchGraph.addNode(nodes.get("Google"));
		Graph graph = searchGraph.getGraph();
		assertEquals(3, graph.getNodeCount());
		assertEquals(new HashSet<String>(Arrays.asList("Google produces Android",
				"Google competitorOf Microsoft", "Microsoft competitorOf Google")), edges(graph));
		Node android = (Node)graph.getNode(1);
		assertEquals(KB + "Android", android.getString("URI"));
		assertEquals("individual", android.getString("type"));

		// "draw" places the new nodes apart and colours them
		Visualization searchVis = ((Display)searchGraph.getGraphPanel().getComponent(0))
				.getVisualization();
		List<NodeItem> items = new ArrayList<NodeItem>(nodes(searchVis).values());
		long end = System.currentTimeMillis() + 5000;
		while (items.get(2).getFillColor() == 0 && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		for (int i = 0; i < items.size(); i++)
		{
			VisualItem item = items.get(i);
			assertEquals(OWLGraphDisplay.INDIVIDUAL_COLOR, item.getFillColor());
			for (int j = i + 1; j < items.size(); j++)
			{
				double distance = Math.hypot(item.getX() - items.get(j).getX(),
						item.getY() - items.get(j).getY());
				assertTrue(distance > 50);
			}
		}
	}
}
