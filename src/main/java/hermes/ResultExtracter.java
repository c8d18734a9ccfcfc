/*
 * Builds SPARQL queries for news items from a search graph of concepts plus an optional time or
 * date window, runs them against an ontology model, and ranks the hits by how often each item's
 * related concepts match the search graph or a user's weighted profile. The usual call order is
 * createSPARQL, then executeQuery, then sortRelevance or sortRelevanceProfile. createSPARQL also
 * fills the search-word list and the concept-to-color map that callers read afterwards. The color
 * index and color map are static, so every instance shares them and each constructor resets them.
 * Ranking runs one extra query per news item against Main.getNewsModel() and rescales the scores
 * against the first sorted entry.
 */
package hermes;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.rdf.model.Literal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import prefuse.data.Graph;
import prefuse.data.Node;

public class ResultExtracter {

   // stores the last color index
   private static int currentColor = 0;

   // maps concept URIs to colors
   private static Hashtable<String, String> m_conceptColors = null;

   // stores words that build the search query
   private List<String> m_searchQuery = null;

   // Ontology model with all news (used for querying)
   private OntModel m_model = null;

   // UserController with profile data and concept editor
   private UserController m_userController = null;

   // wrapper that receives the progress updates
   private AbstractResultExtracterWrapper m_wrapper = null;
   
   // records current percentage of progress
   private double m_percentage;

   // concepts of search graph for relevance sorting
   private ArrayList<String> searchGraphConcepts = new ArrayList<String>();

   // relevance of news items in relation to the search graph
   private int[] relevance;

   // records relevance of news items in relation to the profile
   private int[] relevance_profile;

   /**
    * Resets the shared static color index and color map, so colors assigned through an earlier
    * instance are lost. Progress updates go to p_wrapper.
    */
   public ResultExtracter(
         AbstractResultExtracterWrapper p_wrapper,
         OntModel p_model,
         UserController p_userController) {

      setCurrentColor(0);
      m_searchQuery = new ArrayList<String>();
      m_model = p_model;
      m_userController = p_userController;
      // The map is stored as a clone; see setConceptColors.
      setConceptColors(new Hashtable<String, String>());
      m_wrapper = p_wrapper;
      m_percentage = 0.0;
   }

   /**
    * Returns a SELECT query for news items related to any concept node of searchGraph, newest
    * first. The period type decides which helper appends a date filter and how
    * p_periodConstraintValue is cast: Integer for the predefined types, a two-element String array
    * (start, end) for the specific ones. A mismatched value throws ClassCastException, and an
    * unrecognised type adds no date filter. Each node's name is appended to the search-word list,
    * which is never cleared, so repeated calls on one instance accumulate words.
    */
   public String createSPARQL(Graph searchGraph, int p_periodConstraintType, Object p_periodConstraintValue) {
      String queryString =
            "PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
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

      // firstNode opens the FILTER only once at least one node exists, so an empty graph yields no
      // FILTER and matches items related to any concept.
      boolean firstNode = true;
      Iterator<?> it = searchGraph.nodes();
      while (it.hasNext())	{ 
         if (firstNode) {
            queryString += "FILTER(\n";
            firstNode = false;
         }

         Node node = (Node) it.next();

         // build query with names of query
         m_searchQuery.add(node.getString("name"));

         // Each concept becomes one alternative of an OR chain; the trailing " || \n" after the
         // last one is cut off below.
         queryString += "?concept = <" + node.getString("URI") + "> || \n";

         // generate color
         Hashtable<String, String> colors = getConceptColors();
         colors.put(
               node.getString("URI"),
               Constants.colors[currentColor]);
         setConceptColors(colors);
         currentColor++;      

         // Cycles through the palette: once the index reaches the palette length it restarts at 0,
         // so with more concepts than colors some concepts share a color.
         if (currentColor == Constants.colors.length)
            currentColor = 0;
      }

      if(!firstNode) {
         // Drops the five characters " || \n" left by the last alternative. Example with nodes A
         // and B: "FILTER(\n?concept = <A> || \n?concept = <B> || \n" is cut to end at "<B>", and
         // ") .\n" then closes it.
         queryString = queryString.substring(0, queryString.length()-5);
         queryString += ") .\n";
      }

      switch (p_periodConstraintType) {
      case Constants.PREDEF_TIME_CONSTRAINT:
         queryString += this.predefTime2SPARQL((Integer)p_periodConstraintValue);
         break;
      case Constants.SPECIFIC_TIME_CONSTRAINT:
         queryString += this.specificTime2SPARQL((String[])p_periodConstraintValue);
         break;
      case Constants.PREDEF_DATE_CONSTRAINT:
         queryString += this.predefDate2SPARQL((Integer)p_periodConstraintValue);
         break;
      case Constants.SPECIFIC_DATE_CONSTRAINT:
         queryString += this.specificDate2SPARQL((String[])p_periodConstraintValue);
         break;
      }

      queryString += "}\n";

      queryString += "ORDER BY DESC(?date)\n";

      return queryString;
   }

   /**
    * Builds the same base query as createSPARQL but with no concept filter and no date filter, so
    * it selects every news item that has at least one related concept, newest first.
    */
   public String createSPARQLProfile() {
      String queryString =
            "PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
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

      queryString += "}\n";

      queryString += "ORDER BY DESC(?date)\n";

      return queryString;
   }


   /**
    * Runs p_query on the constructor's model and turns each solution into a NewsItem through
    * Library.retrieveNewsItem, keeping result order. Progress reported to the wrapper jumps to 50
    * once the result set is read, then rises by 50/size per item and reaches 100 after the last
    * one; for example, 4 results step through 62.5, 75, 87.5 and 100. Any exception is printed and
    * the items built so far are returned.
    */
   public List<NewsItem> executeQuery(String p_query) {
      List<NewsItem> results = new ArrayList<NewsItem>();
      Query query = QueryFactory.create(p_query);
      QueryExecution qexec = QueryExecutionFactory.create(query, m_model);

      try {
         // A rewindable result set makes size() available before iterating, which the per-item
         // progress step needs.
         ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());
         double percPerResult = 50d / rs.size();
         m_percentage = 50d; 
         m_wrapper.setQueryExecutionProgress(m_percentage);
         while (rs.hasNext()) {
            results.add(Library.retrieveNewsItem(rs.nextSolution()));
            m_percentage += percPerResult;
            m_wrapper.setQueryExecutionProgress(m_percentage);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // QueryExecution objects should be closed to free any system resources
         qexec.close();
      }
      return results;
   }

   /**
    * Scores intermediateResults against the concepts of p_searchGraph, pairs each item with its
    * score, sorts the pairs by RelevanceCompare's ordering and rescales the scores relative to the
    * first pair. Returns null rather than an empty list when there are no items, so callers must
    * check for null. The raw, unsorted scores stay available through getRelevance, indexed like
    * intermediateResults.
    */
   public List<RelevanceCompare> sortRelevance(List<NewsItem> intermediateResults, Graph p_searchGraph) {
      if(!intermediateResults.isEmpty()){

         searchGraphConcepts.clear();

         //add concept of the graph to an arraylist
         Iterator<?> it = p_searchGraph.nodes();
         while (it.hasNext()) {
            Node node = (Node) it.next();
            // Concept URIs are wrapped in angle brackets because computeRelevance wraps the
            // concepts it reads the same way; both sides need the same form for equals to match.
            searchGraphConcepts.add("<"+node.getString("URI")+">");//attention: in the arraylist the concepts are surrounded by <>
         }

         //compute the relevance score of all news items
         relevance = computeRelevance(intermediateResults,searchGraphConcepts);

         //create relevance_compare
         ArrayList<RelevanceCompare> relevanceCompare = new ArrayList<RelevanceCompare>();
         // relevance[i] belongs to intermediateResults.get(i); computeRelevance keeps that index
         // order.
         for(int i=0;i<intermediateResults.size();i++){
            relevanceCompare.add(new RelevanceCompare(intermediateResults.get(i), relevance[i]));
         }
         //sort arraylist

         Collections.sort(relevanceCompare);

         //normalize the relevance relative to the first entry into values between 0-100
         relevanceCompare = normalizeRelevance(relevanceCompare);
         return relevanceCompare;

      }else{
         return null;
      }
   }

   /**
    * For each news item, queries the model from Main.getNewsModel() (not the constructor's model)
    * for the item's related concepts and their optional title and body counts. It then sums
    * WEIGHT_TITLE times the title count plus WEIGHT_BODY times the body count over every concept
    * equal to an entry of p_concepts. Example: one matching concept with title count 2 and body
    * count 3 scores 2*WEIGHT_TITLE + 3*WEIGHT_BODY. An item with no matching concept scores 0, and
    * a concept listed twice in p_concepts is counted twice.
    */
   private int[] computeRelevance(List<NewsItem> newsitems,ArrayList<String> p_concepts){

      int[] relevance_temp = new int[newsitems.size()];
      OntModel model = Main.getNewsModel();

      int newsitem_index = 0;

      for(NewsItem ni : newsitems){

         // These three lists run in parallel: entry k of each describes the k-th concept row of
         // this item.
         ArrayList<String> concepts = new ArrayList<String>();
         ArrayList<Integer> timesFoundTitle = new ArrayList<Integer>();
         ArrayList<Integer> timesFoundBody = new ArrayList<Integer>();

         // The item's ID is concatenated in as an IRI, so it must be a valid IRI for the query to
         // parse.
         String queryString="PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
               + "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
               + "PREFIX hermesFunction: <java:hermes.sparql.>\n"
               + "SELECT ?concept ?timesFoundTitle ?timesFoundBody\n"
               + "WHERE {\n"
               + "<"+ni.getID()+"> " 
               + "hermes:relation ?relation .\n"
               + "?relation hermes:relatedTo ?concept . \n"
               + "OPTIONAL{?relation hermes:timesFoundTitle ?timesFoundTitle} \n"
               + "OPTIONAL{?relation hermes:timesFoundBody ?timesFoundBody} \n}";

         System.out.println(ni.getID());

         QueryExecution qexec = QueryExecutionFactory.create(queryString, model);
         try {
            ResultSet rs = qexec.execSelect();
            while (rs.hasNext()) {
               QuerySolution result = rs.nextSolution();
               // Rows without a concept are skipped, so every list gets exactly one entry per kept
               // row.
               if(result.get("concept")!=null){

                  String concept = result.get("concept").toString();
                  concepts.add("<"+concept.trim()+">");


                  // A missing count is recorded as 0, which keeps the lists aligned and lets the
                  // other count still contribute.
                  if(result.get("timesFoundTitle")!=null){
                     String timesTitle = ((Literal) result.get("timesFoundTitle")).getString();
                     timesFoundTitle.add(Integer.parseInt(timesTitle));
                  }else{
                     timesFoundTitle.add(0);
                  }

                  if(result.get("timesFoundBody")!=null){
                     String timesBody = ((Literal) result.get("timesFoundBody")).getString();
                     timesFoundBody.add(Integer.parseInt(timesBody));
                  }else{
                     timesFoundBody.add(0);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // QueryExecution objects should be closed to free any system resources
            qexec.close();
         }

         //compare concepts from concepts query with query_graph and increment the relevance if they are equal
         //relevance += times found in title * 2 + times found in body * 1
         int concept_index=0;
         for(String c:concepts){
            for(String nc:p_concepts){
               if(c.equals(nc)){
                  // imp is fixed at 1 here; the profile variant uses each concept's importance
                  // instead.
                  int imp = 1;
                  int wt = Constants.WEIGHT_TITLE;
                  relevance_temp[newsitem_index] += imp * wt * timesFoundTitle.get(concept_index);
                  int wb = Constants.WEIGHT_BODY;
                  relevance_temp[newsitem_index] += imp * wb * timesFoundBody.get(concept_index);
               }
            }
            concept_index++;
         }
         newsitem_index++;
      }
      return relevance_temp;
   }

   /**
    * Returns the raw scores from the last sortRelevance call, or null before any call. It hands
    * back the field itself, not a copy.
    */
   public int[] getRelevance(){
      return relevance;
   }

   // adds search graph to profile
   public void saveConceptsToProfile(Graph searchGraph) {
      // Does nothing when no user is logged in.
      User currentlyLoggedIn = m_userController.getCurrentUser();
      if (currentlyLoggedIn != null)
         currentlyLoggedIn.captureSearchGraph(searchGraph);
   }

   /**
    * Ranks like sortRelevance but against the concepts of user's profile, each weighted by its
    * importance. It does not return null for an empty list; it returns an empty list, because
    * normalizeRelevance handles that case. The raw scores are kept for getRelevanceProfile.
    */
   public List<RelevanceCompare> sortRelevanceProfile(List<NewsItem> intermediateResults, User user) {

      //copy concepts and importance into arraylist
      ArrayList<UserConcept> profileConcepts = user.getUserConcepts();
      ArrayList<String> conceptStrings = new ArrayList<String>();
      ArrayList<Integer> conceptImportances = new ArrayList<Integer>();
      // conceptStrings and conceptImportances run in parallel: index k of both describes the k-th
      // profile concept.
      for (UserConcept uc : profileConcepts) {
         conceptStrings.add(uc.getURI());
         conceptImportances.add(uc.getImportance());
      }

      //compute the relevance score of all news items (-> relevance array)
      relevance_profile = computeRelevanceProfile(intermediateResults, conceptStrings, conceptImportances);

      //create relevance_compare
      ArrayList<RelevanceCompare> relevanceCompare = new ArrayList<RelevanceCompare>();
      for(int i=0;i<intermediateResults.size();i++){
         relevanceCompare.add(new RelevanceCompare(intermediateResults.get(i), relevance_profile[i]));
      }

      //sort arraylist

      Collections.sort(relevanceCompare);

      //normalize the relevance relative to the first entry into values between 0-100
      relevanceCompare = normalizeRelevance(relevanceCompare);
      return relevanceCompare;
   }

   /**
    * Works like computeRelevance, but profile URIs are compared without angle brackets, and each
    * match is multiplied by the importance of the matching profile concept. Example: importance 3,
    * title count 1 and body count 2 give 3*(WEIGHT_TITLE + 2*WEIGHT_BODY).
    */
   private int[] computeRelevanceProfile(List<NewsItem> newsitems, ArrayList<String> p_concepts, ArrayList<Integer> p_importance) {

      ArrayList<String> conceptsProfile = p_concepts;
      ArrayList<Integer> importance = p_importance;
      int[] relevance_temp = new int[newsitems.size()];
      OntModel model = Main.getNewsModel();

      int newsitem_index = 0;

      for(NewsItem ni : newsitems){

         ArrayList<String> conceptsNewsItem = new ArrayList<String>();
         ArrayList<Integer> timesFoundTitle = new ArrayList<Integer>();
         ArrayList<Integer> timesFoundBody = new ArrayList<Integer>();

         String queryString="PREFIX hermes: <http://www.hermes.com/news.owl#>\n"
               + "PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
               + "PREFIX hermesFunction: <java:hermes.sparql.>\n"
               + "SELECT ?concept ?timesFoundTitle ?timesFoundBody\n"
               + "WHERE {\n"
               + "<"+ni.getID()+"> " 
               + "hermes:relation ?relation .\n"
               + "?relation hermes:relatedTo ?concept . \n"
               + "OPTIONAL{?relation hermes:timesFoundTitle ?timesFoundTitle} \n"
               + "OPTIONAL{?relation hermes:timesFoundBody ?timesFoundBody} \n}";

         QueryExecution qexec = QueryExecutionFactory.create(queryString, model);
         try {
            ResultSet rs = qexec.execSelect();
            while (rs.hasNext()) {
               QuerySolution result = rs.nextSolution();
               if(result.get("concept")!=null){

                  String concept = result.get("concept").toString();
                  // The concept is stored bare, without brackets, to match the bare URIs from
                  // UserConcept.getURI.
                  conceptsNewsItem.add(concept.trim());


                  if(result.get("timesFoundTitle")!=null){
                     String timesTitle = ((Literal) result.get("timesFoundTitle")).getString();
                     timesFoundTitle.add(Integer.parseInt(timesTitle));
                  }else{
                     timesFoundTitle.add(0);
                  }

                  if(result.get("timesFoundBody")!=null){
                     String timesBody = ((Literal) result.get("timesFoundBody")).getString();
                     timesFoundBody.add(Integer.parseInt(timesBody));
                  }else{
                     timesFoundBody.add(0);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // QueryExecution objects should be closed to free any system resources
            qexec.close();
         }

         //compare concepts from concepts query with query_graph and increment the relevance if they are equal
         //relevance += importance * (times found in title * 2 + times found in body * 1)
         int conceptNewsItem_index = 0;
         int conceptProfile_index = 0;
         for(String cni : conceptsNewsItem) {
            // Reset for each news-item concept so that it indexes the importance belonging to cp.
            conceptProfile_index = 0;
            for(String cp : conceptsProfile){
               if(cni.equals(cp)){
                  int imp = importance.get(conceptProfile_index);
                  int wt = Constants.WEIGHT_TITLE;
                  int tft = timesFoundTitle.get(conceptNewsItem_index);
                  relevance_temp[newsitem_index] += imp * wt * tft;
                  int tfb = timesFoundBody.get(conceptNewsItem_index);
                  int wb = Constants.WEIGHT_BODY;
                  relevance_temp[newsitem_index] += imp * wb * tfb;                  
               }
               conceptProfile_index++;
            }
            conceptNewsItem_index++;
         }
         newsitem_index++;
      }
      return relevance_temp;
   }

   /**
    * Returns the raw profile scores from the last sortRelevanceProfile call, indexed like its
    * input list, or null before any call.
    */
   public int[] getRelevanceProfile() {
      return relevance_profile;
   }

   //normalize relevance to have a value from 0-100
   private ArrayList<RelevanceCompare> normalizeRelevance(List<RelevanceCompare> relevanceCompares){
      ArrayList<RelevanceCompare> relevance_normalized = new ArrayList<RelevanceCompare>();
      if (relevanceCompares.isEmpty())
         return relevance_normalized;
      // Each score is divided by the first entry's score and scaled to a percentage, truncated
      // toward zero; for example, with a first score of 40, a score of 10 becomes 25. If the first
      // score is 0, a zero score gives 0/0 = NaN, which the int cast turns into 0. Entries are
      // changed in place and collected into a new list.
      double upperBound = relevanceCompares.get(0).relevance;
      for(RelevanceCompare r:relevanceCompares){
         double rel = r.relevance;
         r.relevance = (int) ((rel/upperBound) * 100.0d);
         relevance_normalized.add(r);
      }

      return relevance_normalized;
   }

   /**
    * Returns a filter that keeps items dated after Now() minus a fixed span, computed by the
    * custom functions under the hermesFunction prefix.
    */
   private String predefTime2SPARQL(int p_constraintValue) {
      String filter = "FILTER(?date > ";
      switch (p_constraintValue) {
      case Constants.PAST_HOUR:
         filter = filter + "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 HOUR\")";
         break;
      case Constants.PAST_TWO_HOURS:
         filter = filter + "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"2 HOUR\")";
         break;
      case Constants.PAST_SIX_HOURS:
         filter = filter + "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"6 HOUR\")";
         break;
      case Constants.PAST_TWELVE_HOURS:
         filter = filter + "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"12 HOUR\")";
         break;
      }
      filter += ")";

      return filter;
   }

   /**
    * Keeps items whose date lies in the inclusive range [start, end], with both bounds typed as
    * xsd:dateTime literals. Index 0 is the start and index 1 the end, so the array needs at least
    * two entries. The values are inserted as they are, so they must already be in xsd:dateTime
    * lexical form.
    */
   private String specificTime2SPARQL(String[] p_constraintValue) {
      String filter = "FILTER(?date >= " + "\"" + p_constraintValue[0] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .\n";
      filter += "FILTER(?date <= " + "\"" + p_constraintValue[1] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .";
      return filter;
   }

   /**
    * Same shape as predefTime2SPARQL but with spans from a day to a year; PAST_HALF_YEAR is
    * expressed as "6 MONTH".
    */
   private String predefDate2SPARQL(int p_constraintValue) {
      String filter = "FILTER(?date > ";
      switch (p_constraintValue) {
      case Constants.PAST_DAY:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 DAY\")";
         break;
      case Constants.PAST_WEEK:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 WEEK\")";
         break;
      case Constants.PAST_TWO_WEEKS:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"2 WEEK\")";
         break;
      case Constants.PAST_MONTH:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 MONTH\")";
         break;
      case Constants.PAST_QUARTER:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 QUARTER\")";
         break;
      case Constants.PAST_HALF_YEAR:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"6 MONTH\")";
         break;
      case Constants.PAST_YEAR:
         filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 YEAR\")";
         break;
      }
      filter += ")";

      return filter;
   }

   /**
    * Identical to specificTime2SPARQL; the two period types differ only in the bounds the caller
    * passes.
    */
   private String specificDate2SPARQL(String[] p_constraintValue) {
      String filter = "FILTER(?date >= " + "\"" + p_constraintValue[0] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .\n";
      filter += "FILTER(?date <= " + "\"" + p_constraintValue[1] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .";
      return filter;
   }

   /**
    * Returns the words gathered by createSPARQL, one per search-graph node in node iteration
    * order. This is the live list, not a copy.
    */
   public List<String> getSearchQuery() {
      return m_searchQuery;
   }

   /**
    * Creates the shared map on first use and always hands out a clone, so a caller's changes are
    * not seen by others until passed to setConceptColors.
    */
   public static Hashtable<String, String> getConceptColors() {
      if (m_conceptColors == null)
         m_conceptColors = new Hashtable<String, String>();

      return (Hashtable<String, String>) m_conceptColors.clone();
   }

   /**
    * Stores a clone, so later changes to p_conceptColors do not reach the shared map. A null
    * argument throws NullPointerException.
    */
   public static void setConceptColors(Hashtable<String, String> p_conceptColors) {
      m_conceptColors = (Hashtable<String, String>) p_conceptColors.clone();
   }

   public static int getCurrentColor() {
      return currentColor;
   }

   /**
    * Keeps the index within the palette by taking the remainder; for example, a value equal to the
    * palette length becomes 0.
    */
   public static void setCurrentColor(int color) {
      currentColor = (color % Constants.colors.length);
   }
}
