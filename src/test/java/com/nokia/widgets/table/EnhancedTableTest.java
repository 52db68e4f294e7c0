/*
 * Exercises a table component both off screen and in a real window: filtering through a
 * row-mapping model, the empty-table text, header titles and group rows, column and row packing,
 * key bindings, tool-tip placement and cell bounds. Screen tests build the table on the event
 * thread with the styled table and filterable header delegates, show it in a scroll pane, and
 * judge painting by counting dark pixels of a screen capture with dark. Every screen test closes
 * its window in a finally block so a failure does not leave it open for the next test.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import static com.nokia.test.UserInput.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.StyledTableUI;

class EnhancedTableTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * Three rows where column 1 is Integer and column 2 is Boolean, so those columns get number
     * and check-box handling; the header renderer tests reuse it.
     */
    static DefaultTableModel data() {
        return new DefaultTableModel(new Object[][] {{"b", 2, true}, {"a", 1, false}, {"c", 3, true}},
            new Object[] {"Name", "N", "On"}) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 1 ? Integer.class : c == 2 ? Boolean.class : String.class;
            }
        };
    }

    /** Six rows of text, numbers and nulls, as a program fills a table. */
    static DefaultTableModel six() {
        // Same column classes as data, with a null in every column.
        return new DefaultTableModel(new Object[][] {{"ab", 3, true}, {"b", null, false}, {null, 1, true}, {"abc", 7, false},
            {"c", 2, true}, {"ba", 5, null}}, new Object[] {"Name", "N", "On"}) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 1 ? Integer.class : c == 2 ? Boolean.class : String.class;
            }
        };
    }

    /** The table with both delegates, as a program installs them, and the empty text, shown in a frame. */
    static EnhancedTable shown(TableModel model, String emptyText) throws Exception {
        // Built and given its delegates on the event thread; the empty text is set only when one
        // is passed.
        EnhancedTable t = onEdt(() -> {
            EnhancedTable table = new EnhancedTable(model, null);
            table.setUI(new StyledTableUI());
            table.getTableHeader().setUI(new FilterableTableHeaderUI());
            if (emptyText != null) {
                table.setEmptyText(emptyText);
            }
            return table;
        });
        show(new JScrollPane(t), new Dimension(400, 250));
        return t;
    }

    /** The number of dark (text) pixels on screen in the area of the component. */
    static int dark(Component c, Rectangle area) throws Exception {
        Rectangle r = screenBounds(c);
        // Captures the given area, in component coordinates, from the real screen, so the window
        // must be showing and unobscured.
        BufferedImage image = robot().createScreenCapture(new Rectangle(r.x + area.x, r.y + area.y, area.width, area.height));
        int n = 0;
        for (int x = 0; x < area.width; x++) {
            for (int y = 0; y < area.height; y++) {
                // Only the low byte, the blue channel, is read: a pixel counts as dark below 100,
                // which picks out dark text on a light background.
                n += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void idleTableFiresNothingAndKeepsTheCallersFilter() throws Exception {
        RowMappingTableModel m = new RowMappingTableModel(six());
        FilterStateGroup g = new FilterStateGroup();
        // Worked example: "a" on column 0 keeps ab, abc and ba, three of the six rows, hence the
        // count of 3 below.
        g.add(new ColumnFilter("a", 0));
        m.setFilterGroup(g);
        EnhancedTable t = shown(m, null);
        try {
            AtomicInteger events = new AtomicInteger();
            // The listener is added after showing, so only events fired by an idle table would
            // count.
            m.addTableModelListener(e -> events.incrementAndGet());
            // Waits long enough for any delayed refresh to fire before checking that none did.
            Thread.sleep(700);
            idle();
            assertEquals(0, events.get());
            assertEquals(3, onEdt(() -> t.getRowCount()));
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void focusedTableThatAFilterEmptiesShowsItsEmptyText() throws Exception {
        RowMappingTableModel m = new RowMappingTableModel(six());
        EnhancedTable t = shown(m, "Nothing matches");
        try {
            assertTrue(dark(t, new Rectangle(0, 0, 30, 20)) > 10, "the rows are painted");
            // Clicking a row gives the table focus, which must survive the filter emptying it.
            click(t, 20, 5);
            onEdt(() -> {
                FilterStateGroup g = new FilterStateGroup();
                // "zzz" matches no name, leaving zero rows.
                g.add(new ColumnFilter("zzz", 0));
                m.setFilterGroup(g);
            });
            idle();
            assertTrue(onEdt(() -> t.isFocusOwner() && t.getRowCount() == 0));
            // The empty text is sought in a strip starting 30 pixels in from the left of the
            // table.
            assertTrue(dark(t, new Rectangle(30, 0, 80, 16)) > 20, "the empty text is painted");
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void tableOverAPlainModelPaintsItsHeader() throws Exception {
        EnhancedTable t = shown(six(), null);
        try {
            idle();
            assertTrue(dark(t.getTableHeader(), new Rectangle(0, 0, 60, 16)) > 20, "the first title is painted");
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void titlesAreReadWithTheFilterCombosShown() throws Exception {
        EnhancedTable t = shown(new RowMappingTableModel(six()), null);
        try {
            // Simple filtering adds filter combos to the header, and the titles must still read
            // dark on white.
            onEdt(() -> t.setSimpleFilteringEnabled(true));
            idle();
            FilterableTableHeaderUI ui = (FilterableTableHeaderUI) t.getTableHeader().getUI();
            assertEquals(3, ui.getColumnRenderers().size());
            assertTrue(dark(t.getTableHeader(), new Rectangle(0, 0, 60, 16)) > 20, "the first title is painted dark on white");
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void headerGroupLabelsAddAndRemoveTheGroupRow() throws Exception {
        EnhancedTable t = shown(new RowMappingTableModel(six()), null);
        try {
            // Height taken before any group label exists, for comparison after adding and removing
            // one.
            int plain = t.getTableHeader().getHeight();
            onEdt(() -> t.setColumnHeaderGroupLabel(0, "Group"));
            idle();
            assertTrue(t.getTableHeader().getHeight() > plain);
            onEdt(() -> t.removeHeaderGroupLabel(0));
            idle();
            assertEquals(plain, t.getTableHeader().getHeight());
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void packAndFit() {
        DefaultTableModel d = data();
        d.setValueAt("a much longer value than the header", 0, 0);
        EnhancedTable t = new EnhancedTable(d);
        // Width of the first cell's rendered text, made longer than its header title.
        JLabel cell = (JLabel) t.getCellRenderer(0, 0).getTableCellRendererComponent(t, d.getValueAt(0, 0), false, false, 0, 0);
        int cellWidth = cell.getPreferredSize().width;
        t.packColumns(5);
        // packColumns(5) gives the widest cell plus the column margin plus the 5 passed in.
        assertEquals(cellWidth + t.getColumnModel().getColumnMargin() + 5, t.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(t.getPreferredSize().width, t.getPreferredScrollableViewportSize().width);
        t.fitColumnsToHeaders();
        // Fitting to headers narrows the column to its title, below the long cell's width.
        assertTrue(t.getColumnModel().getColumn(0).getPreferredWidth() < cellWidth);
        t.setRowHeight(1, 2);
        t.packRows();
        assertTrue(t.getRowHeight(1) > 2);
        t.setRowHeight(0, 90);
        t.packAll();
        // packAll keeps a row that is taller than its content, and packs columns with no extra, so
        // the width is the cell plus the margin.
        assertEquals(90, t.getRowHeight(0), "rows only grow");
        assertEquals(cellWidth + t.getColumnModel().getColumnMargin(), t.getColumnModel().getColumn(0).getPreferredWidth());
        TableColumn c = new TableColumn(1);
        // Replacing the column array leaves only the given column, which shows model column 1.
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
        // Ctrl+C is not handled by the table, while the Down arrow is.
        assertFalse(t.processKeyBinding(KeyStroke.getKeyStrokeForEvent(ctrl), ctrl, JScrollPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true));
        KeyEvent down = new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertTrue(t.processKeyBinding(KeyStroke.getKeyStrokeForEvent(down), down, JScrollPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true));
        t.setSize(300, 100);
        MouseEvent me = new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 10, 5, 0, false);
        // From the mouse point (10, 5) the tip is placed at (10, 25), 20 pixels lower.
        assertEquals(new Point(10, 25), t.getToolTipLocation(me));
        int plain = t.getCellRect(0, 2, false).width;
        new JScrollPane(t);
        // Once inside a scroll pane, the last column's cell rectangle is one pixel wider.
        assertEquals(plain + 1, t.getCellRect(0, 2, false).width);
    }
}
