package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * A profile run through UserController and User as the Users tab joins them: create, log in,
 * capture a search, change an importance, log out (save), log in again (read back) and rank.
 */
public class UserControllerTest
{
    private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

    private static Node node(Graph p_graph, String p_name)
    {
        Iterator<?> it = p_graph.nodes();
        while (it.hasNext()) {
            Node node = (Node) it.next();
            if (node.getString("name").equals(p_name)) {
                return node;
            }
        }
        return null;
    }

    @Test
    public void profileIsCapturedStoredReadBackAndRanked() throws Exception
    {
        UserController uc = UserController.getInstance();
        // a dot in the name, as in a first.last name
        String name = "test." + System.nanoTime();
        File owl = new File(Constants.USER_DIRECTORY, name + ".owl");
        File graphFile = new File(Constants.USER_DIRECTORY, name + "_graph.xml");
        try {
            assertFalse(uc.userExists(name));
            uc.createUser(name, "secret");
            assertTrue(uc.userExists(name));
            // the stored profile holds no plain password
            assertFalse(new String(Files.readAllBytes(owl.toPath()), "UTF-8").contains("secret"));
            assertNull(uc.getCurrentUser());
            assertFalse(uc.loginUser(name, "wrong"));
            assertNull(uc.getCurrentUser());
            assertTrue(uc.loginUser(name, "secret"));
            User user = uc.getCurrentUser();
            // the new user's empty profile graph is read back too
            assertNotNull(user.getUserGraph());
            assertEquals(0, user.getUserGraph().getGraph().getNodeCount());

            // a search captures the concepts of its search graph into the profile
            Graph search = new Graph(true);
            search.getNodeTable().addColumn("URI", String.class);
            search.getNodeTable().addColumn("name", String.class);
            for (String concept : new String[] {"Google", "Microsoft"}) {
                Node node = search.addNode();
                node.setString("URI", KB + concept);
                node.setString("name", concept);
            }
            UserTabResultExtracterWrapper wrapper = new UserTabResultExtracterWrapper(null);
            new ResultExtracter(wrapper, Main.getNewsModel(), uc).saveConceptsToProfile(search);
            // the popup's choice, as UsersTab.changeImportance passes it on
            user.setImportance(node(user.getUserGraph().getGraph(), "Microsoft"), 5);

            uc.logoutUser();
            assertNull(uc.getCurrentUser());
            // the stored profile read from a directory with a dot in its name finds its graph too
            File dir = Files.createTempDirectory("hermes.users").toFile();
            File copy = new File(dir, owl.getName());
            Files.copy(owl.toPath(), copy.toPath());
            Files.copy(graphFile.toPath(), new File(dir, graphFile.getName()).toPath());
            assertEquals(2, new User(copy).getUserGraph().getGraph().getNodeCount());
            new File(dir, graphFile.getName()).delete();
            copy.delete();
            dir.delete();
            assertTrue(uc.loginUser(name, "secret"));
            User back = uc.getCurrentUser();
            assertNotSame(user, back);

            Graph graph = back.getUserGraph().getGraph();
            assertEquals(2, graph.getNodeCount());
            assertEquals(KB + "Google", node(graph, "Google").getString("URI"));
            assertEquals(3, node(graph, "Google").getInt("size"));
            assertEquals(5, node(graph, "Microsoft").getInt("size"));

            // News1 and News6 tie at importance 3 for both; Microsoft at 5 puts News6 first
            ResultExtracter extracter = new ResultExtracter(wrapper, Main.getNewsModel(), uc);
            List<RelevanceCompare> ranked = extracter.sortRelevanceProfile(
                    extracter.executeQuery(extracter.createSPARQLProfile()), back);
            assertEquals("http://www.hermes.com/news.owl#News6", ranked.get(0).item.getID());
            assertEquals("http://www.hermes.com/news.owl#News1", ranked.get(1).item.getID());
            // the unnormalised profile scores are kept, one per item
            assertEquals(ranked.size(), extracter.getRelevanceProfile().length);
            uc.logoutUser();

            // a profile saved with the password itself, before passwords were hashed, still logs
            // in, and is saved with the hash from then on
            String stored = new String(Files.readAllBytes(owl.toPath()), "UTF-8");
            Files.write(owl.toPath(),
                    stored.replaceAll("(<[^/>]+:hasPW>)[^<]*", "$1secret").getBytes("UTF-8"));
            assertFalse(uc.loginUser(name, "wrong"));
            assertTrue(uc.loginUser(name, "secret"));
            uc.logoutUser();
            assertFalse(new String(Files.readAllBytes(owl.toPath()), "UTF-8").contains("secret"));
            assertTrue(uc.loginUser(name, "secret"));
            uc.logoutUser();
        } finally {
            owl.delete();
            graphFile.delete();
        }
    }
}
