package hermes;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 Factory for generating unique news items (for the same ID, the identical object will be returned). 
 This class also maintains a collection of NewsPlugin objects as these need to be added to each news 
 item that it creates.
*/
public final class NewsItemFactory {

	/**
	  News items created
	*/
	private static Hashtable<String, NewsItem> m_newsItems = new Hashtable<String, NewsItem>();

	/**
	  Loaded news plugins
	*/
	private static Hashtable<String, NewsPlugin> m_newsPlugins = new Hashtable<String, NewsPlugin>();

	/**
	  Set news plugins.
	  @param p_newsPlugins list of news plugins to use
	*/
	public static void setNewsPlugins(Hashtable<String, NewsPlugin> p_newsPlugins) {
		// keep a copy of the given table
		m_newsPlugins = (Hashtable<String, NewsPlugin>)p_newsPlugins.clone();
	}

	/**
	  Generate a new news item with the given parameters. If the news item already exists,
	  the respective object is returned.
	  @param p_id id of news item article
	  @param p_title title of news item article
	  @param p_date date of news item article
	  @param p_source source of news item article
	  @param p_content content of news item article
	  @param p_URI URI of news item article
	  @param p_relationList news item tags keywords and relations
	*/
	public static NewsItem generateNewsItem
	(String p_id, String p_title, String p_date, String p_source, String p_content, 
	   String p_URI, ArrayList<Relation> p_relationList) {
		
		NewsItem newsItem = null;
		// Items are cached by ID for the life of the class. A repeated ID returns the first object
		// and ignores the other arguments, so an item first made by generateNewsItem(String) stays
		// partial. A null ID throws NullPointerException.
		if (m_newsItems.containsKey(p_id)) {
			newsItem = m_newsItems.get(p_id);
		} else {
			newsItem = new NewsItem(
			  p_id, p_title, p_date, p_source, p_content, p_URI, p_relationList);
			// Plug-ins are attached only at creation. Items created before setNewsPlugins keep the
			// table that was current then.
			NewsItemFactory.addNewsPlugins(newsItem);
			m_newsItems.put(p_id, newsItem);
		}
	
		return newsItem;
	}
	
	/**
	  Generate a new partial news item with only the ID set. If the news item already exists,
	  the respective object is returned.
	  @param p_id id of news item article
	*/
	public static NewsItem generateNewsItem(String p_id) {
		NewsItem newsItem = null;

		if (m_newsItems.containsKey(p_id)) {
			newsItem = m_newsItems.get(p_id);
		} else {
			newsItem =  new NewsItem(p_id);
			NewsItemFactory.addNewsPlugins(newsItem);
			m_newsItems.put(p_id, newsItem);
		}
		return newsItem;
	}
	
	/**
	  Return a copy of all news plugins
	*/
	public static Hashtable<String, NewsPlugin> getNewsPlugins() {
		// Shallow copy: the table can be changed freely, but the plug-in objects are shared.
		return (Hashtable<String, NewsPlugin>)m_newsPlugins.clone();
	}

	/**
	  Add news plugins to the given news item.
	  @param p_newsItem news item to attach to
	*/
	private static void addNewsPlugins(NewsItem p_newsItem) {
		// Hands over the factory's current table itself, so all items created in between share one
		// table.
		p_newsItem.setNewsPlugins(m_newsPlugins);
	}
}
