/*
 * Holds one subquery as lists of required ("yes") and excluded ("no") concept names. Each list has
 * a parallel array of document-frequency counters, and a q vector and its length are set from
 * outside. Index i of a counter array belongs to concept i of the matching list.
 */
package hermes.hgql.util;

import java.util.ArrayList;

public class NFSubQuery {
  
  private ArrayList<String> yes_concepts = new ArrayList<String>();
  private ArrayList<String> no_concepts = new ArrayList<String>();
  private int[] yes_concepts_df;
  private int[] no_concepts_df;
  private double[] q;
  private double vectorLengthQ;
  
  public NFSubQuery(ArrayList<String> p_yes_concepts,
      ArrayList<String> p_no_concepts) {
    yes_concepts = p_yes_concepts;
    no_concepts = p_no_concepts;
    // Counter arrays are sized once here and start at zero, so a concept added to a list later has
    // no counter.
    yes_concepts_df=new int[yes_concepts.size()];
    no_concepts_df=new int[no_concepts.size()];
  }
  
  /**
   * Adds to the existing count rather than replacing it, so calls for the same index sum. An index
   * at or past the list size throws ArrayIndexOutOfBoundsException.
   */
  public void addYesConceptsDF(int index,int p_df) {
    yes_concepts_df[index]+=p_df;
  }
  
  public void addNoConceptsDF(int index,int p_df) {
    no_concepts_df[index] += p_df;
  }
  
  /**
   * Keeps the array reference as passed.
   */
  public void addQ(double[] p_q) {
    q = p_q;
  }
  
  public void addVectorLengthQ(double p_vectorLengthQ) {
    vectorLengthQ = p_vectorLengthQ;
  }
  
  public ArrayList<String> getYesConcepts() {
    return yes_concepts;
  }
  
  public ArrayList<String> getNoConcepts() {
    return no_concepts;
  }
  
  /**
   * Builds a new list with the yes concepts first, then the no concepts prefixed with "~". For
   * example, yes [a] and no [b] give [a, ~b], whose size matches getNumberOfConcepts.
   */
  public ArrayList<String> getConcepts() {
    ArrayList<String> concepts = new ArrayList<String>();
    for (String yes_concept : yes_concepts) {
      concepts.add(yes_concept);
    }
    for (String no_concept : no_concepts) {
      concepts.add("~" + no_concept);
    }
    return concepts;
  }
  
  public int[] getYesConceptsDF() {
    return yes_concepts_df;
  }
  
  public int[] getNoConceptsDF() {
    return no_concepts_df;
  }
  
  public double[] getQ() {
    return q;
  }
  
  public int getNumberOfConcepts() {
    return yes_concepts.size() + no_concepts.size();
  }
  
  public double getVectorLengthQ() {
    return vectorLengthQ;
  }
  
}
