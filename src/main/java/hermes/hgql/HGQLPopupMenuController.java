/*
 * Right-click context menus for the HGQL graph view: right-clicking an edge offers pattern or
 * logical edge, and right-clicking an operator node offers inter- or intra-query operator. The
 * clicked item is remembered in itemClicked, and when a menu entry fires actionPerformed uses the
 * action command's prefix to choose between an edge or operator change and its suffix as the new
 * value, then hands the underlying data tuple to the HQL tab.
 */
package hermes.hgql;

import hermes.gui.tab.HQLTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.controls.ControlAdapter;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

public class HGQLPopupMenuController extends ControlAdapter implements ActionListener {
	private JPopupMenu m_edgePopupMenu;
	private JPopupMenu m_nodePopupMenu;
	private Graph m_graph;
	/**
	 * Set on each right-click before a menu is shown, so a menu action always refers to the item
	 * that opened it.
	 */
	private VisualItem m_clickedItem;
	private Edge edge;
	private Node node;
	private HQLTab hqlTab;

	public HGQLPopupMenuController(Graph p_graph, HQLTab hqlTab) {
		m_graph = p_graph;
		this.hqlTab = hqlTab;

		JMenuItem patternEdge = new JMenuItem("Pattern edge");
		JMenuItem logicalEdge = new JMenuItem("Logical edge");

		patternEdge.setActionCommand("edge_patternEdge");
		logicalEdge.setActionCommand("edge_logicalEdge");

		patternEdge.addActionListener(this);
		logicalEdge.addActionListener(this);

		m_edgePopupMenu = new JPopupMenu();
		m_edgePopupMenu.add(patternEdge);
		m_edgePopupMenu.add(logicalEdge);
		
		JMenuItem interQueryOperator = new JMenuItem("Inter-query Operator");
		JMenuItem intraQueryOperator = new JMenuItem("Intra-query Operator");
		
		interQueryOperator.setActionCommand("operator_OPERATOR-INTER");
		intraQueryOperator.setActionCommand("operator_OPERATOR");
		
		interQueryOperator.addActionListener(this);
		intraQueryOperator.addActionListener(this);
		
		m_nodePopupMenu = new JPopupMenu();
		m_nodePopupMenu.add(interQueryOperator);
		m_nodePopupMenu.add(intraQueryOperator);
		
	}

	public void itemClicked(VisualItem item, MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			m_clickedItem = item;
			if (item instanceof EdgeItem) {
				m_edgePopupMenu.show(e.getComponent(), e.getX(), e.getY());
				
			} else if (item instanceof NodeItem && (item.getString("Group").equals("OPERATOR") || item.getString("Group").equals("OPERATOR-INTER"))) {
				m_nodePopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Commands are "edge_" or "operator_" followed by the new value, e.g.
		// "operator_OPERATOR-INTER" sets the node's Group to OPERATOR-INTER.
		if (e.getActionCommand().startsWith("edge")) {
			String type = "";
			if (e.getActionCommand().endsWith("patternEdge")) {
				// The source tuple is the data Edge behind the visual item, which
				// HGQLGraph.changeEdge matches by equals against its own edges.
				edge = (Edge) m_clickedItem.getSourceTuple();
				type = "patternEdge";
			} else if(e.getActionCommand().endsWith("logicalEdge")){
				type = "logicalEdge";
				edge = (Edge) m_clickedItem.getSourceTuple();
				}
			hqlTab.changeEdge(edge, type);
		} 
		if (e.getActionCommand().startsWith("operator")) {
			String type = "";
			if (e.getActionCommand().endsWith("OPERATOR-INTER")) {
				node = (Node) m_clickedItem.getSourceTuple();
				type = "OPERATOR-INTER";
			} else if(e.getActionCommand().endsWith("OPERATOR")) {
				type = "OPERATOR";
				node = (Node) m_clickedItem.getSourceTuple();
			}
			hqlTab.changeOperator(node, type);
		}
	}
}
