/*
 * Tests the search bar that TableSearchController builds over an EnhancedTable: typing in its
 * field finds hits, and its next and previous buttons scroll the table to them. The bar's children
 * are reached by index, as the inline comments list. The first test checks stepping and
 * wrap-around while a filter set by the caller keeps only even rows. The second edits the model so
 * no hit is left while EnhancedTable.layoutPassFlag is on, and restores the flag in finally.
 */
package com.nokia.widgets.table;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.StyledTableUI;

class TableSearchControllerTest {

    @Test
    void nextAndPreviousStepThroughTheHitsAndTheCallersFilterHolds() throws Exception {
        onEdt(() -> {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
            return null;
        });
        DefaultTableModel d = new DefaultTableModel(new Object[] {"N", "Tag", "Kind"}, 0);
        for (int i = 0; i < 40; i++) {
            // Tag is x when i is a multiple of 10; Kind is even for even i.
            d.addRow(new Object[] {i, i % 10 == 0 ? "x" : "y", i % 2 == 0 ? "even" : "odd"});
        }
        RowMappingTableModel m = new RowMappingTableModel(d);
        // The filter keeps the 20 even rows of 40, so model row i shows as view row i/2.
        FilterStateGroup evenRows = new FilterStateGroup();
        evenRows.add(new ColumnFilter("even", 2));
        m.setFilterGroup(evenRows);
        JPanel p = new JPanel(new BorderLayout());
        EnhancedTable t = onEdt(() -> {
            EnhancedTable table = new EnhancedTable(m);
            table.setUI(new StyledTableUI());
            table.getTableHeader().setUI(new FilterableTableHeaderUI());
            p.add(new TableSearchController(table), BorderLayout.NORTH);
            p.add(new JScrollPane(table));
            return table;
        });
        show(p, new Dimension(300, 160));
        Component[] bar = ((JPanel) p.getComponent(0)).getComponents(); // field, -, next, -, previous
        try {
            click(bar[0]);
            type("x");
            // Next becomes enabled once the typed text has hits.
            waitFor(() -> bar[2].isEnabled());
            // Hits are model rows 0, 10, 20 and 30, shown as view rows 0, 5, 10 and 15; the second
            // Previous from row 0 wraps round to 15.
            int[] shown = {0, 5, 0, 15}; // view rows of the hits shown by Next, Next, Previous, Previous
            for (int i = 0; i < shown.length; i++) {
                // The first two clicks go to Next (bar[2]) and the last two to Previous (bar[4]).
                click(bar[i < 2 ? 2 : 4]);
                int row = shown[i];
                assertTrue(onEdt(() -> t.getVisibleRect().contains(t.getCellRect(row, 1, false))), "hit row " + row);
            }
            // At row 15 the first row lies outside the 160-pixel-high view, which proves the table
            // really scrolled.
            assertFalse(onEdt(() -> t.getVisibleRect().intersects(t.getCellRect(0, 1, false))));
            // Searching leaves the caller's filter in place: still 20 rows.
            assertEquals(20, onEdt(() -> t.getRowCount()));
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void modelChangeThatLeavesNoHitWithTheLayoutPassFlagOn() throws Exception {
        onEdt(() -> {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
            return null;
        });
        DefaultTableModel d = new DefaultTableModel(new Object[][] {{"x"}, {"y"}}, new Object[] {"Tag"});
        JPanel p = new JPanel(new BorderLayout());
        EnhancedTable t = onEdt(() -> {
            EnhancedTable table = new EnhancedTable(new RowMappingTableModel(d));
            TableSearchController search = new TableSearchController(table);
            // Results are recomputed when the model changes, which is the path the edit below
            // takes.
            search.setUpdateSearchResultsOnModelUpdate(true);
            p.add(search, BorderLayout.NORTH);
            p.add(new JScrollPane(table));
            return table;
        });
        show(p, new Dimension(300, 160));
        Component[] bar = ((JPanel) p.getComponent(0)).getComponents(); // field, -, next, -, previous
        // The flag is static, so its old value is saved here and put back in finally.
        boolean flag = EnhancedTable.layoutPassFlag;
        EnhancedTable.layoutPassFlag = true;
        try {
            click(bar[0]);
            type("x");
            waitFor(() -> bar[2].isEnabled());
            click(bar[2]);
            onEdt(() -> d.setValueAt("y", 0, 0)); // no hit remains; threw NoSuchElementException
        } finally {
            EnhancedTable.layoutPassFlag = flag;
            close(SwingUtilities.getWindowAncestor(t));
        }
    }
}
