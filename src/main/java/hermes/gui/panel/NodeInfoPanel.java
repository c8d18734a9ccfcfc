package hermes.gui.panel;

import hermes.Concept;
import hermes.Constants;
import hermes.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the concept of the node last clicked in a graph: its related concepts. A "related
 * concepts" link opens the related concepts of that concept in a SubWindow, whose links work the
 * same way.
 */
public class NodeInfoPanel extends JPanel implements HyperlinkListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The start of the href of a link made by Library.createRelConceptsLink, before the URI.
	 */
	private static final String RELATED_CONCEPTS_LINK = "action=relatedConcepts&URI=";

	private JEditorPane m_infoPane;

	/**
	 * Builds the panel, with a hint until a node is clicked.
	 */
	public NodeInfoPanel()
	{
		super(new BorderLayout());
		m_infoPane = createInfoPane(Constants.HTML_OPEN + Constants.HTML_FONT_OPEN
				+ "Click a concept in the graph to see its related concepts."
				+ Constants.HTML_FONT_CLOSE + Constants.HTML_CLOSE);
		add(new JScrollPane(m_infoPane), BorderLayout.CENTER);
	}

	/**
	 * Shows the related concepts of the concept.
	 * 
	 * @param p_URI the URI of the concept
	 */
	public void showNodeInfo(String p_URI)
	{
		m_infoPane.setText(new Concept(p_URI).getRelatedConcepts());
		m_infoPane.setCaretPosition(0);
	}

	/**
	 * Opens the related concepts of a clicked "related concepts" link in a new window.
	 */
	public void hyperlinkUpdate(HyperlinkEvent p_e)
	{
		if (p_e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
				&& p_e.getDescription().startsWith(RELATED_CONCEPTS_LINK))
		{
			String uri = p_e.getDescription().substring(RELATED_CONCEPTS_LINK.length());
			new SubWindow("Related concepts",
					createInfoPane(new Concept(uri).getRelatedConcepts()));
		}
	}

	/**
	 * @return a read-only HTML pane with the text, whose links this panel follows
	 */
	private JEditorPane createInfoPane(String p_text)
	{
		JEditorPane pane = new JEditorPane("text/html", p_text);
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		return pane;
	}
}
