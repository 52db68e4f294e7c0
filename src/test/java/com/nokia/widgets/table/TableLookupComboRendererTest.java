/*
 * Tests a list renderer that draws a combo box's items with the rendering of one table column. The
 * bracketed model makes text that comes from the column's display text easy to spot by its angle
 * brackets. One test calls the renderer directly, including column 2, whose table renderer
 * component is handed back as is. The other test picks an item with the keyboard and checks how
 * the closed combo draws it.
 */
package com.nokia.widgets.table;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class TableLookupComboRendererTest {

    @Test
    void filterComboShowsTheColumnsRendering() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        RowMappingTableModel m = bracketed();
        EnhancedTable t = new EnhancedTable(m);
        m.setSortColumn(false, 0);
        JList<Object> list = new JList<>();
        JComboBox<Object> combo = new JComboBox<>();
        ListCellRenderer<Object> r = new TableLookupComboRenderer(combo, t, 0);
        // An ordinary item at index 2 gets the column's display text, here <c>.
        assertEquals("<c>", ((JLabel) r.getListCellRendererComponent(list, "c", 2, false, false)).getText());
        assertNotEquals("c", ((JLabel) r.getListCellRendererComponent(list, "c", 0, false, false)).getText(), "first item is 'all'");
        r = new TableLookupComboRenderer(combo, t, 2);
        // For column 2 the renderer returns the very component the table's own renderer returns
        // for that cell.
        assertSame(t.getCellRenderer(0, 2).getTableCellRendererComponent(t, true, false, false, 0, 2),
            r.getListCellRendererComponent(list, true, 1, false, false));
    }

    @Test
    void closedComboShowsTheChosenItem() throws Exception {
        onEdt(() -> {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
            return null;
        });
        RowMappingTableModel m = bracketed();
        EnhancedTable t = onEdt(() -> new EnhancedTable(m));
        JComboBox<Object> combo = onEdt(() -> new JComboBox<>(new Object[] {"", "a", "b", "c"}));
        onEdt(() -> combo.setRenderer(new TableLookupComboRenderer(combo, t, 0)));
        show(combo, null);
        try {
            click(combo);
            // From the selected empty first item, two Down presses reach b, and Enter chooses it
            // and closes the popup.
            key(KeyEvent.VK_DOWN);
            key(KeyEvent.VK_DOWN);
            key(KeyEvent.VK_ENTER);
            waitFor(() -> !combo.isPopupVisible() && "b".equals(combo.getSelectedItem()));
            // the closed combo paints its selected item with index -1
            assertEquals("<b>", onEdt(() -> ((JLabel) combo.getRenderer().getListCellRendererComponent(
                new JList<>(), combo.getSelectedItem(), -1, true, false)).getText()));
        } finally {
            close(SwingUtilities.getWindowAncestor(combo));
        }
    }

    /** The test data, with each display text in angle brackets. */
    static RowMappingTableModel bracketed() {
        return new RowMappingTableModel(EnhancedTableTest.data()) {
            @Override
            public String getDisplayText(int row, int column) {
                return "<" + super.getDisplayText(row, column) + ">";
            }
        };
    }
}
