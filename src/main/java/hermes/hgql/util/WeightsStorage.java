/*
 * Holds weights indexed by subquery and then by concept. addD must be called before getD.
 */
package hermes.hgql.util;

public class WeightsStorage {
  
  private double[][] d_k;
  

  public void addD(double[][] p_d) {
    d_k = p_d;
  }
  
  public double getD(int p_subQueryNumber,int p_conceptNumber) {
    return d_k[p_subQueryNumber][p_conceptNumber];
    
  }
}
