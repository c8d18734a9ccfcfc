/*
 * Holds the shared values for the portal: calendar names and colours, a user data path built from
 * system properties, prefuse group names and a label schema, HTML fragments, period-constraint
 * codes, a palette of colour names and plugin class tokens. Every field is static and final and is
 * set once when the class loads. The static block changes the defaults of LABEL_SCHEMA at that
 * point, before any other code can read the schema.
 */
package hermes;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import prefuse.data.Schema;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.visual.VisualItem;

/**
 * Static class used to store constants
 *
 *
 * @see java.util.Calendar
 * @see java.util.Date
 */
public final class Constants
{
    
        // --------------------------------------------------------
        // shared constants
    /*
     * Represents the string used to point to the node hyperlink
     */
        static public final String NODE_NAME = "[nodeName]";

    /*
     * Represents the path to the logo's that are used by the applets
     */
        static public final String LOGO_PREFIX = "images/";

      /**
       * Listed from January at index 0, the same 0-based order as Calendar.MONTH.
       */
      static public final String[] MONTHS = { "January", "February", "March", "April", "May",
                                             "June", "July", "August", "September",
                                             "October", "November", "December" };

      /**
       * Starts on Sunday; Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so a value d from it
       * maps to index d - 1.
       */
      static public final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

      static public final Color WEEK_DAYS_FOREGROUND = Color.black;
      static public final int WEIGHT_TITLE = 2;
      static public final int WEIGHT_BODY  = 1;

      static public final Color DAYS_FOREGROUND = Color.blue;

      static public final Color SELECTED_DAY_FOREGROUND = Color.white;
      static public final Color SELECTED_DAY_BACKGROUND = Color.blue;

      /**
       * Both borders are 1 pixel on every side, so swapping one for the other does not move the
       * content.
       */
      static public final Border EMPTY_BORDER = BorderFactory.createEmptyBorder ( 1, 1, 1, 1 );
      static public final Border FOCUSED_BORDER = BorderFactory.createLineBorder(Color.yellow, 1);

      static public final int FIRST_YEAR = 1900;
      static public final int LAST_YEAR = 2100;

      /**
      * Support method providing a default DateFormat for dates, in case no
      * DateFormat is provided by the calling class.
       * @return The dateformat d-m-y
       * @see java.text.Format
      */
       static public DateFormat getDateFormat() { return new SimpleDateFormat ( "dd-MM-yyyy" ); }

    // --------------------------------------------------------
    // File io
    static public final String PATH_SEPERATOR = System.getProperty("file.separator");
    
    /**
     * Resolved once from user.dir and ending with a separator, so a file name can be appended
     * directly; with user.dir "/opt/app" on Unix it is "/opt/app/data/Users/".
     */
    static public final String USER_DIRECTORY = (System.getProperty("user.dir") + Constants.PATH_SEPERATOR + "data" + Constants.PATH_SEPERATOR + "Users" + Constants.PATH_SEPERATOR);
    
    // --------------------------------------------------------
    // visualization components

    public static final String GRAPH            = "graph";
    /**
     * Prefuse names the node and edge tables of a graph group by appending ".nodes" and ".edges"
     * to the group name, which gives these two values for the group "graph".
     */
    public static final String GRAPH_NODES      = "graph.nodes";
    public static final String GRAPH_EDGES      = "graph.edges";
    public static final String GRAPH_LABELS     = "graph.labels";
    
    public static final Color FOREGROUND        = Color.BLACK;
    public static final Color BACKGROUND        = Color.WHITE;
    
    public static final int WIDTH        = 400;
    public static final int HEIGHT        = 400;

    /**
     * Detemines how strongly the nodes repel each other, default 0
     */
    public static final int GRAVITATION_PROP    = 0;

    public static final Schema LABEL_SCHEMA = PrefuseLib.getVisualItemSchema();
    static {
        // The defaults make labels ignore the mouse and draw them as light gray Tahoma text at
        // size 16.
        LABEL_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
        // ColorLib.gray(200) is opaque gray with red, green and blue each at 200.
        LABEL_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(200));
        LABEL_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 16));
    }    
    
    public static final int INSET_SPACING = 10;
    public static final int INSET_RB_SPACING = 30;  
    
    // --------------------------------------------------------
    // Text    
    
    // FONT SIZE IN HTML 1,2,3,4,5,6,7    
    public static final String HTML_FONT_GRAY_OPEN = "<font color=\"gray\">";
    public static final String HTML_FONT_GRAY_CLOSE = "</font>";
    /**
     * HTML font sizes run from 1 to 7; size 3 is the normal size and the large variant one step
     * above it.
     */
    public static final String HTML_FONT_OPEN = "<font face=\"Tahoma\" size=\"3\">";
    public static final String HTML_FONT_CLOSE = "</font>";    
    public static final String HTML_FONT_LARGE_OPEN = "<font face=\"Tahoma\" size=\"4\">";
    public static final String HTML_FONT_LARGE_CLOSE = "</font>";        
    
    public static final String HTML_OPEN = "<html>";
    public static final String HTML_CLOSE = "</html>";
    
    public static final String TAB = "    ";
    /**
     * HTML collapses runs of spaces, so the four plain spaces of TAB would show as one;
     * non-breaking spaces keep the indent.
     */
    public static final String HTML_TAB = "&nbsp;&nbsp;&nbsp;&nbsp;";
    
    /**
     * Codes for the kind of period constraint, passed as p_periodConstraintType to
     * GUIController.generateResult along with a separate value object.
     */
    public static final int NO_PERIOD_CONSTRAINT        = 0;
    public static final int PREDEF_TIME_CONSTRAINT      = 1;
    public static final int SPECIFIC_TIME_CONSTRAINT    = 2;
    public static final int PREDEF_DATE_CONSTRAINT      = 3;
    public static final int SPECIFIC_DATE_CONSTRAINT    = 4;
    
    /**
     * The hour codes share the values 0 to 3 with the first day codes below, so a code alone does
     * not tell which set it comes from.
     */
    public static final int PAST_HOUR = 0;
    public static final int PAST_TWO_HOURS = 1;
    public static final int PAST_SIX_HOURS = 2;
    public static final int PAST_TWELVE_HOURS = 3;
    
    public static final int PAST_DAY = 0;
    public static final int PAST_WEEK = 1;
    public static final int PAST_TWO_WEEKS = 2;
    public static final int PAST_MONTH = 3;
    public static final int PAST_QUARTER = 4;
    public static final int PAST_HALF_YEAR = 5;
    public static final int PAST_YEAR = 6;
    
    // --------------------------------------------------------
    // Fonts    
    public static final Font LABEL_FONT = new Font("Tahoma", Font.PLAIN, 12);
    
    /**
     * Fifteen HTML colour names, so valid indexes run from 0 to 14.
     */
    public static final String[] colors = {
        "red", "green", "purple",
        "teal", "fuchsia", "gray",
        "greenyellow","tan",
        "slateblue", "pink", "peru",
        "mediumvioletred", "silver",
        "powderblue", "crimson"        
    };
    
    /**
     * Class tokens for the two plugin interfaces, typed so that they carry the interface type with
     * them.
     */
    public static final Class<TabPlugin> TAB_PLUGIN_CLASS = TabPlugin.class;
    public static final Class<NewsPlugin> NEWS_PLUGIN_CLASS = NewsPlugin.class;
    
    /**
     * Read once at class load: "\n" on Unix-like systems, "\r\n" on Windows.
     */
    public static final String NEWLINE = System.getProperty("line.separator");
}
