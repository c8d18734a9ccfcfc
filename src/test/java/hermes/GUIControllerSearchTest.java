package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.gui.tab.HomeTab;
import hermes.gui.tab.OWLGraphTab;
import hermes.gui.tab.ResultTab;
import hermes.gui.tab.SearchGraphTab;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * The search job as GUIController joins the tabs: concepts selected in the Original graph tab are
 * added to the Search graph tab, whose Search button fills the Results tab.
 */
public class GUIControllerSearchTest
{
	/**
	 * @return the components of the class inside the container, in tree order
	 */
	private static <T extends Component> List<T> find(Container p_parent, Class<T> p_class)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : p_parent.getComponents())
		{
			if (p_class.isInstance(child))
			{
				found.add(p_class.cast(child));
			}
			if (child instanceof Container)
			{
				found.addAll(find((Container)child, p_class));
			}
		}
		return found;
	}

	/**
	 * Clicks the button with the text on the event thread.
	 */
	private static void click(Container p_parent, final String p_text) throws Exception
	{
		for (final AbstractButton button : find(p_parent, AbstractButton.class))
		{
			if (p_text.equals(button.getText()))
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						button.doClick();
					}
				});
			}
		}
	}

	/**
	 * Searches with the period at the index of the period box, and waits for the progress bar to
	 * reach 100.
	 * 
	 * @return the text in the results tab
	 */
	private static String search(SearchGraphTab p_searchTab, ResultTab p_resultTab, int p_period)
			throws Exception
	{
		find(p_searchTab, JComboBox.class).get(0).setSelectedIndex(p_period);
		click(p_searchTab, "Search");
		JProgressBar progress = find(p_searchTab, JProgressBar.class).get(0);
		long end = System.currentTimeMillis() + 20000;
		while (progress.getValue() < 100 && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		assertEquals(100, progress.getValue());
		// the results were handed to the event thread before the last progress
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		return find(p_resultTab, JEditorPane.class).get(0).getText().replaceAll("\\s+", " ");
	}

	@Test
	public void selectedConceptsAreSearchedInThePeriod() throws Exception
	{
		// Main's constructor hands the user controller on; the search saves its concepts to it
		Field uc = Main.class.getDeclaredField("m_userController");
		uc.setAccessible(true);
		uc.set(null, UserController.getInstance());
		GUIController gui = GUIController.getInstance();
		if (GUIController.getTabIndex(HomeTab.class) == -1)
		{
			gui.init();
		}
		Field pane = GUIController.class.getDeclaredField("m_tabbedPane");
		pane.setAccessible(true);
		JTabbedPane tabs = (JTabbedPane)pane.get(gui);
		OWLGraphTab originalTab = find(tabs, OWLGraphTab.class).get(0);
		SearchGraphTab searchTab = find(tabs, SearchGraphTab.class).get(0);
		ResultTab resultTab = find(tabs, ResultTab.class).get(0);

		// select Google and Microsoft (click, ctrl-click) and add them
		final Visualization vis = find(originalTab, OWLGraphDisplay.class).get(0).getVisualization();
		final TupleSet selection = vis.getFocusGroup("selection");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Iterator<?> it = vis.items(OWLGraphDisplay.GRAPH_NODES);
				while (it.hasNext())
				{
					VisualItem item = (VisualItem)it.next();
					if (item.getString("name").matches("Google|Microsoft"))
					{
						selection.addTuple(item);
					}
				}
				// an edge in the selection is no concept
				selection.addTuple((VisualItem)vis.items(OWLGraphDisplay.GRAPH_EDGES).next());
			}
		});
		assertEquals(2, find(originalTab, JList.class).get(0).getModel().getSize());
		click(originalTab, "Add to search graph");
		assertEquals(2, searchTab.getSearchGraph().getNodeCount());
		assertEquals(2, searchTab.getSearchGraph().getEdgeCount());

		String shown = search(searchTab, resultTab, 0);
		assertTrue(shown.contains("Google launches a new Android phone"));
		assertTrue(shown.contains("Microsoft releases a Windows update"));
		assertFalse(shown.contains("Apple sells a record number of iPhones"));

		// an item of ten minutes ago and one of an hour and a half ago: only the first is of the
		// past hour
		String item = "<http://www.hermes.com/news.owl#Fresh%d> a hermes:NewsItem ; hermes:title "
				+ "\"Fresh %d\" ; hermes:time \"%s\"^^xsd:dateTime ; hermes:textItem \"Google\" ; "
				+ "hermes:link \"http://news.example.com/fresh\" ; hermes:publisher \"Tech Daily\" ; "
				+ "hermes:relation [ hermes:relatedTo kb:Google ; hermes:hit \"Google\" ] .\n";
		Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		String turtle = "@prefix hermes: <http://www.hermes.com/news.owl#> .\n"
				+ "@prefix kb: <http://www.hermes.com/knowledgebase.owl#> .\n"
				+ "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> .\n"
				+ String.format(item, 1, 1, now.minus(10, ChronoUnit.MINUTES))
				+ String.format(item, 2, 2, now.minus(90, ChronoUnit.MINUTES));
		Model fresh = ModelFactory.createDefaultModel().read(new StringReader(turtle), null, "TTL");
		Main.getNewsModel().add(fresh);
		try
		{
			shown = search(searchTab, resultTab, 1);
			assertTrue(shown.contains("Fresh 1"));
			assertFalse(shown.contains("Fresh 2"));
			assertFalse(shown.contains("Google launches a new Android phone"));
		}
		finally
		{
			Main.getNewsModel().remove(fresh);
		}
	}
}
