package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hermes.hgql.ConceptsExtracter;
import hermes.hgql.RelationsExtracter;

import java.util.List;

import org.junit.Test;

/**
 * The ontology files as the program reads them.
 */
public class OntologyDataTest
{
    private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

    @Test
    public void knowledgeBaseListsConceptsRelationsAndRelatedConcepts()
    {
        assertNotNull(Main.getRulesModel());
        List<String> concepts = new ConceptsExtracter().getConcepts();
        assertTrue(concepts.contains(KB + "Google"));
        assertTrue(concepts.contains(KB + "SteveJobs"));
        assertTrue(concepts.contains(KB + "Company"));

        List<String> relations = new RelationsExtracter().getRelations();
        assertEquals(3, relations.size());
        assertTrue(relations.contains(KB + "competitorOf"));

        String related = new Concept(KB + "Google").getRelatedConcepts();
        assertTrue(related, related.contains("<strong>Google</strong>"));
        assertTrue(related, related.contains("- competitorOf : Microsoft - <a href=\"action=relatedConcepts&URI="
                + KB + "Microsoft\">related concepts</a>"));
        assertTrue(related, related.contains("- produces : Android - "));
    }
}
