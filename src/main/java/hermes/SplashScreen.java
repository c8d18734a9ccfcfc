/*
 * Shows an undecorated window with a background image and a progress bar along its bottom edge,
 * and makes it visible as soon as it is constructed. The progress and visibility setters queue
 * their changes on the Swing event thread with invokeLater, so loading code on another thread can
 * call them. setProgressMax, by contrast, changes the bar directly.
 */
package hermes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>
 * Title: SplashScreen
 * </p>
 */
public class SplashScreen extends JWindow {

   private JProgressBar progress;
   // ProgressBar for nice progress view

   /**
    * Constructor of Class SplashScreen( ImageIcon image)
    */

   public SplashScreen(ImageIcon image)
   {
      // UIManager defaults are global and are read when a progress bar is created, so they must be
      // set before the JProgressBar below, and they also affect bars created later elsewhere. The
      // background has alpha 0, which makes the bar's track transparent.
      UIManager.put("ProgressBar.background",
            new Color(1.0f, 1.0f, 1.0f, 0.0f));
      UIManager.put("ProgressBar.foreground",
            new Color(0.68f, 0.0f, 0.00f, 1.0f));
      UIManager.put("ProgressBar.selectionBackground",
            new Color(0.0f, 0.0f, 0.0f, 1.0f));
      UIManager.put("ProgressBar.selectionForeground",
            new Color(1.0f, 1.0f, 1.0f, 1.0f));

      progress = new JProgressBar();

      progress.setBorderPainted(false);
      // The bar is not opaque, so the image behind it shows through the transparent background.
      progress.setOpaque(false);
      progress.setPreferredSize(new Dimension(600, 25));
      ImagePanel wrapper = new ImagePanel(image.getImage());
      wrapper.setLayout(new BorderLayout());
      wrapper.add(progress, BorderLayout.SOUTH);
      // The empty border insets the bar 50 pixels from the top and bottom and 100 from the sides
      // of the image.
      wrapper.setBorder(BorderFactory
            .createEmptyBorder(50, 100, 50, 100));
      this.getContentPane().add(wrapper);

      pack();
      this.setVisible(true);
   }

   /**
    * Runs on the calling thread rather than through invokeLater.
    */
   public void setProgressMax(int maxProgress)
   {
      progress.setMaximum(maxProgress);
   }

   public void setProgress(int progress)
   {
      final int theProgress = progress;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            SplashScreen.this.progress.setValue(theProgress);
         }
      });
   }

   public void setProgress(String message, int progress)
   {
      final int theProgress = progress;
      final String m = message;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            SplashScreen.this.progress.setValue(theProgress);
            SplashScreen.this.setMessage(m);
         }
      });
   }

   public void setScreenVisible(boolean b)
   {
      final boolean newState = b;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            SplashScreen.this.setVisible(newState);
         }
      });
   }

   /**
    * A null message hides the text on the bar; any other message turns text painting on.
    */
   private void setMessage(String message)
   {
      if (message == null)
      {
         message = "";
         progress.setStringPainted(false);
      }
      else
      {
         progress.setStringPainted(true);
      }
      progress.setString(message);
   }

   private class ImagePanel extends JPanel {

      private Image img;

      /**
       * Fixes the preferred, minimum, maximum and current size to the image's pixel size, so
       * pack() sizes the window to the image.
       */
      public ImagePanel(Image img) {
         this.img = img;
         Dimension size = new Dimension(img.getWidth(null), img
               .getHeight(null));
         setPreferredSize(size);
         setMinimumSize(size);
         setMaximumSize(size);
         setSize(size);
         setLayout(null);
      }

      /**
       * Draws the image at the panel's origin without calling super, so no background is filled
       * first.
       */
      public void paintComponent(Graphics g) {
         g.drawImage(img, 0, 0, null);
      }
   }
}
