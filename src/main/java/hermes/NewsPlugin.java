package hermes;

import java.net.URL;

/**
  Interface for news plugins. Such plugins extend news items by offering additional functionality
  that can be invoked via the label returned by getLinkLabel().
*/
public interface NewsPlugin {
	/**
	  Return descriptive label used as a link for the news item.
	*/
	String getLinkLabel();
	
	/**
	  This method is executed when the link returned by getLinkLabel() is clicked.
	  @param p_newsURI the URI of the current news item. You can look it up in the 
	  knowledge base using Main.getKnowledgebase().
	*/
	void execute(String p_newsURI);
	
	/**
	  This method is called after creation in order to give you access to the Hermes base.
	  Store this in a field target so you can access it in execute().
	*/
	void setHermes(Main target);

	/**
	  Information
	*/
	String getAuthor();
	
	/**
	  Information
	*/
	String getName();

	/**
	  Information
	*/
	String getVersion();

	/**
	  Information
	*/
	URL getURL();
}
