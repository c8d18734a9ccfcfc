package hermes.hgql.util;

import java.awt.event.MouseEvent;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.controls.FocusControl;
import prefuse.data.tuple.TupleSet;

public class FocusSelectDeselectControl extends FocusControl {
  
  private String focusGroup;
  
  /**
   * The clicks value becomes the base focus click count; a focus group cleared here must be the
   * same one passed to super.
   */
  public FocusSelectDeselectControl(String p_focusGroup, int clicks) {
    super(p_focusGroup,clicks);
    focusGroup = p_focusGroup;
  }
  
  public void mouseClicked(MouseEvent e) {
    // react to one click more than the focus click count
    if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == ccount+1 ) {
      // Assumes the listener is registered on a Display; any other event source fails the cast.
      Display d = (Display)e.getSource();
      Visualization vis = d.getVisualization();
      
      // update the focus set
      curFocus = null;
        // clear the focus group
        TupleSet ts = vis.getFocusGroup(focusGroup);
          ts.clear();
      
      // run the update activity, if any
      if ( activity != null )
        vis.run(activity);
    } 
  } //  end mouseClicked()
  
} //  end class FocusSelectDeselectControl
