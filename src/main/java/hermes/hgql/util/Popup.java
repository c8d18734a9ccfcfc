package hermes.hgql.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message dialog of the HGQL tab with an OK button, which closes it.
 */
public class Popup extends JDialog {

    private static final long serialVersionUID = 1L;

    private JLabel m_message;

    /**
     * Constructs the dialog; setMessage fills it in and setVisible shows it.
     * 
     * @param p_owner
     *            The frame the dialog belongs to, or null.
     * @param p_modal
     *            Whether the dialog blocks its owner while shown.
     */
    public Popup(JFrame p_owner, boolean p_modal) {
        super(p_owner, "HGQL", p_modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        m_message = new JLabel();
        m_message.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);

        getContentPane().add(m_message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    /**
     * Shows the given message and sizes the dialog to it, centred on its owner.
     * 
     * @param p_message
     *            The message.
     */
    public void setMessage(String p_message) {
        m_message.setText(p_message);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
