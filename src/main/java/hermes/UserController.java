package hermes;

import java.io.File;

/**
 * Single instance that knows the logged-in user, and logs users in and out and creates them. A
 * user's profile is stored as &lt;name&gt;.owl and &lt;name&gt;_graph.xml in
 * Constants.USER_DIRECTORY.
 */
public class UserController
{
	private static UserController m_instance;
	
	private User m_currentUser = null;
	
	private UserController()
	{
	}
	
	/**
	 * @return the one user controller
	 */
	public static UserController getInstance()
	{
		if (m_instance == null)
			m_instance = new UserController();
		return m_instance;
	}
	
	/**
	 * @return the logged-in user, or null when nobody is logged in
	 */
	public User getCurrentUser()
	{
		return m_currentUser;
	}
	
	/**
	 * Tells whether a user with this name has a stored profile.
	 * @param p_userName the user name
	 * @return true when &lt;name&gt;.owl exists in the user directory
	 */
	public boolean userExists(String p_userName)
	{
		return getProfileFile(p_userName).exists();
	}
	
	/**
	 * Reads the stored profile of the user and logs the user in when the password is right.
	 * @param p_userName the user name, of a stored profile
	 * @param p_password the password to test
	 * @return true when the user is logged in, false for a wrong password
	 */
	public boolean loginUser(String p_userName, String p_password)
	{
		User user = new User(getProfileFile(p_userName));
		if (user.testPW(p_password))
		{
			m_currentUser = user;
			return true;
		}
		return false;
	}
	
	/**
	 * Creates a user with an empty profile and stores it, creating the user directory if it is
	 * missing.
	 * @param p_userName the user name
	 * @param p_password the password
	 */
	public void createUser(String p_userName, String p_password)
	{
		new File(Constants.USER_DIRECTORY).mkdirs();
		new User(p_userName, p_password).save();
	}
	
	/**
	 * Stores the profile of the logged-in user and forgets the user.
	 */
	public void logoutUser()
	{
		if (m_currentUser != null)
		{
			m_currentUser.save();
			m_currentUser = null;
		}
	}
	
	private File getProfileFile(String p_userName)
	{
		return new File(Constants.USER_DIRECTORY, p_userName + ".owl");
	}
}
