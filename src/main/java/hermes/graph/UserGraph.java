package hermes.graph;

import hermes.gui.panel.NodeInfoPanel;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * The graph of a user profile: one node per concept in the profile, sized by the importance the
 * user gives the concept.
 */
public class UserGraph
{
	private Graph m_graph;
	
	/**
	 * Builds an empty profile graph with the node columns name, URI and size.
	 * @param p_infoPanel the panel for node information; may be null, the graph has no display of
	 *        its own (UsersTab draws it), so it is not used
	 */
	public UserGraph(NodeInfoPanel p_infoPanel)
	{
		m_graph = new Graph(true);
		
		// User writes this graph as GraphML and reads it back, so the columns keep their types
		m_graph.getNodeTable().addColumn("name", String.class);
		m_graph.getNodeTable().addColumn("URI", String.class);
		m_graph.getNodeTable().addColumn("size", int.class);
	}
	
	/**
	 * @return the prefuse graph of the profile
	 */
	public Graph getGraph()
	{
		return m_graph;
	}
	
	/**
	 * Adds a node for the given concept.
	 * @param p_concept a node with the name and URI of the concept
	 * @param p_importance the importance of the concept, used as the node's size
	 */
	public void addNode(Node p_concept, int p_importance)
	{
		Node newNode = m_graph.addNode();
		newNode.setString("name", p_concept.getString("name"));
		newNode.setString("URI", p_concept.getString("URI"));
		newNode.setInt("size", p_importance);
	}
}
