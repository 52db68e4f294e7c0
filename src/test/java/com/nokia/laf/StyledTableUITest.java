/*
 * Checks the styled table delegate. The styledTable helper puts a table with the delegate into a
 * 300×200 scroll pane and stores that pane in scroller; paint and cellArea read scroller, so each
 * test must call styledTable first. The tests render the pane offscreen and count pixels of given
 * colors inside cell rectangles converted to pane coordinates. They cover the installed defaults,
 * row and selection painting, the decorations that model interfaces drive, the number and
 * numeric-document editors, and the repaint on mouse hover. Every step runs on the event thread
 * through invokeAndWait.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.widgets.table.CellFlagTableModel;
import com.nokia.widgets.table.CellIconTableModel;
import com.nokia.widgets.table.CellStateTableModel;
import com.nokia.widgets.text.NumericDocument;

class StyledTableUITest {

    @BeforeAll
    static void lookAndFeel() throws Exception {
        // The look and feel is switched on the event thread, like the Swing work in the tests; a
        // failure is rethrown unchecked, since the lambda cannot throw checked exceptions.
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new NokiaLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Each styledTable call replaces this pane, so paint and cellArea always refer to the most
     * recently built table.
     */
    private JScrollPane scroller;

    private JTable styledTable(TableModel model) {
        JTable table = new JTable(model);
        table.setUI(new StyledTableUI());
        scroller = new JScrollPane(table);
        scroller.setSize(300, 200);
        scroller.doLayout();
        // Laying out the viewport gives the table its real bounds, which getCellRect and painting
        // depend on.
        scroller.getViewport().doLayout();
        return table;
    }

    private BufferedImage paint() {
        // TYPE_INT_RGB has no alpha, so pixels nobody paints read as opaque black; the check below
        // the last row relies on this.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        scroller.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Counts exact RGB matches over the half-open rectangle; the area must lie inside the image,
     * or getRGB throws.
     */
    private static int count(BufferedImage image, Rectangle area, Color color) {
        int n = 0;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    private Rectangle cellArea(JTable table, int row, int column) {
        // false leaves out the intercell spacing. The conversion to scroller coordinates matches
        // the image, because the image is painted from the pane's origin.
        Rectangle r = table.getCellRect(row, column, false);
        r.setLocation(SwingUtilities.convertPoint(table, r.getLocation(), scroller));
        return r;
    }

    @Test
    void paintsRowsAndInstallsDefaults() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = styledTable(new DefaultTableModel(new Object[][] {{"b", 2}, {"a", 1}}, new Object[] {"N", "C"}));
            // Row height 26 and right-aligned Integer cells come from the delegate's defaults;
            // Boolean cells are edited with a check box.
            assertEquals(26, table.getRowHeight());
            assertEquals(SwingConstants.RIGHT, ((JLabel) table.getDefaultRenderer(Integer.class)
              .getTableCellRendererComponent(table, 1, false, false, 0, 1)).getHorizontalAlignment());
            assertInstanceOf(JCheckBox.class, table.getDefaultEditor(Boolean.class)
              .getTableCellEditorComponent(table, true, false, 0, 0));
            // Row 1 is selected before painting, so row 0 shows the unselected look and row 1 the
            // selected one.
            table.setRowSelectionInterval(1, 1);
            BufferedImage image = paint();
            Rectangle row0 = cellArea(table, 0, 1);
            Rectangle row1 = cellArea(table, 1, 1);
            // Every pixel of the unselected cell must be white, black or the 0x333333 shade, so
            // any other color, such as a stripe or tint, fails.
            assertEquals(row0.width * row0.height, count(image, row0, Color.WHITE) + count(image, row0, Color.BLACK)
              + count(image, row0, new Color(0x333333)), "unselected row is white with its text");
            // More than half of the selected cell must be the selection background; text pixels
            // make up the rest.
            assertTrue(count(image, row1, table.getSelectionBackground()) > row1.width * row1.height / 2);
            // the area below the last row is filled
            assertFalse(image.getRGB(row1.x + 5, row1.y + row1.height + 20) == Color.BLACK.getRGB());

            // an empty table shows a message line
            JTable empty = new JTable(new DefaultTableModel(0, 2));
            // An empty table's preferred height before and after the delegate is installed shows
            // the added message line.
            int plain = empty.getPreferredSize().height;
            empty.setUI(new StyledTableUI());
            assertTrue(empty.getPreferredSize().height > plain);
        });
    }

    /**
     * Decorations are placed per cell: the edit marker at (0, 2) only, the flag at (1, 0), a
     * primary icon in every row of column 1, and a secondary icon in column 1 of row 1 only.
     */
    static class DecoratedModel extends DefaultTableModel implements CellStateTableModel, CellFlagTableModel,
      CellIconTableModel {
        DecoratedModel() {
            super(new Object[][] {{"a", null, null}, {"b", null, null}}, new Object[] {"A", "B", "C"});
        }

        public boolean hasEditMarker(int row, int column) {
            return column == 2 && row == 0;
        }

        public boolean isEditMarkerShown(int row, int column) {
            return true;
        }

        public boolean isModifiable(int row, int column) {
            return true;
        }

        public boolean isCellLocked(int row, int column) {
            return false;
        }

        public boolean isCellUnlockable(int row, int column) {
            return false;
        }

        public boolean isCellUnlocked(int row, int column) {
            return false;
        }

        public boolean isFlagged(int row, int column) {
            return row == 1 && column == 0;
        }

        public boolean hasPrimaryIcon(int row, int column) {
            return column == 1;
        }

        public boolean hasSecondaryIcon(int row, int column) {
            return column == 1 && row == 1;
        }
    }

    @Test
    void modelDecoratesCells() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = styledTable(new DecoratedModel());
            StyledTableUI ui = (StyledTableUI) table.getUI();
            BufferedImage image = paint();
            // The two icon colors are found by exact pixel match, so changing either icon's color
            // breaks the counts below.
            Color primary = new Color(0xe8a317);
            Color secondary = new Color(0xcc3333);
            assertTrue(count(image, cellArea(table, 0, 1), primary) > 10);
            assertTrue(count(image, cellArea(table, 1, 1), secondary) > 10);
            // Cell (1, 1) has both icons yet shows no primary color, so the secondary icon is
            // drawn in place of the primary.
            assertEquals(0, count(image, cellArea(table, 1, 1), primary));
            Rectangle marker = cellArea(table, 0, 2);
            // Only the cell's last 12 columns are checked; not all of them white means the edit
            // marker is drawn at the cell's trailing edge.
            marker.x += marker.width - 12;
            marker.width = 12;
            assertTrue(count(image, marker, Color.WHITE) < marker.width * marker.height, "edit marker in the cell");

            // The flagged cell (1, 0) gets a disabled renderer component, while the unflagged cell
            // (0, 0) stays enabled.
            assertFalse(ui.prepareRendererComponent(table.getCellRenderer(1, 0), 1, 0, false).isEnabled());
            assertTrue(ui.prepareRendererComponent(table.getCellRenderer(0, 0), 0, 0, false).isEnabled());
        });
    }

    @Test
    void editorsAndMouseHover() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Column 1 reports Integer, so the delegate's number editor parses its text into that
            // class.
            DefaultTableModel model = new DefaultTableModel(new Object[][] {{"a", 1}, {"b", 2}}, new Object[] {"N", "C"}) {
                @Override
                public Class<?> getColumnClass(int c) {
                    return c == 1 ? Integer.class : String.class;
                }
            };
            JTable table = styledTable(model);

            // the number editor parses the text with the column class, refuses bad text, accepts empty text
            assertTrue(table.editCellAt(0, 1));
            JTextField field = (JTextField) table.getEditorComponent();
            assertEquals(SwingConstants.RIGHT, field.getHorizontalAlignment());
            // Text that does not parse makes stopCellEditing return false and leaves the table
            // editing.
            field.setText("x");
            assertFalse(table.getCellEditor().stopCellEditing());
            assertTrue(table.isEditing());
            field.setText("7");
            assertTrue(table.getCellEditor().stopCellEditing());
            // assertEquals boxes 7 as an Integer, so the stored value must be an Integer, not a
            // String or Long.
            assertEquals(7, model.getValueAt(0, 1));
            table.editCellAt(1, 1);
            ((JTextField) table.getEditorComponent()).setText("");
            assertTrue(table.getCellEditor().stopCellEditing());
            assertFalse(table.isEditing());
            assertNull(model.getValueAt(1, 1));

            // an editor on a numeric document is right-aligned when added
            JTextField numeric = new JTextField(new NumericDocument(), "", 5);
            // A text field over a NumericDocument, left-aligned by default, must become
            // right-aligned once editCellAt adds it to the table.
            table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(numeric));
            table.editCellAt(0, 0);
            assertEquals(SwingConstants.RIGHT, numeric.getHorizontalAlignment());
            // Cancelling ends the edit, so the table is not left editing during the hover check.
            table.getCellEditor().cancelCellEditing();

            // hovering repaints the whole row under the mouse
            JFrame frame = new JFrame();
            // The scroll pane moves into a shown frame so that the table's repaint requests are
            // recorded by the repaint manager.
            frame.add(scroller);
            frame.pack();
            frame.setVisible(true);
            // Marking the table clean first leaves only the hover's repaint requests in the dirty
            // region.
            RepaintManager.currentManager(table).markCompletelyClean(table);
            Rectangle row1 = table.getCellRect(1, 0, true);
            // The listeners are called directly, so the delegate's motion handling runs
            // synchronously within this event-thread task.
            for (MouseMotionListener l : table.getMouseMotionListeners()) {
                // x = 5 is in the first column, and row1.y + 3 is inside row 1.
                l.mouseMoved(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, row1.y + 3, 0, false));
            }
            Rectangle dirty = RepaintManager.currentManager(table).getDirtyRegion(table);
            // The dirty region is captured before the frame is disposed, so the window closes
            // before the assertion can fail.
            frame.dispose();
            // The table's rightmost pixel in row 1 must be dirty, so the whole row is repainted,
            // not only the cell at x = 5.
            assertTrue(dirty.contains(new Point(table.getWidth() - 1, row1.y + 1)));
        });
    }
}
