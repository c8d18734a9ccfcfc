package hermes.graph;

import hermes.gui.tab.UsersTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.controls.ControlAdapter;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Right-click popup on a node of the user graph that sets the importance of its concept.
 */
public class UserPopupMenuController extends ControlAdapter implements ActionListener
{
	private JPopupMenu m_nodePopupMenu;
	private Graph m_graph;
	private UsersTab m_usersTab;
	private VisualItem m_clickedItem;
	
	/**
	 * Builds the popup menu with the importance values 1 to 5.
	 * @param p_graph the user graph, null when nobody is logged in
	 * @param p_usersTab the tab that changes the importance in the profile
	 */
	public UserPopupMenuController(Graph p_graph, UsersTab p_usersTab)
	{
		m_graph = p_graph;
		m_usersTab = p_usersTab;
		
		m_nodePopupMenu = new JPopupMenu("Importance");
		for (int i = 1; i <= 5; i++)
		{
			JMenuItem item = new JMenuItem("Importance " + i);
			// the action command is the importance value that actionPerformed passes on
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(this);
			m_nodePopupMenu.add(item);
		}
	}
	
	/**
	 * Shows the popup menu when a node is right-clicked.
	 */
	public void itemClicked(VisualItem p_item, MouseEvent p_e)
	{
		if (SwingUtilities.isRightMouseButton(p_e) && p_item instanceof NodeItem)
		{
			// kept so that the menu action applies to the node that was right-clicked
			m_clickedItem = p_item;
			m_nodePopupMenu.show(p_e.getComponent(), p_e.getX(), p_e.getY());
		}
	}
	
	/**
	 * Sets the chosen importance for the concept of the right-clicked node.
	 */
	public void actionPerformed(ActionEvent p_e)
	{
		Node node = (Node) m_clickedItem.getSourceTuple();
		m_usersTab.changeImportance(node, Integer.parseInt(p_e.getActionCommand()));
	}
}
