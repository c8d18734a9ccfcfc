/*
 * Gives each node in a group a fill color. A selected node gets the selection color first; any
 * other node gets a color by its "Group" label.
 */
package hermes.hgql.util;

import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.visual.VisualItem;

public class HGQLNodeColorAction extends ColorAction {
  
  public HGQLNodeColorAction(String group, Visualization vis) {
    super(group, VisualItem.FILLCOLOR);
  }
  
  public int getColor(VisualItem p_item) {
    int retval = HGQLConstants.NODE_COLOR_ERROR;
    // Selection is checked first so that a selected node shows NODE_COLOR_SELECTED whatever its
    // group. Groups not listed below, such as AND, OR, NOT, FILTER or UNKNOWN, keep the black
    // NODE_COLOR_ERROR.
    if(p_item.isInGroup("selection"))
      retval = HGQLConstants.NODE_COLOR_SELECTED;
    else if( p_item.getString("Group").equals(HGQLConstants.OPERATORS))
      retval = HGQLConstants.NODE_COLOR_OPERATORS;
    else if( p_item.getString("Group").equals(HGQLConstants.INTEROPERATORS))
      retval = HGQLConstants.NODE_COLOR_INTEROPERATORS;
    else if( p_item.getString("Group").equals(HGQLConstants.CONCEPTS))
      retval = HGQLConstants.NODE_COLOR_CONCEPT;
    else if( p_item.getString("Group").equals(HGQLConstants.RELATIONS))
      retval = HGQLConstants.NODE_COLOR_RELATIONS;
    return retval;
  }
  
}
