/*
 * Runs one news search for a search graph and time window in the background and hands the ranked
 * results, search words and concept colors to a result tab. Progress is set at fixed points (0,
 * 15, 75, 99, 100), while ResultExtracter reports query progress through this same wrapper.
 * createSPARQL must run before getSearchQuery and getConceptColors, because it fills both.
 */
package hermes;

import hermes.gui.tab.ResultTab;
import hermes.hgql.HGQLController;

import java.util.Hashtable;
import java.util.List;

import owl2prefuse.graph.Graph;

public class ResultTabResultExtracterWrapper extends AbstractResultExtracterWrapper{

   // data from controller
   private int m_periodConstraintType;
   /**
    * Holds an Integer or a String array, depending on m_periodConstraintType; see
    * ResultExtracter.createSPARQL.
    */
   private Object m_periodConstraintValue;
   private Graph m_searchGraph;

   private ResultTab m_resultTab;

   public ResultTabResultExtracterWrapper (Graph p_searchGraph,
         int p_periodConstraintType,
         Object p_periodConstraintValue,
         ResultTab p_resultTab){

      m_searchGraph = p_searchGraph;
      m_periodConstraintType = p_periodConstraintType;
      m_periodConstraintValue = p_periodConstraintValue;
      m_resultTab = p_resultTab;
   }

   public Void doInBackground() {

      setProgress(0);


      ResultExtracter resultExtracter = new ResultExtracter (this, Main.getNewsModel(), Main.getUC());

      String query = resultExtracter.createSPARQL(m_searchGraph, m_periodConstraintType, m_periodConstraintValue);

      setProgress(15);
      // save concepts to profile
      resultExtracter.saveConceptsToProfile(m_searchGraph);

      // When HGQL capture is on, the search graph is also handed to the HGQL controller.
      if (HGQLController.getInstance().getCaptureState())
         HGQLController.getInstance().setConceptsGraph(m_searchGraph);


      List<NewsItem> results_temp = resultExtracter.executeQuery(query);

      // May be null when the query returns no items; it is passed to the result tab unchanged.
      List<RelevanceCompare> results = resultExtracter.sortRelevance(results_temp,m_searchGraph);

      setProgress(75);



      List<String> searchQuery = resultExtracter.getSearchQuery();

      Hashtable<String, String> conceptColors = ResultExtracter.getConceptColors();

      m_resultTab.setResult(results);
      
      setProgress(99);
      
      m_resultTab.setSearchQuery(searchQuery, conceptColors);

      setProgress(100);
      return null;
   }

}
