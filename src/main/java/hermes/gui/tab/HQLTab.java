/*
 * Builds a Swing panel for composing a graph query by hand. The left side draws, with prefuse, the
 * query graph held by the shared HGQLController; the right side holds buttons and fields that add
 * operator, relation and concept nodes, connect or delete the selected nodes, set ranking and
 * testing options, run the query, and save or load it. Each handler forwards its input straight to
 * the controller, so the panel keeps no query state beyond the sorted name lists and its prefuse
 * objects. The drawing is refreshed two ways: the tab observes the controller's graph, and a
 * listener on the "selection" focus group reacts to selection changes. Both rerun the "layout"
 * action and repaint. The constructor's order matters: names are loaded and sorted before the
 * pickers are filled, and initComponents must create the pickers and pnlGraphDisplay before the
 * later init steps and createGraph use them.
 */
package hermes.gui.tab;

import hermes.hgql.HGQLController;
import hermes.hgql.HGQLPopupMenuController;
import hermes.hgql.util.FilteredComboBoxModel;
import hermes.hgql.util.FocusSelectDeselectControl;
import hermes.hgql.util.HGQLEdgeFillColorAction;
import hermes.hgql.util.HGQLEdgeStrokeColorAction;
import hermes.hgql.util.HGQLNodeColorAction;
import hermes.hgql.util.Popup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.TupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.force.ForceSimulator;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

/**
 * Acts both as the Swing panel and as the Observer of the controller's graph. It registers itself
 * in the constructor, so graph notifications and user events all land on this one instance.
 */
public class HQLTab extends JPanel implements Observer {
    
    /**
     * Taken from getInstance rather than created here, so every tab built this way talks to the
     * same controller and graph. Each button handler below acts only through this reference.
     */
    private HGQLController hqlC = HGQLController.getInstance();
    /**
     * Full relation names as returned by the controller, sorted in the constructor. Each is
     * expected to contain '#'. The text after it is what the picker shows, while the full string
     * is what addNode receives.
     */
    private ArrayList<String> relations;
    /**
     * Full concept names, kept and used exactly like relations: sorted, shown by their '#' suffix,
     * and passed whole to addNode.
     */
    private ArrayList<String> concepts;
    
    /**
     * Created in createGraph and added to pnlGraphDisplay. It is sized to the full screen rather
     * than to the panel.
     */
    private Display display;
    /**
     * Set only by createGraph, which the constructor calls last. update and the selection listener
     * both call run("layout") on it.
     */
    private Visualization vis;
    /**
     * The "selection" focus group from vis. Delete and Connect hand this live set to the
     * controller, so whatever is selected at the moment of the click is what they act on; if
     * nothing is selected, the set is empty.
     */
    private TupleSet focusGroup;
    
    
    /**
     * Loads the names, fills the pickers, then builds the drawing. Reordering these calls would
     * fill the pickers before they exist or use unsorted lists.
     */
    public HQLTab() {
        // Registration comes before createGraph assigns vis, because update reads vis when the
        // graph notifies its observers.
        hqlC.getGraph().addObserver(this);
        
        relations = hqlC.retrieveRelations();
        concepts = hqlC.retrieveConcepts();
        // Sorting is by the whole string, prefix included, so the shown suffixes follow their
        // prefixes. For example, "b#x" and "a#y" sort as "a#y", "b#x", and the picker lists y
        // before x.
        Collections.sort(relations);
        Collections.sort(concepts);
        
        initComponents();
        // Must follow initComponents, which creates relationPicker and conceptPicker; before that
        // call both are null.
        initializeRelationsPanel();
        initializeConceptsPanel();
        createGraph();
    }
    
    
    /**
     * Builds rs as a parallel array of display names, one per relation in sorted order, then adds
     * them to relationPicker and hands the same array to the filter helper.
     */
    private void initializeRelationsPanel() {
        String[] rs = new String[relations.size()];
        for (int r = 0; r < relations.size(); r++) {
            // split treats "#" as a pattern, but it has no special meaning, so it splits on the
            // literal character. Index 1 is the text between the first and second '#': "a#b#c"
            // gives "b". A name with no '#', or one ending in it like "a#", splits into a single
            // element, and index 1 then throws ArrayIndexOutOfBoundsException.
            String[] splitter = relations.get(r).split("#");
            rs[r] = splitter[1];
        }
        
        // Items are added in the same sorted order as relations. Two full names with the same
        // suffix produce two identical entries.
        for (String r : rs) {
            relationPicker.addItem(r);
        }
        
        // The new object is not stored. Its only effect on the picker is whatever its constructor
        // does with rs and relationPicker.
        new FilteredComboBoxModel(rs, relationPicker);
    }
    
    /**
     * Same as initializeRelationsPanel, but for concepts and conceptPicker: suffix after the first
     * '#', in sorted order, then the filter helper.
     */
    private void initializeConceptsPanel() {
        String[] cs = new String[concepts.size()];
        for (int c = 0; c < concepts.size(); c++) {
            // Takes the text between the first and second '#'. A concept name without '#' throws
            // ArrayIndexOutOfBoundsException here.
            String[] splitter = concepts.get(c).split("#");
            cs[c] = splitter[1];
        }
        
        for (String c: cs) {
            conceptPicker.addItem(c);
        }
        
        // The helper is built only for what its constructor does to conceptPicker. Nothing keeps
        // the instance.
        new FilteredComboBoxModel(cs,conceptPicker);
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        MethodGroup = new ButtonGroup();
        pnlGraph = new JPanel();
        pnlGraphDisplay = new JPanel();
        pnlControls = new JPanel();
        pnlOperators = new JPanel();
        btnAnd = new JButton();
        btnOr = new JButton();
        btnNot = new JButton();
        pnlRelations = new JPanel();
        relationPicker = new JComboBox<>();
        conceptPicker = new JComboBox<>();
        btnAddRelation = new JButton();
        btnFilterRelation = new JButton();
        btnUnknownRelation = new JButton();
        fldTextMatchRelation = new JTextField();
        pnlConcepts = new JPanel();
        btnAddConcept = new JButton();
        btnUnknownConcept = new JButton();
        btnFilterConcept = new JButton();
        fldTextMatchConcept = new JTextField();
        chkbxCapture = new JCheckBox();
        pnlNodeControls = new JPanel();
        btnDelete = new JButton();
        btnConnect = new JButton();
        btnExecute = new JButton();
        chkbxRanked = new JCheckBox();
        method1 = new JRadioButton();
        method2 = new JRadioButton();
        method3 = new JRadioButton();
        chkbxTesting = new JCheckBox();
        method4 = new JRadioButton();
        jPanel1 = new JPanel();
        btnSaveQ = new JButton();
        btnLoadQ = new JButton();
        query_number = new JTextField();
        number_of_inputs = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        testing_method = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        treshold = new JTextField();

        // A four-by-four table of nulls placed in jScrollPane1. No handler in this class reads it
        // or writes it.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTable1);

        // pnlGraph is the titled frame around pnlGraphDisplay. createGraph later adds the prefuse
        // Display to pnlGraphDisplay.
        pnlGraph.setBorder(BorderFactory.createTitledBorder("Query Graph"));

        GroupLayout pnlGraphDisplayLayout = new GroupLayout(pnlGraphDisplay);
        pnlGraphDisplay.setLayout(pnlGraphDisplayLayout);
        // Both groups of pnlGraphDisplay are left empty here; the drawing surface comes only from
        // createGraph.
        pnlGraphDisplayLayout.setHorizontalGroup(
            pnlGraphDisplayLayout.createParallelGroup(Alignment.LEADING)
        );
        pnlGraphDisplayLayout.setVerticalGroup(
            pnlGraphDisplayLayout.createParallelGroup(Alignment.LEADING)
        );

        GroupLayout pnlGraphLayout = new GroupLayout(pnlGraph);
        pnlGraph.setLayout(pnlGraphLayout);
        // Minimum 0, preferred size, maximum Short.MAX_VALUE lets pnlGraphDisplay stretch to fill
        // pnlGraph in both directions, with the standard container gaps around it.
        pnlGraphLayout.setHorizontalGroup(
            pnlGraphLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlGraphLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlGraphDisplay, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlGraphLayout.setVerticalGroup(
            pnlGraphLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlGraphLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlGraphDisplay, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlControls.setBorder(BorderFactory.createTitledBorder("Controls"));
        pnlControls.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                pnlControlsMouseClicked(evt);
            }
        });

        pnlOperators.setBorder(BorderFactory.createTitledBorder("Query operators"));

        // The three operator buttons each add one OPERATOR node, whose value and label are both
        // the button's word.
        btnAnd.setText("AND");
        btnAnd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAndActionPerformed(evt);
            }
        });

        btnOr.setText("OR");
        btnOr.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOrActionPerformed(evt);
            }
        });

        btnNot.setText("NOT");
        btnNot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNotActionPerformed(evt);
            }
        });

        GroupLayout pnlOperatorsLayout = new GroupLayout(pnlOperators);
        pnlOperators.setLayout(pnlOperatorsLayout);
        // Each operator button has a fixed width of 125 px: minimum, preferred and maximum are all
        // PREFERRED_SIZE with 125 as the preferred size. They sit in one row with related gaps.
        pnlOperatorsLayout.setHorizontalGroup(
            pnlOperatorsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlOperatorsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnAnd, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnOr, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnNot, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlOperatorsLayout.setVerticalGroup(
            pnlOperatorsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlOperatorsLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(pnlOperatorsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnAnd)
                    .addComponent(btnNot)
                    .addComponent(btnOr))
                .addContainerGap())
        );

        pnlRelations.setBorder(BorderFactory.createTitledBorder("Relations"));

        btnAddRelation.setText("Add relation");
        btnAddRelation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAddRelationActionPerformed(evt);
            }
        });

        btnFilterRelation.setText("Text match");
        btnFilterRelation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFilterRelationActionPerformed(evt);
            }
        });

        btnUnknownRelation.setText("Unknown relation");
        btnUnknownRelation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnUnknownRelationActionPerformed(evt);
            }
        });

        // This text is only a hint. If the user clicks Text match without changing it, the node is
        // built from these very words, labelled "Fill in text match" with the quotes included.
        fldTextMatchRelation.setText("Fill in text match");

        GroupLayout pnlRelationsLayout = new GroupLayout(pnlRelations);
        pnlRelations.setLayout(pnlRelationsLayout);
        // The fixed gaps centre the top two rows: 108 + 190 + 108 = 406 px around the picker and
        // 141 + 125 + 141 = 407 px around the Add button. The third row has two 125 px buttons and
        // a text field that takes the rest of the width.
        pnlRelationsLayout.setHorizontalGroup(
            pnlRelationsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlRelationsLayout.createSequentialGroup()
                .addGap(108, 108, 108)
                .addComponent(relationPicker, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(108, 108, 108))
            .addGroup(pnlRelationsLayout.createSequentialGroup()
                .addGap(141, 141, 141)
                .addComponent(btnAddRelation, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addGap(141, 141, 141))
            .addGroup(pnlRelationsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnUnknownRelation, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnFilterRelation, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fldTextMatchRelation, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertical order inside the panel is picker, then Add relation, then one baseline-aligned
        // row holding Unknown, Text match and the field.
        pnlRelationsLayout.setVerticalGroup(
            pnlRelationsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlRelationsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(relationPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnAddRelation)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlRelationsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnFilterRelation)
                    .addComponent(fldTextMatchRelation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnUnknownRelation))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        pnlConcepts.setBorder(BorderFactory.createTitledBorder("Concepts"));

        btnAddConcept.setText("Add concept");
        btnAddConcept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAddConceptActionPerformed(evt);
            }
        });

        btnUnknownConcept.setText("Unknown concept");
        btnUnknownConcept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnUnknownConceptActionPerformed(evt);
            }
        });

        btnFilterConcept.setText("Text match");
        btnFilterConcept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFilterConceptActionPerformed(evt);
            }
        });

        // Hint text only. As with relations, clicking Text match unchanged creates a FILTER node
        // from these words wrapped in quotes.
        fldTextMatchConcept.setText("Fill in text match");

        // Each click sends the box's new state to setCaptureState. Nothing reads the controller's
        // state back, so box and controller agree only through these clicks.
        chkbxCapture.setText("Capture from orignal graph");
        chkbxCapture.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkbxCaptureActionPerformed(evt);
            }
        });

        GroupLayout pnlConceptsLayout = new GroupLayout(pnlConcepts);
        pnlConcepts.setLayout(pnlConceptsLayout);
        // Same widths as the relations panel, plus a fourth row for the capture checkbox,
        // left-aligned after the container gap.
        pnlConceptsLayout.setHorizontalGroup(
            pnlConceptsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlConceptsLayout.createSequentialGroup()
                .addGap(108, 108, 108)
                .addComponent(conceptPicker, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(108, 108, 108))
            .addGroup(pnlConceptsLayout.createSequentialGroup()
                .addGap(141, 141, 141)
                .addComponent(btnAddConcept, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addGap(141, 141, 141))
            .addGroup(pnlConceptsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnUnknownConcept, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnFilterConcept, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fldTextMatchConcept, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(pnlConceptsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkbxCapture))
        );
        pnlConceptsLayout.setVerticalGroup(
            pnlConceptsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlConceptsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(conceptPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnAddConcept)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlConceptsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnFilterConcept)
                    .addComponent(fldTextMatchConcept, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnUnknownConcept))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkbxCapture)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        pnlNodeControls.setBorder(BorderFactory.createTitledBorder("Node Controls"));

        btnDelete.setText("Delete");
        btnDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        btnConnect.setText("Connect");
        btnConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });

        GroupLayout pnlNodeControlsLayout = new GroupLayout(pnlNodeControls);
        pnlNodeControls.setLayout(pnlNodeControlsLayout);
        // Connect and Delete each get a fixed 190 px, side by side, right-aligned (TRAILING)
        // within the panel.
        pnlNodeControlsLayout.setHorizontalGroup(
            pnlNodeControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pnlNodeControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnConnect, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnDelete, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlNodeControlsLayout.setVerticalGroup(
            pnlNodeControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlNodeControlsLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(pnlNodeControlsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnConnect)
                    .addComponent(btnDelete))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Execute runs the query built in the graph. Its handler also pushes the testing fields
        // first when testing is on.
        btnExecute.setText("Execute Query");
        btnExecute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExecuteActionPerformed(evt);
            }
        });

        chkbxRanked.setText("Ranked");
        chkbxRanked.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkbxRankedActionPerformed(evt);
            }
        });

        // The group makes the four ranking buttons mutually exclusive. None is selected at start,
        // so the controller keeps its own initial method until one is clicked.
        MethodGroup.add(method1);
        method1.setText("Rank(eB)");
        method1.setActionCommand("method1");
        method1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                method1ActionPerformed(evt);
            }
        });

        MethodGroup.add(method2);
        method2.setText("Rank(tfc.tfc)");
        method2.setActionCommand("method2");
        method2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                method2ActionPerformed(evt);
            }
        });

        MethodGroup.add(method3);
        method3.setText("Rank(lxt.tlc)");
        method3.setActionCommand("method3");
        method3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                method3ActionPerformed(evt);
            }
        });

        // Turning this on changes what Execute does: the four text fields are copied into the
        // controller before executeQuery.
        chkbxTesting.setText("Testing");
        chkbxTesting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkbxTestingActionPerformed(evt);
            }
        });

        // The fourth ranking button. Its handler sends 4 to setMethodState, as method1 to method3
        // send 1 to 3.
        MethodGroup.add(method4);
        method4.setActionCommand("method3");
        method4.setLabel("Rank(Lnu.ltu)");
        method4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                method4ActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Save & Load"));

        btnSaveQ.setText("Save query");
        btnSaveQ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSaveQActionPerformed(evt);
            }
        });

        btnLoadQ.setText("Load query");
        btnLoadQ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLoadQActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Save has a fixed 190 px; Load starts at 190 px and may grow up to Short.MAX_VALUE.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnSaveQ, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnLoadQ, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnSaveQ)
                    .addComponent(btnLoadQ))
                .addGap(10, 10, 10))
        );

        // All four number fields start at "1". Their text reaches the controller only when Enter
        // is pressed in that field, or when Execute is pressed with testing on. Edits that are
        // neither leave the controller unchanged.
        query_number.setText("1");
        query_number.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                query_numberActionPerformed(evt);
            }
        });

        number_of_inputs.setText("1");
        number_of_inputs.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                number_of_inputsActionPerformed(evt);
            }
        });

        jLabel1.setText("Query");

        jLabel2.setText("Inputs");

        testing_method.setText("1");
        testing_method.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testing_methodActionPerformed(evt);
            }
        });

        jLabel3.setText("Method");

        jLabel4.setText("Treshold");

        treshold.setText("1");
        treshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tresholdActionPerformed(evt);
            }
        });

        // The horizontal groups only set widths and column alignment. Top-to-bottom order comes
        // from the vertical layout below.
        GroupLayout pnlControlsLayout = new GroupLayout(pnlControls);
        pnlControls.setLayout(pnlControlsLayout);
        pnlControlsLayout.setHorizontalGroup(
            pnlControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlRelations, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlOperators, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlNodeControls, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlConcepts, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlControlsLayout.createSequentialGroup()
                        .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(pnlControlsLayout.createSequentialGroup()
                                .addComponent(chkbxRanked)
                                .addGap(85, 85, 85)
                                .addComponent(btnExecute))
                            .addComponent(method1)
                            .addComponent(method2)
                            .addComponent(method3)
                            .addComponent(method4))
                        .addPreferredGap(ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                        .addGroup(pnlControlsLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)))
                    .addGroup(Alignment.TRAILING, pnlControlsLayout.createSequentialGroup()
                        .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING))
                        .addPreferredGap(ComponentPlacement.RELATED, 167, Short.MAX_VALUE)
                        .addGroup(pnlControlsLayout.createParallelGroup(Alignment.TRAILING))))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(treshold, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkbxTesting, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(query_number, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(number_of_inputs, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(testing_method, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15))
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Top-to-bottom order is operators, relations, concepts, node controls, then the execute
        // block, then save/load. The fixed 10 px and 17 px gaps separate these blocks.
        pnlControlsLayout.setVerticalGroup(
            pnlControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlControlsLayout.createSequentialGroup()
                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlControlsLayout.createSequentialGroup()
                        .addComponent(pnlOperators, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(pnlRelations, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGap(10, 10, 10)
                        .addComponent(pnlConcepts, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addComponent(pnlNodeControls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addGroup(pnlControlsLayout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(pnlControlsLayout.createSequentialGroup()
                                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(chkbxRanked)
                                    .addComponent(btnExecute)
                                    .addComponent(chkbxTesting))
                                .addGap(10, 10, 10)
                                .addComponent(method1)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(method2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(method3)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(method4))
                            .addGroup(pnlControlsLayout.createSequentialGroup()
                                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(pnlControlsLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(query_number, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1)))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(pnlControlsLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(number_of_inputs, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2)))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(pnlControlsLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(testing_method, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3)))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(pnlControlsLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(treshold, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel4))))
                        .addGap(17, 17, 17)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // The graph panel takes all spare width (maximum Short.MAX_VALUE). The controls panel may
        // grow only to its preferred width, so resizing the window enlarges the drawing, not the
        // controls.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlGraph, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlControls, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Both panels start at the top and may stretch to the full height of the tab.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pnlControls, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlGraph, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void btnDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDeleteActionPerformed
        // Passes the whole selection set. Which of its nodes or edges are removed, and how, is
        // decided by the controller.
        this.hqlC.deleteNode(this.focusGroup);
    }//GEN-LAST:event_btnDeleteActionPerformed

    private void btnConnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnConnectActionPerformed
        // connectMultipleNodes reports success as a boolean. Only a false result leads to the
        // error popup below, and the selection is left as it was either way.
        if (!this.hqlC.connectMultipleNodes(this.focusGroup)) {
            
            JFrame frame = null;
            Container current = this;
            
            // Walks up the parent chain to the first JFrame so the popup has an owner. If the tab
            // is not inside a JFrame, getParent eventually returns null, the loop stops, and frame
            // stays null when passed to Popup.
            while(frame == null && current != null) {
                if (current instanceof JFrame) {
                    frame = (JFrame) current;
                } else {
                    current = current.getParent();
                }
            }
            
            // The message is fixed and says nothing about which nodes failed; details stay in the
            // controller.
            Popup diag = new Popup(frame, true);
                   diag.setMessage("An error has occured with the nodes you wish to connect");
                   diag.setVisible(true);
        }
    }//GEN-LAST:event_btnConnectActionPerformed

    private void btnAndActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAndActionPerformed
        // For operators the second and third arguments are the same word. Compare the add
        // handlers, where the second is the full name and the third the shown suffix.
        this.hqlC.addNode("OPERATOR", "AND", "AND");
    }//GEN-LAST:event_btnAndActionPerformed

    private void btnOrActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOrActionPerformed
        this.hqlC.addNode("OPERATOR", "OR", "OR");
    }//GEN-LAST:event_btnOrActionPerformed

    private void btnNotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNotActionPerformed
        this.hqlC.addNode("OPERATOR", "NOT", "NOT");
    }//GEN-LAST:event_btnNotActionPerformed

    private void btnUnknownConceptActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUnknownConceptActionPerformed
        // "UNKNOWN" serves as both value and label, the same literal the Unknown relation button
        // uses with type RELATION.
        this.hqlC.addNode("CONCEPT", "UNKNOWN", "UNKNOWN");
    }//GEN-LAST:event_btnUnknownConceptActionPerformed

    private void btnFilterConceptActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFilterConceptActionPerformed
        // The field text is placed between double quotes exactly as typed. "abc" becomes the value
        // and label "\"abc\"", and an empty field becomes a pair of quotes.
        this.hqlC.addNode("CONCEPT", "FILTER", "\"" + this.fldTextMatchConcept.getText() + "\"");
    }//GEN-LAST:event_btnFilterConceptActionPerformed

    /**
     * Looks up the full name behind the shown suffix by scanning every relation. Each full name
     * whose suffix equals the selection gets its own node, so "a#x" and "b#x" both produce nodes
     * on one click of "x". With no selection, getSelectedItem returns null, equals(null) is false,
     * and nothing is added.
     */
    private void btnAddRelationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddRelationActionPerformed
        String name = (String) this.relationPicker.getSelectedItem();
        for (String r: relations) {
            // Same split as initializeRelationsPanel, so the same suffix rule and the same
            // exception for a name without '#' apply here.
            String[] splitter = r.split("#");
            if (splitter[1].equals(name)) {
                this.hqlC.addNode("RELATION", r, splitter[1]);
            }
        }
    }//GEN-LAST:event_btnAddRelationActionPerformed

    private void btnAddConceptActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddConceptActionPerformed
        // Looks up the full concept name behind the picker's text the same way. Every concept with
        // a matching suffix is added, and a null selection adds none.
        String name = (String) this.conceptPicker.getSelectedItem();
        for (String c: concepts) {
            String[] splitter = c.split("#");
            if (splitter[1].equals(name)) {
                this.hqlC.addNode("CONCEPT", c, splitter[1]);
            }
        }
    }//GEN-LAST:event_btnAddConceptActionPerformed

    private void btnExecuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExecuteActionPerformed
        
        // In testing, the query number, inputs, testing method and threshold are pushed from
        // their fields first, so the query runs with the values shown. Any message other than
        // exactly "Query valid" is shown in a popup.
        if (this.hqlC.getTestingState()) {
            // The raw field text is passed on. Parsing and handling of non-numeric input happen in
            // the controller.
            this.hqlC.changeQueryNumber(this.query_number.getText());
            this.hqlC.setNumberInputs(this.number_of_inputs.getText());
            this.hqlC.setTestingMethod(this.testing_method.getText());
            this.hqlC.setTreshold(this.treshold.getText());
        }
        // executeQuery returns a text result. The exact string "Query valid" is the only value
        // treated as success.
        String message = this.hqlC.executeQuery();
        if (!message.equals("Query valid")) {
            
            // Same parent walk as in Connect: the first JFrame above this tab, or null if there is
            // none.
            JFrame frame = null;
            Container current = this;

            while(frame == null && current != null) {
                if (current instanceof JFrame) {
                    frame = (JFrame) current;
                } else {
                    current = current.getParent();
                }
            }

            Popup diag = new Popup(frame, true);
                   diag.setMessage(message);
                   diag.setVisible(true);
        }
    }//GEN-LAST:event_btnExecuteActionPerformed
    
    /**
     * A public delegate to the controller. This class never calls it, but createGraph passes this
     * tab to HGQLPopupMenuController.
     */
    public void changeEdge(Edge edge, String newType) {
        this.hqlC.changeEdge(edge, newType);
    }
    
    /**
     * A public delegate, like changeEdge. It forwards a node and its new operator type to the
     * controller unchanged.
     */
    public void changeOperator(Node node, String newType) {
        this.hqlC.changeOperator(node, newType);
    }
    
    private void chkbxCaptureActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkbxCaptureActionPerformed
        this.hqlC.setCaptureState(this.chkbxCapture.isSelected());
    }//GEN-LAST:event_chkbxCaptureActionPerformed

    private void btnUnknownRelationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUnknownRelationActionPerformed
        this.hqlC.addNode("RELATION", "UNKNOWN", "UNKNOWN");
    }//GEN-LAST:event_btnUnknownRelationActionPerformed

    private void btnFilterRelationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFilterRelationActionPerformed
        this.hqlC.addNode("RELATION", "FILTER", "\"" + this.fldTextMatchRelation.getText() + "\"");
    }//GEN-LAST:event_btnFilterRelationActionPerformed

    private void chkbxRankedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkbxRankedActionPerformed
        // Each click sends the checkbox's current state. The ranking radio buttons stay enabled
        // whether or not this is ticked.
        this.hqlC.setRankedState(this.chkbxRanked.isSelected());
    }//GEN-LAST:event_chkbxRankedActionPerformed

    private void pnlControlsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_pnlControlsMouseClicked
    }//GEN-LAST:event_pnlControlsMouseClicked

    private void method1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_method1ActionPerformed
        // The isSelected guard skips events where the button ended up unselected. Clicking an
        // already selected radio button keeps it selected and sends the same number again.
        if (this.method1.isSelected()) {
            this.hqlC.setMethodState(1);
        }
    }//GEN-LAST:event_method1ActionPerformed

    private void method2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_method2ActionPerformed
        // Sends 2 for the second ranking button, under the same guard as method1.
        if (this.method2.isSelected()) {
            this.hqlC.setMethodState(2);
        }
    }//GEN-LAST:event_method2ActionPerformed

    private void method3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_method3ActionPerformed
        // Sends 3 for the third ranking button, under the same guard as method1.
        if (this.method3.isSelected()) {
            this.hqlC.setMethodState(3);
        }
    }//GEN-LAST:event_method3ActionPerformed

    private void chkbxTestingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkbxTestingActionPerformed
        // btnExecuteActionPerformed reads this state back through getTestingState to decide
        // whether to copy the four fields first.
        this.hqlC.setTestingState(this.chkbxTesting.isSelected());
    }//GEN-LAST:event_chkbxTestingActionPerformed

    private void method4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_method4ActionPerformed
        // Sends 4 for the fourth ranking button, under the same guard as method1.
        if (this.method4.isSelected()) {
            this.hqlC.setMethodState(4);
        }
    }//GEN-LAST:event_method4ActionPerformed

    private void btnSaveQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSaveQActionPerformed
        // A new chooser is made on each click, so the last folder is not remembered between saves.
        JFileChooser chooser = new JFileChooser();
        int option = chooser.showSaveDialog(this);
        File file = null;
        // Any result other than APPROVE_OPTION, such as cancel or a dialog error, leaves file
        // null. The null is still passed to saveQuery, which decides what to do with it.
        if(option == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
        }
       
        this.hqlC.saveQuery(file);
       
    }//GEN-LAST:event_btnSaveQActionPerformed

    private void btnLoadQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLoadQActionPerformed
        // A new chooser is made on each load, like save.
        JFileChooser chooser = new JFileChooser();
        int option = chooser.showOpenDialog(this);
        File file = null;
        if(option == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
        }
       
        // Called even when the dialog was cancelled, in which case file is null. Any change to the
        // graph reaches the drawing only through the observer path into update.
        this.hqlC.loadQuery(file);
    }//GEN-LAST:event_btnLoadQActionPerformed

    private void query_numberActionPerformed(ActionEvent evt) {//GEN-FIRST:event_query_numberActionPerformed
        // Fires only on Enter in the field. Without Enter or a testing-mode Execute, the typed
        // number is never sent.
        this.hqlC.changeQueryNumber(this.query_number.getText());
    }//GEN-LAST:event_query_numberActionPerformed

    private void number_of_inputsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_number_of_inputsActionPerformed
        // Sends the inputs count as raw text on Enter. In testing, Execute also sends it just
        // before the query runs.
        this.hqlC.setNumberInputs(this.number_of_inputs.getText());
    }//GEN-LAST:event_number_of_inputsActionPerformed

    private void testing_methodActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testing_methodActionPerformed
        // Sends the testing method field as raw text on Enter. It is separate from the ranking
        // radio buttons, which use setMethodState.
        this.hqlC.setTestingMethod(this.testing_method.getText());
    }//GEN-LAST:event_testing_methodActionPerformed

    /**
     * The threshold reaches the controller through this Enter handler and when the execute
     * button is pressed in testing.
     */
    private void tresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tresholdActionPerformed
        this.hqlC.setTreshold(this.treshold.getText());
    }//GEN-LAST:event_tresholdActionPerformed
    
    @Override
    public void update(Observable o, Object x) {
        // Both arguments are ignored: any notification reruns the whole action list (colours, one
        // layout pass, repaint) and then asks for another repaint.
        this.vis.run("layout");
        this.vis.repaint();
    }
    
    /**
     * Builds the prefuse view in a fixed order: register the data, choose renderers, build the
     * "layout" action list and run it once, then create the Display, its controls and the
     * selection group, and place it in pnlGraphDisplay.
     */
    private void createGraph() {
        vis = new Visualization();
        // Registering the graph as "graph" creates the visual groups "graph.nodes" and
        // "graph.edges", which the renderer predicates and colour actions below refer to by name.
        vis.addGraph("graph", hqlC.getGraph().getGraph());
        
        //Node renderer
        LabelRenderer nodeRenderer = new LabelRenderer("Name");
                      // Node labels come from each node's "Name" field, centred in boxes with 8 px
                      // rounded corners.
                      nodeRenderer.setHorizontalAlignment(prefuse.Constants.CENTER);
                      nodeRenderer.setRoundedCorner(8, 8);
        
        // nodeRenderer is both the default and the match for "graph.nodes". Edges get straight
        // lines with a forward arrow, showing each edge's direction from source to target.
        DefaultRendererFactory drf =  new DefaultRendererFactory(nodeRenderer);
                               drf.add(new InGroupPredicate("graph.nodes"), nodeRenderer);
                               drf.add(new InGroupPredicate("graph.edges"), new EdgeRenderer(prefuse.Constants.EDGE_TYPE_LINE, prefuse.Constants.EDGE_ARROW_FORWARD));
                               
        vis.setRendererFactory(drf);
        
        // Both actions are added after the custom colour actions, so in each run these fixed black
        // values are the last written for node stroke and text colour.
        ColorAction stroke = new ColorAction("graph.nodes", VisualItem.STROKECOLOR, ColorLib.color(Color.BLACK));
	ColorAction textColor = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.rgb(0,0,0));
        
        //Colors
        ActionList layout = new ActionList();
        layout.add(new HGQLNodeColorAction("graph.nodes",vis));
        layout.add(new HGQLEdgeFillColorAction("graph.edges",vis));
        layout.add(new HGQLEdgeStrokeColorAction("graph.edges",vis));
        layout.add(stroke);
        layout.add(textColor);
        
        //Force Directed Layout
        ForceDirectedLayout fdl = new ForceDirectedLayout("graph");
        ForceSimulator fsim = fdl.getForceSimulator();
        // The first force in the layout's default simulator is its n-body force. Its first
        // parameter, the gravitational constant, is set to -10; a negative constant makes nodes
        // push each other apart.
        fsim.getForces()[0].setParameter(0, -10f);
        fsim.setSpeedLimit(0);
        layout.add(fdl);
        layout.add(new RepaintAction());
        vis.putAction("layout", layout);
        // The first run colours and places whatever nodes the controller's graph already holds,
        // before the Display exists.
        vis.run("layout");
        
        //display
        display = new Display(vis);
        // The display is sized to the whole screen, not to pnlGraphDisplay, so it may extend past
        // the visible panel.
        display.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        display.zoom(new Point(0, 0), 1);
        // Shifts the view by half the screen height and by half of the screen width less 500. On a
        // 1920 by 1080 screen that is a pan of 710 px right and 540 px down.
        display.pan((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 500.0)/2, Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2);
        display.setHighQuality(true);
        // The control gets only the group name. The group is created two lines below, before any
        // mouse event can reach the control.
        display.addControlListener(new FocusSelectDeselectControl("selection", 1));
        vis.addFocusGroup("selection");
        // Fetched once and kept. Delete and Connect pass this same object, so they always see the
        // current selection.
        focusGroup = vis.getGroup("selection"); 
        // Any addition to or removal from the selection reruns colours and layout, so the drawing
        // changes as soon as the selection does.
        focusGroup.addTupleSetListener(getFocusedItemsListner());
        display.addControlListener(new DragControl());
        display.addControlListener(new PanControl());
        display.addControlListener(new WheelZoomControl());
        // The popup controller gets the raw graph and this tab. Through the tab it can reach the
        // public changeEdge and changeOperator delegates.
        display.addControlListener(new HGQLPopupMenuController(hqlC.getGraph().getGraph(),this));
        // Added with no constraints to a panel whose GroupLayout groups are empty.
        pnlGraphDisplay.add(display);
    }
    
    /**
     * Returns a fresh listener. It ignores which tuples were added or removed and always reruns
     * the full "layout" list, then repaints.
     */
    private TupleSetListener getFocusedItemsListner() {
        return new TupleSetListener() {
            public void tupleSetChanged(TupleSet ts, Tuple[] add, Tuple[] rem) {
                vis.run("layout");
                vis.repaint();
            }
            };
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup MethodGroup;
    private JButton btnAddConcept;
    private JButton btnAddRelation;
    private JButton btnAnd;
    private JButton btnConnect;
    private JButton btnDelete;
    private JButton btnExecute;
    private JButton btnFilterConcept;
    private JButton btnFilterRelation;
    private JButton btnLoadQ;
    private JButton btnNot;
    private JButton btnOr;
    private JButton btnSaveQ;
    private JButton btnUnknownConcept;
    private JButton btnUnknownRelation;
    private JCheckBox chkbxCapture;
    private JCheckBox chkbxRanked;
    private JCheckBox chkbxTesting;
    private JTextField fldTextMatchConcept;
    private JTextField fldTextMatchRelation;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JRadioButton method1;
    private JRadioButton method2;
    private JRadioButton method3;
    private JRadioButton method4;
    /**
     * The text is sent to setNumberInputs as typed, on Enter or at Execute during testing.
     */
    private JTextField number_of_inputs;
    private JPanel pnlConcepts;
    private JPanel pnlControls;
    private JPanel pnlGraph;
    /**
     * The panel that hosts the prefuse Display added in createGraph.
     */
    private JPanel pnlGraphDisplay;
    private JPanel pnlNodeControls;
    private JPanel pnlOperators;
    private JPanel pnlRelations;
    /**
     * Sent to changeQueryNumber as typed. It starts at "1".
     */
    private JTextField query_number;
    /**
     * Declared as a raw type. Its items are the '#'-suffix strings, which the add handlers cast
     * back to String.
     */
    private JComboBox relationPicker;
    /**
     * Also a raw type, holding concept suffixes. btnAddConceptActionPerformed casts its selection
     * to String and matches it against concepts.
     */
    private JComboBox conceptPicker;
    /**
     * Sent to setTestingMethod as typed. It is unrelated to the radio-button ranking method.
     */
    private JTextField testing_method;
    /**
     * Sent to setTreshold as typed, like the other three number fields.
     */
    private JTextField treshold;
    // End of variables declaration//GEN-END:variables
}
