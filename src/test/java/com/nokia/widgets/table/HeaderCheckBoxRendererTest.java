/*
 * Checks a header renderer that shows a check box summarising a Boolean column. The box is checked
 * when every editable row is true, and unchecked when only some or none are, with the some case
 * drawn differently. A click on it in the header sets or clears the editable rows. The model makes
 * row 1 read-only so the tests can see it left alone, and pixels renders the box at 18 by 17 so
 * two looks can be compared.
 */
package com.nokia.widgets.table;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.StyledTableUI;

class HeaderCheckBoxRendererTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /** Column 2 is Boolean (true, false, true); row 1 is read-only. */
    static DefaultTableModel model() {
        return new DefaultTableModel(new Object[][] {{"b", 2, true}, {"a", 1, false}, {"c", 3, true}},
            new Object[] {"Name", "N", "On"}) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 2 ? Boolean.class : Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Row 1, whose value is false, can never change, so it never counts against all
                // checked.
                return row != 1;
            }
        };
    }

    private static int[] pixels(JCheckBox box) {
        box.setSize(18, 17);
        BufferedImage img = new BufferedImage(18, 17, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        box.paint(g);
        g.dispose();
        return img.getRGB(0, 0, 18, 17, null, 0, 18);
    }

    @Test
    void headerBoxShowsColumnState() {
        DefaultTableModel d = model();
        EnhancedTable t = new EnhancedTable(d);
        HeaderCheckBoxRenderer r = new HeaderCheckBoxRenderer(t);
        t.getColumnModel().getColumn(2).setHeaderRenderer(r);
        JCheckBox box = r.getCheckBox();
        // Rows 0 and 2 are editable and both true, so the box is checked and enabled even though
        // read-only row 1 is false.
        r.getTableCellRendererComponent(t, "On", false, false, -1, 2);
        assertTrue(box.isSelected() && box.isEnabled(), "all editable rows checked");
        d.setValueAt(false, 0, 2);
        r.getTableCellRendererComponent(t, "On", false, false, -1, 2);
        // Row 0 is now false and row 2 true, so only some editable rows are checked.
        int[] some = pixels(box);
        assertFalse(box.isSelected());
        d.setValueAt(false, 2, 2);
        r.getTableCellRendererComponent(t, "On", false, false, -1, 2);
        // Both editable rows are false; this is also unselected, so only the pixels can tell it
        // apart from the some case.
        assertFalse(box.isSelected());
        assertFalse(Arrays.equals(some, pixels(box)), "some checked is pending, none is not");
    }

    @Test
    void checkBoxIsPlacedInsideItsCell() {
        EnhancedTable t = new EnhancedTable(model());
        HeaderCheckBoxRenderer r = new HeaderCheckBoxRenderer(t);
        // The header gets a size so that getHeaderRect for column 2 returns a real cell.
        t.getTableHeader().setSize(225, 24);
        r.getTableCellRendererComponent(t, "", false, false, -1, 2);
        r.setBounds(t.getTableHeader().getHeaderRect(2));
        r.paint(new BufferedImage(225, 24, BufferedImage.TYPE_INT_ARGB).createGraphics());
        // 18 is the box width used in pixels, and the whole box must lie within the renderer's
        // width.
        assertTrue(r.getCheckBox().getX() >= 0 && r.getCheckBox().getX() + 18 <= r.getWidth(), r.getCheckBox().getBounds().toString());
    }

    @Test
    void clickOnTheHeaderBoxChecksThenClearsTheEditableRows() throws Exception {
        DefaultTableModel d = model();
        // Row 0 starts false so the first click has a row to set.
        d.setValueAt(false, 0, 2);
        EnhancedTable t = onEdt(() -> {
            EnhancedTable table = new EnhancedTable(d);
            table.setUI(new StyledTableUI());
            table.getTableHeader().setUI(new FilterableTableHeaderUI());
            table.getColumnModel().getColumn(2).setHeaderRenderer(new HeaderCheckBoxRenderer(table));
            return table;
        });
        JTableHeader h = t.getTableHeader();
        show(new JScrollPane(t), new Dimension(300, 150));
        try {
            HeaderCheckBoxRenderer r = (HeaderCheckBoxRenderer) t.getColumnModel().getColumn(2).getHeaderRenderer();
            Rectangle box = onEdt(() -> r.getCheckBox().getBounds());
            // Screen x of the box centre is the column's left edge in the header plus the box's
            // centre within the renderer.
            int x = onEdt(() -> h.getHeaderRect(2).x) + box.x + box.width / 2;
            click(h, x, box.y + box.height / 2);
            // Read-only row 1 stays false while the editable rows become true.
            assertEquals(Arrays.asList(true, false, true), Arrays.asList(d.getValueAt(0, 2), d.getValueAt(1, 2), d.getValueAt(2, 2)));
            // Waits longer than the desktop's multi-click interval so the second click is not
            // taken as a double click.
            robot().delay((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval") + 100);
            click(h, x, box.y + box.height / 2);
            // With every editable row true, a second click clears them all.
            assertEquals(Arrays.asList(false, false, false), Arrays.asList(d.getValueAt(0, 2), d.getValueAt(1, 2), d.getValueAt(2, 2)));
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }
}
