package hermes.gui.tab;

import hermes.Constants;
import hermes.Library;
import hermes.NewsItem;
import hermes.NewsItemFactory;
import hermes.Relation;
import hermes.RelevanceCompare;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Tab that shows the news items found by a search, with the words of the query. The result
 * workers call it from their background thread; the components are changed on the event thread.
 */
public class ResultTab extends JPanel
{
    private static final long serialVersionUID = -2853911407256013357L;

    private JLabel m_queryLabel;
    private JEditorPane m_resultPane;

    // the shown results: ranked, or unranked, or neither when the query found nothing
    private List<RelevanceCompare> m_results = null;
    private List<NewsItem> m_unsortedResults = null;

    // the words of the query and the colours of its concepts, keyed by URI
    private List<String> m_searchQuery = new ArrayList<String>();
    private Hashtable<String, String> m_conceptColors = new Hashtable<String, String>();

    /**
     * Builds the empty tab.
     */
    public ResultTab()
    {
        super(new BorderLayout());
        initComponents();
    }

    /**
     * Initiate all components
     */
    private void initComponents()
    {
        m_queryLabel = new JLabel(" ");
        m_queryLabel.setBorder(BorderFactory.createEmptyBorder(Constants.INSET_SPACING, Constants.INSET_SPACING,
                Constants.INSET_SPACING, Constants.INSET_SPACING));

        m_resultPane = new JEditorPane("text/html", "");
        m_resultPane.setEditable(false);
        m_resultPane.setBackground(Constants.BACKGROUND);
        m_resultPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent p_e) {
                if (p_e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    executeNewsPlugin(p_e.getDescription());
                }
            }
        });

        add(m_queryLabel, BorderLayout.NORTH);
        add(new JScrollPane(m_resultPane), BorderLayout.CENTER);
    }

    /**
     * Shows the news items sorted by relevance.
     * @param p_results the items with their relevance, null when the query found nothing
     */
    public void setResult(final List<RelevanceCompare> p_results)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_results = p_results;
                m_unsortedResults = null;
                clearSearchQuery();
                showResult();
            }
        });
    }

    /**
     * Shows the news items in the order given, without relevance.
     * @param p_results the items found
     */
    public void setUnsortedResult(final List<NewsItem> p_results)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_results = null;
                m_unsortedResults = p_results;
                clearSearchQuery();
                showResult();
            }
        });
    }

    /**
     * Shows the words of the query and colours them and the hits of their concepts. The workers
     * call this after the results; a search without words (the profile) does not call it.
     * @param p_words the local names of the concepts in the query
     * @param p_colors the colour of each concept, keyed by the concept's URI
     */
    public void setSearchQuery(final List<String> p_words, final Hashtable<String, String> p_colors)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_searchQuery = p_words;
                m_conceptColors = p_colors;
                showResult();
            }
        });
    }

    /**
     * Forgets the words and colours of the previous query.
     */
    private void clearSearchQuery()
    {
        m_searchQuery = new ArrayList<String>();
        m_conceptColors = new Hashtable<String, String>();
    }

    /**
     * Shows the query words and the results, or says that nothing was found.
     */
    private void showResult()
    {
        String query = "";
        for (String word : m_searchQuery) {
            String color = null;
            for (String uri : m_conceptColors.keySet()) {
                if (uri.endsWith("#" + word)) {
                    color = m_conceptColors.get(uri);
                }
            }
            query += createColoredHTML(word, color) + " ";
        }
        if (query.length() > 0) {
            query = Constants.HTML_OPEN + Constants.HTML_FONT_LARGE_OPEN + "Search query: " + query
                    + Constants.HTML_FONT_LARGE_CLOSE + Constants.HTML_CLOSE;
        } else {
            query = " ";
        }
        m_queryLabel.setText(query);

        String items = "";
        if (m_results != null) {
            for (RelevanceCompare result : m_results) {
                items += createItemHTML(result.item, "relevance: " + result.relevance);
            }
        }
        if (m_unsortedResults != null) {
            for (NewsItem item : m_unsortedResults) {
                items += createItemHTML(item, null);
            }
        }
        if (items.length() == 0) {
            items = Constants.HTML_FONT_OPEN + "No news items were found." + Constants.HTML_FONT_CLOSE;
        }
        m_resultPane.setText(Constants.HTML_OPEN + items + Constants.HTML_CLOSE);
        m_resultPane.setCaretPosition(0);
    }

    /**
     * The HTML of one news item: title, date, publisher, relevance, text, the hits of its relations
     * and the links of its news plug-ins.
     * @param p_item the news item
     * @param p_relevance the relevance text, or null
     * @return the HTML of the item
     */
    private String createItemHTML(NewsItem p_item, String p_relevance)
    {
        String text = Constants.HTML_FONT_LARGE_OPEN + "<b>" + p_item.getTitle() + "</b>"
                + Constants.HTML_FONT_LARGE_CLOSE + "<br>" + Constants.HTML_FONT_OPEN;
        text += Constants.HTML_FONT_GRAY_OPEN + p_item.getDate() + " - " + p_item.getSource();
        if (p_relevance != null) {
            text += " - " + p_relevance;
        }
        text += Constants.HTML_FONT_GRAY_CLOSE + "<br>";
        text += p_item.getContent() + "<br>";
        text += "Hits:";
        for (Relation relation : p_item.getRelations()) {
            for (String hit : relation.getHits()) {
                // NewsItemFactory keeps an item with the relation colours of the search that
                // first found it, so the colour comes from this query; none (null) for a concept
                // outside the query, whose hits stay plain
                text += " " + createColoredHTML(hit, m_conceptColors.get(relation.getConceptURI()));
            }
        }
        text += Library.createNewsPluginLinks(p_item.getNewsPlugins(), p_item.getID());
        // each item sets its own font, as the rule below ends any font left open
        return text + Constants.HTML_FONT_CLOSE + "<hr>";
    }

    /**
     * @param p_text the text to colour
     * @param p_color an HTML colour name, or null to leave the text plain
     * @return the text in the given colour
     */
    private String createColoredHTML(String p_text, String p_color)
    {
        if (p_color == null) {
            return p_text;
        }
        return "<font color=\"" + p_color + "\"><b>" + p_text + "</b></font>";
    }

    /**
     * Runs the news plug-in named in a link made by Library.createNewsPluginLinks.
     * @param p_href the link, "action=&lt;plug-in name&gt;&amp;URI=&lt;news id&gt;"
     */
    private void executeNewsPlugin(String p_href)
    {
        int uriIndex = p_href.indexOf("&URI=");
        String name = p_href.substring("action=".length(), uriIndex);
        NewsItemFactory.getNewsPlugins().get(name).execute(p_href.substring(uriIndex + "&URI=".length()));
    }
}
