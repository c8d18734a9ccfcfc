/*
 * Runs a query built from sub-queries and a graph of nodes, then hands the matches to a result tab
 * while reporting progress from 0 to 100. doInBackground reads the ranked, method and testing
 * flags from the HGQLController singleton and takes one of three paths: an unranked list, a
 * relevance-sorted list, or a test run that ranks the news and scores that ranking against a set
 * of relevant item IDs. With more than one sub-query, the graph is walked from its root node.
 * combineResults merges each sub-query's matches as sets, and getCombinedQuery joins their ranked
 * formulas into one formula. Both walks use the extracter created in doInBackground, so they can
 * only run after it.
 */
package hermes.hgql;

import hermes.AbstractResultExtracterWrapper;
import hermes.Main;
import hermes.NewsItem;
import hermes.RelevanceCompare;
import hermes.gui.tab.ResultTab;
import hermes.hgql.util.NFSubQuery;
import hermes.hgql.util.SubQuery;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import orbital.logic.imp.Formula;
import orbital.moon.logic.ClassicalLogic;

import prefuse.data.Edge;
import prefuse.data.Node;

public class HGQLTabResultExtracterWrapper extends AbstractResultExtracterWrapper {
    /**
     * Receives the unsorted or ranked results and, at the end of every run, the search query with
     * its concept colours.
     */
    private ResultTab m_resultTab;

    /**
     * For each concept or operator node, the tree walks pick the sub-query whose node list
     * contains that node.
     */
    private ArrayList<SubQuery> subQueries;
    private HGQLResultExtracter resultExtracter;
    private boolean ranked;
    
    private boolean testing;
    /**
     * Passed unchanged to sortRelevance. Like ranked and testing, it is read again from the
     * controller at the start of each run.
     */
    private int method;
    /**
     * Searched for the root, which is the node with no incoming edges.
     */
    private ArrayList<Node> nodes;
    
    /**
     * Keeps the given references. The extracter is not made until doInBackground runs.
     */
    public HGQLTabResultExtracterWrapper(ResultTab p_resultTab, ArrayList<SubQuery> subQueries, ArrayList<Node> nodes) {
        m_resultTab = p_resultTab;
        this.subQueries = subQueries;
        this.nodes = nodes;
    }
    
    @Override
    public Void doInBackground() {
        setProgress(0);
        // Created anew on every run. combineResults and getCombinedQuery read this field, so they
        // depend on this line having run.
        this.resultExtracter = new HGQLResultExtracter(this, Main.getNewsModel());

        ranked = HGQLController.getInstance().getRankedState();
        method = HGQLController.getInstance().getMethodState();
        testing = HGQLController.getInstance().getTestingState();
        
        // The testing flag is checked before ranked, so a test run ignores the ranked setting.
        if (testing) {
        	String filename = "output";
        	int number_of_queries			= 10;
        	int number_of_newsitems			= 927;
        	int testing_method				= HGQLController.getInstance().getTestingMethod();
        	int n_inputs					= HGQLController.getInstance().getNumberInputs();
        	int query_number				= HGQLController.getInstance().getQueryNumber();
        	int treshold					= HGQLController.getInstance().getTreshold();
        	
        	System.out.println(query_number);
        	System.out.println(n_inputs);
        	System.out.println(testing_method);
        	System.out.println(treshold);
        	
        	
        	List<NewsItem> unranked_results 			= new ArrayList<NewsItem>();
        	ArrayList<String> unranked_result_strings 	= new ArrayList<String>();
        	
        	// Method 1 takes the plain query's own matches as the relevant set, so the evaluation
        	// measures how the ranking orders exactly those items.
        	if(testing_method == 1) {
        		if(subQueries.size() == 1) {
                    unranked_results = resultExtracter.executeQuery(resultExtracter.createHQLSPARQL(subQueries.get(0)));
                } else {
                	unranked_results = combineResults(getPrimaryRoot(nodes), "");
                }
        		
        		for (NewsItem unranked_result_temp: unranked_results) {
        			String unranked_result = unranked_result_temp.getID();
        			unranked_result_strings.add(unranked_result);
        		}
        		m_resultTab.setUnsortedResult(unranked_results);
        	}
        	else if (testing_method == 2) {
        		ArrayList<String> uris = new ArrayList<String>();
        		// Row j holds the summed score for query j. Row 0 is never written because token
        		// numbering starts at 1. A line with more than number_of_queries scores runs past
        		// the last row, and the catch below then prints the trace and ends that file.
        		int[][] relevance = new int[number_of_queries+1][number_of_newsitems];
        		for (int i = 1; i <= n_inputs; i++) {
        			// Input files are named output1.txt up to outputN.txt. Each record is one URI
        			// line, then one line of space-separated scores, then one line that is
        			// skipped. The file is closed also when a record fails.
        			try (BufferedReader in = new BufferedReader(new FileReader(filename+i+".txt"))) {
        			String temp = in.readLine();
        			// The counter restarts with each file, so score j of the k-th record in every
        			// file is added to the same cell. All files must therefore list the news items
        			// in the same order.
        			int niCounter= 0;

        			while (temp != null) {
        			  	uris.add(temp);
        			  	System.out.println("NewsItem: "+temp);
        			  	// A missing score line passes null to StringTokenizer, which throws, and
        			  	// the catch then ends that file.
        			  	String temp2 = in.readLine();
        			  	StringTokenizer inputTokenizer = new StringTokenizer(temp2, " ", false);//split lijn in tokens op spatie
        	            int j = 1;
        				while (inputTokenizer.hasMoreTokens()) {
        					relevance[j][niCounter]+=Integer.parseInt(inputTokenizer.nextToken());
        					System.out.println("Relevance for query "+j+ "and newsitem  "+niCounter+": "+ relevance[j][niCounter]);
        					j++;
        				}
        			    niCounter++;
        			    in.readLine();
        			    temp = in.readLine();
        			 }
        			} catch (Exception e) {
        			  e.printStackTrace();
        			}
        		} 

        		// An item is relevant when its summed score reaches the threshold. For example,
        		// two files scoring it 1 and 2 with treshold 3 keep it. The URI is taken by
        		// position from uris, which holds the first file's records first.
        		for(int i = 0; i < number_of_newsitems; i++) {
        			if(relevance[query_number][i]>=treshold) unranked_result_strings.add(uris.get(i));
        		}
        	}
        	
        	    
            List<NewsItem> intermediateResults = new ArrayList<NewsItem>();
            List<RelevanceCompare> ranked_results = new ArrayList<RelevanceCompare>();
            
            // Candidate items are fetched with one query and then ordered by their relevance to
            // the formula in disjunctive form.
            String query = resultExtracter.createHQLSPARQLRanked();
            intermediateResults.addAll(resultExtracter.executeQuery(query));
            setProgress(15);
            
            Formula queryRanked = null;
            if (subQueries.size() == 1) {
                queryRanked = resultExtracter.getQueryRanked(subQueries.get(0));
            } else {
            	queryRanked = getCombinedQuery(getPrimaryRoot(nodes), "");
            }
            System.out.println("QueryRanked: "+queryRanked);
            
            ArrayList<NFSubQuery> normalizedSubQueries = resultExtracter.getDisjunctiveForm(queryRanked);
            setProgress(50);
            
            ranked_results = resultExtracter.sortRelevance(intermediateResults, normalizedSubQueries, method);
            
            // Evaluation: precision at 10, mean average precision and 11-point interpolated precision
            int r = 0, n = 0, l = 0;
            int q =  10;
            double interpolation_level = 0.0;
            double precision	 = 0.0;
            double P10   		 = 0.0;
            double AvP = 0.0;
            double N = unranked_result_strings.size();
            // step is the number of relevant items per tenth of recall. With N = 5 it is 0.5, so
            // level starts at 0.5.
            double step = N/q;
            double level = step;
            double [] newsitem_level = new double [(q+1)];
            for (String lol: unranked_result_strings) {
            	System.out.println("LOL! "+lol);
            }
            for(int i=0; i<(q+1); i++) {newsitem_level[i]=0.0;}
            // Walks the ranked list until every relevant item has been found or the list ends.
            while(r < unranked_result_strings.size() && n < ranked_results.size()) {
	            String ranked_result = ranked_results.get(n).item.getID();
	            // Every relevant ID is compared with the ID at rank n+1. A match gives precision
	            // (r+1)/(n+1), which is summed for average precision.
	            for (String unranked_result : unranked_result_strings) {
	            	System.out.println("Ranked: "+ranked_result+ "Unranked: "+unranked_result);
	            	if(ranked_result.equals(unranked_result)) {
	            		System.out.println("Found item " + (r+1) + " on rank " + (n+1) + " in ranked list");
	            		double rem_precision = precision;
	            		precision = (double)(r+1)/(n+1);
	            		AvP += precision;
	            		r++;
	                	// Both the new and the previous hit's precision are offered to every level
	                	// up to l, and a level only ever rises.
	                	for (int i = 0; i <= l; i++) {
	                		if (precision > newsitem_level[i]) {
	                			newsitem_level[i] = precision;
	                		}
	                		if (rem_precision > newsitem_level[i]) {
	                			newsitem_level[i] = rem_precision;
	                		}
	                	}
	                	// A level is reached once r is at least the items it needs, also for a
	                	// non-integer step, and a step below one passes several levels at one hit.
	                	while(r >= level) {
	                	// With N = 5 and a first hit at rank 2, r = 1 passes levels 0.5 and 1.0,
	                	// so l ends at 2 and level at 1.5.
	                	l++;
	                	level += step;}

	            	}
	            }
	            
	            n++;
	            // P10 is set when the tenth rank is walked. If the loop ends earlier, all r hits
	            // lie within the first ten ranks.
	            if(n == 10) P10 = (double)r/(double)10;
            }
            if(n < 10) P10 = (double)r/(double)10;
            // The levels reached at the last hit keep its precision, which a next hit would
            // have passed on as rem_precision.
            for (int i = 0; i <= l && i < q; i++) {
            	if (precision > newsitem_level[i]) newsitem_level[i] = precision;
            }
            // Dividing by N rather than r counts each relevant item never found as precision 0.
            // With N = 0 the result is NaN, since both values are doubles.
            AvP = AvP/N;
            // The last level is precision at full recall, which is N relevant items over the n
            // ranks walked, or 0 when the ranked list lacks some of them.
            newsitem_level[q] = (r < N) ? 0.0 : ((double)(unranked_result_strings.size()))/n;
            System.out.println("M@10: "+P10);
            System.out.println("MAP: "+AvP);
            // Entry i is the interpolated precision at recall i/10.
            for(int i = 0; i < q+1; i++) {
            	
            	interpolation_level = ((double)i)/q;
            	System.out.println("Recall level: "+interpolation_level+" Interpolated precision: "+ newsitem_level[i]);
            }
        }
        
        else if(!ranked) {
            List<NewsItem> results = new ArrayList<NewsItem>();

            // A single sub-query runs directly. Otherwise the graph is evaluated from its root.
            if(subQueries.size() == 1) {
                results = resultExtracter.executeQuery(resultExtracter.createHQLSPARQL(subQueries.get(0)));
            } else {
            	results = combineResults(getPrimaryRoot(nodes), "");
            }
            
            setProgress(15);
            setProgress(75);
            m_resultTab.setUnsortedResult(results);
            setProgress(99);
        } else if(ranked) {
            // Same steps as the test run's ranking, but the sorted list goes to the tab.
            List<NewsItem> intermediateResults = new ArrayList<NewsItem>();
            List<RelevanceCompare> results = new ArrayList<RelevanceCompare>();
            
            String query = resultExtracter.createHQLSPARQLRanked();
            intermediateResults.addAll(resultExtracter.executeQuery(query));
            setProgress(15);
            
            Formula queryRanked = null;
            if (subQueries.size() == 1) {
                queryRanked = resultExtracter.getQueryRanked(subQueries.get(0));
            } else {
            	queryRanked = getCombinedQuery(getPrimaryRoot(nodes), "");
            }
            System.out.println("Query ranked: " + queryRanked);
            
            ArrayList<NFSubQuery> normalizedSubQueries = resultExtracter.getDisjunctiveForm(queryRanked);
            setProgress(50);
            
            results = resultExtracter.sortRelevance(intermediateResults, normalizedSubQueries, method);
            setProgress(75);
            
            m_resultTab.setResult(results);
            
            setProgress(80);
            
            setProgress(99);
        }
        
        // Runs after every path, so the tab also shows the search query and concept colours after
        // a test run.
        m_resultTab.setSearchQuery(resultExtracter.getSearchQuery(), HGQLResultExtracter.getConceptColors());
        setProgress(100); 
        
        return null;
    }
    
    /**
     * Returns the matches of the subtree under n. An AND or OR node sets the operator, and any
     * other node inherits the caller's. Nested operator nodes are evaluated first. Each concept or
     * operator child then runs the sub-query that contains it. Under OR, matches are concatenated
     * without removing duplicates, and under AND the lists are intersected. With no operator set,
     * the direct children's matches are dropped and only nested results are concatenated.
     */
    private List<NewsItem> combineResults(Node n, String operator) {
        if(n.getString("Name").equals("AND")) operator = "&&";
        else if(n.getString("Name").equals("OR")) operator = "||";
        
        ArrayList<List<NewsItem>> depthResults = new ArrayList<List<NewsItem>>();
        Edge e; Node m;
        
        Iterator<?> interEdgesOut = n.outEdges();
        while(interEdgesOut.hasNext()) {
            e = (Edge) interEdgesOut.next();
            m = e.getTargetNode();
            
            if(m.getString("Group").equals("OPERATOR-INTER")) {
                depthResults.add(combineResults(m, operator));
            }
        }
        ArrayList<NewsItem> orResults = new ArrayList<NewsItem>();
        ArrayList<List<NewsItem>> andResults = new ArrayList<List<NewsItem>>();
        Iterator<?> edgesOut = n.outEdges();
        
	        while(edgesOut.hasNext()) {
	            e = (Edge) edgesOut.next();
	            m = e.getTargetNode();
	            
	            if(m.getString("Group").equals("CONCEPT") || m.getString("Group").equals("OPERATOR")) {
	                SubQuery matchingQuery = null;
	                for(SubQuery sq : subQueries) {
	                    // The loop does not stop at a match, so when several sub-queries contain
	                    // the node, the last one wins.
	                    if(sq.getNodes().contains(m)) matchingQuery = sq;
	                }
	                
	                List<NewsItem> singleResults = resultExtracter.executeQuery(resultExtracter.createHQLSPARQL(matchingQuery));
	                if(operator.equals("||")) {
	                    orResults.addAll(singleResults);
	                } else if(operator.equals("&&")) {
	                    andResults.add(singleResults);
	                }
	            }
	        }
	        List<NewsItem> returnResults = new ArrayList<NewsItem>();
	        ArrayList<NewsItem> toRemove = new ArrayList<NewsItem>();
	        if(operator.equals("&&")) {
	            // Nested results are appended after the direct lists, so the first direct child,
	            // if any, seeds the intersection.
	            for(List<NewsItem> depth : depthResults) {
	                andResults.add(depth);
	            }
	            ArrayList<NewsItem> processedAndResults = new ArrayList<NewsItem>();
	            for(List<NewsItem> list : andResults) {
	                // The first list seeds the result, even when it is empty. Each later list only
	                // marks the items it lacks.
	                if(list == andResults.get(0)) {
	                    processedAndResults.addAll(list);
	                } else {
	                    // Membership uses NewsItem equality through contains, and removeAll then
	                    // drops every copy of a marked item. For example, lists [a,b,c], [b,c] and
	                    // [c] mark a and then b, leaving [c].
	                    for(NewsItem ni : processedAndResults) {
	                        if(!list.contains(ni) && processedAndResults.contains(ni))
	                            toRemove.add(ni);
	                    }
	                }
	            }
	            processedAndResults.removeAll(toRemove);
	            returnResults.addAll(processedAndResults);
	        } else {
	            returnResults.addAll(orResults);
	            for(List<NewsItem> depth : depthResults) {
	                returnResults.addAll(depth);
	            }
	        }
        
        return returnResults;
    }
    
    /**
     * Builds one formula for the subtree under n in edge order. The first child's formula starts
     * the query, and each later one is joined with and for an AND node or or for an OR node. For a
     * concept or operator child, every sub-query containing the node is joined in, though as the
     * first child only the last such formula is kept. Any exception is printed, and the formula
     * built so far, which can be null, is returned.
     */
    private Formula getCombinedQuery(Node n, String operator) {
        Formula query = null;
        new ClassicalLogic();

        try {
            if(n.getString("Name").equals("AND")) operator = "&";
            else if(n.getString("Name").equals("OR")) operator = "|";
            
            Edge e; Node m;
            Iterator<?> interEdgesOut = n.outEdges();
            boolean first = true;
            while(interEdgesOut.hasNext()) {
                e = (Edge) interEdgesOut.next();
                m = e.getTargetNode();
                
                if(m.getString("Group").equals("OPERATOR-INTER")) {
                    if(operator.equals("&") && !first) query = query.and(getCombinedQuery(m, operator));
                    else if(operator.equals("|") && !first) query = query.or(getCombinedQuery(m, operator));
                    else if(first) query = getCombinedQuery(m, operator);
                } else if (m.getString("Group").equals("CONCEPT") || m.getString("Group").equals("OPERATOR")) {
                    if(operator.equals("&") && !first) {
                        for(SubQuery sq : subQueries) {
                            if(sq.getNodes().contains(m)) query = query.and(resultExtracter.getQueryRanked(sq));
                        }
                    } else if(operator.equals("|") && !first) {
                        for(SubQuery sq : subQueries) {
                            if(sq.getNodes().contains(m)) query = query.or(resultExtracter.getQueryRanked(sq));
                        }
                    } else if(first) {
                        for(SubQuery sq : subQueries) {
                            if(sq.getNodes().contains(m)) query = resultExtracter.getQueryRanked(sq);
                        }
                    }
                }
                
                // first is cleared after each out-edge whatever its group. If the first edge leads
                // to a node of neither group, query is still null when the next child is joined,
                // and the exception that follows ends the walk in the catch below.
                first = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return query;
    }
    
    /**
     * Counts each node's incoming edges and returns the last node in list order that has none.
     * Earlier such nodes are ignored, and the result is null when every node has an incoming edge.
     */
    private Node getPrimaryRoot(ArrayList<Node> nodes) {
        Node root = null;
        for(Node n : nodes) {
            Iterator<?> edgesIn = n.inEdges();
            
            int counterIn = 0;
            while(edgesIn.hasNext()) {
                edgesIn.next();
                counterIn += 1;
            }
            
            if(counterIn == 0) root = n;
        }
        return root;
    }

	public void setNodes(ArrayList<Node> nodes) {
	}
}
