package hermes;

import hermes.gui.tab.ResultTab;

import java.awt.Toolkit;

import org.jdesktop.swingworker.SwingWorker;

/**
 * SwingWorker that maps its two phases onto one 0..100 progress bar and, when done, beeps and
 * brings the results tab to the front.
 */
public abstract class AbstractResultExtracterWrapper extends SwingWorker<Void, Void> implements ResultExtracterWrapper
{
    
    
    /**
     * Done is executed inside the EDT
     */
    @Override    
    public void done()
    {
        //tell the user that the results are ready to use!
        Toolkit.getDefaultToolkit().beep();
        //show the resultTab
        int tabIndex = GUIController.getTabIndex(ResultTab.class);
        // getTabIndex returns -1 when no tab is exactly a ResultTab, so nothing is shown then.
        if(tabIndex != -1){
            GUIController.showTab(tabIndex);
        }
    }
    
    @Override
    public void setQueryExecutionProgress(double p_queryExecutionProgress){
        //query execution is between 15% and 75% of the total progress
        double progress = 15+(p_queryExecutionProgress/100)*60;
        // Maps 0..100 onto 15..75; e.g. 50 gives 15 + 0.5*60 = 45.
        setProgress(Math.round((float)progress));
    }
    
    @Override
    public void setResultDisplayProgress(double p_resultDisplayProgress){
        //result display is between 75% and 99% of the total progress
        double progress = 75+(p_resultDisplayProgress/100)*24;
        // Maps 0..100 onto 75..99; e.g. 50 gives 75 + 0.5*24 = 87.
        setProgress(Math.round((float)progress));   
    }
}
