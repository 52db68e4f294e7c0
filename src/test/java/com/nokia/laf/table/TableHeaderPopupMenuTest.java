package com.nokia.laf.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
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
import com.nokia.widgets.table.RowMappingTableModel;

class TableHeaderPopupMenuTest {

    @BeforeAll
    static void lookAndFeel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new NokiaLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private JTableHeader header;

    private TableHeaderPopupMenu menu;

    /** Right-clicks the header over a view column and shows the menu there. */
    private JMenu[] showOn(int viewColumn) {
        int x = header.getHeaderRect(viewColumn).x + 5;
        menu.setVisible(false);
        for (MouseListener l : header.getMouseListeners()) {
            l.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, true, MouseEvent.BUTTON3));
            l.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, x, 5, 1, true, MouseEvent.BUTTON3));
        }
        menu.show(header, x, 5);
        return new JMenu[] {(JMenu) menu.getComponent(0), (JMenu) menu.getComponent(1), (JMenu) menu.getComponent(2)};
    }

    @Test
    void sortMenusFollowAndSetTheModelSortKeys() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RowMappingTableModel model = new RowMappingTableModel(new DefaultTableModel(3, 3));
            JTable table = new JTable(model);
            header = table.getTableHeader();
            header.setUI(new FilterableTableHeaderUI());
            menu = (TableHeaderPopupMenu) header.getComponentPopupMenu();
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            frame.setVisible(true);
            try {
                JMenu[] menus = showOn(1);
                assertTrue(menus[0].isEnabled());
                assertFalse(menus[1].isEnabled(), "no secondary sort without a primary one");
                menus[0].getItem(1).doClick();
                assertEquals(1, model.getPrimarySortColumn());
                assertEquals(2, model.getSortOrder(1));

                // view and model columns differ after a move
                table.moveColumn(1, 0);
                menus = showOn(0);
                assertTrue(menus[0].getItem(1).isSelected());
                assertFalse(menus[1].isEnabled(), "the primary column can't be the secondary one");
                menus = showOn(1);
                assertTrue(menus[1].isEnabled());
                menus[1].getItem(0).doClick();
                assertEquals(0, model.getSecondarySortColumn());
                menus = showOn(2);
                assertTrue(menus[2].isEnabled());
                menus[2].getItem(1).doClick();
                assertEquals(2, model.getTertiarySortColumn());

                // a primary sort on another column clears the other keys
                showOn(1)[0].getItem(0).doClick();
                assertEquals(0, model.getPrimarySortColumn());
                assertEquals(-1, model.getSecondarySortColumn());

                // a press outside closes the menu
                showOn(1);
                assertTrue(menu.isVisible());
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
                assertFalse(menu.isVisible());
            } finally {
                frame.dispose();
            }
        });
    }
}
