/*
 * Counts how often one named concept occurs in a news item's title and body. The add methods
 * accumulate the counts, and getTF sums them.
 */
package hermes.hgql.util;

public class NewsItemConcept {
  
  private String name;
  private int timesFoundTitle;
  private int timesFoundBody;
  private int tf;
  
  public NewsItemConcept(String p_name) {
    name = p_name;
    timesFoundTitle = 0;
    timesFoundBody = 0;
  }
  
  public void addTimesFoundTitle(int p_timesFoundTitle) {
    timesFoundTitle += p_timesFoundTitle;
  }
  
  public void addTimesFoundBody(int p_timesFoundBody) {
    timesFoundBody += p_timesFoundBody;
  }
  
  public String getName() {
    return name;
  }
  
  /**
   * Recomputed from both counters on each call, so the result is never stale. For example, title 2
   * and body 3 give 5.
   */
  public int getTF() {
    tf = timesFoundTitle + timesFoundBody;
    return tf;
  }
  
  public int getTimesFoundTitle() {
    return timesFoundTitle;
  }
  
  public int getTimesFoundBody() {
    return timesFoundBody;
  }
}
