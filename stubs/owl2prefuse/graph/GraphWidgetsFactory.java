/*
 * Stand-in for owl2prefuse.graph.GraphWidgetsFactory of the owl2prefuse library, which no
 * registry serves. Only the member that Hermes calls is here: it makes the label search box
 * (prefuse's JSearchPanel) and the legend of an OWLGraphDisplay.
 */
package owl2prefuse.graph;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;

import owl2prefuse.Converter;
import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.util.ui.JSearchPanel;

/**
 * Makes the widgets that go with a graph display.
 */
public class GraphWidgetsFactory
{
	/**
	 * @param p_display the display of the graph
	 * @return a search box over the node labels (its matches are the display's search group,
	 *         which the display highlights) and the legend of the display's node colours
	 */
	public static GraphWidgets getGraphWidgets(OWLGraphDisplay p_display)
	{
		JSearchPanel searchBox = new JSearchPanel(p_display.getVisualization(),
				OWLGraphDisplay.GRAPH_NODES, Visualization.SEARCH_ITEMS, "name", true, true);
		searchBox.setShowResultCount(true);
		searchBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
		searchBox.setBackground(p_display.getBackground());

		String legendText = "<html><font face=\"Tahoma\" size=\"3\"><table>"
				+ legendRow(OWLGraphDisplay.CLASS_COLOR, Converter.CLASS_TYPE)
				+ legendRow(OWLGraphDisplay.INDIVIDUAL_COLOR, Converter.INDIVIDUAL_TYPE)
				+ legendRow(OWLGraphDisplay.FOCUS_COLOR, "clicked")
				+ legendRow(OWLGraphDisplay.SEARCH_COLOR, "found by the search")
				+ "</table></font></html>";
		JEditorPane legend = new JEditorPane("text/html", legendText);
		legend.setEditable(false);

		return new GraphWidgets(searchBox, legend);
	}

	/**
	 * @return a table row with a box of the colour and its name
	 */
	private static String legendRow(int p_color, String p_name)
	{
		return "<tr><td bgcolor=\"" + String.format("#%06x", p_color & 0xffffff)
				+ "\" width=\"20\">&nbsp;</td><td>" + p_name + "</td></tr>";
	}
}
