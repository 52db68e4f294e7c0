/*
 * Tests a summary panel that reports a table's row counts and filter state. It checks the labels
 * while a filter on a three-row model becomes active and a row is added. It also checks that a
 * plain table without filters shows only its total. Everything runs on the test thread without a
 * shown window.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.table.ColumnFilter;
import com.nokia.widgets.table.EnhancedTable;
import com.nokia.widgets.table.FilterStateGroup;
import com.nokia.widgets.table.RowMappingTableModel;

class TableSummaryPanelTest {

    private static String text(Component c) {
        return ((JLabel) c).getText();
    }

    @Test
    void countsAndFilterMessageFollowTheTable() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        DefaultTableModel d = new DefaultTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"Name"});
        RowMappingTableModel m = new RowMappingTableModel(d);
        FilterStateGroup group = new FilterStateGroup();
        ColumnFilter filter = new ColumnFilter(null, 0);
        group.add(filter);
        m.setFilterGroup(group);
        EnhancedTable t = new EnhancedTable(m);
        TableSummaryPanel p = new TableSummaryPanel(t);
        Component[] c = p.getComponents(); // filter icon, caption, filtered count, unit, total count
        assertEquals("3", text(c[4]));
        // A filter with no text is in the group but inactive. The icon shows greyed out, and the
        // caption and filtered count stay hidden.
        assertTrue(c[0].isVisible() && !c[0].isEnabled(), "filter set but inactive");
        assertFalse(c[1].isVisible() || c[2].isVisible());
        filter.setFilterText("b");
        m.refilter();
        assertTrue(c[0].isEnabled() && c[1].isVisible() && c[2].isVisible());
        assertEquals("1", text(c[2]));
        // The added row is counted without another refilter call, so the panel follows the model's
        // changes: the filtered count goes from 1 to 2 and the total from 3 to 4.
        d.addRow(new Object[] {"bb"});
        assertEquals("2", text(c[2]));
        assertEquals("4", text(c[4]));
        t.doLayout();
        p.setSize(300, 20);
        // Painting into an off-screen image exercises the paint code without a window.
        p.paint(new BufferedImage(300, 20, BufferedImage.TYPE_INT_ARGB).createGraphics());
        TableSummaryPanel plain = new TableSummaryPanel(new JTable(d));
        assertEquals("4", text(plain.getComponent(4)));
        assertFalse(plain.getComponent(0).isVisible() || plain.getComponent(2).isVisible());
    }
}
