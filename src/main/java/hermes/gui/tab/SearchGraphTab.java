package hermes.gui.tab;

import hermes.Constants;
import hermes.GUIController;
import hermes.graph.SearchGraph;
import hermes.gui.panel.InfoPanel;
import hermes.gui.panel.NodeInfoPanel;
import hermes.gui.panel.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import owl2prefuse.graph.Graph;

/**
 * This class displays the search graph, with the selected concepts, and the controls to search
 * the news about them in a period.
 */
public class SearchGraphTab extends JSplitPane
{
	private static final long serialVersionUID = 1L;

	/**
	 * The periods to choose from, with their constraint types and values for
	 * GUIController.generateResult; the last one takes its value from the from and to fields.
	 */
	private static final String[] PERIODS = { "No period", "Past hour", "Past two hours",
			"Past six hours", "Past twelve hours", "Past day", "Past week", "Past two weeks",
			"Past month", "Past quarter", "Past half year", "Past year", "From ... to ..." };
	private static final int[] PERIOD_TYPES = { Constants.NO_PERIOD_CONSTRAINT,
			Constants.PREDEF_TIME_CONSTRAINT, Constants.PREDEF_TIME_CONSTRAINT,
			Constants.PREDEF_TIME_CONSTRAINT, Constants.PREDEF_TIME_CONSTRAINT,
			Constants.PREDEF_DATE_CONSTRAINT, Constants.PREDEF_DATE_CONSTRAINT,
			Constants.PREDEF_DATE_CONSTRAINT, Constants.PREDEF_DATE_CONSTRAINT,
			Constants.PREDEF_DATE_CONSTRAINT, Constants.PREDEF_DATE_CONSTRAINT,
			Constants.PREDEF_DATE_CONSTRAINT, Constants.SPECIFIC_DATE_CONSTRAINT };
	private static final int[] PERIOD_VALUES = { 0, Constants.PAST_HOUR, Constants.PAST_TWO_HOURS,
			Constants.PAST_SIX_HOURS, Constants.PAST_TWELVE_HOURS, Constants.PAST_DAY,
			Constants.PAST_WEEK, Constants.PAST_TWO_WEEKS, Constants.PAST_MONTH,
			Constants.PAST_QUARTER, Constants.PAST_HALF_YEAR, Constants.PAST_YEAR, 0 };

	private GUIController m_GUIC;
	private SearchGraph m_searchGraph;
	private InfoPanel m_infoPanel;
	private JComboBox<String> m_periodBox;
	private JTextField m_fromField;
	private JTextField m_toField;
	private JProgressBar m_progressBar;

	/**
	 * @param p_GUIC the GUI controller that runs the search
	 */
	public SearchGraphTab(GUIController p_GUIC)
	{
		m_GUIC = p_GUIC;
		NodeInfoPanel nodeInfoPanel = new NodeInfoPanel();
		m_searchGraph = new SearchGraph(nodeInfoPanel);
		m_infoPanel = new InfoPanel(nodeInfoPanel, m_searchGraph.getLegend());
		initComponents();
	}

	private void initComponents()
	{
		m_periodBox = new JComboBox<String>(PERIODS);
		// the from and to fields start with the past year, in xsd:dateTime form
		SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		Calendar calendar = Calendar.getInstance();
		m_toField = new JTextField(dateTime.format(calendar.getTime()));
		calendar.add(Calendar.YEAR, -1);
		m_fromField = new JTextField(dateTime.format(calendar.getTime()));
		m_progressBar = new JProgressBar(0, 100);
		m_progressBar.setStringPainted(true);
		JButton searchButton = new JButton("Search");
		searchButton.setToolTipText("Searches the news about the concepts in the search graph");
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				search();
			}
		});

		JPanel controls = new JPanel(new GridLayout(0, 1, 0, 4));
		controls.add(new JLabel("Period"));
		controls.add(m_periodBox);
		controls.add(new JLabel("From (for \"From ... to ...\")"));
		controls.add(m_fromField);
		controls.add(new JLabel("To"));
		controls.add(m_toField);
		controls.add(searchButton);
		controls.add(m_progressBar);
		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.add(controls, BorderLayout.NORTH);

		JSplitPane spRightPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new TitledPanel("Search", controlPanel), m_infoPanel);
		spRightPane.setOneTouchExpandable(true);
		setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		setLeftComponent(m_searchGraph.getGraphPanel());
		setRightComponent(spRightPane);
		setOneTouchExpandable(true);
		setResizeWeight(1.0D);
		this.setBackground(Color.WHITE);
	}

	/**
	 * Searches the news about the concepts of the search graph in the chosen period.
	 */
	private void search()
	{
		int choice = m_periodBox.getSelectedIndex();
		int type = PERIOD_TYPES[choice];
		Object value = null;
		if (type == Constants.SPECIFIC_DATE_CONSTRAINT)
		{
			value = new String[] { m_fromField.getText().trim(), m_toField.getText().trim() };
		}
		else if (type != Constants.NO_PERIOD_CONSTRAINT)
		{
			value = PERIOD_VALUES[choice];
		}
		m_GUIC.generateResult(type, value);
	}

	/**
	 * @return the search graph, which the original graph adds the selected concepts to
	 */
	public SearchGraph getSelGraph()
	{
		return m_searchGraph;
	}

	/**
	 * @return the graph of the concepts to search for
	 */
	public Graph getSearchGraph()
	{
		return m_searchGraph.getGraph();
	}

	/**
	 * Sets the progress bar.
	 * 
	 * @param p_progress the progress of the search, from 0 to 100
	 */
	public void setProgress(int p_progress)
	{
		m_progressBar.setValue(p_progress);
	}
}
