/*
 * Keeps one user's profile: a user name, a salted password hash, a list of concepts with
 * importance values, and a graph of those concepts for display. A profile is loaded from an OWL
 * file through two SPARQL queries, plus a GraphML file beside it. save writes both back under
 * Constants.USER_DIRECTORY. Concepts arrive as prefuse nodes, either from a search graph or
 * through addConcepts, and concepts and conceptsNodes are matched by URI. Each change to them
 * rebuilds the UserGraph and notifies observers. Passwords are checked against a PBKDF2 hash, and
 * a profile holding the plain password is upgraded on a match.
 */
package hermes;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.XSD;

import hermes.graph.UserGraph;
import hermes.gui.panel.NodeInfoPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.Observable;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.io.GraphMLReader;
import prefuse.data.io.GraphMLWriter;

public class User extends Observable 
{
	/*user name and password, kept as a salted hash "salt:hash" in Base64*/
	private String userName;
	/**
	 * Holds either "salt:hash" or, for an older profile, the plain password until testPW replaces
	 * it.
	 */
	private String password;
	
	
	/**
	 * Concept URIs with their importance; matched to conceptsNodes by URI, not by index.
	 */
	private ArrayList<UserConcept> concepts;
	/**
	 * Prefuse nodes carrying a URI column; null until addConcepts or readGraph fills it.
	 */
	private ArrayList<Node> conceptsNodes;
	private UserGraph graph;
	private NodeInfoPanel infoPanel;
	/**
	 * The ontology last read or built; createOntology replaces it.
	 */
	private OntModel model;
	
	/**
	 * A new, empty profile; the password is hashed at once with a fresh salt, so the field holds
	 * only the hash.
	 */
	public User(String p_userName, String p_password)
	{
		this.userName=p_userName;
		this.password=hashPW(p_password, null);
	    this.infoPanel= new NodeInfoPanel();
	    this.graph = new UserGraph(infoPanel);
	}
	
	public User(File file)
	{
		String path = file.getAbsolutePath();
		// cut at the last dot only, as a directory or a user name may hold one
		String[] split = file.getAbsolutePath().split("\\.(?=[^.]*$)");
		
		// For a file ending in alice.owl, split[0] is the path without ".owl" and the graph is
		// read from the same folder as alice_graph.xml.
		String graphPath = split[0] + "_graph.xml";
		
		/*open OWL file and read user info*/
        InputStream in = FileManager.get().open( path );
        if (in == null) 
        {
            throw new IllegalArgumentException( "File: " + path + " not found");
        }
        OntModel tempModel = ModelFactory.createOntologyModel();
        tempModel.read(in, "");
        model=tempModel;
        try
        {
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        /*following done via a SPARQL query*/
    	split = file.getName().split("\\.(?=[^.]*$)");
        String ns = "<http://www.hermes.com/" + split[0] + ".owl#>";
             
		    	
		String queryString = "PREFIX user: " + ns + "\n" +
					"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
	        		"PREFIX hermesFunction: <java:hermes.sparql.>\n" +
	        		"SELECT ?name ?pw \n" +
	        		"WHERE {\n" +
	        		"?user rdf:type user:User . \n" +
	        		"?user user:hasName ?name . \n" +
	        		"?user user:hasPW ?pw . \n"+
	        		"}"; 

		// Each matching row overwrites name and pw, so with several User individuals the last row
		// wins; with none, both fields stay null.
		QueryExecution qexec = QueryExecutionFactory.create(queryString, model);
		
		try 
		{
			ResultSet rs = qexec.execSelect();
				
		    while (rs.hasNext()) 
		    {
		        QuerySolution result = rs.nextSolution();
		        //Get resources and literals from result row
		        if(result.get("name")!=null)
		        {
		        	userName = result.get("name").toString();
		        }
		        if(result.get("pw")!=null)
		        {
		        	password = result.get("pw").toString();
		        }
		    }
		    
		    queryString = "PREFIX user: " + ns + "\n" +
			"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
    		"PREFIX hermesFunction: <java:hermes.sparql.>\n" +
    		"SELECT ?conc ?imp \n" +
    		"WHERE {\n" +
    		"?concepts rdf:type user:Concept . \n" +
    		"?concepts user:hasURI ?conc . \n" +
    		"?concepts user:hasImportance ?imp . \n"+
    		"}";
		    
		    // The first execution is closed here before the variable is reused, because the
		    // finally block only reaches the second one.
		    qexec.close();
		    qexec = QueryExecutionFactory.create(queryString, model);
			
			rs = qexec.execSelect();
			
			ArrayList<UserConcept> conc = new ArrayList<UserConcept>();
			while (rs.hasNext()) 
		    {
		        QuerySolution result = rs.nextSolution();
		        //Get resources and literals from result row
		        if(result.get("conc")!=null)
		        {
		        	String concString = result.get("conc").toString();
		        	if(result.get("imp")!=null)
		        	{
		        		// The literal's lexical form is parsed as an int; a non-numeric value
		        		// throws, is caught below, and leaves concepts and the graph unset.
		        		String imp = ((Literal)result.get("imp")).getString();
		        		// A row lacking either the URI or the importance is skipped.
		        		conc.add(new UserConcept(concString, Integer.parseInt(imp)));
		        	}
		        }
		    }
			
			this.concepts = conc;
			
			/*create the saved graph*/
			readGraph(graphPath);
		}
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		finally 
		{
		    // QueryExecution objects should be closed to free any system resources
		    qexec.close();
		}

	}
	
	/**
	 * The ontology is written first, then the graph; each step catches its own errors, so a
	 * failure in one does not stop the other.
	 */
	public void save()
	{
		createOntology();
		writeGraph();
	}
	
	/**
	 * Builds a fresh UserGraph from conceptsNodes. Each node gets the importance of the last
	 * concept with its URI, or 3 if none matches. Observers are then notified so views can pick up
	 * the new graph.
	 */
	private void addNodesToGraph()
	{
		UserGraph tempGraph = new UserGraph(infoPanel);	
		for(Node c : this.conceptsNodes)
		{
			int importance = 3;
			for(UserConcept uc : this.concepts)
			{
				if(uc.getURI().equals(c.getString("URI")))
				{
					importance = uc.getImportance();
				}
			}
			tempGraph.addNode(c, importance);
		}
		
		this.graph = tempGraph;
		setChanged();
		notifyObservers();
	}
	
	private void writeGraph()
	{
		Graph graph2 = graph.getGraph();
		// For user alice this is alice_graph.xml, the name the file constructor derives from
		// alice.owl in the same folder.
		File file = new File(Constants.USER_DIRECTORY, userName + "_graph" + ".xml");
		try
		{
			OutputStream out = new FileOutputStream(file);
			GraphMLWriter writer = new GraphMLWriter();
			writer.writeGraph(graph2, out);
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void readGraph(String path)
	{
		File file = new File(path);
		// prefuse's GraphMLReader cannot read a graph without nodes, which an empty profile writes
		this.graph = new UserGraph(infoPanel);
		try
		{
			InputStream in = new FileInputStream(file);
			GraphMLReader reader = new GraphMLReader();
			Graph g2 = reader.readGraph(in);
			
			UserGraph tempGraph = new UserGraph(infoPanel);
			
			/*use this to retain info about importance of nodes.*/
			this.conceptsNodes = new ArrayList<Node>();
			Iterator it = g2.nodes();
			while(it.hasNext())
			{
				// Nodes with no matching concept get the default importance of 3, as in
				// addNodesToGraph.
				int importance = 3;
				Node node = (Node) it.next();
				for(UserConcept uc : this.concepts)
				{
					if(uc.getURI().equals(node.getString("URI")))
					{
						importance = uc.getImportance();
					}
				}
				tempGraph.addNode(node, importance);
				// Kept so that addConcepts can skip URIs already in the profile.
				this.conceptsNodes.add(node);
			}
			
			this.graph = tempGraph;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public ArrayList<UserConcept> getUserConcepts()
	{
		return concepts;
	}
	
	/**
	 * Builds a new model with the vocabulary the file constructor queries: User with hasName and
	 * hasPW, Concept with hasURI and hasImportance, and hasConcepts linking the two. It then
	 * overwrites userName.owl.
	 */
	private void createOntology()
	{
		String path = new String(userName + ".owl");
		try
		{
			File file = new File(Constants.USER_DIRECTORY, path);
			
			OntModel m = ModelFactory.createOntologyModel();
			String ns = new String("http://www.hermes.com/" + userName + ".owl#");
			
			//define classes
			OntClass userClass = m.createClass(ns + "User");
			OntClass conceptClass = m.createClass(ns + "Concept");
			
			//define properties
		    final DatatypeProperty hasImportance = m.createDatatypeProperty( ns + "hasImportance" );
		    hasImportance.setDomain( conceptClass );
		    final DatatypeProperty hasURI = m.createDatatypeProperty( ns + "hasURI" );
		    hasURI.setDomain( conceptClass );
		    hasImportance.setRange(XSD.nonNegativeInteger);
		    
		    final DatatypeProperty hasName = m.createDatatypeProperty( ns + "hasName" );
		    hasName.setDomain( userClass );
		    
		    final DatatypeProperty hasPW = m.createDatatypeProperty( ns + "hasPW" );
		    hasPW.setDomain( userClass );
		  
		    final ObjectProperty hasConcepts = m.createObjectProperty( ns + "hasConcepts" );
		    hasConcepts.setDomain( userClass );
		    hasConcepts.setRange(conceptClass);
		    
		    // Create the instance of user
		    Individual user = userClass.createIndividual(ns + userName);
		    
		    //Add Statements
		    Statement userHasName = m.createStatement(user, hasName, userName);
		    Statement userHasPW = m.createStatement(user, hasPW, password);
		    m.add(userHasName);
		    m.add(userHasPW);
		    
		    // A new user with no concepts yet gets only the name and password statements.
		    if(concepts!=null)
		    {
		    	for(UserConcept c : concepts)
		    	{
		    		String URI = c.getURI();
		    		// Each URI must contain '#'. The part after it names the individual, so a URI
		    		// ending in #Bank becomes ns + "Bank".
		    		String[] split = URI.split("#");
		    		String concString = split[1];
		    		Individual conc = conceptClass.createIndividual(ns + concString);
		    		
		    		Statement userHasConcept = m.createStatement(user, hasConcepts, conc);
		    		
		    		// Typed as nonNegativeInteger; the constructor reads it back through getString
		    		// as, for example, "4".
		    		Literal conceptImportance = m.createTypedLiteral(c.getImportance(), XSDDatatype.XSDnonNegativeInteger);
		    		//Then, importance and URI
		    		Statement conceptHasImportance = m.createStatement(conc, hasImportance, conceptImportance);
		    		Statement conceptHasURI = m.createStatement(conc, hasURI, URI);
		    		m.add(userHasConcept);
		    		m.add(conceptHasImportance);
		    		m.add(conceptHasURI);
		    	}
		    }
		    
		    this.model=m;
			// the file is opened only once the model is built, so a failure above leaves it as it was
			file.delete();
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			m.write(out);
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*test the users password*/
	public boolean testPW(String password)
	{
		// a profile saved before passwords were hashed holds the password itself: it is hashed
		// now and stored so when the profile is saved again
		if(!this.password.matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+"))
		{
			// MessageDigest.isEqual compares the whole arrays whatever the position of the first
			// difference.
			boolean equal = MessageDigest.isEqual(this.password.getBytes(), password.getBytes());
			if(equal)
			{
				this.password=hashPW(password, null);
			}
			return equal;
		}
		// The salt is the part before the colon. The given password is hashed with it, and the
		// whole "salt:hash" string is compared.
		String salt = this.password.split(":")[0];
		if(MessageDigest.isEqual(this.password.getBytes(), hashPW(password, Base64.getDecoder().decode(salt)).getBytes()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/*the salt and the PBKDF2 hash of the password, as "salt:hash" in Base64; a null salt makes a new one*/
	private static String hashPW(String p_password, byte[] p_salt)
	{
		// A null salt means a new hash: 16 random bytes.
		if(p_salt == null)
		{
			p_salt = new byte[16];
			new SecureRandom().nextBytes(p_salt);
		}
		try
		{
			// 65536 iterations, 256-bit output.
			PBEKeySpec spec = new PBEKeySpec(p_password.toCharArray(), p_salt, 65536, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			// 16 salt bytes encode to 24 Base64 characters and the 32-byte hash to 44, giving 69
			// characters that match the pattern testPW checks.
			return Base64.getEncoder().encodeToString(p_salt) + ":" + Base64.getEncoder().encodeToString(hash);
		}
		catch(GeneralSecurityException e)
		{
			// A missing algorithm is turned into an unchecked exception, so callers need no
			// handler.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Collects every node of the search graph, then merges them through addConcepts, which skips
	 * URIs already held.
	 */
	public void captureSearchGraph(Graph searchGraph) 
	{
		ArrayList<Node> searchConcepts = new ArrayList<Node>();
		Iterator it = searchGraph.nodes();
		
		while(it.hasNext())
		{
			Node node = (Node) it.next();
			searchConcepts.add(node);
		}
		
		//capture the nodes in the searchGraph
		addConcepts(searchConcepts);
	}
	
	/**
	 * Sets the value on every concept whose URI equals the node's, then rebuilds the graph so it
	 * shows the new importance.
	 */
	public void setImportance(Node p_node, int newValue)
	{
		if(this.concepts != null)
		{
			for(UserConcept n : this.concepts)
			{
				if(n.getURI().equals(p_node.getString("URI")))
				{
					n.setImportance(newValue);
				}
			}
		}
		addNodesToGraph(); //update the user's graph
	}
	
	public String getUN()
	{
		return userName;
	}


	/**
	 * Merges nodes into the profile by URI, then rebuilds the graph.
	 */
	public void addConcepts(ArrayList<Node> p_concepts) 
	{
		if(this.conceptsNodes == null)
		{
			// The first call stores the caller's list itself, so later additions also go into that
			// list.
			this.conceptsNodes = p_concepts;
			ArrayList<UserConcept> temp = new ArrayList<UserConcept>();
			for(Node concept : p_concepts)
			{
				temp.add(new UserConcept(concept.getString("URI"),3));
			}
			this.concepts = temp;
		}
		else
		{
			for(int i=0;i<p_concepts.size();i++)
			{
				boolean conceptFound=false;
				for(int j=0;j<this.conceptsNodes.size();j++)
				{
					// A node whose URI is already held is skipped, so its existing importance is
					// kept.
					if(p_concepts.get(i).getString("URI").equals(this.conceptsNodes.get(j).getString("URI")))
					{
						conceptFound=true;
					}
				}
				if(!conceptFound)
				{
					this.conceptsNodes.add(p_concepts.get(i));
					// New concepts start at importance 3.
					this.concepts.add(new UserConcept(p_concepts.get(i).getString("URI"),3));
				}
			}
		}
		addNodesToGraph();
	}

	public UserGraph getUserGraph() 
	{
		return graph;
	}
	
	
}
