package hermes;

import java.util.ArrayList;

/**
 * A relation of a news item to a concept: the words in the item that hit the concept, and the
 * colour in which the concept is shown.
 */
public class Relation
{
    private String m_conceptURI;
    private ArrayList<String> m_hits;
    private String m_color;

    /**
     * @param p_conceptURI the URI of the related concept
     * @param p_hits the words of the news item that refer to the concept
     * @param p_color the HTML colour of the concept, null when the concept is not searched for
     */
    public Relation(String p_conceptURI, ArrayList<String> p_hits, String p_color)
    {
        m_conceptURI = p_conceptURI;
        m_hits = p_hits;
        m_color = p_color;
    }

    /**
     * @return the URI of the related concept
     */
    public String getConceptURI()
    {
        return m_conceptURI;
    }

    /**
     * @return the words of the news item that refer to the concept
     */
    public ArrayList<String> getHits()
    {
        return m_hits;
    }

    /**
     * @return the HTML colour of the concept, or null
     */
    public String getColor()
    {
        return m_color;
    }
}
