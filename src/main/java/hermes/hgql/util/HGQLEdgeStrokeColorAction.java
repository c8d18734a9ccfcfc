package hermes.hgql.util;

import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * This class translates the edgeType attribute into a color.
 *
 */
public class HGQLEdgeStrokeColorAction extends ColorAction{
    
    /**
     * Create a new ColorAction.
     *
     * @param group
     * the data group to process
     * @param vis
     * The visualization.
     */
    public HGQLEdgeStrokeColorAction(String group, Visualization vis){
        super(group, VisualItem.STROKECOLOR);
    }
    
    /**
     * This method is called for every item that needs to be repainted.
     *
     * @see prefuse.action.assignment.ColorAction#getColor(prefuse.visual.VisualItem)
     */
    @Override
    public int getColor(VisualItem item){
        // Any edgeType other than the two known ones is stroked in the error color.
        int retval = HGQLConstants.EDGE_COLOR_ERROR;
        // The edgeType column must be present and non-null on every edge item, or this call
        // throws.
        if (item.getString("edgeType").equals(HGQLConstants.PATTERN_EDGE)){
            retval = ColorLib.rgb(0, 0, 0);
        } else if (item.getString("edgeType").equals(HGQLConstants.LOGICAL_EDGE)){
            retval = ColorLib.rgb(192, 192, 192);
        }
        return retval;
    }
}
