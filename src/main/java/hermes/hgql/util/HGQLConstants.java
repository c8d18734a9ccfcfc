/*
 * String labels for node groups, edge types and query types, plus packed RGB colors for the color
 * actions to assign; the final class holds only static constants.
 */
package hermes.hgql.util;

import prefuse.util.ColorLib;

public final class HGQLConstants {

    /**
     * Values matched against a node's "Group" field by HGQLNodeColorAction, so changing a label
     * changes which nodes get which color.
     */
    public static final String OPERATORS = "OPERATOR";
    public static final String INTEROPERATORS = "OPERATOR-INTER";
    public static final String RELATIONS = "RELATION";
    public static final String CONCEPTS = "CONCEPT";
    public static final String ANDNODE = "AND";
    public static final String ORNODE = "OR";
    public static final String NOTNODE = "NOT";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String FILTER = "FILTER";
    /**
     * Values matched against an edge's "edgeType" field by the edge color actions.
     */
    public static final String PATTERN_EDGE = "patternEdge";
    public static final String LOGICAL_EDGE = "logicalEdge";
    
    public static final String QUERYTYPE_CONCEPTS = "ConceptsOnly";
    public static final String QUERYTYPE_TRIPLEPATTERN = "TripleBasedPattern";
    public static final String QUERYTYPE_CHAINED = "Chained";
    public static final String QUERYTYPE_INVALID = "Invalid";
    
    /**
     * Each color is one int from ColorLib.rgb, the form prefuse uses for fill and stroke colors.
     */
    public static final int NODE_COLOR_CONCEPT = ColorLib.rgb(220,70,217);
    public static final int NODE_COLOR_OPERATORS = ColorLib.rgb(140,140,255);
    public static final int NODE_COLOR_INTEROPERATORS = ColorLib.rgb(220,220,0);
    public static final int NODE_COLOR_RELATIONS = ColorLib.rgb(0,255,0);
    /**
     * Black fallback for any node whose group matches no color rule.
     */
    public static final int NODE_COLOR_ERROR = ColorLib.rgb(0,0,0);
    /**
     * Takes precedence over every group color for nodes in the "selection" group.
     */
    public static final int NODE_COLOR_SELECTED = ColorLib.rgb(255, 100, 100);
    
    public static final int EDGE_COLOR_ERROR = ColorLib.rgb(220,80,250);
    
    public static final String GRAPH = "graph";
  
}
