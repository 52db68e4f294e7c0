/*
 * Exercises FilterableTableHeaderUI on a real JTable inside a scroll pane. Header clicks and a
 * keyboard mnemonic change the sort of a RowMappingTableModel while the selection follows its
 * model row. Filter combos add a row to the header, and a double click on a column border fits the
 * column. Events are built by hand and passed straight to the header's listeners or action, so no
 * window or event queue is needed, but every test body runs on the event dispatch thread. JUnit
 * creates a fresh instance per test, so each test starts with a new model, table and header.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.widgets.table.ColumnFilter;
import com.nokia.widgets.table.FilterStateGroup;
import com.nokia.widgets.table.RowMappingTableModel;

class FilterableTableHeaderUITest {

    @BeforeAll
    static void lookAndFeel() throws Exception {
        // The look and feel is installed on the event dispatch thread once before all tests; a
        // failure is rethrown unchecked because the lambda cannot throw checked exceptions.
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new NokiaLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A model with the mnemonic Alt+C on its second column. */
    static class Model extends RowMappingTableModel {
        Model() {
            // Rows at model indexes 0, 1, 2 are b/2, a/3 and c/1; the traces below rely on these
            // values.
            super(new DefaultTableModel(new Object[][] {{"b", 2}, {"a", 3}, {"c", 1}}, new Object[] {"Name", "Count"}));
        }

        @Override
        public int getMnemonic(int column) {
            return column == 1 ? KeyEvent.VK_C : 0;
        }
    }

    final Model model = new Model();

    final JTable table = new JTable(model);

    final JTableHeader header = table.getTableHeader();

    final JScrollPane scroller = new JScrollPane(table);

    /**
     * Installs both UIs before layout, so the header's size and column rectangles come from the
     * new UIs; the three doLayout calls stand in for the layout that showing the scroll pane would
     * do.
     */
    private void install() {
        table.setUI(new StyledTableUI());
        header.setUI(new FilterableTableHeaderUI());
        scroller.setColumnHeaderView(header);
        scroller.setSize(300, 200);
        scroller.doLayout();
        scroller.getColumnHeader().doLayout();
        scroller.getViewport().doLayout();
    }

    private void mouse(int id, int x, int clicks, int modifiers) {
        // The y of 5 puts every event inside the header's top row; x picks the column or its
        // border.
        MouseEvent e = new MouseEvent(header, id, 0, modifiers, x, 5, clicks, false, MouseEvent.BUTTON1);
        // Only listeners of the kind that matches the id are called, and directly, so a click
        // reaches mouseClicked alone and a move reaches mouseMoved alone; other ids are ignored.
        for (MouseListener l : header.getMouseListeners()) {
            if (id == MouseEvent.MOUSE_CLICKED) {
                l.mouseClicked(e);
            }
        }
        for (MouseMotionListener l : header.getMouseMotionListeners()) {
            if (id == MouseEvent.MOUSE_MOVED) {
                l.mouseMoved(e);
            }
        }
    }

    private int selectedModelRow() {
        // Maps the selected view row back to the model, which shows whether the selection stayed
        // on the same data row.
        return model.convertRowIndexToModel(table.getSelectedRow());
    }

    @Test
    void clicksAndMnemonicsSortAndKeepTheSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            install();
            // Selects view row 1, which is model row 1 with name a.
            table.changeSelection(1, 0, false, false);
            // Clicking column 0 sorts by name as a, b, c, so a moves to view row 0 and the
            // selection must move with it.
            mouse(MouseEvent.MOUSE_CLICKED, 10, 1, 0);
            assertEquals(0, model.getPrimarySortColumn());
            assertEquals(0, table.getSelectedRow());
            assertEquals(1, selectedModelRow());
            // A second click on the same column changes its sort order; a stays selected wherever
            // it lands.
            mouse(MouseEvent.MOUSE_CLICKED, 10, 1, 0);
            assertEquals(2, model.getSortOrder(0));
            assertEquals(1, selectedModelRow());

            // A click with Ctrl on the second column adds it as the secondary sort instead of
            // replacing the primary.
            mouse(MouseEvent.MOUSE_CLICKED, header.getHeaderRect(1).x + 10, 1, InputEvent.CTRL_DOWN_MASK);
            assertEquals(1, model.getSecondarySortColumn());

            KeyStroke altC = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK);
            // The mnemonic is looked up in the header's WHEN_IN_FOCUSED_WINDOW input map, and its
            // action is run through notifyAction as a key press would run it.
            Object key = header.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(altC);
            SwingUtilities.notifyAction(header.getActionMap().get(key), altC,
              new KeyEvent(header, KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_C, 'c'), header,
              InputEvent.ALT_DOWN_MASK);
            // The mnemonic makes Count the only sort column: counts 1, 2, 3 give c, b, a, so a,
            // with count 3, is at view row 2.
            assertEquals(1, model.getPrimarySortColumn());
            assertEquals(-1, model.getSecondarySortColumn());
            assertEquals(2, table.getSelectedRow());
            assertEquals(1, selectedModelRow());

            // a filter keeps the selected rows that stay visible
            table.changeSelection(1, 0, false, false);
            // Extends the selection from view row 1 to row 2, which in the current order c, b, a
            // are b and a.
            table.changeSelection(2, 0, false, true);
            FilterStateGroup group = new FilterStateGroup();
            group.add(new ColumnFilter("a", 0));
            model.setFilterGroup(group);
            // After filtering column 0 on a, only row a is visible, so just view row 0 stays
            // selected and b's selection is dropped.
            assertArrayEquals(new int[] {0}, table.getSelectedRows());
            assertEquals(1, selectedModelRow());
        });
    }

    @Test
    void paintsTheFilterComboRowOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            install();
            // The header height before the combo row is switched on, the base for the height
            // check.
            int plain = header.getPreferredSize().height;
            // switches the filter combos on; the table property's hidden key is empty at run time
            table.putClientProperty("", Boolean.TRUE);
            FilterableTableHeaderUI ui = (FilterableTableHeaderUI) header.getUI();
            for (MouseMotionListener l : table.getMouseMotionListeners()) {
                l.mouseMoved(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
            }
            // Sizing the header to its new preferred height must add exactly the combo row.
            header.setSize(300, header.getPreferredSize().height);
            assertEquals(plain + ui.getExtraRowHeight(), header.getHeight());
            assertTrue(ui.getExtraRowHeight() > 20);
            // a column added later gets one combo at its first paint
            ((DefaultTableModel) model.getSourceModel()).addColumn("Extra");
            // The added column and the move of the first column to the end give the header a
            // column it has not painted yet, at a moved position.
            table.moveColumn(0, 2);
            BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
            header.paint(image.getGraphics());
            int listeners = model.getTableModelListeners().length;
            // A second paint must not register the combos' model listeners again, so the listener
            // count stays the same.
            header.paint(image.getGraphics());
            assertEquals(listeners, model.getTableModelListeners().length);
            // One combo per column, including the added one.
            assertEquals(3, ui.getColumnRenderers().size());
            Rectangle combo = ui.getColumnRenderers().get(0).getBounds();
            // The first renderer follows its moved column to view position 2 and sits 2 pixels
            // inside that header cell.
            assertEquals(header.getHeaderRect(2).x + 2, combo.x);
            // The combo lies wholly in the added row, below the plain header height.
            assertTrue(combo.y >= plain && combo.y + combo.height <= header.getHeight());
        });
    }

    @Test
    void doubleClickFitsColumnAndBorderSwapsCursor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A long value in model row 0 of Count means the fitted width must exceed the 30
            // pixels set below; with no sort, view row 0 is this row.
            model.getSourceModel().setValueAt("a much longer value than the column", 0, 1);
            // With auto resize off, widths are set directly and changing column 1 cannot shift
            // column 0.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.getColumnModel().getColumn(0).setWidth(60);
            table.getColumnModel().getColumn(1).setWidth(30);
            install();
            // the filter combos on (empty run-time key), so the fit also adjusts for the combo row
            table.putClientProperty("", Boolean.TRUE);
            header.setSize(300, header.getPreferredSize().height);
            header.paint(new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB).getGraphics());
            Cursor hand = CursorFactory.getCursor(12);
            // Over the header body the cursor is the shared instance from CursorFactory.
            assertEquals(hand, header.getCursor());

            Rectangle second = header.getHeaderRect(1);
            // The last pixel of column 1 lies on its right border, where the resize cursor
            // appears; the middle of the column brings back the header's own cursor.
            mouse(MouseEvent.MOUSE_MOVED, second.x + second.width - 1, 0, 0);
            assertEquals(Cursor.E_RESIZE_CURSOR, header.getCursor().getType());
            mouse(MouseEvent.MOUSE_MOVED, second.x + second.width / 2, 0, 0);
            assertEquals(hand, header.getCursor());

            // The preferred width of the long value as rendered is the lower bound for the fitted
            // width; the assertion allows one pixel of rounding.
            int text = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getPreferredSize().width;
            // A double click on the border fits column 1 to its content.
            mouse(MouseEvent.MOUSE_CLICKED, second.x + second.width - 1, 2, 0);
            assertTrue(table.getColumnModel().getColumn(1).getWidth() >= text - 1);
            // Column 0 keeps its 60 pixels: fitting changes only the column whose border was
            // clicked.
            assertEquals(60, table.getColumnModel().getColumn(0).getWidth());
        });
    }
}
