package hermes.graph;

import hermes.gui.panel.NodeInfoPanel;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * A control that shows the concept of a clicked node in the node info panel, and makes the node
 * the one item of a focus group.
 */
public class RetrieveNodeInfo extends ControlAdapter
{
	private NodeInfoPanel m_infoPanel;
	private Visualization m_vis;
	private String m_group;
	private int m_clicks;

	/**
	 * @param p_infoPanel the panel that shows the concept
	 * @param p_vis the visualization of the graph
	 * @param p_group the focus group that gets the clicked node
	 * @param p_clicks the click count that shows a node, e.g. 1 for a single click
	 */
	public RetrieveNodeInfo(NodeInfoPanel p_infoPanel, Visualization p_vis, String p_group,
			int p_clicks)
	{
		m_infoPanel = p_infoPanel;
		m_vis = p_vis;
		m_group = p_group;
		m_clicks = p_clicks;
	}

	/**
	 * Shows the concept of a node clicked with the left button and the click count.
	 */
	public void itemClicked(VisualItem p_item, MouseEvent p_e)
	{
		if (p_item instanceof NodeItem && SwingUtilities.isLeftMouseButton(p_e)
				&& p_e.getClickCount() == m_clicks)
		{
			m_vis.getFocusGroup(m_group).setTuple(p_item);
			m_infoPanel.showNodeInfo(p_item.getString("URI"));
		}
	}
}
