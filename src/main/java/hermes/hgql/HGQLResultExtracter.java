package hermes.hgql;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.ParameterizedSparqlString;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.rdf.model.Literal;

import hermes.AbstractResultExtracterWrapper;
import hermes.Constants;
import hermes.Library;
import hermes.NewsItem;
import hermes.RelevanceCompare;
import hermes.ResultExtracter;
import hermes.hgql.util.NFSubQuery;
import hermes.hgql.util.NewsItemConcept;
import hermes.hgql.util.NewsItemConceptStorage;
import hermes.hgql.util.SubQuery;
import hermes.hgql.util.WeightsStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import orbital.logic.imp.Formula;
import orbital.moon.logic.ClassicalLogic;

import prefuse.data.Edge;
import prefuse.data.Node;

/**
 * The result extracter for executing queries against the knowledge base.
 */
public class HGQLResultExtracter {
	private List<String> m_searchQuery;

	/**
	 * The location of the knowledgebase.
	 */
	private OntModel m_model;

	/**
	 * The surrounding resultextracter wrapper.
	 */
	private AbstractResultExtracterWrapper m_wrapper;

	/**
	 * The percentage already done of this execution.
	 */
	private double m_percentage;

	/**
	 * Number appended to the OPTIONAL variables (?relationN, ?subjectRelN and so on); resetFilters
	 * puts it back to 1.
	 */
	private int relCounter = 1;
	
	/**
	 * Number appended to ?filterrelN and ?synonymN for text-match leaves; it advances once per
	 * such leaf so each leaf gets its own pair of variables.
	 */
	private int filterCounter = 1;

	/**
	 * Boolean expression of BOUND tests that createHQLSPARQL wraps in FILTER(...).
	 */
	private String filterString = "";

	/**
	 * OPTIONAL blocks, one per leaf, whose bindings the BOUND tests in filterString read.
	 */
	private String optionalString = "";
	
	/**
	 * Same bracket and operator layout as filterString, but with concept URIs, :_ or ?filterrelN
	 * as terms and ~ for negation; getQueryRanked rewrites it into propositional syntax.
	 */
	private String queryStringRanked = "";

	/**
	 * Triple-mode counterpart of queryStringRanked, built by evaluateTripleNode.
	 */
	private String tripleStringRanked = "";

	/**
	 * Per-part copies of filterString; index 0 holds the subject part, 1 the predicate part, 2 the
	 * object part.
	 */
	private String[] tripleFilters = new String[3];

	/**
	 * Per-part copies of optionalString, indexed like tripleFilters.
	 */
	private String[] optionalStrings = new String[3];

	/**
	 * Per-part copies of tripleStringRanked, indexed like tripleFilters and rewritten in place by
	 * getQueryRanked.
	 */
	private String[] tripleQueryStringRanked = new String[3];

	/**
	 * Scores from the last sortRelevance call, index-aligned with the news list it was given.
	 */
	private double relevance[];

	/**
	 * Constructs a new result extracter for the given knowledgebase.
	 * 
	 * @param p_wrapper
	 *            The surrounding wrapper.
	 * @param p_model
	 *            The knowledgebase.
	 */
	public HGQLResultExtracter(AbstractResultExtracterWrapper p_wrapper,
			OntModel p_model) {
		// The colour index and table are static in ResultExtracter, so building any extracter
		// restarts colour assignment for every user of that shared state.
		setCurrentColor(0);
		m_searchQuery = new ArrayList<String>();
		setConceptColors(new Hashtable<String, String>());
		m_model = p_model;
		m_wrapper = p_wrapper;
		m_percentage = 0;
	}

	/**
	 * Builds filterString, optionalString and queryStringRanked from the tree of a concepts-only
	 * query. Edges from OPERATOR-INTER nodes do not count as parents, and when several nodes
	 * qualify as root the last one wins. The strings and counters restart, so a second
	 * sub-query run by the same extracter gets only its own terms.
	 */
	private void decompileConceptsOnly(SubQuery subQuery) {
		// Stays null if every node has a counted incoming edge; evaluateNode would then throw a
		// NullPointerException on its first getString.
		Node root = null;

		// Find the root of this subQuery's tree...
		for (Node n : subQuery.getNodes()) {
			// Only edges whose source is not an OPERATOR-INTER node are counted, so a node fed
			// solely by such operators still counts as a root.
			Iterator<?> edgesIn = n.inEdges();
			int counterIn = 0;
			while (edgesIn.hasNext()) {
				Edge e = (Edge) edgesIn.next();
				if (!e.getSourceNode().getString("Group")
						.equals("OPERATOR-INTER"))
					counterIn++;
			}
			if (counterIn == 0)
				root = n;
		}

		// ... and decompile this tree!
		resetFilters();
		// The walk starts with an empty operator and no negation; AND and OR nodes set the
		// operator for their own children.
		evaluateNode(root, "", false);
	}

	private void decompileTripleQuery(SubQuery subQuery) {
		Node subjectsRoot = null;
		Node objectsRoot = null;
		Node relationsRoot = null;
		ArrayList<Node> in = new ArrayList<Node>();
		ArrayList<Node> out = new ArrayList<Node>();
		boolean single = false;

		for (Node n : subQuery.getNodes()) {
			Iterator<?> edgesIn = n.inEdges();
			while (edgesIn.hasNext()) {
				Edge current = (Edge) edgesIn.next();
				// Only pattern edges link the three parts; logical edges inside each part are left
				// to evaluateTripleNode.
				if (current.getString("edgeType").equals("patternEdge")) {
					in.add(current.getTargetNode());
				}
			}
			Iterator<?> edgesOut = n.outEdges();
			while (edgesOut.hasNext()) {
				Edge current = (Edge) edgesOut.next();
				if (current.getString("edgeType").equals("patternEdge")) {
					out.add(current.getSourceNode());
				}
			}
		}

		// The relation root is both the target and the source of a pattern edge
		for (Node n : out) {
			if (in.contains(n)) {
				relationsRoot = n;
			}
		}
		// remove deletes one occurrence, which with exactly two pattern edges leaves one node in
		// each list.
		in.remove(relationsRoot);
		out.remove(relationsRoot);
		subjectsRoot = out.get(0);
		objectsRoot = in.get(0);

		// ... and decompile all local trees! The strings and counters restart, so nothing an
		// earlier sub-query appended reaches the subject's part.
		resetFilters();
		single = false;
		// A root that is not an OPERATOR node is a lone concept or relation, so evaluateTripleNode
		// takes its single-leaf branch.
		if (!subjectsRoot.getString("Group").equals("OPERATOR"))
			single = true;

		// The prefix ?subject names both the OPTIONAL variables (?subjectRelN) and the pattern
		// property news:subject.
		evaluateTripleNode(subjectsRoot, "", "?subject", false, single);

		// The part's strings are copied out before resetFilters wipes them for the next part, and
		// the counters restart at 1 for each part.
		tripleFilters[0] = filterString;
		optionalStrings[0] = optionalString;
		tripleQueryStringRanked[0] = tripleStringRanked;

		resetFilters();

		single = false;
		if (!relationsRoot.getString("Group").equals("OPERATOR"))
			single = true;
		evaluateTripleNode(relationsRoot, "", "?predicate", false, single);

		tripleFilters[1] = filterString;
		optionalStrings[1] = optionalString;
		tripleQueryStringRanked[1] = tripleStringRanked;

		resetFilters();

		single = false;
		if (!objectsRoot.getString("Group").equals("OPERATOR"))
			single = true;
		evaluateTripleNode(objectsRoot, "", "?object", false, single);

		tripleFilters[2] = filterString;
		optionalStrings[2] = optionalString;
		tripleQueryStringRanked[2] = tripleStringRanked;

		// Clears the builders so only the three arrays carry this query; createHQLSPARQL and
		// getTripleFormula read the arrays, not the strings.
		resetFilters();
	}

	private void resetFilters() {
		filterString = "";
		optionalString = "";
		queryStringRanked = "";
		filterCounter = 1;
		relCounter = 1;
		tripleStringRanked = "";
	}

	/**
	 * Turns the Name of a text-match node, the typed text in double quotes, into the SPARQL
	 * literal of a regex that matches that text as typed.
	 */
	private String textMatch(String name) {
		// The placeholder ?text is replaced by setLiteral with a quoted, escaped string literal,
		// so quotes or backslashes in the typed text cannot end the literal early.
		ParameterizedSparqlString text = new ParameterizedSparqlString("?text");
		// One leading and one trailing double quote are stripped, then Pattern.quote wraps the
		// rest in \Q...\E; for typed "a.b" the regex sees \Qa.b\E and the dot matches only a dot.
		text.setLiteral("text", Pattern.quote(name.replaceAll("^\"|\"$", "")));
		return text.toString();
	}

	/**
	 * Returns the highest one-digit suffix seen on tokens of the form variable+digit, or 0 if
	 * there are none. For "(BOUND(?relation1) && BOUND(?relation3))" with variable
	 * "BOUND?relation" nothing matches, but for "(?relation1 && ?relation3)" with "?relation" it
	 * returns 3. A token like ?relation12 has prefix ?relation1 and is skipped, and an empty token
	 * from two adjacent spaces makes substring throw.
	 */
	private int countConcepts(String query, String variable) {
		query = query.replace("(", "");
		query = query.replace(")", "");
		String[] splitString = null;
		splitString = query.split(" ");
		int highest = 0;

		for (int i = 0; i < splitString.length; i++) {
			if (splitString[i].substring(0, splitString[i].length() - 1)
					.equals(variable)) {
				int conceptNumber = Integer.valueOf(splitString[i]
						.substring(splitString[i].length() - 1));
				if (conceptNumber > highest)
					highest = conceptNumber;
			}
		}
		return highest;
	}

	/**
	 * Triple counterpart of evaluateNode. It writes OPTIONAL blocks on ?subjectRelN,
	 * ?predicateRelN or ?objectRelN into optionalString, BOUND tests into filterString and the
	 * ranked term into tripleStringRanked.
	 */
	private void evaluateTripleNode(Node n, String operator, String variable,
			boolean superOperatorNot, boolean single) {
		if (single) {
			// The node is a single concept or relation without an operator
			boolean filter = false;
			String relatedSuffix = "";
			String type;
			// Three kinds of leaf term: UNKNOWN types become :_, FILTER types become a fresh
			// ?filterrelN bound through the synonym regex, and any other type becomes an
			// angle-bracketed URI.
			if (n.getString("Type").startsWith("UNKNOWN")) {
				relatedSuffix = ":_";
			} else if (n.getString("Type").startsWith("FILTER")) {
				filter = true;
				relatedSuffix = "?filterrel" + filterCounter;
			} else {
				type = n.getString("Type");
				if (n.getString("Group").equals("RELATION")) {
					// Every digit is removed from a relation's Type, wherever it appears, so a
					// Type ending in worksFor2 yields worksFor.
					for (int i = 0; i < 10; i++) {
						type = type.replace(Integer.toString(i), "");
					}
				} else if (n.getString("Group").endsWith("CONCEPT")) {
					// [Properties][Object]Parrot
					String[] split = type.split("]");
					// Keeps the text between the first and second ']' (or everything after the
					// first ']' if there is only one), so a Type of the form [Group]uri yields
					// uri.
					type = split[1];
				}
				relatedSuffix = "<" + type + ">";
			}

			String variableUnformatted = variable;
			// Dropping the ? turns ?subject, ?predicate or ?object into the property name after
			// news:, e.g. news:subject.
			variableUnformatted = variableUnformatted.replace("?", "");

			// All blocks use the same ?pattern variable, so every optional match in a part, and
			// across the three parts once joined, must go through one shared pattern node.
			optionalString = optionalString + "OPTIONAL{\n" + "?news news:"
					+ "relation " + variable + "Rel"
					+ relCounter + ".\n" + variable + "Rel" + relCounter
					+ " news:relatedTo " + "?pattern.\n" + "?pattern news:"
					+ variableUnformatted + " " + relatedSuffix + ".";
			
			if (filter) {
				optionalString += "?filterrel" + filterCounter + " kb:synonym ?synonym"
						+ filterCounter + ".\n" + "FILTER regex(?synonym"
						+ filterCounter + ", " + textMatch(n.getString("Name")) + ", \"i\" )";
				// Advancing here gives the next text-match leaf fresh ?filterrelN and ?synonymN
				// variables.
				filterCounter++;
			}
			optionalString += "\n}";
			
			// Negated when exactly one of superOperatorNot and filter holds; ~ in tripleStringRanked
			// mirrors ! in filterString.
			if (!superOperatorNot) {
				if (filter) {
					filterString = filterString + "!";
					tripleStringRanked = tripleStringRanked + "~";
				}
				filterString = filterString + "BOUND(" + variable + "Rel"
						+ relCounter + ")";
				tripleStringRanked = tripleStringRanked + relatedSuffix;
			} else {
				if (!filter) {
					filterString = filterString + "!";
					tripleStringRanked = tripleStringRanked + "~";
				}
				filterString = filterString + "BOUND(" + variable + "Rel"
						+ relCounter + ")";
				tripleStringRanked = tripleStringRanked + relatedSuffix;
			}
		} else {
			// AND and OR set the operator passed down to children; NOT only opens a bracket and
			// sets the negation flag, so its children keep the operator inherited from the parent.
			if (n.getString("Name").equals("AND")) {
				filterString = filterString + "(";
				tripleStringRanked = tripleStringRanked + "(";
				operator = " && ";
			} else if (n.getString("Name").equals("OR")) {
				filterString = filterString + "(";
				tripleStringRanked = tripleStringRanked + "(";
				operator = " || ";
			} else if (n.getString("Name").equals("NOT")) {
				filterString = filterString + "(";
				tripleStringRanked = tripleStringRanked + "(";
				superOperatorNot = true;
			}

			// Only logical edges count as children, so pattern edges leaving this node do not
			// affect where the closing bracket goes.
			int counter = 0;
			Iterator<?> temp = n.outEdges();
			while (temp.hasNext()) {
				Edge e = (Edge) temp.next();
				if (e.getString("edgeType").equals("logicalEdge")) {
					counter++;
				}
			}
			int nrChilds = counter;
			counter = 0;

			Iterator<?> outEdges = n.outEdges();
			while (outEdges.hasNext()) {
				Edge out = (Edge) outEdges.next();
				if (out.getString("edgeType").equals("logicalEdge")) {
					// Note the use of Edge methods to access end-points
					Node child = out.getTargetNode();
					boolean filter = false;
					// Concept and relation children are written here as leaves; any other child,
					// such as a nested operator, is handled by recursion.
					if (child.getString("Group").equals("CONCEPT")
							|| child.getString("Group").equals("RELATION")) {
						String relatedSuffix = "";
						String type;
						if (child.getString("Type").startsWith("UNKNOWN")) {
							relatedSuffix = ":_";
						} else if (child.getString("Type").startsWith("FILTER")) {
							filter = true;
							relatedSuffix = "?filterrel" + filterCounter;
						} else {
							type = child.getString("Type");
							if (child.getString("Group").equals("RELATION")) {
								for (int i = 0; i < 10; i++) {
									type = type.replace(Integer.toString(i), "");
								}
							} else if (child.getString("Group").endsWith("CONCEPT")) {
								String[] split = type.split("]");
								type = split[1];
							}

							relatedSuffix = "<" + type + ">";
						}

						String variableUnformatted = variable;
						variableUnformatted = variableUnformatted.replace("?",
								"");

						optionalString = optionalString + "OPTIONAL{\n"
								+ "?news news:" + "relation " + variable + "Rel"
								+ relCounter + ".\n" + variable + "Rel"
								+ relCounter + " news:relatedTo "
								+ "?pattern.\n" + "?pattern news:"
								+ variableUnformatted + " " + relatedSuffix
								+ ".";
						if (filter) {
							optionalString += "?filterrel"
									+ filterCounter
									+ " kb:synonym ?synonym"
									+ filterCounter
									+ ".\n"
									+ "FILTER regex(?synonym"
									+ filterCounter
									+ ", "
									+ textMatch(child.getString("Name")) + ", \"i\" )";
							filterCounter++;
						}
						optionalString += "\n}";

						if (!superOperatorNot) {
							if (filter) {
								filterString = filterString + "!";
								tripleStringRanked = tripleStringRanked + "~";
							}
							filterString = filterString + "BOUND(" + variable
									+ "Rel" + relCounter + ")";
							tripleStringRanked = tripleStringRanked + relatedSuffix;
						} else {
							if (!filter) {
								filterString = filterString + "!";
								tripleStringRanked = tripleStringRanked + "~";
							}

							filterString = filterString + "BOUND(" + variable
									+ "Rel" + relCounter + ")";
							tripleStringRanked = tripleStringRanked + relatedSuffix;
						}
						// The relation number advances only under AND, so siblings under OR share
						// the same ?xRelN variable.
						if (operator.equals(" && ")) {
							relCounter++;
						}
					} else {
						// single is false on this path, so the recursive call takes the operator
						// branch again.
						evaluateTripleNode(child, operator, variable,
								superOperatorNot, single);
					}

					counter++;
					// The last logical child closes the bracket and every earlier one is followed
					// by the operator; AND over leaves A and B gives (BOUND(?subjectRel1) &&
					// BOUND(?subjectRel2)).
					if (counter == nrChilds) {
						filterString = filterString + ")";
						tripleStringRanked = tripleStringRanked + ")";
						superOperatorNot = false;
					} else {
						filterString = filterString + operator;
						tripleStringRanked = tripleStringRanked + operator;
					}
				}
			}
		}
	}

	/**
	 * Recursive walk of a concepts-only tree that appends to filterString, optionalString and
	 * queryStringRanked. Unlike evaluateTripleNode it counts every out-edge as a child, and every
	 * concept leaf gets its own ?relationN. Negation flips on the unknown flag: a plain Unknown
	 * leaf is written !BOUND(?relationN), and since :_ never binds, that test holds for every
	 * item.
	 */
	private void evaluateNode(Node n, String operator, boolean superOperatorNot) {
		if (n.getString("Name").equals("AND")) {
			filterString = filterString + "(";
			queryStringRanked = queryStringRanked + "(";
			operator = " && ";
		} else if (n.getString("Name").equals("OR")) {
			filterString = filterString + "(";
			queryStringRanked = queryStringRanked + "(";
			operator = " || ";
		} else if (n.getString("Name").equals("NOT")) {
			filterString = filterString + "(";
			queryStringRanked = queryStringRanked + "(";
			// The flag is a parameter, so it marks only this node's subtree and is passed to
			// recursive calls by value.
			superOperatorNot = true;
		}

		int counter = 0;
		Iterator<?> temp = n.outEdges();
		while (temp.hasNext()) {
			temp.next();
			counter++;
		}
		int nrChilds = counter;
		counter = 0;

		Iterator<?> outEdges = n.outEdges();
		while (outEdges.hasNext()) {
			Edge out = (Edge) outEdges.next();

			// Note the use of Edge methods to access end-points
			Node child = out.getTargetNode();
			boolean unknown = false;
			boolean filter = false;
			// Only CONCEPT children are leaves here; every other child, including operators, is
			// walked recursively.
			if (child.getString("Group").equals("CONCEPT")) {
				String relatedSuffix = "";
				String type = "";
				if (child.getString("Type").startsWith("UNKNOWN")) {
					unknown = true;
					relatedSuffix = ":_";
				} else if (child.getString("Type").startsWith("FILTER")) {
					relatedSuffix = "?filterrel" + filterCounter;
					filter = true;
				} else {
					type = child.getString("Type");
					// This branch is reached only for Group CONCEPT, so the Type is always cut to
					// the text after its first ']'.
					if (child.getString("Group").endsWith("CONCEPT")) {
						String[] split = type.split("]");
						type = split[1];
					}
					relatedSuffix = "<" + type + ">";
				}

				// ?relationN binds only when the item has a relation to the given concept, or for
				// a text-match leaf to any term whose synonym matches the regex.
				optionalString = optionalString + "OPTIONAL{\n"
						+ "?news news:relation ?relation" + relCounter + ".\n"
						+ "?relation" + relCounter + " news:relatedTo "
						+ relatedSuffix + ".";
				if (filter) {
					optionalString += "?filterrel" + filterCounter
							+ " kb:synonym ?synonym" + filterCounter + ".\n"
							+ "FILTER regex(?synonym" + filterCounter + ", "
							+ textMatch(child.getString("Name")) + ", \"i\" )";
					filterCounter++;
				}
				optionalString += "\n}\n";

				// addConcept runs only for a non-negated known concept or, in the negated branch,
				// for an Unknown leaf; text-match and Unknown leaves pass an empty type, so only
				// non-negated URI concepts reach the colour table and m_searchQuery.
				if (!superOperatorNot) {
					if (unknown) {
						filterString = filterString + "!";
						queryStringRanked = queryStringRanked + "~";
					} else
						addConcept(type);
					filterString = filterString + "BOUND(?relation" + relCounter
							+ ")";
					queryStringRanked = queryStringRanked + relatedSuffix;
				} else {
					if (!unknown) {
						filterString = filterString + "!";
						queryStringRanked = queryStringRanked + "~";
					} else
						addConcept(type);

					filterString = filterString + "BOUND(?relation" + relCounter
							+ ")";
					queryStringRanked = queryStringRanked + relatedSuffix;
				}
				// Advances after every concept leaf whatever the operator, so each leaf's OPTIONAL
				// has its own variable.
				relCounter++;
			} else {
				evaluateNode(child, operator, superOperatorNot);
			}
			counter++;
			// With AND over leaves A and B this yields (BOUND(?relation1) && BOUND(?relation2)),
			// and the matching ranked string (<A> && <B>).
			if (counter == nrChilds) {
				filterString = filterString + ")";
				queryStringRanked = queryStringRanked + ")";
				superOperatorNot = false;
			} else {
				filterString = filterString + operator;
				queryStringRanked = queryStringRanked + operator;
			}
		}
	}

	/**
	 * Creates a SPARQL-query from an HGQL-query.
	 * 
	 * @param subQuery
	 *            The HGQL-query.
	 * @return The SPARQL-query.
	 */
	public String createHQLSPARQL(SubQuery subQuery) {
		long start = System.currentTimeMillis();
		// Every result must have title, time, textItem, link and publisher; news lacking any of
		// them never matches. The empty prefix serves the term :_ of Unknown nodes, which names
		// nothing in the knowledge base and so matches nothing.
		String queryString = "PREFIX news: <http://www.hermes.com/news.owl#>\n"
				+ "PREFIX hermesFunction: <java:hermes.sparql.>\n"
				+ "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
				+ "PREFIX : <http://www.hermes.com/knowledgebase.owl#>\n"
				+ "SELECT DISTINCT ?news ?title ?date ?content ?link ?publisher\n"
				+ "WHERE {\n"
				+ "?news news:title ?title .\n"
				+ "?news news:time ?date .\n"
				+ "?news news:textItem ?content .\n"
				+ "?news news:link ?link .\n"
				+ "?news news:publisher ?publisher .\n";

		// Concepts-only layout: all OPTIONAL blocks, then a single FILTER over the BOUND
		// expression, so for AND(A, B) the query ends with FILTER((BOUND(?relation1) &&
		// BOUND(?relation2))).
		if (subQuery.getQueryType().equals("ConceptsOnly")) {
			decompileConceptsOnly(subQuery);
			System.out.println("ConceptOnly:");
			System.out.println("optionalString:");
			System.out.println(optionalString);
			System.out.println("filterString:");
			System.out.println(filterString);
			queryString = queryString + optionalString + "\n";
			queryString = queryString + "FILTER(" + filterString + ")\n}";
		} else if (subQuery.getQueryType().equals("TripleBasedPattern")) {
			// Triple layout: the OPTIONAL blocks of all three parts, then one FILTER joining the
			// subject, predicate and object expressions with &&.
			decompileTripleQuery(subQuery);

			System.out.println("TripleQuery");
			System.out.println("optionalStrings:");

			for (int i = 0; i < optionalStrings.length; i++) {
				System.out.println(i);
				System.out.println(optionalStrings[i]);
				queryString = queryString + optionalStrings[i] + "\n";
			}

			queryString = queryString + "FILTER(";

			System.out.println("tripleFilters");

			// Only the last part is written without a trailing &&.
			for (int i = 0; i < tripleFilters.length; i++) {
				if (i < tripleFilters.length - 1) {
					System.out.println(i);
					System.out.println(tripleFilters[i]);
					queryString = queryString + tripleFilters[i] + " && ";
				} else {
					System.out.println(i);
					System.out.println(tripleFilters[i]);
					queryString = queryString + tripleFilters[i];
				}
			}
			queryString = queryString + ")\n}";
		} else if (subQuery.getQueryType().equals("Chained")) {
		}

		System.out.println(queryString);
		long end = System.currentTimeMillis();
		System.out.println("Converted HGQL to SPARQL in " + (end - start) + "ms");
		return queryString;
	}

	/**
	 * Executes a query against the knowledgebase.
	 * 
	 * @param p_query
	 *            The query.
	 * @return A list of all matching {@link hermes.NewsItem newsitems}.
	 */
	public List<NewsItem> executeQuery(String p_query) {
		// execute the query and obtain results
		long start = System.currentTimeMillis();
		List<NewsItem> results = new ArrayList<NewsItem>();
		// Parsing happens before the try, so a malformed query throws to the caller instead of
		// giving an empty list.
		Query query = QueryFactory.create(p_query);
		QueryExecution qexec = QueryExecutionFactory.create(query, m_model);
		try {
			// A rewindable result set knows its size up front, which the progress step below
			// needs.
			ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec
					.execSelect());
			// Progress covers the second half of the run: it starts at 50 and each result adds
			// 50/size, so with 4 results it goes 62.5, 75, 87.5, 100; with no results the loop
			// never runs and it stays at 50.
			double percPerResult = (1.0 / 2.0) * 100.0 / rs.size();
			m_percentage = (1.0 / 2.0) * 100.0;
			m_wrapper.setQueryExecutionProgress(m_percentage);
			for (; rs.hasNext();) {
				// Each solution becomes one NewsItem, in the order the result set returns them.
				results.add(Library.retrieveNewsItem(rs.nextSolution()));
				m_percentage += percPerResult;
				m_wrapper.setQueryExecutionProgress(m_percentage);
			}
		} catch (Exception e) {
			// Failures while executing or converting are only printed, and the items gathered so
			// far are still returned.
			e.printStackTrace();
		} finally {
			// The execution is closed whether or not conversion failed.
			qexec.close();
		}
		long end = System.currentTimeMillis();
		System.out.println("Executed SPARQL in " + (end - start) + "ms");
		return results;
	}

	/**
	 * Returns the field itself, so the caller sees later additions and any change it makes affects
	 * this extracter.
	 */
	public List<String> getSearchQuery() {
		return m_searchQuery;
	}

	/**
	 * Creates a SPARQL-query selecting all news items with their related
	 * concepts, ordered by date.
	 * 
	 * @return The SPARQL-query.
	 */
	public String createHQLSPARQLRanked() {
		// Matches every item that has title, time, text, link and publisher plus at least one
		// relatedTo relation; since ?relation and ?concept are not selected, DISTINCT folds an
		// item's many relations into one row. The news namespace appears under another prefix name
		// here.
		String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
				+ "PREFIX hermesFunction: <java:hermes.sparql.>\n"
				+ "SELECT DISTINCT ?news ?title ?date ?content ?link ?publisher\n"
				+ "WHERE {\n"
				+ "?news hermes:title ?title .\n"
				+ "?news hermes:time ?date .\n"
				+ "?news hermes:textItem ?content .\n"
				+ "?news hermes:link ?link .\n"
				+ "?news hermes:publisher ?publisher .\n"
				+ "?news hermes:relation ?relation .\n"
				+ "?relation hermes:relatedTo ?concept .\n";
		queryString = queryString + "}\n";
		// Newest items first.
		queryString = queryString + "ORDER BY DESC(?date)\n";
		return queryString;
	}

	/**
	 * Creates a propositional logic query from an HGQL query.
	 * 
	 * @param subQuery
	 *            The HGQL-query.
	 * @return The propositional logic query.
	 */
	public Formula getQueryRanked(SubQuery subQuery) {
		Formula query = null;
		queryStringRanked = "";

		try {
			ClassicalLogic classicalLogic = new ClassicalLogic();

			if (subQuery.getQueryType().equals("ConceptsOnly")) {
				decompileConceptsOnly(subQuery);
				// Rewrites into the logic library's syntax: && and || become & and |, the
				// knowledge-base namespace and closing > are removed and :_ becomes UNKNOWN;
				// (<ns#A> && (~<ns#B>)) becomes (A & (~B)).
				queryStringRanked = queryStringRanked.replace("||", "|");
				queryStringRanked = queryStringRanked.replace("&&", "&");
				queryStringRanked = queryStringRanked.replace(
						"<http://www.hermes.com/knowledgebase.owl#", "");
				queryStringRanked = queryStringRanked.replace(">", "");
				queryStringRanked = queryStringRanked.replace(":_", "UNKNOWN");

				// A parse failure is caught below and the method returns null.
				query = (Formula) classicalLogic
						.createExpression(queryStringRanked);
			} else if (subQuery.getQueryType().equals("TripleBasedPattern")) {
				decompileTripleQuery(subQuery);

				// Same rewrite for each part, in place, since getTripleFormula reads these arrays
				// directly.
				for (int i = 0; i < 3; i++) {
					tripleQueryStringRanked[i] = tripleQueryStringRanked[i]
							.replace("||", "|");
					tripleQueryStringRanked[i] = tripleQueryStringRanked[i]
							.replace("&&", "&");
					tripleQueryStringRanked[i] = tripleQueryStringRanked[i]
							.replace("<http://www.hermes.com/knowledgebase.owl#",
									"");
					tripleQueryStringRanked[i] = tripleQueryStringRanked[i]
							.replace(">", "");
					tripleQueryStringRanked[i] = tripleQueryStringRanked[i]
							.replace(":_", "UNKNOWN");
				}
				// Triple queries are combined into _subject_predicate_object
				// concepts
				query = getTripleFormula();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Creates a propositional logic formula with all the different
	 * combinations of subjects, predicates, and objects possible in the
	 * current query
	 * 
	 * @return The propositional logic formula.
	 */
	public Formula getTripleFormula() {
		Formula formula = null;

		String query = "";

		try {
			ClassicalLogic classicalLogic = new ClassicalLogic();

			// Each part is parsed on its own; if any fails the catch below prints it and the
			// method returns null.
			Formula subjectQuery = (Formula) classicalLogic
					.createExpression(tripleQueryStringRanked[0]);
			Formula predicateQuery = (Formula) classicalLogic
					.createExpression(tripleQueryStringRanked[1]);
			Formula objectQuery = (Formula) classicalLogic
					.createExpression(tripleQueryStringRanked[2]);

			// Convert to Disjunctive Form
			Formula subjectQueryDis = ClassicalLogic.Utilities
					.disjunctiveForm(subjectQuery, true);
			Formula predicateQueryDis = ClassicalLogic.Utilities
					.disjunctiveForm(predicateQuery, true);
			Formula objectQueryDis = ClassicalLogic.Utilities
					.disjunctiveForm(objectQuery, true);

			// Replace ~ by 1
			String subjectQueryDisString = subjectQueryDis.toString();
			String predicateQueryDisString = predicateQueryDis.toString();
			String objectQueryDisString = objectQueryDis.toString();

			// After the disjunctive form, a negated term ~X turns into the distinct atom 1X, so no
			// part carries negation any longer and getDisjunctiveForm puts every term among the
			// yes concepts.
			subjectQueryDisString = subjectQueryDisString.replace("~", "1");
			predicateQueryDisString = predicateQueryDisString.replace("~", "1");
			objectQueryDisString = objectQueryDisString.replace("~", "1");

			// Create formula again
			subjectQuery = (Formula) classicalLogic
					.createExpression(subjectQueryDisString);
			predicateQuery = (Formula) classicalLogic
					.createExpression(predicateQueryDisString);
			objectQuery = (Formula) classicalLogic
					.createExpression(objectQueryDisString);

			System.out.println(subjectQueryDis);
			System.out.println(predicateQueryDis);
			System.out.println(objectQueryDis);

			// Store all the subqueries per triple category
			ArrayList<NFSubQuery> subjectSubQueries = getDisjunctiveForm(subjectQuery);
			ArrayList<NFSubQuery> predicateSubQueries = getDisjunctiveForm(predicateQuery);
			ArrayList<NFSubQuery> objectSubQueries = getDisjunctiveForm(objectQuery);

			// Builds the cross product as nested OR over disjuncts and AND over their concepts,
			// subject outermost. For subject A | B, predicate p and object X & Y the result is
			// (((((_A_p_X & _A_p_Y))))) | (((((_B_p_X & _B_p_Y))))), which reads (_A_p_X & _A_p_Y)
			// | (_B_p_X & _B_p_Y).
			boolean firstSubQuery = true;

			for (NFSubQuery subjectSubQuery : subjectSubQueries) {
				if (!firstSubQuery)
					query = query + " | (";
				else {
					query = query + "(";
				}
				firstSubQuery = false;
				ArrayList<String> subjectConcepts = subjectSubQuery
						.getConcepts();
				boolean firstConcept = true;
				for (String subjectConcept : subjectConcepts) {
					if (!firstConcept) {
						query = query + " & (";
					} else {
						query = query + "(";
					}
					firstConcept = false;

					// Each subquery from predicate
					boolean firstPredicateSubQuery = true;
					for (NFSubQuery predicateSubQuery : predicateSubQueries) {
						if (!firstPredicateSubQuery) {
							query = query + " | (";
						} else {
							query = query + "(";
						}
						firstPredicateSubQuery = false;
						// Each concept from predicate
						ArrayList<String> predicateConcepts = predicateSubQuery
								.getConcepts();
						boolean firstPredicateConcept = true;
						for (String predicateConcept : predicateConcepts) {
							if (!firstPredicateConcept) {
								query = query + " & (";
							} else {
								query = query + "(";
							}
							firstPredicateConcept = false;

							// Each Subquery from object
							boolean firstObjectSubQuery = true;
							for (NFSubQuery objectSubQuery : objectSubQueries) {
								if (!firstObjectSubQuery) {
									query = query + " | (";
								} else {
									query = query + "(";
								}
								firstObjectSubQuery = false;
								// Each Concept from object
								ArrayList<String> objectConcepts = objectSubQuery
										.getConcepts();
								boolean firstObjectConcept = true;
								for (String objectConcept : objectConcepts) {
									if (!firstObjectConcept) {
										query = query + " & ";
									}
									// Concatenated triple
									query = query + "_" + subjectConcept + "_"
											+ predicateConcept + "_"
											+ objectConcept;
									firstObjectConcept = false;
								}
								query = query + ")";
							}
							query = query + ")";

						}
						query = query + ")";
					}
					query = query + ")";
				}
				query = query + ")";
			}
			
			System.out.println("QUERY: " + query);

			formula = (Formula) classicalLogic.createExpression(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formula;
	}

	/**
	 * Returns an arraylist with all subqueries of the disjunctive form.
	 * 
	 * @param query
	 *            The PL-query.
	 * @return Arraylist of disjunctive subqueries.
	 */
	public ArrayList<NFSubQuery> getDisjunctiveForm(Formula query) {
		ArrayList<NFSubQuery> subqueries = new ArrayList<NFSubQuery>();

		// The formula is normalised again here, so callers may pass any formula, not only one
		// already in disjunctive form.
		query = ClassicalLogic.Utilities.disjunctiveForm(query, true);
		String dnf_query = query.toString();
		// Splitting the text on | and then on & treats each disjunct as a flat conjunction; for a
		// string like A & ~B | C this yields yes [A], no [B] and yes [C], no [].
		StringTokenizer queryTokenizer = new StringTokenizer(dnf_query, "|",
				false);
		while (queryTokenizer.hasMoreTokens()) {
			ArrayList<String> yes_concepts = new ArrayList<String>();
			ArrayList<String> no_concepts = new ArrayList<String>();
			String subquery = queryTokenizer.nextToken();
			StringTokenizer subQueryTokenizer = new StringTokenizer(subquery,
					"&", false);
			while (subQueryTokenizer.hasMoreTokens()) {
				String concept = subQueryTokenizer.nextToken();
				concept = concept.trim();
				if (concept.startsWith("~")) {
					// Every ~ in the term is removed, leaving the bare name in the no list.
					concept = concept.replace("~", "");
					no_concepts.add(concept);
				} else {
					yes_concepts.add(concept);
				}
			}
			// end of NF subquery
			NFSubQuery nfSubQuery = new NFSubQuery(yes_concepts, no_concepts);
			subqueries.add(nfSubQuery);
		}
		return subqueries;
	}

	/**
	 * Creates a propositional logic formula from the given query string.
	 * 
	 * @param query
	 *            The query string.
	 * @return The propositional logic formula, or null if it can't be parsed.
	 */
	public Formula createConceptsFormula(String query) {
		try {
			ClassicalLogic classicalLogic = new ClassicalLogic();
			// A new parser per call; any parse exception is turned into a null result.
			return (Formula) classicalLogic.createExpression(query);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Scores every item with computeRelevance and pairs it with an integer relevance for sorting;
	 * the order comes from RelevanceCompare's own comparison. Scores are scaled by 10000 and
	 * rounded, so 0.1234 becomes 1234. An empty item list returns null rather than an empty list,
	 * and p_method picks the weighting scheme 1 to 4 described at calculateQk.
	 */
	public List<RelevanceCompare> sortRelevance(List<NewsItem> intermediateResults, ArrayList<NFSubQuery> p_subQueries, int p_method) {
		int method=p_method;
		if (!intermediateResults.isEmpty()) {
			this.relevance = computeRelevance(intermediateResults, 
					p_subQueries, method);
			ArrayList<RelevanceCompare> relevanceCompare = new ArrayList<RelevanceCompare>();

			for (int i = 0; i < (intermediateResults.size()); i++) {
				double relevance = this.relevance[i] * 10000;
				relevance = Math.round(relevance);
				int relevance_int = (int) relevance;
				relevanceCompare.add(new RelevanceCompare(intermediateResults.get(i), relevance_int));
			}
			
			Collections.sort(relevanceCompare);
			return relevanceCompare;
		}
		return null;
	}

	/**
	 * Computes one relevance per item for the given disjunctive subqueries. First it queries each
	 * item's concepts and occurrence counts and accumulates document frequencies; then it builds
	 * the query weight vector of every subquery and the document weight vector of every item per
	 * subquery; finally it combines them with a p-norm. The calls on NFSubQuery change the objects
	 * the caller passed in, and the result is index-aligned with newsitems.
	 */
	private double[] computeRelevance(List<NewsItem> newsitems,
			ArrayList<NFSubQuery> p_subqueries, int p_method) {
		int n = newsitems.size();
		int method=p_method;
		double[] relevance_temp = new double[n];
		ArrayList<NFSubQuery> subqueries = p_subqueries;
		int n_subqueries = p_subqueries.size();
		// Squared length of each item's document vector per subquery, the counterpart of
		// vectorLengthQ.
		double[][] vectorLengthD;

		// Calculation of df
		ArrayList<NewsItemConceptStorage> news_item_concepts = new ArrayList<NewsItemConceptStorage>();
		// Slope of the pivoted length normalisation 1/(1 - s + s*uw/uw_avg); only method 4 uses
		// it.
		double s = 0.25;

		// The item ID is inserted as an IRI, and both occurrence counts are optional, so a
		// relation without counts still yields a row.
		for (NewsItem ni : newsitems) {
			// Get all news item concepts
			String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
					+ "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
					+ "PREFIX hermesFunction: <java:hermes.sparql.>\n"
					+ "SELECT ?concept ?timesFoundTitle ?timesFoundBody\n"
					+ "WHERE {\n<"
					+ ni.getID()
					+ "> "
					+ "hermes:relation ?relation .\n"
					+ "?relation hermes:relatedTo ?concept . \n"
					+ "OPTIONAL{?relation hermes:timesFoundTitle ?timesFoundTitle} \n"
					+ "OPTIONAL{?relation hermes:timesFoundBody ?timesFoundBody} \n"
					+ "}";

			Query query = QueryFactory.create(queryString);
			QueryExecution qexec = QueryExecutionFactory.create(query, m_model);
			try {
				ResultSet rs = qexec.execSelect();

				// Distinct concept names of this item, passed to updateDF so an item counts at
				// most once per concept.
				ArrayList<String> unique_ni_concepts = new ArrayList<String>();
				unique_ni_concepts.clear();
				ArrayList<NewsItemConcept> ni_concepts = new ArrayList<NewsItemConcept>();

				int n_unique_concepts_doc = 0;

				while (rs.hasNext()) {
					QuerySolution result = rs.nextSolution();
					if (result.get("concept") != null) {
						String concept_name_temp = result.get("concept")
								.toString();
						String ni_concept_name = "";
						// Relations can point at pattern nodes in the news namespace; those are
						// read back as subject, predicate and object and named
						// _subject_predicate_object with the knowledge-base namespace removed,
						// e.g. _Apple_buys_Beats.
						boolean pattern = concept_name_temp
								.startsWith("http://www.hermes.com/news.owl#Pattern_");
						if (pattern) {
							String pattern_id = concept_name_temp;
							String queryStringPattern = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
									+ "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
									+ "PREFIX hermesFunction: <java:hermes.sparql.>\n"
									+ "SELECT ?subject ?predicate ?object\n"
									+ "WHERE {\n<"
									+ pattern_id
									+ ">"
									+ " hermes:subject ?subject .\n"
									+ "<"
									+ pattern_id
									+ ">"
									+ " hermes:predicate ?predicate .\n"
									+ "<"
									+ pattern_id
									+ ">"
									+ " hermes:object ?object .\n"
									+ "}";
							// Execute the query and obtain results
							query = QueryFactory.create(queryStringPattern);
							QueryExecution qexecPattern = QueryExecutionFactory
									.create(query, m_model);
							// A pattern lacking one of the three properties has no solution, so
							// nextSolution throws and the outer catch gives the whole item an
							// empty concept list.
							ResultSet rsPattern = qexecPattern.execSelect();
							QuerySolution resultPattern = rsPattern
									.nextSolution();
							qexecPattern.close();

							if (resultPattern.get("subject") != null) {
								String subject = resultPattern.get("subject")
										.toString();
								subject = subject
										.trim()
										.replace(
												"http://www.hermes.com/knowledgebase.owl#",
												"");
								String predicate = resultPattern.get(
										"predicate").toString();
								predicate = predicate
										.trim()
										.replace(
												"http://www.hermes.com/knowledgebase.owl#",
												"");
								String object = resultPattern.get("object")
										.toString();
								object = object
										.trim()
										.replace(
												"http://www.hermes.com/knowledgebase.owl#",
												"");
								ni_concept_name = "_" + subject + "_"
										+ predicate + "_" + object;
							}
						} else {
							ni_concept_name = concept_name_temp;
							ni_concept_name = ni_concept_name
									.trim()
									.replace(
											"http://www.hermes.com/knowledgebase.owl#",
											"");
						}

						boolean unique = true;
						for (String unique_ni_concept : unique_ni_concepts) {
							if (unique_ni_concept.equals(ni_concept_name)) {
								unique = false;
							}
						}

						if (unique) {
							unique_ni_concepts.add(ni_concept_name);
							n_unique_concepts_doc++;
						}

						NewsItemConcept concept = new NewsItemConcept(
								ni_concept_name);

						// A name seen in an earlier row is taken out, given the new counts and
						// appended again, so each name appears once in ni_concepts with counts
						// summed over all its rows.
						boolean used = false;
						for (NewsItemConcept existingConcept : ni_concepts) {
							if (ni_concept_name.equals(existingConcept.getName())) {
								used = true;
								concept = existingConcept;
							}
						}

						// Check if exists already
						if (used)
							ni_concepts.remove(concept);

						// Counts are literals parsed as int; text that is not an integer throws
						// and sends the item to the catch below.
						if (result.get("timesFoundTitle") != null) {
							String timesTitle = ((Literal) result
									.get("timesFoundTitle")).getString();
							concept.addTimesFoundTitle(Integer.parseInt(timesTitle));
						}
						if (result.get("timesFoundBody") != null) {
							String timesBody = ((Literal) result
									.get("timesFoundBody")).getString();
							concept.addTimesFoundBody(Integer.parseInt(timesBody));
						}
						if (pattern) {
							// Each pattern relation adds one body occurrence on top of any stored
							// count.
							concept.addTimesFoundBody(1);
						}

						ni_concepts.add(concept);
					}
				}

				NewsItemConceptStorage storage = new NewsItemConceptStorage(
						ni_concepts, n_unique_concepts_doc);
				news_item_concepts.add(storage); // all the news item concepts
													// of all news items
				subqueries = updateDF(unique_ni_concepts, subqueries);
			} catch (Exception e) {
				e.printStackTrace();
				// The item keeps its place without concepts, so the lookups by item index below
				// still find each item's own storage.
				news_item_concepts.add(new NewsItemConceptStorage(
						new ArrayList<NewsItemConcept>(), 0));
			} finally {
				qexec.close();
			}
		}
		
		int newsitem_index = 0;
		ArrayList<WeightsStorage> documentWeightsList = new ArrayList<WeightsStorage>();
		
		int subQueryCounter = 0;
		ArrayList<NFSubQuery> subqueries_new = new ArrayList<NFSubQuery>();

		// Calculation of Q
		int uc_total_doc = 0;
		int uc_query = 0;
		int uc_total = 0;
		double uc_avg = 0.00;
		// Method 4 needs unique-concept totals: distinct relatedTo objects in the whole model plus
		// distinct query terms, averaged over n+1; with 40 and 5 and n = 9 items, uc_avg = 45/10 =
		// 4.5.
		if (method == 4) {
			uc_total_doc = getUCNews();
			uc_query = getUCQuery(subqueries);
			uc_total = uc_query + uc_total_doc;
			uc_avg = ((double) uc_total) / (n+1);
		}

		for (NFSubQuery subquery : subqueries) {
			double vectorLengthQ = 0;
			ArrayList<String> q_yes_concepts = subquery.getYesConcepts();
			ArrayList<String> q_no_concepts = subquery.getNoConcepts();
			// Yes terms fill the first slots and no terms the rest, so a subquery with more than
			// 20 terms throws ArrayIndexOutOfBoundsException.
			double[] q_k = new double[20]; // 20 = max concepts per query

			int concept_counter = 0;
			int concept_counter_yes = 0;
			int concept_counter_no = 0;
			// With weight fixed at 1, method 3 gives every query term weight 1 and method 4 has a
			// first factor of 1.
			int weight = 1;

			for (String query_concept : q_yes_concepts) {
				int df = subquery.getYesConceptsDF()[concept_counter_yes];
				// A term found in no item, such as a pattern with UNKNOWN parts that never equals
				// an item name, gets frequency 1 so the logarithms below do not divide by zero.
				if (df == 0)
					df = 1;
				q_k[concept_counter] = calculateQk(weight, df, n, method,
						uc_avg, uc_query, s);
				vectorLengthQ += q_k[concept_counter] * q_k[concept_counter];
				concept_counter++;
				concept_counter_yes++;
			}

			for (String query_concept : q_no_concepts) {
				int df = subquery.getNoConceptsDF()[concept_counter_no];
				if (df == 0)
					df = 1;
				// No terms get negative weight, so items lacking the term score better on it.
				q_k[concept_counter] = -calculateQk(weight, df, n, method,
						uc_avg, uc_query, s);
				vectorLengthQ += q_k[concept_counter] * q_k[concept_counter];
				concept_counter++;
				concept_counter_no++;
			}
			// Weights and their squared length are stored on the subquery for the scoring loop
			// further down.
			subquery.addQ(q_k);
			subquery.addVectorLengthQ(vectorLengthQ);
			subqueries_new.add(subquery);
		}
		subqueries = subqueries_new;
		vectorLengthD = new double[n][n_subqueries];

		// Calculation of D
		for (NewsItem ni : newsitems) {
			ArrayList<NewsItemConcept> ni_concepts = new ArrayList<NewsItemConcept>();
			ni_concepts = news_item_concepts.get(newsitem_index)
					.getNewsItemConcepts();

			// Distinct concepts of the item, since merging left one entry per name; method 4 uses
			// it as the item's length.
			int uc_doc = ni_concepts.size(); // Number of unique concepts in
												// the news item
			double tf_avg = getTFAvg(ni_concepts);
			WeightsStorage documentWeights = new WeightsStorage();
			subQueryCounter = 0;

			// One row per subquery, with term slots laid out like that subquery's q_k.
			double[][] d_k = new double[n_subqueries][20];
			// Each subquery
			for (NFSubQuery subquery : subqueries) {
				ArrayList<String> q_yes_concepts = subquery.getYesConcepts();
				ArrayList<String> q_no_concepts = subquery.getNoConcepts();
				int concept_counter = 0;
				int concept_counter_yes = 0;

				for (String query_concept : q_yes_concepts) {
					int df = subquery.getYesConceptsDF()[concept_counter_yes];
					if (df == 0)
						df = 1;
					// The placeholder is used only when exists becomes true and replaces it.
					NewsItemConcept matchedConcept = new NewsItemConcept("ghost");
					boolean exists = false;
					// A pattern term is split on _ into three names, and UNKNOWN in the query
					// matches any part; query _UNKNOWN_buys_Beats matches item _Apple_buys_Beats.
					// When several item patterns match, the last one wins.
					if (query_concept.startsWith("_")) {
						StringTokenizer tokenizerQuery = new StringTokenizer(
								query_concept, "_", false);
						int patternCheck = 0;
						int subjectCheck = 0;
						int predicateCheck = 0;
						int objectCheck = 0;
						String subjectQuery = tokenizerQuery.nextToken();
						String predicateQuery = tokenizerQuery.nextToken();
						String objectQuery = tokenizerQuery.nextToken();

						for (NewsItemConcept news_concept : ni_concepts) {
							if (news_concept.getName().startsWith("_")) {
								// Each of the item's patterns must match the query pattern alone.
								subjectCheck = 0;
								predicateCheck = 0;
								objectCheck = 0;
								StringTokenizer tokenizerNI = new StringTokenizer(
										news_concept.getName(), "_", false);
								String subjectNI = tokenizerNI.nextToken();
								String predicateNI = tokenizerNI.nextToken();
								String objectNI = tokenizerNI.nextToken();

								// Check for each part of News item pattern
								// equals query pattern
								if (subjectQuery.equals("UNKNOWN"))
									subjectCheck = 1;
								else if (subjectQuery.equals(subjectNI))
									subjectCheck = 1;
								if (predicateQuery.equals("UNKNOWN"))
									predicateCheck = 1;
								else if (predicateQuery.equals(predicateNI))
									predicateCheck = 1;
								if (objectQuery.equals("UNKNOWN"))
									objectCheck = 1;
								else if (objectQuery.equals(objectNI))
									objectCheck = 1;

								patternCheck = subjectCheck * predicateCheck
										* objectCheck;

								if (patternCheck == 1) {
									exists = true;
									matchedConcept = news_concept;
								}
							}
						}
					} else {
						for (NewsItemConcept news_concept : ni_concepts) {
							if (query_concept.equals(news_concept.getName())) {
								exists = true;
								matchedConcept = news_concept;
							}
						}
					}

					// A missing term scores -1, below any weight a present term gets under methods
					// 1 and 3, so it counts as a clear miss in the p-norm.
					if (exists) {
						d_k[subQueryCounter][concept_counter] = calculateDk(
								matchedConcept, df, n, method, uc_avg, uc_doc,
								tf_avg, s);
					} else
						d_k[subQueryCounter][concept_counter] = -1;
					// Squared length of the item vector per subquery, used by methods 2 and 3 to
					// normalise.
					vectorLengthD[newsitem_index][subQueryCounter] +=
							d_k[subQueryCounter][concept_counter]
							* d_k[subQueryCounter][concept_counter];

					concept_counter++;
					concept_counter_yes++;
				}

				int concept_counter_no = 0;

				for (String query_concept : q_no_concepts) {
					// No terms are matched the same way as yes terms; their sign is carried only
					// by the negative query weight.
					int df = subquery.getNoConceptsDF()[concept_counter_no];
					if (df == 0)
						df = 1;
					NewsItemConcept matchedConcept = new NewsItemConcept("ghost");
					boolean exists = false;

					if (query_concept.startsWith("_")) {
						StringTokenizer tokenizerQuery = new StringTokenizer(
								query_concept, "_", false);
						int patternCheck = 0;
						int subjectCheck = 0;
						int predicateCheck = 0;
						int objectCheck = 0;
						String subjectQuery = tokenizerQuery.nextToken();
						String predicateQuery = tokenizerQuery.nextToken();
						String objectQuery = tokenizerQuery.nextToken();

						for (NewsItemConcept news_concept : ni_concepts) {
							if (news_concept.getName().startsWith("_")) {
								// Each of the item's patterns must match the query pattern alone.
								subjectCheck = 0;
								predicateCheck = 0;
								objectCheck = 0;
								StringTokenizer tokenizerNI = new StringTokenizer(
										news_concept.getName(), "_", false);
								String subjectNI = tokenizerNI.nextToken();
								String predicateNI = tokenizerNI.nextToken();
								String objectNI = tokenizerNI.nextToken();

								// Check for each part of News item pattern
								// equals query pattern
								if (subjectQuery.equals("UNKNOWN"))
									subjectCheck = 1;
								else if (subjectQuery.equals(subjectNI))
									subjectCheck = 1;
								if (predicateQuery.equals("UNKNOWN"))
									predicateCheck = 1;
								else if (predicateQuery.equals(predicateNI))
									predicateCheck = 1;
								if (objectQuery.equals("UNKNOWN"))
									objectCheck = 1;
								else if (objectQuery.equals(objectNI))
									objectCheck = 1;

								patternCheck = subjectCheck * predicateCheck
										* objectCheck;

								if (patternCheck == 1) {
									exists = true;
									matchedConcept = news_concept;
								}
							}
						}
					} else {
						for (NewsItemConcept news_concept : ni_concepts) {
							if (query_concept.equals(news_concept.getName())) {
								exists = true;
								matchedConcept = news_concept;
							}
						}
					}

					if (exists) {
						d_k[subQueryCounter][concept_counter] = calculateDk(
								matchedConcept, df, n, method, uc_avg, uc_doc,
								tf_avg, s);
					} else
						d_k[subQueryCounter][concept_counter] = -1;
					vectorLengthD[newsitem_index][subQueryCounter] +=
							d_k[subQueryCounter][concept_counter]
							* d_k[subQueryCounter][concept_counter];

					concept_counter_no++;
					concept_counter++;
				}
				subQueryCounter++;
			}
			documentWeights.addD(d_k);
			documentWeightsList.add(documentWeights);
			newsitem_index++;
		}

		int newsitem_counter = 0;
		for (NewsItem newsitem : newsitems) {
			System.out.println();
			System.out.println("NI " + newsitem_counter);
			ArrayList<NewsItemConcept> ni_concepts = new ArrayList<NewsItemConcept>();
			ni_concepts = news_item_concepts.get(newsitem_counter)
					.getNewsItemConcepts();
			for (NewsItemConcept ni_concept : ni_concepts) {
				System.out.print(ni_concept.getName());
				System.out.println(": TF: " + ni_concept.getTF());
			}
			double sum_w = 0;
			// Order of the p-norm
			double p = 2.0;
			int subquery_counter = 0;

			for (NFSubQuery subquery : subqueries) {
				double term_1 = 0;
				double term_2 = 0;
				double w = 0;
				// The first numberOfConcepts slots of q and d hold the yes terms then the no
				// terms, in the order both were filled.
				int numberOfConcepts = subquery.getNumberOfConcepts();
				for (int i = 0; i < (numberOfConcepts); i++) {
					double[] q_k = subquery.getQ();
					double d_k = documentWeightsList.get(newsitem_counter).getD(
							subquery_counter, i);
					double vectorLengthQ = subquery.getVectorLengthQ();
					double q = q_k[i];
					double d = d_k;
					// Methods 2 and 3 scale both vectors to unit length before comparing them.
					if (method == 2 || method == 3) {
						q = q_k[i] / Math.sqrt(vectorLengthQ);
						d = d_k / Math.sqrt(
								vectorLengthD[newsitem_counter][subquery_counter]);
					}
					// With method 1 a present yes term (q 1, d 1) adds 0 and an absent one (d -1)
					// adds 4, while term_2 adds 4 either way; a no term (q -1) adds 4 when present
					// and 0 when absent. So w runs from 1 when every term agrees to 0 when none
					// does.
					term_1 += (Math.pow(q, p) * Math.pow((q - d), p));
					term_2 += (Math.pow(2 * q, p));
					System.out.println("NI " + newsitem_counter
							+ ", sq " + subquery_counter + ", concept " + i);
					System.out.println("q: " + q + "d: " + d);
				}
				// Similarity of this item to one subquery: 1 - sqrt(term_1/term_2).
				w = 1 - Math.pow(((term_1) / (term_2)), (1 / p));
				sum_w += (Math.pow(w, p));
				subquery_counter++;
			}
			// Root of the mean of squared subquery scores; two subqueries scoring 1 and 0 give
			// sqrt(0.5), about 0.707.
			relevance_temp[newsitem_counter] = Math.pow(
					(sum_w / n_subqueries), (1 / p));
			System.out.println("Relevance: " + relevance_temp[newsitem_counter]);
			newsitem_counter++;
		}
		return relevance_temp;
	}

	/**
	 * For each term of each subquery, adds one to that term's frequency slot when the item's
	 * distinct names contain it exactly; the slot index follows the term's position in the yes or
	 * no list. The returned list holds the same subquery objects, now updated.
	 */
	public ArrayList<NFSubQuery> updateDF(ArrayList<String> unique_ni_concepts,
			ArrayList<NFSubQuery> subqueries) {
		// Evaluate df
		int n = 0;
		ArrayList<NFSubQuery> subqueries_new = new ArrayList<NFSubQuery>();

		for (NFSubQuery subquery : (subqueries)) {
			ArrayList<String> q_yes_concepts = subquery.getYesConcepts();
			ArrayList<String> q_no_concepts = subquery.getNoConcepts();
			n = 0;
			for (String q_yes_concept : q_yes_concepts) {
				for (String ni_concept_name : unique_ni_concepts) {
					if (q_yes_concept.equals(ni_concept_name)) {
						subquery.addYesConceptsDF(n, 1);
					}
				}
				n++;
			}
			n = 0;
			for (String q_no_concept : q_no_concepts) {
				for (String ni_concept_name : unique_ni_concepts) {
					if (q_no_concept.equals(ni_concept_name)) {
						subquery.addNoConceptsDF(n, 1);
					}
				}
				n++;
			}
			subqueries_new.add(subquery);
		}
		subqueries = subqueries_new;
		return subqueries;
	}

	/**
	 * Query term weight for the chosen scheme: 1 gives 1; 2 gives weight*log10(n/df); 3 gives 1 +
	 * log10(weight)*log10((n+1)/df); 4 gives (1 + log10 weight)*log10((n+1)/df) scaled by the
	 * pivoted normalisation with uw as the query's length. Any other method gives 0. Method 2 with
	 * n 10 and df 2 yields log10 5, about 0.699.
	 */
	public double calculateQk(int weight, int df, int n, int method,
			double uw_avg, int uw, double s) {
		double q_k = 0.00;
		if (method == 1) {
			q_k = 1;
		} else if (method == 2) {
			q_k = (weight * (Math.log((double) n / df) / Math.log(10)));
		} else if (method == 3) {
			q_k = 1 + (Math.log(weight)) / Math.log(10)
					* (Math.log((double) (n + 1) / df) / Math.log(10));
		} else if (method == 4) {
			double l = (1 + (Math.log(weight) / Math.log(10)));
			double t = (((Math.log((double) (n + 1) / df) / Math.log(10))));
			// With uw 5, uw_avg 4.5 and s 0.25 the factor is 1/(0.75 + 0.278), about 0.973.
			double u = 1 / (1 - s + s * (uw / uw_avg));
			q_k = l * t * u;
		}
		return q_k;
	}

	/**
	 * Document term weight for the chosen scheme, from the concept's getTF value: 1 gives 1 when
	 * tf is positive; 2 gives tf*log10(n/df); 3 gives 1 + log10(tf), so tf 10 yields 2; 4 divides
	 * 1 + log10(tf) by 1 + log10(tf_avg) and applies the pivoted normalisation with uw as the
	 * item's distinct-concept count.
	 */
	public double calculateDk(NewsItemConcept ni_concept, int df, int n,
			int method, double uw_avg, int uw, double tf_avg, double s) {
		// The tf for ni_concept
		double d_k = 0.00;
		int tf = ni_concept.getTF();
		if (method == 1) {
			if (tf > 0) {
				d_k = 1;
			} else
				d_k = 0;
		} else if (method == 2) {
			d_k = tf * (Math.log((double) n / df) / Math.log(10));
		} else if (method == 3) {
			d_k = 1 + ((Math.log(tf)) / Math.log(10));
		} else if (method == 4) {
			double bigL = (1 * (1 + (Math.log(tf)) / Math.log(10)))
					/ (1 + (Math.log(tf_avg)) / Math.log(10));
			double u = 1 / (1 - s + s * (uw / uw_avg));
			d_k = bigL * u;
		}
		return d_k;
	}

	/**
	 * Counts distinct term names across all subqueries, yes and no together; for [A, B] and [~B,
	 * C] it returns 3, because B counts once.
	 */
	private int getUCQuery(ArrayList<NFSubQuery> p_subqueries) {
		int n = 0; // Number of unique concepts
		ArrayList<String> unique_concepts = new ArrayList<String>();
		ArrayList<NFSubQuery> subqueries = p_subqueries;
		for (NFSubQuery subquery : subqueries) {
			ArrayList<String> yes_concepts = subquery.getYesConcepts();
			ArrayList<String> no_concepts = subquery.getNoConcepts();
			for (String yes_concept : yes_concepts) {
				boolean unique = true;
				for (String unique_concept : unique_concepts) {
					if (yes_concept.equals(unique_concept))
						unique = false;
				}
				if (unique) {
					n++;
					unique_concepts.add(yes_concept);
				}
			}
			for (String no_concept : no_concepts) {
				boolean unique = true;
				for (String unique_concept : unique_concepts) {
					if (no_concept.equals(unique_concept))
						unique = false;
				}
				if (unique) {
					n++;
					unique_concepts.add(no_concept);
				}
			}
		}
		return n;
	}

	/**
	 * Counts the distinct objects of relatedTo over the whole model by stepping through the rows;
	 * an error while iterating leaves the count reached so far.
	 */
	private int getUCNews() {
		// Calculation of uw for news
		String queryStringUCNews = "PREFIX news: <http://www.hermes.com/news.owl#>\n"
				+ "SELECT DISTINCT ?concepts \n"
				+ "WHERE {\n" + "?x news:relatedTo ?concepts .}";
		System.out.println(queryStringUCNews);

		Query queryUCNews = QueryFactory.create(queryStringUCNews);
		QueryExecution qexec = QueryExecutionFactory.create(queryUCNews,
				m_model);
		int count = 0;
		try {
			ResultSet rs = qexec.execSelect();
			while (rs.hasNext()) {
				count++;
				System.out.println(count);
				rs.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			qexec.close();
		}
		System.out.println("FINAL COUNT: " + count);
		return count; // UC for all news items.
	}

	/**
	 * Mean getTF over the item's concepts; for an item with no concepts the double division 0/0
	 * gives NaN.
	 */
	private double getTFAvg(ArrayList<NewsItemConcept> concepts) {
		int tf_total = 0;
		int n = concepts.size();
		for (NewsItemConcept concept : concepts) {
			tf_total = tf_total + concept.getTF();
		}
		return (double) tf_total / n;
	}

	/**
	 * Rescales every score to a percentage of the first entry's score, truncated to int, changing
	 * the given objects in place; with a first entry of 8000, a score of 6000 becomes 75 and the
	 * first becomes 100.
	 */
	private ArrayList<RelevanceCompare> normalizeRelevance(
			List<RelevanceCompare> relevanceCompares) {

		ArrayList<RelevanceCompare> relevance_normalized = new ArrayList<RelevanceCompare>();

		double upperBound = 0;
		upperBound = relevanceCompares.get(0).relevance;

		for (RelevanceCompare r : relevanceCompares) {
			double rel = r.relevance;
			r.relevance = (int) (rel / upperBound * 100);

			relevance_normalized.add(r);
		}

		return relevance_normalized;
	}

	/**
	 * Adds the given concept to the current list of concepts.
	 * 
	 * @param type
	 *            The URI of the concept.
	 */
	private void addConcept(String type) {
		// The table lives in ResultExtracter and is shared with it. type must contain '#', since
		// the local name after it goes into m_searchQuery; Unknown and text-match leaves pass an
		// empty type, as they name no concept, and add nothing.
		Hashtable<String, String> colors = getConceptColors();
		if (!type.isEmpty() && !colors.containsKey(type)) {
			// Each new concept takes the colour at the current index, and the index then grows by
			// one.
			colors.put(type, Constants.colors[getCurrentColor()]);
			setConceptColors(colors);
			setCurrentColor((getCurrentColor() + 1));
			String[] splitter = type.split("#");
			// The local name after the first '#' is what goes into the search-term list.
			m_searchQuery.add(splitter[1]);
		}
	}

	/**
	 * @return the m_conceptColors
	 */
	public static Hashtable<String, String> getConceptColors() {
		// Static, so every extracter and ResultExtracter read the same table.
		return ResultExtracter.getConceptColors();
	}

	/**
	 * @param p_conceptColors
	 *            the m_conceptColors to set
	 */
	public static void setConceptColors(Hashtable<String, String> p_conceptColors) {
		// Replaces the shared table for every user of ResultExtracter's colour state.
		ResultExtracter.setConceptColors(p_conceptColors);
	}

	public static int getCurrentColor() {
		// Index into Constants.colors for the next concept to receive a colour.
		return ResultExtracter.getCurrentColor();
	}

	public static void setCurrentColor(int color) {
		// Also static and shared; the constructor resets it to 0.
		ResultExtracter.setCurrentColor(color);
	}
}
