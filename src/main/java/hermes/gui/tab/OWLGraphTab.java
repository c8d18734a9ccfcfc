/*
 * Builds a tab that shows the ontology graph panel on the left and, on the right, a vertical split
 * with the control panel above the info panel. The constructor makes one NodeInfoPanel and hands
 * it to the control panel, the graph and the info panel, then calls initComponents to lay out the
 * three fields.
 */
package hermes.gui.tab;

import hermes.OntologyConstants;
import hermes.graph.OriginalGraph;
import hermes.graph.SearchGraph;
import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.InfoPanel;
import hermes.gui.panel.NodeInfoPanel;
import hermes.gui.panel.TitledPanel;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This class displays the original graph for the ontology and the panel with
 * controls.
 */

public class OWLGraphTab extends JSplitPane
{
		private static final long serialVersionUID = 3563454207327329345L;
		private TitledPanel m_controlPanel;
	    private InfoPanel m_infoPanel;
	    private JPanel m_graphPanel;

	    public OWLGraphTab(SearchGraph p_graphSelected)
	    {
	    	NodeInfoPanel nodeInfoPanel = new NodeInfoPanel();
			ControlPanel controlPanel = new ControlPanel(nodeInfoPanel, p_graphSelected);   
	        m_controlPanel = controlPanel.getTitledControlPanel();
	        // The graph takes the titled control panel, so the control panel must be built first.
	        OriginalGraph graph = new OriginalGraph(OntologyConstants.KB_PATH, nodeInfoPanel, m_controlPanel);
	        m_graphPanel = graph.getPanel();
	        m_infoPanel = new InfoPanel(nodeInfoPanel, graph.getLegend());
	        // Runs last because it reads all three fields set above.
	        initComponents();
	    }

		private void initComponents() {
			JSplitPane spRightPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_controlPanel, m_infoPanel);
			spRightPane.setOneTouchExpandable(true);
			setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			setLeftComponent(m_graphPanel);
			setRightComponent(spRightPane);
			setOneTouchExpandable(true);
			// A weight of 1.0 gives all extra width to the graph on the left, so the right pane
			// keeps its size when the window grows.
			setResizeWeight(1.0D);
			this.setBackground(Color.WHITE);
		}   
	    
}
