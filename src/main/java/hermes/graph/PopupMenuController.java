package hermes.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * A right-click on a node of the search graph offers to remove that concept from the graph.
 */
public class PopupMenuController extends ControlAdapter implements ActionListener
{
	private JPopupMenu m_nodePopupMenu;
	private Visualization m_vis;
	private Graph m_graph;
	private VisualItem m_clickedItem;

	/**
	 * @param p_vis the visualization of the graph, redrawn after a removal
	 * @param p_graph the graph the concepts are removed from
	 */
	public PopupMenuController(Visualization p_vis, Graph p_graph)
	{
		m_vis = p_vis;
		m_graph = p_graph;

		JMenuItem remove = new JMenuItem("Remove from search graph");
		remove.addActionListener(this);
		m_nodePopupMenu = new JPopupMenu();
		m_nodePopupMenu.add(remove);
	}

	/**
	 * Shows the menu for a node clicked with the right button.
	 */
	public void itemClicked(VisualItem p_item, MouseEvent p_e)
	{
		if (SwingUtilities.isRightMouseButton(p_e) && p_item instanceof NodeItem)
		{
			// kept so that the menu action removes the node that was right-clicked
			m_clickedItem = p_item;
			m_nodePopupMenu.show(p_e.getComponent(), p_e.getX(), p_e.getY());
		}
	}

	/**
	 * Removes the right-clicked node, with its edges.
	 */
	public void actionPerformed(ActionEvent p_e)
	{
		m_graph.removeNode((Node)m_clickedItem.getSourceTuple());
		m_vis.run("draw");
	}
}
