package hermes.gui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.Constants;
import hermes.Main;
import hermes.NewsItemFactory;
import hermes.NewsPlugin;
import hermes.ResultTabResultExtracterWrapper;
import hermes.UserController;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.Test;

import owl2prefuse.graph.Graph;
import prefuse.data.Node;

/**
 * The results tab filled by a concept search, as GUIController.generateResult runs it.
 */
public class ResultTabTest
{
    private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

    private static <T extends Component> T find(Container p_parent, Class<T> p_class)
    {
        for (Component child : p_parent.getComponents()) {
            if (p_class.isInstance(child)) {
                return p_class.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, p_class);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a concept search for the given concepts into the tab and returns the shown text. */
    private static String search(ResultTab p_tab, String... p_concepts) throws Exception
    {
        Graph graph = new Graph(true, 0);
        graph.getNodeTable().addColumn("URI", String.class);
        graph.getNodeTable().addColumn("name", String.class);
        for (String concept : p_concepts) {
            Node node = graph.addNode();
            node.setString("URI", KB + concept);
            node.setString("name", concept);
        }
        new ResultTabResultExtracterWrapper(graph, Constants.NO_PERIOD_CONSTRAINT, null, p_tab).doInBackground();
        // the tab changes its components on the event thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // the pane's HTML breaks long lines
        return (find(p_tab, JLabel.class).getText() + find(p_tab, JEditorPane.class).getText()).replaceAll("\\s+", " ");
    }

    @Test
    public void conceptSearchShowsItsItemsAndColours() throws Exception
    {
        // Main's constructor hands the user controller on; the search saves its concepts to it
        Field uc = Main.class.getDeclaredField("m_userController");
        uc.setAccessible(true);
        uc.set(null, UserController.getInstance());
        ResultTab tab = new ResultTab();

        // items are made once per id; those found again keep no colour of this first search
        search(tab, "Google");
        String shown = search(tab, "Microsoft");
        assertTrue(shown.contains("Search query: <font color=\"red\"><b>Microsoft"));
        // News6 and News8 score highest; the later one comes first
        int first = shown.indexOf("Microsoft takes on Google in web search");
        assertTrue(first > 0);
        assertTrue(first < shown.indexOf("Apple and Microsoft settle a patent dispute"));
        assertTrue(shown.contains("Tech Daily"));
        assertTrue(shown.contains("relevance: 100"));
        assertFalse(shown.contains("Apple sells a record number of iPhones"));
        // hits of the searched concept are red, those of Google (outside the query) plain
        assertTrue(shown.contains("<font color=\"red\"><b>Microsoft</b></font>"));
        assertFalse(shown.contains("<b>Google</b>"));
        assertFalse(shown.contains("No news items were found."));

        shown = search(tab, "SteveJobs");
        assertTrue(shown.contains("SteveJobs"));
        assertTrue(shown.contains("No news items were found."));
        assertFalse(shown.contains("Microsoft"));

        // a click on a plug-in link runs that plug-in with the news item's URI
        final List<String> executed = new ArrayList<String>();
        NewsPlugin plugin = (NewsPlugin) java.lang.reflect.Proxy.newProxyInstance(
                NewsPlugin.class.getClassLoader(), new Class<?>[] {NewsPlugin.class},
                new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object p_proxy, java.lang.reflect.Method p_method, Object[] p_args) {
                        if (p_method.getName().equals("execute")) {
                            executed.add((String) p_args[0]);
                        }
                        return null;
                    }
                });
        Hashtable<String, NewsPlugin> old = NewsItemFactory.getNewsPlugins();
        Hashtable<String, NewsPlugin> plugins = new Hashtable<String, NewsPlugin>();
        plugins.put("Echo", plugin);
        NewsItemFactory.setNewsPlugins(plugins);
        try {
            JEditorPane pane = find(tab, JEditorPane.class);
            HyperlinkEvent click = new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null,
                    "action=Echo&URI=http://www.hermes.com/news.owl#News6");
            for (HyperlinkListener listener : pane.getHyperlinkListeners()) {
                listener.hyperlinkUpdate(click);
            }
        } finally {
            NewsItemFactory.setNewsPlugins(old);
        }
        assertEquals("[http://www.hermes.com/news.owl#News6]", executed.toString());
    }
}
