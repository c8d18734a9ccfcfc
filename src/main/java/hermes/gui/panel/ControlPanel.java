package hermes.gui.panel;

import hermes.graph.SearchGraph;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Lists the concepts selected in the original graph and adds them to the search graph.
 */
public class ControlPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private SearchGraph m_searchGraph;
	private List<NodeItem> m_selectedNodes;
	private DefaultListModel<String> m_selectedNames;
	private TitledPanel m_titledPanel;

	/**
	 * @param p_nodeInfoPanel the node info panel of the original graph (not used by the list)
	 * @param p_searchGraph the graph the selected concepts are added to
	 */
	public ControlPanel(NodeInfoPanel p_nodeInfoPanel, SearchGraph p_searchGraph)
	{
		super(new BorderLayout());
		m_searchGraph = p_searchGraph;
		m_selectedNodes = new ArrayList<NodeItem>();
		m_selectedNames = new DefaultListModel<String>();

		JButton addButton = new JButton("Add to search graph");
		addButton.setToolTipText(
				"Adds the selected concepts (click, ctrl-click) to the search graph");
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				addSelectedNodes();
			}
		});

		add(new JScrollPane(new JList<String>(m_selectedNames)), BorderLayout.CENTER);
		add(addButton, BorderLayout.SOUTH);
		m_titledPanel = new TitledPanel("Selected concepts", this);
	}

	/**
	 * @return this panel inside a titled border
	 */
	public TitledPanel getTitledControlPanel()
	{
		return m_titledPanel;
	}

	/**
	 * Empties the list of selected concepts.
	 */
	public void reset()
	{
		m_selectedNodes.clear();
		m_selectedNames.clear();
	}

	/**
	 * Adds a selected item to the list, if it is a node; an edge is no concept.
	 * 
	 * @param p_item an item of the selection in the original graph
	 */
	public void update(VisualItem p_item)
	{
		if (p_item instanceof NodeItem)
		{
			m_selectedNodes.add((NodeItem)p_item);
			m_selectedNames.addElement(p_item.getString("name"));
		}
	}

	/**
	 * Adds the selected concepts to the search graph.
	 */
	private void addSelectedNodes()
	{
		for (NodeItem node : m_selectedNodes)
		{
			m_searchGraph.addNode(node);
		}
	}
}
