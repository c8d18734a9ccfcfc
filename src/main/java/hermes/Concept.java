/*
 * Builds an HTML summary of one resource in the news model: its local name in bold, then one line
 * per property whose value is another resource. Each line gives the predicate name, the related
 * resource's name and a "related concepts" link numbered with how many statements the model holds
 * about that resource. The URI given to the constructor has to name a resource in the model, since
 * the lookup result is used without a check.
 */
package hermes;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

public class Concept
{
    String m_uri;
    
    public Concept(String p_uri)
    {
        m_uri = p_uri;
    }    
    
    public String getRelatedConcepts()
    {
        OntModel model = Main.getNewsModel();
        OntResource currentConcept = model.getOntResource(m_uri);
        
        String text = "<html>";        
        
        text = text + Constants.HTML_FONT_OPEN;
        text = text + "<strong>" + currentConcept.getLocalName() + "</strong><br>";
        
        // go through each property
        StmtIterator itProperties = currentConcept.listProperties();
        while(itProperties.hasNext()){
            Statement property = itProperties.nextStatement();
            
            // Properties with literal values are skipped, so only links to other resources are
            // listed.
            if(property.getObject().isResource()){
                String localName = property.getPredicate().getLocalName();
                String conceptName = ((Resource)property.getObject()).getLocalName();
                String conceptURI = ((Resource)property.getObject()).getURI();
                // count the statements about the related concept
                StmtIterator si = model.listStatements(((Resource)property.getObject()),(Property)null,(RDFNode)null);
                int counter =0;
                while(si.hasNext()){
                    si.nextStatement();
                    counter++;
                }
                
                
                text = text + "- " + localName + " : " + conceptName + " - " + Library.createRelConceptsLink(conceptURI,counter) + "<br>";
            }            
        }
        text = text + Constants.HTML_FONT_CLOSE;
        
        text = text + Constants.HTML_CLOSE;
        
        return text;
    }
            
}
