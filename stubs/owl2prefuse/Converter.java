/*
 * Stand-in for owl2prefuse.Converter of the owl2prefuse library, which no registry serves.
 * Only the member that Hermes calls is here: it reads an OWL file with Jena and builds the
 * prefuse graph of its named classes and individuals.
 */
package owl2prefuse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import owl2prefuse.graph.Graph;

import prefuse.data.Edge;
import prefuse.data.Node;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

/**
 * Turns an OWL file into a prefuse graph.
 */
public class Converter
{
	/**
	 * The value of the node column "type" for a named class.
	 */
	public static final String CLASS_TYPE = "class";

	/**
	 * The value of the node column "type" for a named individual.
	 */
	public static final String INDIVIDUAL_TYPE = "individual";

	/**
	 * Reads the OWL file and builds its graph: the node columns URI, name (the local name) and
	 * type, a node for each named class and each named individual (properties left out), and the
	 * edge column label, an edge for each rdfs:subClassOf, each rdf:type from an individual to its
	 * class and each object-property statement between two nodes, labelled with the property's
	 * local name. Only the asserted statements count, no inferred ones.
	 * 
	 * @param p_OWLFile the path or URL of the OWL file
	 * @param p_directed whether the edges are directed
	 * @return the graph of the OWL file
	 */
	public static Graph getGraph(String p_OWLFile, boolean p_directed)
	{
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		InputStream in = FileManager.get().open(p_OWLFile);
		if (in == null)
		{
			throw new IllegalArgumentException("File: " + p_OWLFile + " not found");
		}
		model.read(in, "");
		try
		{
			in.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		Graph graph = new Graph(p_directed, 0);
		graph.getNodeTable().addColumn("URI", String.class);
		graph.getNodeTable().addColumn("name", String.class);
		graph.getNodeTable().addColumn("type", String.class);
		graph.getEdgeTable().addColumn("label", String.class);

		// the nodes by URI
		Hashtable<String, Node> nodes = new Hashtable<String, Node>();
		Iterator<OntClass> classes = model.listClasses();
		while (classes.hasNext())
		{
			OntClass ontClass = classes.next();
			if (!ontClass.isAnon())
			{
				addNode(graph, nodes, ontClass, CLASS_TYPE);
			}
		}
		// anything typed with a class is listed, so the relations (typed kb:Relation) too
		Iterator<Individual> individuals = model.listIndividuals();
		while (individuals.hasNext())
		{
			Individual individual = individuals.next();
			if (!individual.isAnon() && !individual.isProperty())
			{
				addNode(graph, nodes, individual, INDIVIDUAL_TYPE);
			}
		}

		StmtIterator statements = model.listStatements();
		while (statements.hasNext())
		{
			Statement statement = statements.nextStatement();
			Property predicate = statement.getPredicate();
			Node source = getNode(nodes, statement.getSubject());
			Node target = getNode(nodes, statement.getObject());
			if (source != null && target != null
					&& (predicate.equals(RDFS.subClassOf) || predicate.equals(RDF.type)
							|| model.getObjectProperty(predicate.getURI()) != null))
			{
				Edge edge = graph.addEdge(source, target);
				edge.setString("label", predicate.getLocalName());
			}
		}
		return graph;
	}

	/**
	 * @return the node of the RDF node, or null when it has none (a blank node, a literal, or a
	 *         resource that is no class or individual)
	 */
	private static Node getNode(Hashtable<String, Node> p_nodes, RDFNode p_RDFNode)
	{
		return p_RDFNode.isURIResource() ? p_nodes.get(p_RDFNode.asResource().getURI()) : null;
	}

	/**
	 * Adds a node for the resource, unless it has one already.
	 */
	private static void addNode(Graph p_graph, Hashtable<String, Node> p_nodes,
			OntResource p_resource, String p_type)
	{
		if (!p_nodes.containsKey(p_resource.getURI()))
		{
			Node node = p_graph.addNode();
			node.setString("URI", p_resource.getURI());
			node.setString("name", p_resource.getLocalName());
			node.setString("type", p_type);
			p_nodes.put(p_resource.getURI(), node);
		}
	}
}
