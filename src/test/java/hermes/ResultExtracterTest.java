/*
 * Runs concept searches through ResultExtracter against Main's news model: createSPARQL builds a
 * query from a search graph and a period constraint, executeQuery returns the matching news items,
 * and sortRelevance ranks them. Each extracter gets a ResultTabResultExtracterWrapper carrying the
 * same period type and value as the query. The period test adds one item dated ten minutes ago to
 * the shared news model and removes it in a finally block, so the counts in the other tests still
 * hold.
 */
package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import prefuse.data.Graph;

/**
 * The concept search as ResultTabResultExtracterWrapper runs it: createSPARQL, executeQuery,
 * sortRelevance.
 */
public class ResultExtracterTest
{
    private static final String KB = "http://www.hermes.com/knowledgebase.owl#";
    private static final String NEWS = "http://www.hermes.com/news.owl#";

    /**
     * Builds a directed graph with one node per name, each node holding its knowledge-base URI and
     * the bare name.
     */
    private static Graph searchGraph(String... p_names)
    {
        Graph graph = new Graph(true);
        graph.getNodeTable().addColumn("URI", String.class);
        graph.getNodeTable().addColumn("name", String.class);
        for (String name : p_names) {
            prefuse.data.Node node = graph.addNode();
            node.setString("URI", KB + name);
            node.setString("name", name);
        }
        return graph;
    }

    /**
     * Returns the IDs of the found items in the order the query gives them, with the news
     * namespace cut off, so NEWS + "News2" becomes "News2".
     */
    private static List<String> search(Graph p_graph, int p_type, Object p_value)
    {
        ResultExtracter extracter = new ResultExtracter(
                new ResultTabResultExtracterWrapper(null, p_type, p_value, null), Main.getNewsModel(), null);
        List<NewsItem> items = extracter.executeQuery(extracter.createSPARQL(p_graph, p_type, p_value));
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : items) {
            ids.add(item.getID().replace(NEWS, ""));
        }
        return ids;
    }

    @Test
    public void conceptSearchRanksTheMostRelevantFirst()
    {
        Graph graph = searchGraph("Google");
        ResultExtracter extracter = new ResultExtracter(
                new ResultTabResultExtracterWrapper(null, 0, null, null), Main.getNewsModel(), null);
        List<NewsItem> items = extracter.executeQuery(
                extracter.createSPARQL(graph, Constants.NO_PERIOD_CONSTRAINT, null));
        // Four items in the news model are about Google; the period test counts five once it has
        // added NewsNow.
        assertEquals(4, items.size());
        assertEquals("[Google]", extracter.getSearchQuery().toString());
        assertEquals("red", ResultExtracter.getConceptColors().get(KB + "Google"));

        // The top item's relevance reads 100, the rest follow in non-increasing order, and the
        // fourth reads 60.
        List<RelevanceCompare> ranked = extracter.sortRelevance(items, graph);
        // News5 has Google once in its title and three times in its body: 2*1 + 3 = 5, the most.
        assertEquals(NEWS + "News5", ranked.get(0).item.getID());
        assertEquals(100, ranked.get(0).relevance);
        for (int i = 1; i < ranked.size(); i++) {
            assertTrue(ranked.get(i - 1).relevance >= ranked.get(i).relevance);
        }
        assertEquals(60, ranked.get(3).relevance);

        // An empty item list gives null, not an empty ranking.
        assertNull(extracter.sortRelevance(new ArrayList<NewsItem>(), graph));
    }

    @Test
    public void periodConstraintsKeepOnlyTheItemsDatedWithinThem()
    {
        Model fresh = ModelFactory.createDefaultModel();
        Calendar tenMinutesAgo = Calendar.getInstance();
        tenMinutesAgo.add(Calendar.MINUTE, -10);
        Resource item = fresh.createResource(NEWS + "NewsNow");
        item.addProperty(fresh.createProperty(NEWS, "title"), "Google today")
            .addLiteral(fresh.createProperty(NEWS, "time"), fresh.createTypedLiteral(tenMinutesAgo))
            .addProperty(fresh.createProperty(NEWS, "textItem"), "Google did something today.")
            .addProperty(fresh.createProperty(NEWS, "link"), "http://news.example.com/now.html")
            .addProperty(fresh.createProperty(NEWS, "publisher"), "Tech Daily")
            .addProperty(fresh.createProperty(NEWS, "relation"), fresh.createResource()
                    .addProperty(fresh.createProperty(NEWS, "relatedTo"), fresh.createResource(KB + "Google"))
                    .addProperty(fresh.createProperty(NEWS, "hit"), "Google"));
        Main.getNewsModel().add(fresh);
        try {
            Graph google = searchGraph("Google");
            // The past hour and the past week both keep only NewsNow, so every other Google item
            // is older than a week.
            assertEquals("[NewsNow]", search(google, Constants.PREDEF_TIME_CONSTRAINT, Constants.PAST_HOUR).toString());
            assertEquals("[NewsNow]", search(google, Constants.PREDEF_DATE_CONSTRAINT, Constants.PAST_WEEK).toString());
            // Without a period, the four Google items plus NewsNow make five.
            assertEquals(5, search(google, Constants.NO_PERIOD_CONSTRAINT, null).size());
            // The specific period is a two-element array of xsd:dateTime strings, from then to;
            // only News2 is dated within this range.
            assertEquals("[News2]", search(google, Constants.SPECIFIC_DATE_CONSTRAINT,
                    new String[] { "2026-11-01T00:00:00Z", "2026-11-30T23:59:59Z" }).toString());
            // Two concepts: items about either of them.
            assertEquals(7, search(searchGraph("Google", "Apple"), Constants.NO_PERIOD_CONSTRAINT, null).size());
        } finally {
            // Removing the added item in finally leaves the news model as it was for later tests.
            Main.getNewsModel().remove(fresh);
        }
    }
}
