package hermes.hgql.util;

import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Action that assigns the fill color to an edge in the graph.
 */
public class HGQLEdgeFillColorAction extends ColorAction {
  
  /**
   * Create a new ColorAction.
   * @param group the data group to process
   * @param vis The visualization.
   */
  public HGQLEdgeFillColorAction(String group, Visualization vis) {
    super(group, VisualItem.FILLCOLOR);
  }
  
  /**
   * This method is called for every item that needs to be repainted.
   * @see prefuse.action.assignment.ColorAction#getColor(prefuse.visual.VisualItem)
   */
  public int getColor(VisualItem p_item) {
    // Unknown edge types keep the error color; edgeType must be non-null or equals throws.
    int retval = HGQLConstants.EDGE_COLOR_ERROR;
    // Pattern edges fill black and logical edges fill light grey.
    if(p_item.getString("edgeType").equals(HGQLConstants.PATTERN_EDGE))
      retval = ColorLib.rgb(0,0,0);
    else if(p_item.getString("edgeType").equals(HGQLConstants.LOGICAL_EDGE))
      retval = ColorLib.rgb(192, 192, 192);
    return retval;
  }
  
}
