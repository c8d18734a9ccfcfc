package hermes.gui.tab;

import hermes.GUIController;
import hermes.Main;
import hermes.User;
import hermes.UserController;
import hermes.graph.UserPopupMenuController;

import java.awt.Container;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Tab relating to users
 */

public class UsersTab extends javax.swing.JPanel implements Observer {

    /**
     * This is read at field initialisation, before the constructor body runs. Main.getUC() must
     * already return the controller when this tab is constructed.
     */
    private UserController m_UC = Main.getUC();
    
    private GUIController m_GUIC;

    // Display objects
    private prefuse.render.LabelRenderer nodeRenderer;
    private prefuse.render.EdgeRenderer edgeRenderer;
    private UserPopupMenuController upmc;
    // the visualization of the graph shown last, whose endless layout is cancelled when it goes
    private Visualization m_vis;

    // Variables declaration
    private javax.swing.JButton createNewUser;
    private javax.swing.JLabel currentUser;
    private javax.swing.JButton getResults;
    private javax.swing.JPanel graphPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel loggedInUserLabel;
    private javax.swing.JButton loginExisting;
    private javax.swing.JButton logoutButton;
    private javax.swing.JPanel userControlPanel;
    private javax.swing.JPanel userDetailsPanel;
    private javax.swing.JPanel userProflingPanel;

    /**
     * Constructor which sets the GUI controller and creates the popup menu controller for the user graph.
     * Then it calls a series of methods that initiate the GUI
     * @param p_GUIC the GUI controller.
     */
    public UsersTab(GUIController p_GUIC) {
    	// set GUIController
    	m_GUIC = p_GUIC;
    	
        //enable right click and dragging
        upmc = new UserPopupMenuController(getGraph(), this);

        // upmc is built once, before any component exists, from whatever getGraph() returns at
        // that moment (null when nobody is logged in). Every Display made later by createGraph
        // reuses this same instance.
        initComponents();
        // Must follow initComponents, because init dereferences the buttons and jLabel1 created
        // there.
        init();
    }
    /**
     * Method that initiates the GUI elements:
     * Disables buttons when no user logged in.
     * Sets a message for the user.
     */
    private void init()
    {
        logoutButton.setEnabled(false);
        getResults.setEnabled(false);

        // HTML content lets the JLabel wrap the message across lines within the label's width.
        jLabel1.setText("<HTML>In order to obtain profiled news you must be logged in and have concepts in your profile. "
                + "To aquire concepts you must search for interesting concepts using the <B>Orignal Graph</B> "
                + "whilst logged in.</HTML>");

    }
    
    /**
     * Changes the importance value of a concept in the user's profile
     * @param node The concept which importance must be set
     * @param newVal the new importance value
     */
	public void changeImportance(Node node, int newVal)
    {
        // Requires a logged-in user. With none, getCurrentUser() is null here and the call throws
        // NullPointerException.
        m_UC.getCurrentUser().setImportance(node, newVal);
    }

    /**
     * Initiate all components
     */
    private void initComponents()
    {

        userControlPanel = new javax.swing.JPanel();
        createNewUser = new javax.swing.JButton();
        loginExisting = new javax.swing.JButton();
        loggedInUserLabel = new javax.swing.JLabel();
        currentUser = new javax.swing.JLabel();
        logoutButton = new javax.swing.JButton();
        userDetailsPanel = new javax.swing.JPanel();
        graphPanel = new javax.swing.JPanel();
        userProflingPanel = new javax.swing.JPanel();
        getResults = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setPreferredSize(new java.awt.Dimension(912, 713));

        userControlPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("User Control Panel"));

        createNewUser.setText("Create New User");
        createNewUser.setActionCommand("createUser");
        createNewUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createNewUserActionPerformed(evt);
            }
        });

        loginExisting.setText("Login Existing User");
        loginExisting.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginExistingActionPerformed(evt);
            }
        });

        loggedInUserLabel.setText("Currently logged in:");

        currentUser.setText("No user logged in at the moment");

        logoutButton.setText("Logout");
        logoutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout userControlPanelLayout = new javax.swing.GroupLayout(userControlPanel);
        userControlPanel.setLayout(userControlPanelLayout);
        userControlPanelLayout.setHorizontalGroup(
            userControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userControlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(userControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(loginExisting, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                    .addComponent(createNewUser, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                    .addComponent(loggedInUserLabel)
                    .addComponent(currentUser, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                    .addComponent(logoutButton, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
                .addContainerGap())
        );
        userControlPanelLayout.setVerticalGroup(
            userControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userControlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(createNewUser)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(loginExisting)
                .addGap(18, 18, 18)
                .addComponent(loggedInUserLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(currentUser)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(logoutButton)
                .addContainerGap())
        );

        userDetailsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("User Profiling"));

        javax.swing.GroupLayout graphPanelLayout = new javax.swing.GroupLayout(graphPanel);
        graphPanel.setLayout(graphPanelLayout);
        graphPanelLayout.setHorizontalGroup(
            graphPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 812, Short.MAX_VALUE)
        );
        graphPanelLayout.setVerticalGroup(
            graphPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 676, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout userDetailsPanelLayout = new javax.swing.GroupLayout(userDetailsPanel);
        userDetailsPanel.setLayout(userDetailsPanelLayout);
        userDetailsPanelLayout.setHorizontalGroup(
            userDetailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userDetailsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(graphPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        userDetailsPanelLayout.setVerticalGroup(
            userDetailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userDetailsPanelLayout.createSequentialGroup()
                .addComponent(graphPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        userProflingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("User Profiling"));

        getResults.setText("Get News Based on Profile");
        getResults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getResultsActionPerformed(evt);
            }
        });

        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel1.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout userProflingPanelLayout = new javax.swing.GroupLayout(userProflingPanel);
        userProflingPanel.setLayout(userProflingPanelLayout);
        userProflingPanelLayout.setHorizontalGroup(
            userProflingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userProflingPanelLayout.createSequentialGroup()
                .addContainerGap()
                    .addGroup(userProflingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                        .addComponent(getResults, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        
        userProflingPanelLayout.setVerticalGroup(
            userProflingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(userProflingPanelLayout.createSequentialGroup()
                .addComponent(getResults, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(userDetailsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(userControlPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(userProflingPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(10, 10, 10))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(userControlPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(userProflingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(290, Short.MAX_VALUE))
            .addComponent(userDetailsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    /**
     * Action performed when the add user (button) is clicked
     * @param evt
     */
    private void createNewUserActionPerformed(java.awt.event.ActionEvent evt) {
        addUser();
    }

    /**
     * Requests news results based on the current user's profile.
     * @param evt clicked results button.
     */
    private void getResultsActionPerformed(java.awt.event.ActionEvent evt) {
    	m_GUIC.generateResultProfile();
    }

    /**
     * Calls the method to login a new user.
     * If a user is logged in adds the GUI and creates the graph for that user.
     * @param evt clicked user login button.
     */
    private void loginExistingActionPerformed(java.awt.event.ActionEvent evt) {
        // The check below reads the current user as soon as loginUser returns. It therefore relies
        // on the login dialog having finished by then.
        loginUser();

        // if user logged in, notify for updates.
        if (m_UC.getCurrentUser() != null) {
            // Registers this tab so that profile changes reach update(), which rebuilds the graph.
            m_UC.getCurrentUser().addObserver(this);
            currentUser.setText(m_UC.getCurrentUser().getUN());
            // While a user is logged in, login stays disabled and logout and results stay enabled.
            // The logout handler restores login and disables results.
            loginExisting.setEnabled(false);
            logoutButton.setEnabled(true);
            getResults.setEnabled(true);

            // createGraph dereferences the current user without a check, so it is only reached
            // after the null test above.
            createGraph();
            graphPanel.repaint();
        }
    }

    /**
     * Update this user's graph.
     * @param o
     * @param x
     */
    public void update(Observable o, Object x) {
        // createGraph adds a fresh Display each time. Clearing first keeps only one graph in the
        // panel.
        graphPanel.removeAll();
        createGraph();
        graphPanel.repaint();
    }

    /**
     * Returns the Graph from the the current user.
     * @return if there is a logged in user, returns the graph for that user otherwise return null.
     */
    private Graph getGraph() {
        // Returns null when nobody is logged in, which is the usual case when the constructor
        // calls this.
        if (m_UC.getCurrentUser() != 	null) {
            return m_UC.getCurrentUser().getUserGraph().getGraph();
        } else {
            return null;
        }
    }

    /**
     * Create the graph for current logged user.
     */
    private void createGraph() {
    	// Must be non-null. This method is called only after a successful login and from update().
    	User user = m_UC.getCurrentUser();
    	// the graph shown before is replaced, so its endless layout is stopped
    	if (m_vis != null) m_vis.cancel("layout");
    	// prefuse's DataSizeAction fails on a graph without nodes, so an empty profile draws nothing.
    	if (user.getUserGraph().getGraph().getNodeCount() == 0) {
    		return;
    	}
    	
        Visualization vis = new Visualization();
        m_vis = vis;
        // Adding the graph under "tree" makes prefuse create the "tree.nodes" and "tree.edges"
        // groups. The renderer predicates and the color and size actions below depend on this
        // name.
        vis.add("tree", user.getUserGraph().getGraph());

        // draw the "name" label for NodeItems
        nodeRenderer = new prefuse.render.LabelRenderer("name");
        nodeRenderer.setHorizontalAlignment(prefuse.Constants.LEFT);
        nodeRenderer.setRoundedCorner(8, 8); // round the corners

        // edges as straight lines with forward arrows
        edgeRenderer = new prefuse.render.EdgeRenderer(prefuse.Constants.EDGE_TYPE_LINE, prefuse.Constants.EDGE_ARROW_FORWARD);

        // draw the nodes and labels
        prefuse.render.DefaultRendererFactory drf = new prefuse.render.DefaultRendererFactory(nodeRenderer);
        // nodeRenderer is also the factory default, so items matching no predicate are drawn as
        // labels too.
        drf.add(new prefuse.visual.expression.InGroupPredicate("tree.nodes"), nodeRenderer);
        drf.add(new prefuse.visual.expression.InGroupPredicate("edgeDecorators"), new prefuse.render.LabelRenderer("label"));

        // draw the edges without labels.
        drf.add(new prefuse.visual.expression.InGroupPredicate("tree.edges"), edgeRenderer);

        //set renderer.
        vis.setRendererFactory(drf);

        //set colors
        prefuse.action.assignment.ColorAction fill = new prefuse.action.assignment.ColorAction("tree.nodes", prefuse.visual.VisualItem.FILLCOLOR, prefuse.util.ColorLib.rgb(220, 70, 217));
        prefuse.action.assignment.ColorAction stroke = new prefuse.action.assignment.ColorAction("tree.nodes", prefuse.visual.VisualItem.STROKECOLOR, prefuse.util.ColorLib.color(java.awt.Color.BLACK));
        prefuse.action.assignment.ColorAction edges = new prefuse.action.assignment.ColorAction("tree.edges", prefuse.visual.VisualItem.STROKECOLOR, prefuse.util.ColorLib.color(java.awt.Color.GRAY));
        prefuse.action.assignment.ColorAction textColor = new prefuse.action.assignment.ColorAction("tree.nodes", prefuse.visual.VisualItem.TEXTCOLOR, prefuse.util.ColorLib.rgb(0, 0, 0));

        prefuse.action.ActionList color = new prefuse.action.ActionList();
        color.add(textColor);
        color.add(fill);
        color.add(stroke);
        color.add(edges);

        // Activity.INFINITY keeps this list running until it is stopped. The force simulation
        // therefore keeps moving nodes and repainting after the first run.
        prefuse.action.ActionList layout = new prefuse.action.ActionList(prefuse.activity.Activity.INFINITY);

        // Scales each node by its "size" data field, so the user graph's nodes need that column.
        prefuse.action.assignment.DataSizeAction nodeDataSizeAction = new prefuse.action.assignment.DataSizeAction("tree.nodes", "size");

        layout.add(nodeDataSizeAction);

        // use force directed layout
        prefuse.action.layout.graph.ForceDirectedLayout fdl = new prefuse.action.layout.graph.ForceDirectedLayout("tree");
        prefuse.util.force.ForceSimulator fsim = fdl.getForceSimulator();
        // Index 0 depends on the order of the simulator's forces. If forces are added or
        // reordered, -10 lands on a different force or parameter.
        fsim.getForces()[0].setParameter(0, -10.0f); // first parameter of the first force



        layout.add(fdl);

        // Kept last so each pass repaints after the size and position updates above.
        layout.add(new prefuse.action.RepaintAction());


        vis.putAction("color", color);
        vis.putAction("layout", layout);

        // Colors are assigned in one pass. Later profile changes are still colored because
        // update() builds a new Visualization.
        vis.run("color");
        vis.run("layout");

        Display d = new Display(vis);

        //Set graph boundaries
        d.setSize(812, 1024);
        // the layout places the nodes around (0,0), so centre the view there
        d.panTo(new java.awt.geom.Point2D.Double(0, 0));
        //enable right clicking.
        d.addControlListener(upmc);
        //allow movement
        d.addControlListener(new DragControl());
        //paning
        d.addControlListener(new PanControl());
        //wheel zoom
        d.addControlListener(new WheelZoomControl());


        graphPanel.add(d);
    }

    /**
     * Logs out user when the logout button is clicked
     * @param evt
     */
    private void logoutButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	// log out current user.
        m_UC.logoutUser();

        // Resets the label, buttons and panel to the same state that init() and initComponents set
        // before any login.
        currentUser.setText("No user logged in at the moment");
        loginExisting.setEnabled(true);
        logoutButton.setEnabled(false);
        getResults.setEnabled(false);
        if (m_vis != null) m_vis.cancel("layout");
        graphPanel.removeAll();
        graphPanel.repaint();
    }

    /**
     * Creates the GUI for the add user
     */
    private void addUser() {
        //variable to keep the enclosing frame
        JFrame frame = null;
        //keep the current view
        Container current = this;

        // Walks up the parent chain to the nearest JFrame. The frame stays null when no JFrame
        // encloses this panel, and that null is passed as the dialog owner.
        while (frame == null && current != null) {
            if (current instanceof JFrame) {
                frame = (JFrame) current;
            } else {
                current = current.getParent();
            }
        }
        //create the dialog


        UserDialog diag = new UserDialog(frame, true, m_UC);
        diag.setVisible(true);

    }

    /**
     * Creates the GUI for the login dialog.
     */
    private void loginUser() {
        //variable to keep the enclosing frame
        JFrame frame = null;
        //keep the current view
        Container current = this;

        // Same lookup as in addUser. A null frame is passed on unchanged.
        while (frame == null && current != null) {
            if (current instanceof JFrame) {
                frame = (JFrame) current;
            } else {
                current = current.getParent();
            }
        }
        //create the dialog
        LoginDialog diag = new LoginDialog(frame, true, m_UC);
        diag.setVisible(true);

    }
}
