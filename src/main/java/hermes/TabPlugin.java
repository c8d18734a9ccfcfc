package hermes;

import java.awt.Component;
import java.net.URL;

/**
 * <p>Title: TabPlugin</p>
 * <p>Description: A interface to build plugins for GUITabs</p>
 *
 */

public interface TabPlugin {

  /**
   *
   * @return Return the label of the tab
   */
  public String getTabLabel();

  /**
   * Sets an instance of Hermes into the plugin.
 * @param hermes Initial value of hermes.
 */
public void setHermes(Main hermes);

  /**
   *
   * Return the content of the tab as a component
   */
  public Component getPluginGUI();

  /**
   *
   * Return a (short) tooltip string for the tab
   */
  public String getToolTip();

  /**
   *
   * Returns author of the plugin
   */
  public String getAuthor();

  /**
   *
   * Returns name of the plugin
   */
  public String getName();

  /**
   *
   * Returns  version of the plugin
   */
  public String getVersion();

  /**
   *
   * Return an URL to more information
   */
  public URL getURL();

}
