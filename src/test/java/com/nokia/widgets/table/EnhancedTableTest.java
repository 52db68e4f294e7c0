package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;

class EnhancedTableTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static DefaultTableModel data() {
        return new DefaultTableModel(new Object[][] {{"b", 2, true}, {"a", 1, false}, {"c", 3, true}},
            new Object[] {"Name", "N", "On"}) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 1 ? Integer.class : c == 2 ? Boolean.class : String.class;
            }
        };
    }

    @Test
    void rowConversionFollowsSortAndFilter() {
        RowMappingTableModel m = new RowMappingTableModel(data());
        EnhancedTable t = new EnhancedTable(m);
        m.setSortColumn(false, 0);
        assertEquals(1, t.toModelRow(0));
        assertEquals(2, t.toViewRow(2));
        FilterStateGroup g = new FilterStateGroup();
        g.add(new ColumnFilter("b", 0));
        m.setFilterGroup(g);
        assertEquals(-1, t.toViewRow(1));
        assertEquals(0, t.toModelRow(0));
        assertEquals(-1, t.toModelRow(-1));
        assertEquals(2, new EnhancedTable(data()).toModelRow(2));
    }

    @Test
    void displaySettingsReachTheirReaders() {
        EnhancedTable t = new EnhancedTable(data());
        t.setSimpleFilteringEnabled(false);
        assertFalse(t.isFilteringAllowed());
        t.setSimpleFilteringEnabled(true);
        assertTrue(t.isFilteringAllowed());
        Font f = new Font("Dialog", Font.ITALIC, 17);
        t.setHeaderGroupFont(f);
        HeaderCellRenderer group = new HeaderCellRenderer();
        group.setGroupHeaderRenderer();
        assertEquals(f, group.getTableCellRendererComponent(t, "G", false, false, -1, 0).getFont());
    }

    @Test
    void columnFilterSettingsAndRefresh() {
        EnhancedTable t = new EnhancedTable(data());
        t.getTableHeader().setUI(new FilterableTableHeaderUI());
        List<Object> fired = new ArrayList<>();
        t.addPropertyChangeListener(e -> fired.add(e.getNewValue()));
        t.setFilterComboBoxVisible(0, false);
        t.setFilteringEnabled(1, false);
        ListCellRenderer<Object> r = new DefaultListCellRenderer();
        t.setSimpleFilterRenderer(2, r);
        ColumnFilterModel cfm = (ColumnFilterModel) fired.get(fired.size() - 1);
        assertFalse(cfm.isComboBoxVisible(0));
        assertTrue(cfm.isButtonVisible(0));
        assertFalse(cfm.isButtonVisible(1));
        assertSame(r, cfm.getRenderer(2));
        int n = fired.size();
        t.setFilterComboBoxVisible(0, false);
        assertEquals(n, fired.size(), "no change, no event");
        t.refreshHeaderUI();
    }

    @Test
    void headerGroupLabels() {
        EnhancedTable t = new EnhancedTable(data());
        List<PropertyChangeEvent> fired = new ArrayList<>();
        t.addPropertyChangeListener(fired::add);
        t.setColumnHeaderGroupLabel(2, "G");
        t.setColumnHeaderGroupLabel(0, "F");
        Map<?, ?> groups = (Map<?, ?>) fired.get(0).getNewValue();
        assertEquals("{0=F, 2=G}", groups.toString());
        t.removeHeaderGroupLabel(2);
        assertEquals("{0=F}", groups.toString());
        t.clearHeaderGroups();
        assertNull(fired.get(fired.size() - 1).getNewValue());
    }

    @Test
    void packAndFit() {
        DefaultTableModel d = data();
        d.setValueAt("a much longer value than the header", 0, 0);
        EnhancedTable t = new EnhancedTable(d);
        JLabel cell = (JLabel) t.getCellRenderer(0, 0).getTableCellRendererComponent(t, d.getValueAt(0, 0), false, false, 0, 0);
        int cellWidth = cell.getPreferredSize().width;
        t.packColumns(5);
        assertEquals(cellWidth + t.getColumnModel().getColumnMargin() + 5, t.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(t.getPreferredSize().width, t.getPreferredScrollableViewportSize().width);
        t.fitColumnsToHeaders();
        assertTrue(t.getColumnModel().getColumn(0).getPreferredWidth() < cellWidth);
        t.setRowHeight(1, 2);
        t.packRows();
        assertTrue(t.getRowHeight(1) > 2);
        t.setRowHeight(0, 90);
        t.packAll();
        assertEquals(90, t.getRowHeight(0), "rows only grow");
        assertEquals(cellWidth + t.getColumnModel().getColumnMargin(), t.getColumnModel().getColumn(0).getPreferredWidth());
        TableColumn c = new TableColumn(1);
        t.setTableColumnArray(new TableColumn[] {c});
        assertEquals(1, t.getColumnCount());
        assertSame(c, t.getColumnModel().getColumn(0));
    }

    @Test
    void keysAndToolTipsAndCells() {
        EnhancedTable t = new EnhancedTable(data()) {
            @Override
            public String getToolTipText(MouseEvent e) {
                return "tip";
            }
        };
        KeyEvent ctrl = new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
        assertFalse(t.processKeyBinding(KeyStroke.getKeyStrokeForEvent(ctrl), ctrl, JScrollPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true));
        KeyEvent down = new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertTrue(t.processKeyBinding(KeyStroke.getKeyStrokeForEvent(down), down, JScrollPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true));
        t.setSize(300, 100);
        MouseEvent me = new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 10, 5, 0, false);
        assertEquals(new Point(10, 25), t.getToolTipLocation(me));
        int plain = t.getCellRect(0, 2, false).width;
        new JScrollPane(t);
        assertEquals(plain + 1, t.getCellRect(0, 2, false).width);
    }

    @Test
    void settingsStillWorkAfterALayoutPass() {
        EnhancedTable t = new EnhancedTable(data());
        t.doLayout();
        t.setFilterComboBoxVisible(0, false);
        t.doLayout();
        t.setColumnHeaderGroupLabel(1, "G");
        t.doLayout();
        t.removeHeaderGroupLabel(1);
    }
}
