package hermes;

/**
 * A concept in a user profile, with the importance the user gives it.
 */
public class UserConcept
{
    private String m_uri;
    private int m_importance;

    /**
     * @param p_uri the URI of the concept
     * @param p_importance the importance of the concept to the user
     */
    public UserConcept(String p_uri, int p_importance)
    {
        m_uri = p_uri;
        m_importance = p_importance;
    }

    /**
     * @return the URI of the concept
     */
    public String getURI()
    {
        return m_uri;
    }

    /**
     * @return the importance of the concept
     */
    public int getImportance()
    {
        return m_importance;
    }

    /**
     * @param p_importance the new importance of the concept
     */
    public void setImportance(int p_importance)
    {
        m_importance = p_importance;
    }
}
