/*
 * Stand-in for owl2prefuse.graph.Graph of the owl2prefuse library, which no registry serves.
 * Only the constructor that Hermes calls is here; all the work is prefuse's own Graph.
 */
package owl2prefuse.graph;

/**
 * A prefuse graph made from an OWL file (see owl2prefuse.Converter), or an empty one to fill.
 */
public class Graph extends prefuse.data.Graph
{
	/**
	 * Builds an empty graph, without columns.
	 * 
	 * @param p_directed whether the edges are directed
	 * @param p_unused kept for the callers' signature (they pass 0); it has no effect
	 */
	public Graph(boolean p_directed, int p_unused)
	{
		super(p_directed);
	}
}
