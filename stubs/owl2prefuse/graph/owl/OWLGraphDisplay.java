/*
 * Stand-in for owl2prefuse.graph.owl.OWLGraphDisplay of the owl2prefuse library, which no
 * registry serves. Only the constructor that Hermes calls is here (getVisualization() is
 * prefuse's own): a prefuse display of a graph made by owl2prefuse.Converter, with the actions
 * "draw" and "layout" that the callers run.
 */
package owl2prefuse.graph.owl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import owl2prefuse.Converter;
import owl2prefuse.graph.Graph;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.data.Schema;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.expression.ColumnExpression;
import prefuse.data.expression.ComparisonPredicate;
import prefuse.data.expression.ObjectLiteral;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.PrefuseLib;
import prefuse.visual.DecoratorItem;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

/**
 * Shows a graph with the node columns name and type and the edge column label: nodes labelled
 * with their name and coloured by their type, edges with arrows and labels; nodes can be dragged,
 * the view panned and zoomed (mouse wheel). The matches of the label search (the group
 * Visualization.SEARCH_ITEMS) and the focus (Visualization.FOCUS_ITEMS) are highlighted.
 */
public class OWLGraphDisplay extends Display
{
	private static final long serialVersionUID = 1L;

	/**
	 * The group of the graph in the visualization.
	 */
	public static final String GRAPH = "graph";

	/**
	 * The group of the nodes.
	 */
	public static final String GRAPH_NODES = "graph.nodes";

	/**
	 * The group of the edges.
	 */
	public static final String GRAPH_EDGES = "graph.edges";

	/**
	 * The group of the edge labels.
	 */
	public static final String EDGE_LABELS = "edgeLabels";

	/**
	 * The fill colour of a class node.
	 */
	public static final int CLASS_COLOR = ColorLib.rgb(255, 200, 120);

	/**
	 * The fill colour of an individual node.
	 */
	public static final int INDIVIDUAL_COLOR = ColorLib.rgb(170, 210, 255);

	/**
	 * The fill colour of a node that matches the label search.
	 */
	public static final int SEARCH_COLOR = ColorLib.rgb(255, 100, 100);

	/**
	 * The fill colour of a focused node.
	 */
	public static final int FOCUS_COLOR = ColorLib.rgb(120, 220, 120);

	/**
	 * How long one run of "layout" lasts, in milliseconds: long enough for the nodes to settle.
	 */
	private static final long LAYOUT_DURATION = 8000;

	/**
	 * The node column that tells whether "draw" has placed the node yet.
	 */
	private static final String PLACED = "_placed";

	/**
	 * The size the view was last centred for.
	 */
	private Dimension m_size;

	/**
	 * Builds the display of the graph.
	 * 
	 * @param p_graph the graph, with the node columns name and type and the edge column label
	 * @param p_animate whether the force-directed layout starts at once
	 */
	public OWLGraphDisplay(Graph p_graph, boolean p_animate)
	{
		super(new Visualization());
		Schema nodeSchema = PrefuseLib.getVisualItemSchema();
		nodeSchema.addColumn(PLACED, boolean.class, false);
		m_vis.addGraph(GRAPH, p_graph, null, nodeSchema, PrefuseLib.getVisualItemSchema());
		Schema labelSchema = PrefuseLib.getVisualItemSchema();
		labelSchema.setDefault(VisualItem.INTERACTIVE, false);
		labelSchema.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(110));
		m_vis.addDecorators(EDGE_LABELS, GRAPH_EDGES, labelSchema);

		LabelRenderer nodeRenderer = new LabelRenderer("name");
		nodeRenderer.setRoundedCorner(8, 8);
		DefaultRendererFactory renderers = new DefaultRendererFactory(nodeRenderer);
		renderers.add(new InGroupPredicate(GRAPH_EDGES),
				new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD));
		renderers.add(new InGroupPredicate(EDGE_LABELS), new LabelRenderer("label"));
		m_vis.setRendererFactory(renderers);

		// the first matching rule gives the colour
		ColorAction fill = new ColorAction(GRAPH_NODES, VisualItem.FILLCOLOR, INDIVIDUAL_COLOR);
		fill.add(new InGroupPredicate(Visualization.SEARCH_ITEMS), SEARCH_COLOR);
		fill.add(new InGroupPredicate(Visualization.FOCUS_ITEMS), FOCUS_COLOR);
		fill.add(new ComparisonPredicate(ComparisonPredicate.EQ, new ColumnExpression("type"),
				new ObjectLiteral(Converter.CLASS_TYPE)), CLASS_COLOR);
		int gray = ColorLib.gray(120);

		ActionList draw = new ActionList();
		draw.add(new NewNodeLayout());
		draw.add(fill);
		draw.add(new ColorAction(GRAPH_NODES, VisualItem.STROKECOLOR, gray));
		draw.add(new ColorAction(GRAPH_NODES, VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		draw.add(new ColorAction(GRAPH_EDGES, VisualItem.STROKECOLOR, gray));
		draw.add(new ColorAction(GRAPH_EDGES, VisualItem.FILLCOLOR, gray));
		draw.add(new EdgeLabelLayout());
		draw.add(new RepaintAction());
		m_vis.putAction("draw", draw);

		ForceDirectedLayout forces = new ForceDirectedLayout(GRAPH);
		// the forces are NBody, drag and spring: more push and longer springs than the defaults,
		// for room between the labelled nodes, no push beyond 400 pixels, so that a node without
		// edges stays near, and more drag and stiffer springs, so that the nodes settle in a few
		// seconds
		forces.getForceSimulator().getForces()[0].setParameter(0, -30f);
		forces.getForceSimulator().getForces()[0].setParameter(1, 400f);
		forces.getForceSimulator().getForces()[1].setParameter(0, 0.1f);
		forces.getForceSimulator().getForces()[2].setParameter(0, 0.0005f);
		forces.getForceSimulator().getForces()[2].setParameter(1, 200f);
		ActionList layout = new ActionList(LAYOUT_DURATION);
		layout.add(forces);
		layout.add(new EdgeLabelLayout());
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		// recolour when the search matches or the focus change
		TupleSetListener redraw = new TupleSetListener()
		{
			public void tupleSetChanged(TupleSet p_set, Tuple[] p_added, Tuple[] p_removed)
			{
				m_vis.run("draw");
			}
		};
		m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, new PrefixSearchTupleSet());
		m_vis.getGroup(Visualization.SEARCH_ITEMS).addTupleSetListener(redraw);
		m_vis.getGroup(Visualization.FOCUS_ITEMS).addTupleSetListener(redraw);

		// prefuse's display starts at 400 x 400, until it is laid out in a window
		m_size = getSize();
		setBackground(Color.WHITE);
		setHighQuality(true);
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new WheelZoomControl());
		// keeps the centre of the view in the centre when the display is resized
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent p_e)
			{
				pan((getWidth() - m_size.width) / 2.0, (getHeight() - m_size.height) / 2.0);
				m_size = getSize();
				repaint();
			}
		});

		m_vis.run("draw");
		if (p_animate)
		{
			m_vis.run("layout");
		}
	}

	/**
	 * Places each node that is new, on a spiral around the centre of the view, so that the nodes
	 * placed one after another lie apart.
	 */
	private class NewNodeLayout extends Layout
	{
		/**
		 * The distance between the spots of the spiral.
		 */
		private static final double SPACING = 90;

		/**
		 * The number of nodes placed so far.
		 */
		private int m_placed = 0;

		public NewNodeLayout()
		{
			super(GRAPH_NODES);
		}

		public void run(double p_frac)
		{
			Point2D anchor = getLayoutAnchor();
			Iterator<?> items = m_vis.items(m_group);
			while (items.hasNext())
			{
				VisualItem item = (VisualItem)items.next();
				if (!item.getBoolean(PLACED))
				{
					// the golden angle spreads the spots evenly
					double radius = SPACING * Math.sqrt(m_placed);
					double angle = m_placed * Math.PI * (3 - Math.sqrt(5));
					setX(item, null, anchor.getX() + radius * Math.cos(angle));
					setY(item, null, anchor.getY() + radius * Math.sin(angle));
					item.setBoolean(PLACED, true);
					m_placed++;
				}
			}
		}
	}

	/**
	 * Puts each edge label halfway along its edge.
	 */
	private class EdgeLabelLayout extends Layout
	{
		public EdgeLabelLayout()
		{
			super(EDGE_LABELS);
		}

		public void run(double p_frac)
		{
			Iterator<?> labels = m_vis.items(m_group);
			while (labels.hasNext())
			{
				DecoratorItem label = (DecoratorItem)labels.next();
				EdgeItem edge = (EdgeItem)label.getDecoratedItem();
				setX(label, null, (edge.getSourceItem().getX() + edge.getTargetItem().getX()) / 2);
				setY(label, null, (edge.getSourceItem().getY() + edge.getTargetItem().getY()) / 2);
			}
		}
	}
}
