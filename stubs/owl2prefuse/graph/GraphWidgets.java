/*
 * Stand-in for owl2prefuse.graph.GraphWidgets of the owl2prefuse library, which no registry
 * serves. Only the members that Hermes calls are here: the widgets that go with an
 * OWLGraphDisplay, made by GraphWidgetsFactory.
 */
package owl2prefuse.graph;

import javax.swing.JEditorPane;

import prefuse.util.ui.JSearchPanel;

/**
 * The label search box and the legend of a graph display.
 */
public class GraphWidgets
{
	private JSearchPanel m_labelSearchBox;
	private JEditorPane m_legend;

	/**
	 * @param p_labelSearchBox the box that searches the node labels
	 * @param p_legend the legend of the node colours
	 */
	public GraphWidgets(JSearchPanel p_labelSearchBox, JEditorPane p_legend)
	{
		m_labelSearchBox = p_labelSearchBox;
		m_legend = p_legend;
	}

	/**
	 * @return the box that searches the node labels and highlights the matches
	 */
	public JSearchPanel getLabelSearchBox()
	{
		return m_labelSearchBox;
	}

	/**
	 * @return the legend (HTML) that names each node type with its colour
	 */
	public JEditorPane getLegend()
	{
		return m_legend;
	}
}
