/*
 * Tests the table header renderer, which takes text, alignment, sort arrow, mnemonic, enabled
 * state and displayed mnemonic index for a column from a RowMappingTableModel. One shared renderer
 * instance is reused across columns and must carry nothing over from the column before. The first
 * test calls the renderer directly. The other two show the table in a window, use UserInput mouse
 * moves (a hover, a drag) and then check the renderer on the event thread, closing the window in
 * finally.
 */
package com.nokia.widgets.table;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.FilterableTableHeaderUI;
import com.nokia.laf.NokiaLookAndFeel;

class HeaderCellRendererTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * Paints the current icon into a blank 20 by 20 image and returns its pixels, so two sort
     * arrows can be compared without knowing how they are drawn.
     */
    private static int[] pixels(HeaderCellRenderer r) {
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        r.getIcon().paintIcon(r, g, 0, 0);
        g.dispose();
        return img.getRGB(0, 0, 20, 20, null, 0, 20);
    }

    @Test
    void rendersTextAlignmentSortIconAndMnemonic() {
        RowMappingTableModel m = new RowMappingTableModel(EnhancedTableTest.data()) {
            @Override
            public int getMnemonic(int column) {
                return column == 1 ? KeyEvent.VK_N : 0;
            }
        };
        EnhancedTable t = new EnhancedTable(m);
        HeaderCellRenderer r = new HeaderCellRenderer();
        r.setSize(40, 20);
        // Row -1 stands for the header. Column 0 is not sorted, so its icon has zero width rather
        // than being null.
        r.getTableCellRendererComponent(t, "Name", false, false, -1, 0);
        assertEquals("Name", r.getText());
        assertEquals(SwingConstants.LEADING, r.getHorizontalAlignment());
        assertEquals(0, r.getIcon().getIconWidth(), "no sort icon");
        // Sorts on column 1; false gives the arrow captured as ascending below, and true gives a
        // different, descending one.
        m.setSortColumn(false, 1);
        r.getTableCellRendererComponent(t, "N", false, false, -1, 1);
        assertEquals(SwingConstants.RIGHT, r.getHorizontalAlignment());
        assertEquals(KeyEvent.VK_N, r.getMnemonic());
        assertTrue(r.getIcon().getIconWidth() > 0);
        int[] ascending = pixels(r);
        m.setSortColumn(true, 1);
        r.getTableCellRendererComponent(t, "N", false, false, -1, 1);
        assertFalse(Arrays.equals(ascending, pixels(r)), "descending arrow differs");
        // Back on column 0 the arrow is gone, so the icon does not carry over from column 1.
        r.getTableCellRendererComponent(t, "Name", false, false, -1, 0);
        assertEquals(0, r.getIcon().getIconWidth());
    }

    @Test
    void sharedRendererClearsTheIconAndTextOfTheColumnBefore() throws Exception {
        // A 12 by 12 image is column 0's header value; that column should then show the image and
        // no text.
        ImageIcon image = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB));
        EnhancedTable t = onEdt(() -> {
            EnhancedTable table = new EnhancedTable(new RowMappingTableModel(EnhancedTableTest.data()));
            table.getTableHeader().setUI(new FilterableTableHeaderUI());
            table.getColumnModel().getColumn(0).setHeaderValue(image);
            return table;
        });
        show(new JScrollPane(t), new java.awt.Dimension(300, 120));
        try {
            // The hover turns on rollover, so the check below also covers the renderer's rollover
            // icon.
            moveTo(t.getTableHeader(), 5, 5); // hovers column 0
            onEdt(() -> {
                HeaderCellRenderer r = (HeaderCellRenderer) t.getTableHeader().getDefaultRenderer();
                for (int c : new int[] {0, 1, 0}) { // in turn, as the header paints its columns
                    Object value = t.getColumnModel().getColumn(c).getHeaderValue();
                    r.getTableCellRendererComponent(t, value, false, false, -1, c);
                    // Uses the rollover icon when rollover is on and one is set, the same choice a
                    // button makes when it paints.
                    Icon shown = r.getModel().isRollover() && r.getRolloverIcon() != null ? r.getRolloverIcon() : r.getIcon();
                    assertEquals(c == 0, shown == image, "icon of column " + c);
                    assertEquals(c == 0 ? "" : value, r.getText(), "text of column " + c);
                }
            });
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }

    @Test
    void movedColumnKeepsItsEnabledStateAndMnemonicIndex() throws Exception {
        // Model column 0 is disabled with mnemonic index 1; every other column is enabled with -1.
        RowMappingTableModel m = new RowMappingTableModel(EnhancedTableTest.data()) {
            @Override
            public boolean isColumnEnabled(int column) {
                return column != 0;
            }

            @Override
            public int getDisplayedMnemonicIndex(int column) {
                return column == 0 ? 1 : -1;
            }
        };
        EnhancedTable t = onEdt(() -> new EnhancedTable(m));
        show(new JScrollPane(t), new java.awt.Dimension(300, 120));
        try {
            // drags the first column's header past the second one
            java.awt.Rectangle header = screenBounds(t.getTableHeader());
            int width = onEdt(() -> t.getColumnModel().getColumn(0).getWidth());
            moveTo(t.getTableHeader(), width / 2, header.height / 2);
            robot().mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            // Moves in 10 px steps from the middle of column 0 to twice its width, pausing between
            // moves so the header sees a drag.
            for (int x = width / 2; x <= width * 2; x += 10) {
                robot().mouseMove(header.x + x, header.y + header.height / 2);
                robot().delay(10);
            }
            robot().mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            // The drag is done once view column 1 holds model column 0.
            waitFor(() -> t.getColumnModel().getColumn(1).getModelIndex() == 0);
            onEdt(() -> {
                HeaderCellRenderer r = new HeaderCellRenderer();
                for (int c = 0; c < 2; c++) {
                    Object value = t.getColumnModel().getColumn(c).getHeaderValue();
                    r.getTableCellRendererComponent(t, value, false, false, -1, c);
                    // After the move, view column 0 is model column 1 (enabled, -1) and view
                    // column 1 is model column 0 (disabled, 1), so the renderer must map view
                    // columns to model columns.
                    assertEquals(c == 0, r.isEnabled(), "enabled state of view column " + c);
                    assertEquals(c == 1 ? 1 : -1, r.getDisplayedMnemonicIndex(), "mnemonic index of view column " + c);
                }
            });
        } finally {
            close(SwingUtilities.getWindowAncestor(t));
        }
    }
}
