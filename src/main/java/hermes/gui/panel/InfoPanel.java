package hermes.gui.panel;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * The information next to a graph: the node info above the graph's legend.
 */
public class InfoPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param p_nodeInfoPanel the info of the node last clicked
	 * @param p_legend the legend of the graph
	 */
	public InfoPanel(NodeInfoPanel p_nodeInfoPanel, JEditorPane p_legend)
	{
		super(new BorderLayout());
		add(new TitledPanel("Concept", p_nodeInfoPanel), BorderLayout.CENTER);
		add(new TitledPanel("Legend", p_legend), BorderLayout.SOUTH);
	}
}
