package hermes;

/**
 * A news item with its relevance score; sorting a list of these puts the highest relevance first.
 */
public class RelevanceCompare implements Comparable<RelevanceCompare>
{
    public NewsItem item;
    public int relevance;

    /**
     * @param p_item the news item
     * @param p_relevance its relevance score
     */
    public RelevanceCompare(NewsItem p_item, int p_relevance)
    {
        item = p_item;
        relevance = p_relevance;
    }

    /**
     * Orders by descending relevance.
     */
    @Override
    public int compareTo(RelevanceCompare p_other)
    {
        return Integer.compare(p_other.relevance, relevance);
    }
}
