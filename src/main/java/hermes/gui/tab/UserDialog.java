package hermes.gui.tab;

import hermes.Constants;
import hermes.UserController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that creates a new user from a name and a password.
 */
public class UserDialog extends JDialog {

    /**
     * The controller that creates and logs in users.
     */
    protected UserController m_UC;

    private JTextField m_nameField;
    private JPasswordField m_passwordField;
    private JLabel m_messageLabel;

    /**
     * Builds the dialog for a new user.
     * @param p_parent the frame that owns the dialog, may be null
     * @param p_modal whether the dialog blocks its owner until it is closed
     * @param p_UC the user controller
     */
    public UserDialog(JFrame p_parent, boolean p_modal, UserController p_UC) {
        this(p_parent, p_modal, p_UC, "Create New User");
    }

    /**
     * Builds the dialog with the given title.
     * @param p_parent the frame that owns the dialog, may be null
     * @param p_modal whether the dialog blocks its owner until it is closed
     * @param p_UC the user controller
     * @param p_title the title of the dialog
     */
    protected UserDialog(JFrame p_parent, boolean p_modal, UserController p_UC, String p_title) {
        super(p_parent, p_title, p_modal);
        m_UC = p_UC;
        initComponents();
    }

    /**
     * Initiate all components
     */
    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        m_nameField = new JTextField(15);
        m_passwordField = new JPasswordField(15);
        m_messageLabel = new JLabel(" ");
        m_messageLabel.setForeground(Color.RED);

        JPanel fieldsPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        fieldsPanel.add(new JLabel("Name:"));
        fieldsPanel.add(m_nameField);
        fieldsPanel.add(new JLabel("Password:"));
        fieldsPanel.add(m_passwordField);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(Constants.INSET_SPACING, Constants.INSET_SPACING,
                Constants.INSET_SPACING, Constants.INSET_SPACING));
        content.add(fieldsPanel, BorderLayout.NORTH);
        content.add(m_messageLabel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);

        // Enter presses OK
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Hands name and password to submit and closes the dialog when it succeeds, or shows its
     * message and stays open.
     * @param evt clicked OK button
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String message = submit(m_nameField.getText(),
                new String(m_passwordField.getPassword()));

        if (message == null) {
            dispose();
        } else {
            m_messageLabel.setText(message);
        }
    }

    /**
     * Creates the user.
     * @param p_name the user name
     * @param p_password the password
     * @return null when done, else the message to show
     */
    protected String submit(String p_name, String p_password) {
        m_UC.createUser(p_name, p_password);
        return null;
    }
}
