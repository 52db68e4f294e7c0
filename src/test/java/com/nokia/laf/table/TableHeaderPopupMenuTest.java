/*
 * Checks the header's context menu, which sorts the right-clicked column. The UserInput helpers
 * send real mouse input: a right click over a header cell opens the menu, whose first two children
 * are the primary and secondary sort submenus, and choose() opens a submenu and clicks Ascending
 * or Descending. A column is moved so that view and model indices differ, and the test checks that
 * the menu acts on the model column under the click, that a secondary sort needs a primary one on
 * another column, and that a new primary sort clears the other keys.
 */
package com.nokia.laf.table;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.StyledTableUI;
import com.nokia.widgets.table.RowMappingTableModel;

class TableHeaderPopupMenuTest {

    @BeforeAll
    static void lookAndFeel() throws Exception {
        onEdt(() -> {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
            return null;
        });
    }

    private JTableHeader header;

    private TableHeaderPopupMenu menu;

    /** Right-clicks the header over the view column; gives the primary and secondary sort submenus. */
    private JMenu[] rightClick(int viewColumn) throws Exception {
        Rectangle r = onEdt(() -> header.getHeaderRect(viewColumn));
        // Clicks 10 pixels in from the cell's left edge and 5 down, inside the header row.
        com.nokia.test.UserInput.rightClick(header, r.x + 10, 5);
        waitFor(() -> menu.isShowing());
        return new JMenu[] {(JMenu) menu.getComponent(0), (JMenu) menu.getComponent(1)};
    }

    /** Opens the submenu and clicks its Ascending (0) or Descending (1) item. */
    private static void choose(JMenu submenu, int item) throws Exception {
        click(submenu);
        // The item is clicked only once it is showing, after the click that opens the submenu.
        waitFor(() -> submenu.getItem(item).isShowing());
        click(submenu.getItem(item));
    }

    @Test
    void theMenuSortsTheRightClickedColumn() throws Exception {
        RowMappingTableModel model = new RowMappingTableModel(
            new DefaultTableModel(new Object[][] {{"b", 2}, {"a", 3}, {"c", 1}}, new Object[] {"Name", "Count"}));
        JTable table = onEdt(() -> {
            JTable t = new JTable(model);
            t.setUI(new StyledTableUI());
            t.getTableHeader().setUI(new FilterableTableHeaderUI());
            return t;
        });
        header = table.getTableHeader();
        // The menu is the header's component popup menu, set up by the header delegate.
        menu = (TableHeaderPopupMenu) header.getComponentPopupMenu();
        show(new JScrollPane(table), new Dimension(300, 200));
        try {
            JMenu[] menus = rightClick(1);
            assertFalse(menus[1].isEnabled(), "no secondary sort without a primary one");
            choose(menus[0], 1);
            // Descending on Count puts 3 first; before the move, view column 1 is model column 1.
            assertEquals(3, onEdt(() -> table.getValueAt(0, 1)), "Count sorted descending");

            // view and model columns differ after a move
            onEdt(() -> table.moveColumn(1, 0));
            menus = rightClick(0);
            // Count's Descending item is still checked, so the menu reads the sort state of the
            // model column under the click.
            assertTrue(menus[0].getItem(1).isSelected());
            assertFalse(menus[1].isEnabled(), "the primary column can't be the secondary one");
            click(table, 150, 70);
            assertFalse(menu.isVisible(), "a click outside closes the menu");
            // An Ascending secondary sort on view column 1, Name, records model column 0.
            choose(rightClick(1)[1], 0);
            assertEquals(0, model.getSecondarySortColumn());

            // a primary sort on another column clears the other keys
            choose(rightClick(1)[0], 0);
            assertEquals(0, model.getPrimarySortColumn());
            assertEquals(-1, model.getSecondarySortColumn());
            // The first row now starts with a; it is read at view column 1, which holds Name after
            // the move.
            assertEquals("a", onEdt(() -> table.getValueAt(0, 1)));
        } finally {
            close(SwingUtilities.getWindowAncestor(table));
        }
    }
}
