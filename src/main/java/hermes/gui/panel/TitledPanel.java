package hermes.gui.panel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel with a titled border around one content component.
 */
public class TitledPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JComponent m_content;

	/**
	 * @param p_title the title on the border
	 * @param p_content the component inside the border
	 */
	public TitledPanel(String p_title, JComponent p_content)
	{
		super(new BorderLayout());
		m_content = p_content;
		setBorder(BorderFactory.createTitledBorder(p_title));
		add(p_content, BorderLayout.CENTER);
	}

	/**
	 * @return the component inside the border
	 */
	public JComponent getContent()
	{
		return m_content;
	}
}
