/*
 * Tests the filter combo boxes that FilterableTableHeaderUI puts into a table header over a
 * RowMappingTableModel. Typing filters the rows, the drop-down lists a column's values and picking
 * one filters, a value that no row holds clears the selection when the flag is on, and the
 * clear-filter corner resets every filter. Swing work runs through invokeAndWait, and await polls
 * because the filtered row count is checked only after some waiting. Each test shows a new frame,
 * and dispose closes it.
 */
package com.nokia.laf.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.StyledTableUI;
import com.nokia.widgets.table.RowMappingTableModel;

class TableComboBoxTest {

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

    /**
     * Four rows with "apple" twice and counts 2, 3, 2, 1. JUnit 5 creates a new instance for each
     * test by default, so every test starts with an unfiltered model.
     */
    final RowMappingTableModel model = new RowMappingTableModel(new DefaultTableModel(
      new Object[][] {{"pear", 2}, {"apple", 3}, {"plum", 2}, {"apple", 1}}, new Object[] {"Fruit", "Count"}) {
        @Override
        public Class<?> getColumnClass(int c) {
            // Column 1 reports Integer, so that column's items and filters work with integers, as
            // the tests expect.
            return c == 1 ? Integer.class : String.class;
        }
    });

    JTable table;

    JFrame frame;

    FilterableTableHeaderUI ui;

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Shows a table with filter combos and the clear-filter corner. */
    private JScrollPane show() throws Exception {
        // A one-element array lets the lambda hand the scroll pane out of invokeAndWait.
        JScrollPane[] scroller = new JScrollPane[1];
        SwingUtilities.invokeAndWait(() -> {
            table = new JTable(model);
            table.setUI(new StyledTableUI());
            ui = new FilterableTableHeaderUI();
            table.getTableHeader().setUI(ui);
            // switches the filter combos on; the table property's hidden key is empty at run time
            table.putClientProperty("", Boolean.TRUE);
            scroller[0] = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            frame = new JFrame();
            frame.add(scroller[0]);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        return scroller[0];
    }

    /** Waits (bounded) until the condition, read on the event thread, holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        boolean[] done = new boolean[1];
        // Up to 60 polls, 50 ms apart, about 3 seconds. The final assert fails if the condition
        // never became true.
        for (int i = 0; i < 60 && !done[0]; i++) {
            Thread.sleep(50);
            // The condition is read on the event thread. A checked exception from it is wrapped
            // because a Runnable can't throw one.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    done[0] = condition.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        assertTrue(done[0]);
    }

    @Test
    void typingFiltersTheRows() throws Exception {
        show();
        SwingUtilities.invokeAndWait(() -> ui.getColumnRenderers().get(0).getTextField().setText("app"));
        // "app" matches the two apple rows.
        await(() -> model.getRowCount() == 2);
        SwingUtilities.invokeAndWait(() -> ui.getColumnRenderers().get(0).getTextField().setText(""));
        // Empty text drops the filter, so all four rows come back.
        await(() -> model.getRowCount() == 4);
    }

    @Test
    void dropDownListsColumnValuesAndPickingOneFilters() throws Exception {
        show();
        TableComboBox[] combo = new TableComboBox[1];
        SwingUtilities.invokeAndWait(() -> {
            combo[0] = ui.getColumnRenderers().get(1);
            combo[0].showPopup();
        });
        // The distinct counts are 1, 2 and 3, plus the empty item, which makes 4 items, with 1
        // right after the empty item.
        await(() -> combo[0].getItemCount() == 4);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(TableComboBox.EMPTY_ITEM, combo[0].getItemAt(0));
            assertEquals(1, combo[0].getItemAt(1));
            // 2.5 is not in the list. After 3 is picked, only the apple row with count 3 should
            // remain.
            combo[0].setSelectedItem(2.5);
            combo[0].setSelectedItem(3);
        });
        await(() -> model.getRowCount() == 1 && "apple".equals(model.getValueAt(0, 0)));
    }

    @Test
    void valueNoRowHoldsClearsTheSelectionWithTheFlagOn() throws Exception {
        show();
        int flag = TableComboBox.flag;
        // The flag is static, so its value is saved and put back in finally, which keeps it from
        // leaking into other tests.
        TableComboBox.flag = 1;
        try {
            SwingUtilities.invokeAndWait(() -> {
                TableComboBox combo = ui.getColumnRenderers().get(1);
                // No row has a count of 7.
                combo.setSelectedItem(7);
                assertEquals("", combo.getSelectedItem());
            });
        } finally {
            TableComboBox.flag = flag;
        }
    }

    @Test
    void clearFilterCornerClearsAllFilters() throws Exception {
        JScrollPane scroller = show();
        ClearFilterPanel[] corner = new ClearFilterPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            corner[0] = new ClearFilterPanel();
            scroller.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, corner[0]);
            corner[0].setClearFilterButtonShown(true);
            // The two column filters combine: of the four rows that contain "p", only pear and
            // plum also have the count 2.
            ui.getColumnRenderers().get(0).getTextField().setText("p");
            ui.getColumnRenderers().get(1).getTextField().setText("2");
        });
        await(() -> model.getRowCount() == 2);
        SwingUtilities.invokeAndWait(() -> {
            // Lays out the scroll pane so the corner button has bounds to check.
            scroller.doLayout();
            Component button = corner[0].getComponent(0);
            // The button must have a width and lie fully inside the corner panel.
            assertTrue(button.getWidth() > 0 && button.getX() + button.getWidth() <= corner[0].getWidth());
            ((JButton) button).doClick();
        });
        // One click clears both filters, so all four rows return.
        await(() -> model.getRowCount() == 4);
    }
}
