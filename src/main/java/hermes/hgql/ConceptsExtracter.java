package hermes.hgql;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetRewindable;

import hermes.Main;

import java.util.ArrayList;

/**
 * Retrieves a list of all instances of type 'Concept' and all classes from the model.
 */
public class ConceptsExtracter {
	
	public ConceptsExtracter(){}

	/**
	 * Each call runs a fresh query against the current knowledge base, so the list reflects the
	 * model as it is now.
	 */
	public ArrayList<String> getConcepts(){
		OntModel kb = Main.getKnowledgebase();
		String query = createSPARQL();
		return retrieveConcepts(query, kb);
	}
	
	/**
	 * Function to retrieve all instances of type 'Concept' and all classes.
	 * 
	 * @param queryString
	 * @param kb
	 * @return ArrayList<String> of concepts
	 */
	private ArrayList<String> retrieveConcepts(String queryString, OntModel kb){
		ArrayList<String> concepts = new ArrayList<String>();
		Query query = QueryFactory.create(queryString);
		QueryExecution exec = QueryExecutionFactory.create(query, kb);
		try {
		
			ResultSetRewindable results = ResultSetFactory.makeRewindable(exec.execSelect());
			while(results.hasNext()){
				QuerySolution result = results.nextSolution();							
				if (result.get("concept") != null) {					
				    String concept = result.get("concept").toString();					
				    // Only values whose text contains '#' are kept. The contains check drops
				    // repeats, because the same URI comes back on many rows.
				    if(concept.contains("#") && !concepts.contains(concept)){
				    	concepts.add(concept);    
				    }				   
				}
				if (result.get("class") != null) {					
					String concept = result.get("class").toString();					
				    if(concept.contains("#") && !concepts.contains(concept)){
				    	concepts.add(concept);    
				    }
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			// The execution is closed even when the query fails. After an error the caller still
			// gets whatever was collected before it.
			exec.close();
		}
		return concepts;
	}

	/**
	 * Help function to create the SPARQL-query to obtain all concepts and classes from the model.
	 * 
	 * @return: SPARQL-query
	 */
	private String createSPARQL()
	{
		// The two patterns are alternatives, so each row holds either a concept or a class, and
		// one empty set does not hide the other.
		String query = 
		"PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
		"PREFIX hermesFunction: <java:hermes.sparql.>\n" +
		"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
		"PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n" +		
		"SELECT DISTINCT ?class ?concept \n" +
		"WHERE\n" +
		"{\n" +
		"   { ?concept rdf:type kb:Concept . }\n" +
		"   UNION\n" +
		"   { ?class a rdfs:Class . }\n" +
		"}";
		return query;
	}

}
