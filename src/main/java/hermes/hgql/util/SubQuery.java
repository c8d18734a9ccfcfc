/*
 * Groups the graph nodes of one query. All nodes are given at construction; setClassifiedNodes
 * then splits them into subject-or-object nodes, relations and operators. setSubjectsObjects
 * records which of these are subjects and objects and removes them from the subject-or-object
 * list. setClassifiedNodes must run first, because setSubjectsObjects calls removeAll on that
 * list.
 */
package hermes.hgql.util;

import java.util.ArrayList;

import prefuse.data.Node;

public class SubQuery {

    private ArrayList<Node> nodes; //all nodes in this query
    private ArrayList<Node> subobjects; //subjects or objects
    private ArrayList<Node> relations;
    private ArrayList<Node> operators;
    private ArrayList<Node> subjects;
    private ArrayList<Node> objects;
    /**
     * Starts as "none" until setQueryType assigns another label.
     */
    private String queryType = "none";

    public SubQuery(ArrayList<Node> nodes){
        this.nodes = nodes;
    }

    public ArrayList<Node> getNodes(){
        return this.nodes;
    }

    public ArrayList<Node> getSubObjects(){
        return this.subobjects;
    }

    public void setQueryType(String newType){
        queryType = newType;
    }

    public String getQueryType(){
        return queryType;
    }

    /**
     * Before classification this returns a fresh empty list, so callers can iterate safely, but
     * adding to that list stores nothing. getSubObjects, getSubjects and getObjects instead return
     * null until set.
     */
    public ArrayList<Node> getOperators(){
        if (this.operators == null){
            return new ArrayList<Node>();
        } else {
            return operators;
        }
    }
    
    public ArrayList<Node> getRelations(){
        if (this.relations == null){
            return new ArrayList<Node>();
        } else {
            return relations;
        }
    }

    public ArrayList<Node> getSubjects(){
        return subjects;
    }

    public ArrayList<Node> getObjects(){
        return objects;
    }

    /**
     * Modifies the list passed to setClassifiedNodes in place, leaving only nodes that are neither
     * subject nor object. For example, [A,B,C] with subjects [A] and objects [B] leaves [C].
     */
    public void setSubjectsObjects(ArrayList<Node> subjects, ArrayList<Node> objects){
        subobjects.removeAll(subjects);
        subobjects.removeAll(objects);
        this.subjects = subjects;
        this.objects = objects;
    }

    public void setClassifiedNodes(ArrayList<Node> subobjects, ArrayList<Node> relations, ArrayList<Node> operators){
        this.subobjects = subobjects;
        this.relations = relations;
        this.operators = operators;
    }

}
