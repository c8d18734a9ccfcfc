/*
 * Pairs a list of concept counters with a count of unique concepts, both stored as passed.
 */
package hermes.hgql.util;

import java.util.ArrayList;

public class NewsItemConceptStorage {
  
  private ArrayList<NewsItemConcept> ni_concepts;
  private int number_unique_concepts;
  
  public NewsItemConceptStorage(ArrayList<NewsItemConcept> p_ni_concepts,
      int p_number_unique_concepts) {
    ni_concepts = p_ni_concepts;
    // The caller supplies this count; nothing here derives it from the list.
    number_unique_concepts = p_number_unique_concepts;
  }
  
  public ArrayList<NewsItemConcept> getNewsItemConcepts() {
    return ni_concepts;
  }
  
  public int getNumberUniqueConcepts() {
    return number_unique_concepts;
  }
  
}
