package hermes.hgql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.Main;
import hermes.NewsItem;
import hermes.RelevanceCompare;
import hermes.gui.tab.ResultTab;
import hermes.hgql.util.SubQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import prefuse.Visualization;
import prefuse.data.Node;
import prefuse.data.tuple.DefaultTupleSet;

/**
 * HGQL queries built as the HGQL tab builds them, validated by QueryValidator and run by
 * HGQLResultExtracter or HGQLTabResultExtracterWrapper.
 */
public class HGQLQueryTest {
    private static final String KB = "http://www.hermes.com/knowledgebase.owl#";
    private static final String NEWS = "http://www.hermes.com/news.owl#";

    /**
     * Keeps what the wrapper hands to the results tab.
     */
    private static class Results extends ResultTab {
        private List<NewsItem> m_unsorted;
        private List<RelevanceCompare> m_ranked;
        private List<String> m_words;

        @Override
        public void setUnsortedResult(List<NewsItem> p_results) {
            m_unsorted = p_results;
        }

        @Override
        public void setResult(List<RelevanceCompare> p_results) {
            m_ranked = p_results;
        }

        @Override
        public void setSearchQuery(List<String> p_words, Hashtable<String, String> p_colors) {
            m_words = p_words;
        }
    }

    /**
     * Adds a node as the tab's buttons do: concepts and relations by their local name, a quoted
     * name as a text match.
     */
    private static Node add(HGQLGraph p_graph, String p_group, String p_name) {
        String type = p_name.startsWith("\"") ? "FILTER" : KB + p_name;
        if (p_group.equals("OPERATOR") || p_name.equals("UNKNOWN")) {
            type = p_name;
        }
        p_graph.addNode(p_group, type, p_name, false);
        return p_graph.getGraph().getNode(p_graph.getGraph().getNodeCount() - 1);
    }

    /** Connects two nodes; a pattern edge is switched as the tab's right-click menu does. */
    private static void link(HGQLGraph p_graph, Node p_from, Node p_to, boolean p_pattern) {
        assertTrue(p_graph.addEdge(p_from, p_to));
        if (p_pattern) {
            p_graph.changeEdge(p_graph.getGraph().getEdge(p_from, p_to), "patternEdge");
        }
    }

    /** AND(Google, NOT(Microsoft)) */
    private static HGQLGraph googleNotMicrosoft() {
        HGQLGraph graph = new HGQLGraph();
        Node and = add(graph, "OPERATOR", "AND");
        Node not = add(graph, "OPERATOR", "NOT");
        link(graph, and, add(graph, "CONCEPT", "Google"), false);
        link(graph, and, not, false);
        link(graph, not, add(graph, "CONCEPT", "Microsoft"), false);
        return graph;
    }

    /** AND over the triple p_subject -> p_relation -> p_object. */
    private static HGQLGraph triple(HGQLGraph p_graph, String p_subject, String p_relation,
            String p_object) {
        Node subject = add(p_graph, "CONCEPT", p_subject);
        Node relation = add(p_graph, "RELATION", p_relation);
        link(p_graph, add(p_graph, "OPERATOR", "AND"), subject, false);
        link(p_graph, subject, relation, true);
        link(p_graph, relation, add(p_graph, "CONCEPT", p_object), true);
        return p_graph;
    }

    /** Validates and runs the query as HGQLController.executeQuery and GUIController do. */
    private static Results execute(HGQLGraph p_graph) {
        QueryValidator validator = new QueryValidator(p_graph.getGraph());
        ArrayList<Node> nodes = validator.getNodes();
        assertFalse(validator.getMessage(), validator.validateQuery());
        Results results = new Results();
        new HGQLTabResultExtracterWrapper(results, validator.getSubQueries(), nodes)
                .doInBackground();
        return results;
    }

    /** Runs the query; returns the items (local names) in the order the results tab gets them. */
    private static List<String> run(HGQLGraph p_graph, boolean p_ranked, int p_method) {
        HGQLController.getInstance().setRankedState(p_ranked);
        HGQLController.getInstance().setMethodState(p_method);
        HGQLController.getInstance().setTestingState(false);
        Results results = execute(p_graph);

        List<String> ids = new ArrayList<String>();
        if (p_ranked) {
            for (RelevanceCompare result : results.m_ranked) {
                ids.add(result.item.getID().replace(NEWS, "") + ":" + result.relevance);
            }
        } else {
            for (NewsItem item : results.m_unsorted) {
                ids.add(item.getID().replace(NEWS, ""));
            }
        }
        return ids;
    }

    private static String sorted(List<String> p_ids) {
        return new TreeSet<String>(p_ids).toString();
    }

    /**
     * The ranked formula puts the items about Google without Microsoft first; a text-match leaf
     * names no concept, so it counts as absent in every item.
     */
    @Test
    public void rankedQueryRanksByItsFormula() {
        QueryValidator validator = new QueryValidator(googleNotMicrosoft().getGraph());
        assertFalse(validator.validateQuery());
        SubQuery query = validator.getSubQueries().get(0);
        HGQLResultExtracter extracter = new HGQLResultExtracter(
                new HGQLTabResultExtracterWrapper(null, null, null), Main.getNewsModel());
        List<NewsItem> items = extracter.executeQuery(extracter.createHQLSPARQLRanked());

        List<RelevanceCompare> ranked = extracter.sortRelevance(items,
                extracter.getDisjunctiveForm(extracter.getQueryRanked(query)), 1);
        assertEquals(8, ranked.size());
        List<String> top = new ArrayList<String>();
        for (RelevanceCompare result : ranked.subList(0, 2)) {
            top.add(result.item.getID().replace(NEWS, ""));
            assertEquals(10000, result.relevance);
        }
        assertEquals("[News2, News5]", sorted(top));
        assertTrue(ranked.get(2).relevance < 10000);
        // Items about Microsoft without Google match neither literal.
        assertEquals(0, ranked.get(7).relevance);
        // Weighted, they lead too: each item's vector has its own length per subquery, and the
        // idf ratios and mean term frequencies keep their fractions.
        String[] leaders = {"[News5:9675, News2:9174, News1:7247]",
                "[News2:9328, News5:9198, News1:5161]", "[News2:6715, News5:6481, News1:6408]"};
        for (int method = 2; method <= 4; method++) {
            assertEquals(leaders[method - 2],
                    run(googleNotMicrosoft(), true, method).subList(0, 3).toString());
        }

        HGQLGraph graph = new HGQLGraph();
        Node or = add(graph, "OPERATOR", "OR");
        link(graph, or, add(graph, "CONCEPT", "\"andr\""), false);
        link(graph, or, add(graph, "CONCEPT", "Apple"), false);
        List<String> withText = run(graph, true, 1);
        assertEquals(8, withText.size());
        assertEquals("[News4:7071, News8:7071]", sorted(withText.subList(0, 2)));
        assertTrue(withText.get(2).endsWith(":0"));
    }

    /** Concepts-only queries, unranked. */
    @Test
    public void conceptsOnlyQueriesListTheMatchingItems() {
        assertEquals("[News2, News5]", sorted(run(googleNotMicrosoft(), false, 1)));

        HGQLGraph graph = new HGQLGraph();
        Node or = add(graph, "OPERATOR", "OR");
        link(graph, or, add(graph, "CONCEPT", "Apple"), false);
        link(graph, or, add(graph, "CONCEPT", "Windows"), false);
        assertEquals("[News3, News4, News7, News8]", sorted(run(graph, false, 1)));

        // An Unknown node matches no concept, so under AND its negated test always holds.
        graph = new HGQLGraph();
        Node and = add(graph, "OPERATOR", "AND");
        link(graph, and, add(graph, "CONCEPT", "Google"), false);
        link(graph, and, add(graph, "CONCEPT", "UNKNOWN"), false);
        assertEquals("[News1, News2, News5, News6]", sorted(run(graph, false, 1)));

        // A text-match node matches the concepts whose synonym contains the text.
        graph = new HGQLGraph();
        and = add(graph, "OPERATOR", "AND");
        link(graph, and, add(graph, "CONCEPT", "\"schmidt\""), false);
        link(graph, and, add(graph, "CONCEPT", "Google"), false);
        assertEquals("[News5]", sorted(run(graph, false, 1)));
    }

    /** A triple pattern, unranked and, with an Unknown object, ranked by each method. */
    @Test
    public void triplePatternQueriesFindThePattern() {
        HGQLGraph graph = triple(new HGQLGraph(), "Google", "competitorOf", "Microsoft");
        assertEquals("[News1]", run(graph, false, 1).toString());
        // the same triple without an operator above it
        graph = new HGQLGraph();
        Node relation = add(graph, "RELATION", "competitorOf");
        link(graph, add(graph, "CONCEPT", "Google"), relation, true);
        link(graph, relation, add(graph, "CONCEPT", "Microsoft"), true);
        assertEquals("[News1]", run(graph, false, 1).toString());

        for (int method = 1; method <= 4; method++) {
            graph = triple(new HGQLGraph(), "Microsoft", "competitorOf", "UNKNOWN");
            List<String> ranked = run(graph, true, method);
            assertTrue(method + ": " + ranked, ranked.get(0).startsWith("News6:"));
            int first = Integer.parseInt(ranked.get(0).split(":")[1]);
            int second = Integer.parseInt(ranked.get(1).split(":")[1]);
            assertTrue(method + ": " + ranked, first > second);
        }

        // A pattern matches only as a whole, and an item whose pattern lacks its triples keeps
        // the other items in their places.
        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        model.addSubModel(Main.getNewsModel());
        model.read(new StringReader("@prefix n: <" + NEWS + "> . n:News6 n:relation "
                + "[ n:relatedTo n:Pattern_2 ] . n:News1 n:relation [ n:relatedTo n:Pattern_4 ] ."),
                null, "TTL");
        HGQLResultExtracter extracter = new HGQLResultExtracter(
                new HGQLTabResultExtracterWrapper(null, null, null), model);
        List<RelevanceCompare> ranked = extracter.sortRelevance(
                extracter.executeQuery(extracter.createHQLSPARQLRanked()),
                extracter.getDisjunctiveForm(extracter.createConceptsFormula(
                        "_Apple_competitorOf_Google | _Microsoft_competitorOf_Google")), 1);
        assertEquals(NEWS + "News6", ranked.get(0).item.getID());
        assertEquals(7071, ranked.get(0).relevance);
        assertEquals(0, ranked.get(1).relevance);
    }

    /** Two sub-queries under an inter-query operator, unranked and ranked. */
    @Test
    public void subQueriesCombineUnderAnInterQueryOperator() {
        HGQLGraph graph = new HGQLGraph();
        Node inter = add(graph, "OPERATOR", "AND");
        Node or = add(graph, "OPERATOR", "OR");
        Node not = add(graph, "OPERATOR", "NOT");
        graph.changeOperator(inter, "OPERATOR-INTER");
        link(graph, inter, or, false);
        link(graph, inter, not, false);
        link(graph, or, add(graph, "CONCEPT", "Google"), false);
        link(graph, or, add(graph, "CONCEPT", "Apple"), false);
        link(graph, not, add(graph, "CONCEPT", "Microsoft"), false);

        assertEquals("[News2, News4, News5]", sorted(run(graph, false, 1)));
        // (Google | Apple) & ~Microsoft splits into two conjunctions; an item meeting one of them
        // scores sqrt((1 + (1 - sqrt(1/2))^2) / 2), and the items after them less.
        List<String> ranked = run(graph, true, 1);
        assertEquals("[News2:7368, News4:7368, News5:7368]", sorted(ranked.subList(0, 3)));
        assertFalse(ranked.get(3).endsWith(":7368"));

        // An AND whose first sub-query finds nothing finds nothing.
        graph = new HGQLGraph();
        inter = add(graph, "OPERATOR", "AND");
        Node and = add(graph, "OPERATOR", "AND");
        not = add(graph, "OPERATOR", "NOT");
        graph.changeOperator(inter, "OPERATOR-INTER");
        link(graph, inter, and, false);
        link(graph, inter, not, false);
        link(graph, and, add(graph, "CONCEPT", "SteveJobs"), false);
        link(graph, and, add(graph, "CONCEPT", "Google"), false);
        link(graph, not, add(graph, "CONCEPT", "Microsoft"), false);
        assertEquals("[]", run(graph, false, 1).toString());

        // A triple sub-query built after a concepts-only one gets only its own terms.
        graph = triple(new HGQLGraph(), "Google", "competitorOf", "Microsoft");
        inter = add(graph, "OPERATOR", "OR");
        graph.changeOperator(inter, "OPERATOR-INTER");
        or = add(graph, "OPERATOR", "OR");
        link(graph, inter, or, false);
        link(graph, inter, graph.getGraph().getNode(2), false);
        link(graph, or, add(graph, "CONCEPT", "Android"), false);
        link(graph, or, add(graph, "CONCEPT", "IPhone"), false);
        assertEquals("[News1, News2, News4]", sorted(run(graph, false, 1)));
    }

    /** A saved query loads again, with its inter-query operator and pattern edges. */
    @Test
    public void savedQueriesLoadAgain() throws Exception {
        HGQLController saved = new HGQLController();
        HGQLGraph graph = triple(saved.getGraph(), "Google", "competitorOf", "Microsoft");
        graph.changeOperator(graph.getGraph().getNode(2), "OPERATOR-INTER");
        File file = File.createTempFile("hgql", ".xml");
        file.deleteOnExit();
        saved.saveQuery(file);

        HGQLController loaded = new HGQLController();
        loaded.loadQuery(file);
        assertEquals(4, loaded.getGraph().getGraph().getNodeCount());
        assertEquals(3, loaded.getGraph().getGraph().getEdgeCount());
        assertEquals("[News1]", run(loaded.getGraph(), false, 1).toString());

        // A node added after the load is numbered after the loaded ones, so deleting it with its
        // three edges leaves the loaded nodes and edges.
        Node and = add(loaded.getGraph(), "OPERATOR", "AND");
        for (int i : new int[] {0, 1, 3}) {
            link(loaded.getGraph(), and, loaded.getGraph().getGraph().getNode(i), false);
        }
        Visualization vis = new Visualization();
        vis.addGraph("graph", loaded.getGraph().getGraph());
        DefaultTupleSet selection = new DefaultTupleSet();
        selection.addTuple(vis.getVisualItem("graph.nodes", and));
        loaded.deleteNode(selection);
        assertEquals(4, loaded.getGraph().getGraph().getNodeCount());
        assertEquals(3, loaded.getGraph().getGraph().getEdgeCount());
    }

    /** A text-match concept and an Unknown relation are told apart when connected. */
    @Test
    public void wildcardNodesGetTheirOwnEdges() {
        HGQLGraph graph = new HGQLGraph();
        Node and = add(graph, "OPERATOR", "AND");
        Node text = add(graph, "CONCEPT", "\"Google\"");
        graph.addNode("RELATION", "FILTER", "UNKNOWN", false);
        link(graph, and, text, false);
        assertEquals("\"Google\"", graph.getGraph().getEdge(0).getTargetNode().getString("Name"));

        // An Unknown relation, as its button adds it, and an Unknown concept in one pattern.
        graph = triple(new HGQLGraph(), "Google", "UNKNOWN", "UNKNOWN");
        assertTrue(run(graph, true, 1).get(0).startsWith("News1:"));
    }

    /**
     * "Testing" runs the query unranked and ranked, naming each concept once, and prints how well
     * the ranked list finds the relevant items.
     */
    @Test
    public void testingRunsTheQueryBothWays() throws Exception {
        HGQLController.getInstance().setTestingState(true);
        HGQLController.getInstance().setTestingMethod("1");
        HGQLController.getInstance().setMethodState(1);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        File input = new File("output1.txt");
        try {
            Results results = execute(googleNotMicrosoft());
            assertEquals(2, results.m_unsorted.size());
            assertEquals("[Google]", results.m_words.toString());
            // Both relevant items rank first: two of the top ten, full precision at every level.
            assertTrue(printed.toString().contains("M@10: 0.2\n"));
            assertTrue(printed.toString().contains("Recall level: 0.9 Interpolated precision: 1.0"));

            // Relevant items read from a file, one of them in no ranked result.
            Files.write(input.toPath(), (NEWS + "News2\n1\n\n" + NEWS + "Gone\n1\n\n").getBytes());
            HGQLController.getInstance().setTestingMethod("2");
            printed.reset();
            execute(googleNotMicrosoft());
            assertTrue(printed.toString().contains("M@10: 0.1\n"));
            assertTrue(printed.toString().contains("Recall level: 1.0 Interpolated precision: 0.0"));
        } finally {
            System.setOut(out);
            input.delete();
            HGQLController.getInstance().setTestingState(false);
        }
    }

    /** An invalid graph is not run; the tab shows the validator's message. */
    @Test
    public void invalidQueriesGiveTheirMessage() {
        HGQLController controller = new HGQLController();
        assertEquals("Query graph is empty", controller.executeQuery());
        controller.addNode("CONCEPT", KB + "Google", "Google");
        assertEquals("There is a floating Google node", controller.executeQuery());

        // NOT -> AND <-> OR -> Google, then also OR -> NOT, so that no node is without parent.
        controller = new HGQLController();
        HGQLGraph graph = controller.getGraph();
        Node not = add(graph, "OPERATOR", "NOT");
        Node and = add(graph, "OPERATOR", "AND");
        Node or = add(graph, "OPERATOR", "OR");
        link(graph, not, and, false);
        link(graph, and, or, false);
        link(graph, or, add(graph, "CONCEPT", "Google"), false);
        link(graph, or, and, false);
        assertEquals("It is not allowed to have cycles in a query", controller.executeQuery());
        link(graph, or, not, false);
        assertEquals("It is not allowed to have cycles in a query", controller.executeQuery());

        controller = new HGQLController();
        graph = controller.getGraph();
        and = add(graph, "OPERATOR", "AND");
        or = add(graph, "OPERATOR", "OR");
        graph.changeOperator(or, "OPERATOR-INTER");
        link(graph, and, or, false);
        link(graph, or, add(graph, "CONCEPT", "Google"), false);
        assertEquals("An inter-query operator can only be pointed to by another inter-query operator",
                controller.executeQuery());
    }
}
