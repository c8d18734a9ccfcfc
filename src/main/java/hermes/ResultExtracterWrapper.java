/*
 * Callbacks a background search task implements to run and report progress.
 */
package hermes;

public interface ResultExtracterWrapper {

   public Void doInBackground();

   public void done();
   
   public void setQueryExecutionProgress(double percentage);

   public void setResultDisplayProgress(double percentage);
}
