package hermes;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A news item as found in the news ontology, with its relations to concepts and the news plug-ins
 * that can act on it. Made by NewsItemFactory, one object per id.
 */
public class NewsItem
{
    private String m_id;
    private String m_title;
    private String m_date;
    private String m_source;
    private String m_content;
    private String m_URI;
    private ArrayList<Relation> m_relations;
    private Hashtable<String, NewsPlugin> m_newsPlugins = new Hashtable<String, NewsPlugin>();

    /**
     * @param p_id id of the news item
     * @param p_title title of the news item
     * @param p_date date of the news item
     * @param p_source publisher of the news item
     * @param p_content text of the news item
     * @param p_URI link to the news item
     * @param p_relations the relations of the news item to concepts
     */
    public NewsItem(String p_id, String p_title, String p_date, String p_source, String p_content,
            String p_URI, ArrayList<Relation> p_relations)
    {
        m_id = p_id;
        m_title = p_title;
        m_date = p_date;
        m_source = p_source;
        m_content = p_content;
        m_URI = p_URI;
        m_relations = p_relations;
    }

    /**
     * A partial news item with only its id.
     * @param p_id id of the news item
     */
    public NewsItem(String p_id)
    {
        this(p_id, "", "", "", "", "", new ArrayList<Relation>());
    }

    /**
     * @return the id of the news item
     */
    public String getID()
    {
        return m_id;
    }

    /**
     * @return the title of the news item
     */
    public String getTitle()
    {
        return m_title;
    }

    /**
     * @return the date of the news item
     */
    public String getDate()
    {
        return m_date;
    }

    /**
     * @return the publisher of the news item
     */
    public String getSource()
    {
        return m_source;
    }

    /**
     * @return the text of the news item
     */
    public String getContent()
    {
        return m_content;
    }

    /**
     * @return the link to the news item
     */
    public String getURI()
    {
        return m_URI;
    }

    /**
     * @return the relations of the news item to concepts
     */
    public ArrayList<Relation> getRelations()
    {
        return m_relations;
    }

    /**
     * @return the news plug-ins attached to the news item
     */
    public Hashtable<String, NewsPlugin> getNewsPlugins()
    {
        return m_newsPlugins;
    }

    /**
     * @param p_newsPlugins the news plug-ins to attach to the news item
     */
    public void setNewsPlugins(Hashtable<String, NewsPlugin> p_newsPlugins)
    {
        m_newsPlugins = p_newsPlugins;
    }
}
