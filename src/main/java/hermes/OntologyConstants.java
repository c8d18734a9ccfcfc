package hermes;

/**
 * Static class holding the paths of the ontology files, relative to the working directory.
 */
public final class OntologyConstants
{
    /**
     * The knowledge base ontology (http://www.hermes.com/knowledgebase.owl).
     */
    public static final String KB_PATH = "data/knowledgebase.owl";

    /**
     * The changed knowledge base, written by Main.writeNewKnowledgeBaseModel.
     */
    public static final String KB_PATH_NEW = "data/knowledgebase_new.owl";

    /**
     * The news ontology (http://www.hermes.com/news.owl).
     */
    public static final String NEWS_PATH = "data/news.owl";

    /**
     * The rules ontology (http://www.hermes.com/rules.owl).
     */
    public static final String RULES_PATH = "data/rules.owl";
}
