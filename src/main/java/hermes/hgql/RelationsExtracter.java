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
 * Lists the relation resources found in the knowledge base held by Main.
 */
public class RelationsExtracter {

	public ArrayList<String> getRelations() {
		OntModel knowledgeBase = Main.getKnowledgebase();
		String query = createSPARQL();
		return retrieveRelations(query, knowledgeBase);
	}
	
	/**
	 * Retrieves all relations found inside the knowledge base using a SPARQL query.
	 * @param queryString The SPARQL query to execute.
	 * @param kb The knowledge base as a Jena OntModel
	 * @return the found relations as strings
	 */
	private ArrayList<String> retrieveRelations(String queryString, OntModel kb) {
		
		ArrayList<String> retArray = new ArrayList<String>();
		Query query = QueryFactory.create(queryString);
		QueryExecution qexec = QueryExecutionFactory.create(query, kb);
		ResultSetRewindable rs;
		
		try {
			// The results are read into a rewindable set before the execution is closed in
			// finally.
			rs = ResultSetFactory.makeRewindable(qexec.execSelect());
			QuerySolution result;
			
			while (rs.hasNext()) {
				result = rs.nextSolution();
				// Solutions without a relation binding are skipped.
				if (result.get("relation") != null) {
					retArray.add(result.get("relation").toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			qexec.close();
		}
		
		return retArray;
	}
	
	/**
	 * Creates the SPARQL query required to retrieve all relations found inside the knowledge base.
	 * @return A String object with the query
	 */
	private String createSPARQL() {
		
		// DISTINCT returns each relation only once, even when it is typed several times.
		String queryString = "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
		"PREFIX hermesFunction: <java:hermes.sparql.>\n" + 
		"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
		"SELECT DISTINCT ?relation \n" +
		"WHERE {\n" +
		"?relation rdf:type kb:Relation .}\n";
		return queryString;
	}
}
