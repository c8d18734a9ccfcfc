/*
 * Checks the knowledge base that Main loads: the concepts and the exactly three relations the
 * extracters list, the HTML text that names a concept's related concepts, and concept listing when
 * the knowledge base has classes but no individuals. The second test swaps Main's knowledge base
 * for a small in-memory model and puts the loaded one back afterwards.
 */
package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hermes.hgql.ConceptsExtracter;
import hermes.hgql.RelationsExtracter;

import java.util.List;

import org.junit.Test;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDFS;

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
        // The relation count is exact, so adding a relation to the knowledge base breaks this
        // test.
        assertEquals(3, relations.size());
        assertTrue(relations.contains(KB + "competitorOf"));

        String related = new Concept(KB + "Google").getRelatedConcepts();
        // The related text is passed as the failure message, so a failure shows what was produced.
        assertTrue(related, related.contains("<strong>Google</strong>"));
        // Each related concept is listed as "- relation : name - " and then a link whose href
        // carries action=relatedConcepts and the concept's full URI.
        assertTrue(related, related.contains("- competitorOf : Microsoft - <a href=\"action=relatedConcepts&URI="
                + KB + "Microsoft\">related concepts</a>"));
        assertTrue(related, related.contains("- produces : Android - "));
    }

    /** A knowledge base with classes but no Concept instances still lists its classes. */
    @Test
    public void classesAreListedWithoutConceptInstances()
    {
        OntModel kb = Main.getKnowledgebase();
        OntModel classesOnly = ModelFactory.createOntologyModel();
        // Company only becomes a subclass of Concept here, and neither class gets an individual.
        classesOnly.createResource(KB + "Company").addProperty(RDFS.subClassOf,
                classesOnly.createResource(KB + "Concept"));
        Main.setKnowledgeBaseModel(classesOnly);
        // The finally block puts the loaded knowledge base back even when the assertion fails, so
        // later tests read it again.
        try {
            assertTrue(new ConceptsExtracter().getConcepts().contains(KB + "Company"));
        } finally {
            Main.setKnowledgeBaseModel(kb);
        }
    }
}
