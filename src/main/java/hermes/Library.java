package hermes;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Turns query results into NewsItem objects and builds the HTML snippets for the result views.
 */
public final class Library
{
    /**
     * Retrieves a NewsItem from a QuerySolution resulting from the original-databaseSearch query
     *
     * @param resultItem a resultItem from the query
     * @return the news item described by the result item
     */
    public static NewsItem retrieveNewsItem(QuerySolution resultItem){
        // The solution must bind news, title, date, content, link and publisher; each literal is
        // read without a null check.
        Resource id = resultItem.getResource("news");
        String title = resultItem.getLiteral("title").getString();
        String date = resultItem.getLiteral("date").getString();
        String content = resultItem.getLiteral("content").getString();
        String link = resultItem.getLiteral("link").getString();
        String publisher = resultItem.getLiteral("publisher").getString();
        
        // If parsing fails, the stack trace is printed and the trimmed raw date string is kept. On
        // success, e.g. "2008-03-14T09:30:00Z" is printed in the JVM's default time zone as
        // "yyyy-MM-dd HH:mm:ss".
        try{
            //parse the date of the news item into a normal date time format
            DatatypeFactory xmlDateFac = DatatypeFactory.newInstance();
            date = date.trim(); //trim the string to throw away any trailing whitespace
            XMLGregorianCalendar xmlCalendar = xmlDateFac.newXMLGregorianCalendar(date);
            GregorianCalendar gregorianCalendar = xmlCalendar.toGregorianCalendar();
            SimpleDateFormat dateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = dateAndTime.format(gregorianCalendar.getTime());
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // A blank node has no URI, so its internal id is used instead, as the label "_:id" that
        // ARQ takes for that blank node between angle brackets.
        String temp = (id.isAnon()) ? "_:" + id.getId().toString() : id.getURI().toString();
        
        ArrayList<Relation> relationList = createRelations(temp);
        
        return NewsItemFactory.generateNewsItem(temp, title, date, publisher, content, link, relationList);        
    }
    
    /**
     * Retrieve all relations belonging to a newsItem
     *
     * @param p_id the id of the newsItem
     * @return and array list of the relation that belong to the newsitem identified by p_id
     */
    private static ArrayList<Relation> createRelations(String p_id){
        OntModel model = Main.getNewsModel();
        
        Hashtable<String,String> conceptColors = ResultExtracter.getConceptColors();
        
        ArrayList<Relation> relationList = new ArrayList<Relation>();
        // p_id is spliced between angle brackets as is, so it has to be a complete URI or "_:id".
        String queryString = new StringBuilder()
                .append("PREFIX hermes: <http://www.hermes.com/news.owl#>\n")
                .append("SELECT ?relation ?concept ?hit\n")
                .append("WHERE {\n <")
                .append(p_id)
                .append("> hermes:relation ?relation .\n")
                .append("?relation hermes:hit ?hit .\n")
                .append("?relation hermes:relatedTo ?concept .\n")
                .append("}").toString();
        QueryExecution exec = QueryExecutionFactory.create(queryString, model);
        try{
            ResultSet rs = exec.execSelect();
            
            ArrayList<String> relationIds = new ArrayList<String>();            
            Hashtable<String,String> conceptURIs = new Hashtable<String,String>();
            // Rows are grouped by relation, and relationIds keeps first-seen order because
            // Hashtable does not. E.g. rows (r1,A,h1), (r1,A,h2), (r2,B,h3) give
            // Relation(A,[h1,h2]) then Relation(B,[h3]). The concept comes from the first row of
            // each relation.
            Hashtable<String,ArrayList<String>> relations = new Hashtable<String,ArrayList<String>>();
            
            while(rs.hasNext()){
                QuerySolution result = rs.nextSolution();
                String relationId = result.getResource("relation").getId().toString();
                String concept = result.getResource("concept").getURI();
                String hit = result.getLiteral("hit").getString();
                
                if(relations.containsKey(relationId)){
                    ArrayList<String> hits = relations.get(relationId);
                    hits.add(hit);
                }else{
                    relationIds.add(relationId);
                    conceptURIs.put(relationId,concept);
                    ArrayList<String> hits = new ArrayList<String>();
                    hits.add(hit);
                    relations.put(relationId,hits);
                }
            }
            
            for(int i=0 ; i<relationIds.size() ; i++){
                String conceptURI = conceptURIs.get(relationIds.get(i));
                ArrayList<String> hits = relations.get(relationIds.get(i));
                // The color is null for a concept that has no entry in the color table.
                String color = conceptColors.get(conceptURI);
                relationList.add(new Relation(conceptURI, hits,color));
            }
        }finally{
            // Closed even when reading the results throws.
            exec.close();
        }
        
        
        return relationList;
    }    
    
    /**
     * Echo the time elapsed since p_time
     *
     * @param p_prefix some arbitrary text
     * @param p_time the time used to calculate the difference
     */
    public static void echoTimeElapsed(String p_prefix, long p_time){
        long curTime = System.nanoTime();
        long timePassed = curTime - p_time;
        // p_time must come from System.nanoTime. The value prints as seconds, e.g. a difference of
        // 1500000000 ns prints 1.5.
        System.out.println(p_prefix + (timePassed/Math.pow(10,9)));
    }
    
    // BELOW IS LOCATED CODE TO MANIPULATE HTML
    /**
     * This method returns the number in a gray color
     *
     * @param p_number the number to format as html
     * @return an HTML formatted string representing the number
     */
    public static String number2HTML(int p_number){
        return new StringBuilder().append("<font color=\"gray\">")
        .append("(")
        .append(p_number)
        .append(")")
        .append("</font>")
        .toString();
    }
    
    /**
     * Formats an a-href link
     *
     * @return a <a href=""></a> link to p_URI with name p_name
     */
    public static String createAnchor(String p_name, String p_URI){
        // Name and URI go into the markup as given. The trailing space separates anchors placed
        // next to each other.
        return "<a href=\"" + p_URI + "\">"+ p_name + "</a> ";
    }   
    
    /**
     * Creates an a-href link and appends a colored number in the link
     *
     * @return a <a href=""></a> link to p_URI with name p_name and number p_number
     */
    public static String createNumberedAnchor(String p_name, String p_URI, int p_number){
        return createAnchor(p_name,p_URI) + number2HTML(p_number);
    }
    
    /**
     * Create a link to retrieve all related news
     *
     * @return a <a href=""></a> link for p_URI with number p_number
     */
    public static String createRelNewsLink(String p_URI, int p_number){
        // The href is an action string, not a web address, e.g. "action=relatedNews&URI=<uri>".
        return createNumberedAnchor("related news", "action=relatedNews&URI="+p_URI, p_number);
    }
    
    /**
     * Create a link to retrieve all related concepts
     *
     * @return a <a href=""></a> link for p_URI with number p_number
     */
    public static String createRelConceptsLink(String p_URI, int p_number){
        return createNumberedAnchor("related concepts", "action=relatedConcepts&URI="+p_URI, p_number);
    }  
    
    /**
     * Create a link to retrieve the entire story
     *
     * @return a <a href=""></a> link for p_URI
     */
    public static String createEntireStoryLink(String p_URI){
        return createAnchor("read entire story", "action=entireStory&URI="+p_URI);
    }    
    
    /**
     * Creating the links to the news plugins
     */
    public static String createNewsPluginLinks(Hashtable<String,NewsPlugin> p_newsPlugins,String p_URI){
        String retval = "";
        Collection<NewsPlugin> newsPlugins = p_newsPlugins.values();
        // Hashtable gives no fixed order, so plugin links may come in any order. Each link starts
        // with "<br>", and an empty table gives "".
        for(NewsPlugin plugin: newsPlugins){
            retval += "<br>"+createAnchor(plugin.getLinkLabel(), "action="+plugin.getName()+"&URI="+p_URI);
        }
        return retval;
    }
}
