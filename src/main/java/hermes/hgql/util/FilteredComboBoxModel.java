package hermes.hgql.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Model of an editable picker that, as the user types, lists only the items containing the typed
 * text (ignoring case).
 */
public class FilteredComboBoxModel extends AbstractListModel<String>
        implements ComboBoxModel<String> {

    private static final long serialVersionUID = 1L;

    private String[] m_items;
    private ArrayList<String> m_filteredItems;
    private Object m_selectedItem;
    private JComboBox<String> m_picker;
    private String m_filter = "";

    /**
     * Installs a new model with the given items on the picker and makes the picker editable. The
     * item the picker had selected stays selected.
     * 
     * @param p_items
     *            The items to pick from.
     * @param p_picker
     *            The picker.
     */
    public FilteredComboBoxModel(String[] p_items, JComboBox<String> p_picker) {
        m_items = p_items;
        m_filteredItems = new ArrayList<String>();
        for (String item : p_items) {
            m_filteredItems.add(item);
        }
        m_picker = p_picker;
        m_selectedItem = p_picker.getSelectedItem();
        p_picker.setModel(this);
        p_picker.setEditable(true);

        final JTextComponent editor = (JTextComponent) p_picker.getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                // Arrows and Enter, which move through or pick from the list, don't filter it.
                if (!evt.isActionKey() && evt.getKeyCode() != KeyEvent.VK_ENTER
                        && !editor.getText().equals(m_filter)) {
                    filter(editor.getText());
                }
            }
        });
    }

    /**
     * Keeps the items containing the given text and shows them in the picker's list. The typed
     * text becomes the selected item, so the editor keeps it.
     */
    private void filter(String p_text) {
        m_filter = p_text;
        m_filteredItems.clear();
        for (String item : m_items) {
            if (item.toLowerCase().contains(p_text.toLowerCase())) {
                m_filteredItems.add(item);
            }
        }
        m_selectedItem = p_text;
        fireContentsChanged(this, 0, m_items.length);

        // Reopened, so the list takes the size of the new items.
        m_picker.hidePopup();
        if (!m_filteredItems.isEmpty()) {
            m_picker.showPopup();
        }
    }

    @Override
    public int getSize() {
        return m_filteredItems.size();
    }

    @Override
    public String getElementAt(int p_index) {
        return m_filteredItems.get(p_index);
    }

    @Override
    public void setSelectedItem(Object p_item) {
        if ((m_selectedItem != null && !m_selectedItem.equals(p_item))
                || (m_selectedItem == null && p_item != null)) {
            m_selectedItem = p_item;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return m_selectedItem;
    }
}
