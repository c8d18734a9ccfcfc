package hermes.gui.tab;

import hermes.UserController;

import javax.swing.JFrame;

/**
 * Dialog that logs in an existing user with name and password.
 */
public class LoginDialog extends UserDialog {

    /**
     * Builds the login dialog.
     * @param p_parent the frame that owns the dialog, may be null
     * @param p_modal whether the dialog blocks its owner until it is closed
     * @param p_UC the user controller
     */
    public LoginDialog(JFrame p_parent, boolean p_modal, UserController p_UC) {
        super(p_parent, p_modal, p_UC, "Login");
    }

    /**
     * Logs the user in.
     * @param p_name the user name
     * @param p_password the password
     * @return null when logged in, else why not
     */
    @Override
    protected String submit(String p_name, String p_password) {
        if (!m_UC.userExists(p_name)) {
            return "Unknown user.";
        }
        if (!m_UC.loginUser(p_name, p_password)) {
            return "Wrong password.";
        }
        return null;
    }
}
