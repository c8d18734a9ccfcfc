package hermes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * <p>
 * Title: Subwindow
 * </p>
 * <p>
 * Description: A class for an additional window
 * </p>
 */

public class SubWindow extends JFrame {

   private static final long serialVersionUID = 4400618461700631947L;

   /**
    * Constructor of the Subwindow
    * 
    * @param p_title
    *           The title of the Subwindow
    * @param p_content
    *           The content of the Subwindow
    */
   public SubWindow(String p_title, JComponent p_content) {
      super(p_title);

      // Closing this window disposes only it and leaves the application running.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      // Content larger than the screen can scroll; pack() sizes the frame to the content's
      // preferred size.
      JScrollPane content = new JScrollPane();
      content.setOpaque(false);
      content.setViewportView(p_content);
      content.setBackground(Constants.BACKGROUND);

      getContentPane().add(content, BorderLayout.CENTER);

      pack();
      setVisible(true);
   }
}
