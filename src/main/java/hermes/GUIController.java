package hermes;

import hermes.gui.tab.HQLTab;
import hermes.gui.tab.HomeTab;
import hermes.gui.tab.OWLGraphTab;
import hermes.gui.tab.ResultTab;
import hermes.gui.tab.SearchGraphTab;
import hermes.gui.tab.UsersTab;
import hermes.hgql.HGQLController;
import hermes.hgql.HGQLTabResultExtracterWrapper;
import hermes.hgql.util.SubQuery;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import prefuse.data.Node;

/**
 * Single instance holding the main tabbed pane; it also listens for progress from result workers.
 */
public class GUIController implements PropertyChangeListener
{
    private static Log log = LogFactory.getLog(GUIController.class);  
    
    private JTabbedPane m_tabbedPane = new JTabbedPane();
    
    private HomeTab m_homeTab;
    private SearchGraphTab m_selGraphTab; //the selection graph, contains the selected concepts
    private OWLGraphTab m_orgGraphTab; //The original graph
    private ResultTab m_resultTab; // contains the results of executing the query on the selected concepts    
    private UsersTab m_usersTab;
    private HQLTab m_HQLTab;
    
    private static GUIController m_instance;
    
    /**
     * Plugin tabs go in from index 4, before Users and HGQL, and the index grows per plugin so
     * plugins keep their add order. Each insert shifts Users and HGQL one place to the right.
     */
    private static int pluginStartTabIndex = 4;
    
    private GUIController()
    {
    }
    
    public static GUIController getInstance()
    {
        if (m_instance == null)
            m_instance = new GUIController();
        assert m_instance != null;
        return m_instance;
    }
    
    /**
     * HGQLController is given this controller first. The original graph tab shares the search
     * tab's selection graph, so the search tab must be built before it.
     */
    protected void init()
    {
        HGQLController.getInstance().setGUIController(this);
        
        m_homeTab = new HomeTab();
        m_selGraphTab = new SearchGraphTab(this);        
        m_orgGraphTab = new OWLGraphTab(m_selGraphTab.getSelGraph());   
        
        m_resultTab = new ResultTab();        
        
        m_usersTab = new UsersTab(this);
        
        m_HQLTab = new HQLTab();
        
        m_tabbedPane.addTab("Home", m_homeTab);
        // Tooltip and mnemonic indices 0..5 follow the add order and assume the pane is empty when
        // init starts.
        m_tabbedPane.setToolTipTextAt(0, "The home of the Hermes portal");
        m_tabbedPane.setMnemonicAt(0, KeyEvent.VK_H);
        
        m_tabbedPane.addTab("Original graph", m_orgGraphTab);
        m_tabbedPane.setToolTipTextAt(1, "The original graph to select concepts");
        m_tabbedPane.setMnemonicAt(1, KeyEvent.VK_O);
        
        m_tabbedPane.addTab("Search graph", m_selGraphTab);
        m_tabbedPane.setToolTipTextAt(2, "The graph which contains all the selected concepts");
        m_tabbedPane.setMnemonicAt(2, KeyEvent.VK_S);
        
        m_tabbedPane.addTab("Results", m_resultTab);
        m_tabbedPane.setToolTipTextAt(3, "The resulting news items, related to the selected concepts of interest");
        m_tabbedPane.setMnemonicAt(3, KeyEvent.VK_R);
        
        m_tabbedPane.addTab("Users", m_usersTab);
        m_tabbedPane.setToolTipTextAt(4, "Allows the user to obtain personalized news based on their user profile");
        m_tabbedPane.setMnemonicAt(4, KeyEvent.VK_U);  
        
        m_tabbedPane.addTab("HGQL", m_HQLTab);
        m_tabbedPane.setToolTipTextAt(5, "Hermes Graphical Query Language");
        m_tabbedPane.setMnemonicAt(5, KeyEvent.VK_Q);          
    }
    
    public static void showTab(int p_tabIndex)
    {        
        GUIController instance = getInstance();
        if(instance.m_tabbedPane == null) throw new NullPointerException("GUIController should be initialized before a tab can be shown");
        // An index outside the tabs is logged as a warning, not passed on to the caller.
        try{
            instance.m_tabbedPane.setSelectedIndex(p_tabIndex);
        }catch(IndexOutOfBoundsException ioobe){
            log.warn(ioobe.getMessage() + " while trying to show tab #" + p_tabIndex);
        }
    }
    
    public static int getTabIndex(Class<? extends JPanel> clazz){
        GUIController instance = getInstance();
        if(instance.m_tabbedPane == null) throw new NullPointerException("GUIController should be initialized before a tab can be retrieved");
        //check all tabs to see if any matches the provided class
        for (int i = 0; i < instance.m_tabbedPane.getTabCount(); i++) {
            Component comp = instance.m_tabbedPane.getComponentAt(i);
            // Only an exact class match counts, so subclasses of clazz are not found. The first
            // match wins, and -1 means none.
            if (clazz.equals(comp.getClass())) {
                return i;
            }
        }
        return -1;
    }
    
    protected void show()
    {
        JFrame frame = new JFrame("Hermes News Portal v1.1");
        // The icon must be on the classpath at this path.
        frame.setIconImage(new ImageIcon(getClass().getResource("/hermes/gui/hermes.png")).getImage());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(m_tabbedPane);
        // Pack first so the frame has a normal size to return to when un-maximized; it is made
        // visible last.
        frame.pack();
        
        //set the frame to be maximized on initialization of the program
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        frame.setVisible(true);
    }    
    
    /**
     * Generate the result based on the user selected concepts
     *
     * @see ResultExtracter
     * @param p_periodConstraintType determines what kind of period is selected
     * @param p_periodConstraintValue determines the real value of the period constraint
     */
    public void generateResult(int p_periodConstraintType, Object p_periodConstraintValue)
    {
        // Reset before starting, since progress events from the new worker only move it up from
        // 15.
        m_selGraphTab.setProgress(0); //set progress to 0
        // A SwingWorker runs only once, so every request builds a new worker.
        AbstractResultExtracterWrapper task = new ResultTabResultExtracterWrapper(m_selGraphTab.getSearchGraph(),p_periodConstraintType,p_periodConstraintValue,m_resultTab);
        //listen for the completion of the query, so that we can handle when this happens!
        task.addPropertyChangeListener(this);
        // The query runs off the EDT; done() then runs back on the EDT.
        task.execute(); //run the query in a seperate thread
        
    }
    
    /**
     * Generates the results for the personalization process starting from the userprofile.
     */
    public void generateResultProfile(){
        // This worker gets no period constraint; its progress still goes to the search graph tab
        // through propertyChange.
        AbstractResultExtracterWrapper task = new UserTabResultExtracterWrapper(m_resultTab);
        //listen for the completion of the query, so that we can handle when this happens!
        task.addPropertyChangeListener(this);
        task.execute(); //run the query in a seperate thread        
    }
    
    /**
     * Generates the results for the given HGQL subqueries
     *
     * @param subQueries the subqueries to execute
     * @param nodes the nodes of the query graph
     */
    public void generateResultsHQL(ArrayList<SubQuery> subQueries,ArrayList<Node> nodes){
        AbstractResultExtracterWrapper task = new HGQLTabResultExtracterWrapper(m_resultTab,subQueries,nodes);
        //listen for the completion of the query, so that we can handle when this happens!
        task.addPropertyChangeListener(this);
        task.execute(); //run the query in a seperate thread        
    }
    
    /**
     * Invoked when the progress of the query execution changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only "progress" events are handled and others such as "state" are ignored. Progress from
        // all three query kinds is shown on the search graph tab.
        if ("progress".equals(evt.getPropertyName())){
            m_selGraphTab.setProgress((Integer) evt.getNewValue());
        }
    }
    
    public void addTabPlugin(TabPlugin p_plugin){
       // Post-increment: the first plugin goes to index 4, the next to 5, and so on.
       m_tabbedPane.insertTab(p_plugin.getTabLabel(), null, p_plugin.getPluginGUI(), p_plugin.getToolTip(), pluginStartTabIndex++);
    }
    
}
