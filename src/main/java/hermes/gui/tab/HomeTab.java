/*
 * Shows the portal's home page: one fixed HTML text about each tab, built from the shared markup
 * in Constants and shown read-only in a scroll pane.
 */
package hermes.gui.tab;

import hermes.Constants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The home page of the portal: what each tab is for.
 */
public class HomeTab extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Built once when the class loads; the large font closes before the normal font opens, so the
	 * two font tags never nest and each open tag has its close.
	 */
	private static final String TEXT = Constants.HTML_OPEN + Constants.HTML_FONT_LARGE_OPEN
			+ "<strong>Welcome to the Hermes News Portal</strong>" + Constants.HTML_FONT_LARGE_CLOSE
			+ Constants.HTML_FONT_OPEN
			+ "<p>Hermes finds the news items about the concepts you are interested in.</p>"
			+ "<p><strong>Original graph</strong>: the knowledge base as a graph. Click a concept to"
			+ " see its related concepts; select concepts (click, ctrl-click) and add them to the"
			+ " search graph.</p>"
			+ "<p><strong>Search graph</strong>: the concepts to search for. Choose a period and"
			+ " press Search; a right-click removes a concept.</p>"
			+ "<p><strong>Results</strong>: the news items found, ranked by relevance.</p>"
			+ "<p><strong>Users</strong>: log in to have your searches captured in your profile, and"
			+ " get the news for your profile.</p>"
			+ "<p><strong>HGQL</strong>: build a query graph of concepts and relations and run it.</p>"
			+ Constants.HTML_FONT_CLOSE + Constants.HTML_CLOSE;

	/**
	 * Builds the home page.
	 */
	public HomeTab()
	{
		super(new BorderLayout());
		JEditorPane text = new JEditorPane("text/html", TEXT);
		// A JEditorPane is editable by default, so without this the user could type into the
		// welcome text.
		text.setEditable(false);
		// Pads the text by Constants.INSET_SPACING on all four sides, as ResultTab pads its query
		// label.
		text.setBorder(BorderFactory.createEmptyBorder(Constants.INSET_SPACING,
				Constants.INSET_SPACING, Constants.INSET_SPACING, Constants.INSET_SPACING));
		// The scroll pane lets the text scroll when the tab is smaller than the text.
		add(new JScrollPane(text), BorderLayout.CENTER);
	}
}
