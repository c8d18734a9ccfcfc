/*
 * Shows an OWL file as an interactive prefuse graph in a panel with a label search box beneath it.
 * Clicking a node fills the shared NodeInfoPanel. A focus group named "selection" feeds the
 * control panel: whenever the selection changes, the panel is reset and updated with each selected
 * item. The view is then redrawn and laid out again.
 */
package hermes.graph;

import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.NodeInfoPanel;
import hermes.gui.panel.TitledPanel;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import owl2prefuse.Converter;
import owl2prefuse.graph.Graph;
import owl2prefuse.graph.GraphWidgets;
import owl2prefuse.graph.GraphWidgetsFactory;
import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.controls.FocusControl;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

public class OriginalGraph 
{
	private OWLGraphDisplay m_display;
	private JPanel m_graphPanel;
	private TitledPanel m_controlPanel;
	private GraphWidgets m_widgets;
	
	/**
	 * The content of p_controlPanel must be a ControlPanel, because the focus listener casts it on
	 * every change.
	 */
	public OriginalGraph(String p_OWLFile, NodeInfoPanel p_infoPanel, TitledPanel
			p_controlPanel)
	{
		m_controlPanel = p_controlPanel;
		Graph graph = Converter.getGraph(p_OWLFile, true); 	
        m_display = new OWLGraphDisplay(graph, true);
        m_display.addControlListener(new RetrieveNodeInfo(p_infoPanel,
        		m_display.getVisualization(), Visualization.FOCUS_ITEMS, 1));
        m_display.addControlListener(new FocusControl("selection"));
        
        /*For focus, prepare getting focused nodes, and their info*/
        Visualization vis = m_display.getVisualization(); 
        // The FocusControl added above puts clicked items in "selection", so that group is created
        // here and a listener is attached to it.
        vis.addFocusGroup("selection");
        TupleSet focusGroup = vis.getGroup("selection");
        focusGroup.addTupleSetListener(this.getFocusedItemsListner());
        
        m_graphPanel = createGraphPanel(m_display);
	}
	
	public JPanel getPanel()
	{
		return m_graphPanel;
	}
	
	private JPanel createGraphPanel(OWLGraphDisplay p_display)
	{
		// Sets m_widgets, which getLegend depends on; the constructor always calls this.
		m_widgets = GraphWidgetsFactory.getGraphWidgets(p_display);
		
        JPanel panel = new JPanel(new BorderLayout());      
        panel.setBackground(p_display.getBackground());
        panel.setForeground(p_display.getForeground());
        
        panel.add(p_display, BorderLayout.CENTER);
        panel.add(m_widgets.getLabelSearchBox(), BorderLayout.SOUTH);
        
        return panel;
	}
	
	public JEditorPane getLegend()
	{
		return m_widgets.getLegend();
	}
	
	private TupleSetListener getFocusedItemsListner()
	{
		return new TupleSetListener()
        {
            public void tupleSetChanged(TupleSet ts, Tuple[] add, Tuple[] rem)
            {
                ((ControlPanel)m_controlPanel.getContent()).reset();
                Iterator it = ts.tuples();
                while (it.hasNext())
                {
                    ((ControlPanel)m_controlPanel.getContent())
                    	.update((VisualItem)it.next());
                }
                
                m_display.getVisualization().repaint();
                // "draw" and "layout" are named actions run on the visualization after the
                // repaint.
                m_display.getVisualization().run("draw");
                m_display.getVisualization().run("layout");
            }
        };
	}

}
