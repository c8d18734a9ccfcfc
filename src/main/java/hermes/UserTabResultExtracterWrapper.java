/*
 * Runs the profile-based news search: it builds a SPARQL query from the user's profile, runs it on
 * the news model, ranks the items by relevance to the current user, and hands them to the result
 * tab while reporting progress.
 */
package hermes;

import hermes.gui.tab.ResultTab;

import java.util.List;

public class UserTabResultExtracterWrapper extends AbstractResultExtracterWrapper
{
	private ResultTab m_resultTab;
	
	public UserTabResultExtracterWrapper
		(ResultTab p_resultTab)
	{
		m_resultTab = p_resultTab;
	}
	
	public Void doInBackground()
	{
		setProgress(0);
		ResultExtracter resultExtracter = new ResultExtracter
			(this,Main.getNewsModel(),Main.getUC());
		String query = resultExtracter.createSPARQLProfile();
		setProgress(15);
		List<NewsItem> results_temp = 
			resultExtracter.executeQuery(query);
		User currentUser = Main.getUC().getCurrentUser();
		List<RelevanceCompare> results = 
			resultExtracter.sortRelevanceProfile(results_temp,currentUser);
		setProgress(75);
		m_resultTab.setResult(results);
		setProgress(99);
		setProgress(100);
		return null;
	}
	
		
}
