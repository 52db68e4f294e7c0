/*
 * Tests that a press near the left edge of a CheckBoxList row toggles that item's check box,
 * recorded under the model's mapped index rather than the row index, and that the shared renderer
 * shows the state. Reversed maps rows to items in reverse order, and click sends a synthetic press
 * into a cell at a chosen x offset. All steps run on the event thread through Edt.run.
 */
package com.nokia.widgets.checkboxlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractListModel;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.list.IndexMappingListModel;
import com.nokia.widgets.tree.Edt;

class CheckBoxListRendererTest {

    /** Shows the items of {one, two, three} in reverse order. */
    static class Reversed extends AbstractListModel<String> implements IndexMappingListModel<String> {
        final String[] items = {"one", "two", "three"};

        public int getSize() {
            return items.length;
        }

        public String getElementAt(int index) {
            return items[mapIndex(index)];
        }

        /**
         * Maps a row to an item index, so row 0 maps to 2 ("three"), row 1 to 1 and row 2 to 0;
         * getElementAt reads through it.
         */
        public int mapIndex(int index) {
            return items.length - 1 - index;
        }
    }

    static void click(CheckBoxList<?> list, int x, int index) {
        Rectangle cell = list.getCellBounds(index, index);
        // Only a MOUSE_PRESSED is sent, with no release, so the test expects the press alone to
        // toggle. The y value is the middle of the cell.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                cell.x + x, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    /** Job 10: a click on an item's check box checks it (by model index); the renderer shows it. */
    @Test
    void clickingChecksItems() throws Exception {
        Edt.run(() -> {
            CheckBoxList<String> list = new CheckBoxList<String>(new Reversed());
            list.setSize(200, 100);
            CheckBoxListRenderer renderer = (CheckBoxListRenderer) list.getCellRenderer();

            // x = 10 lands on the check box of row 0, and the check is expected at index 2, which
            // is mapIndex(0), not at row index 0.
            click(list, 10, 0);
            assertTrue(list.getCheckBoxSelectionModel().isSelectedIndex(2));
            assertSame(renderer, list.getCellRenderer().getListCellRendererComponent(list, "three", 0, false, false));
            assertTrue(renderer.checkBox.isSelected());
            assertEquals("three", renderer.label.getText());
            // Row 1 maps to item 1, which is unchecked, so the same renderer must clear the box it
            // set for the previous row.
            renderer.getListCellRendererComponent(list, "two", 1, false, false);
            assertFalse(renderer.checkBox.isSelected());

            // x = 150 is past the check box, so this press must not toggle anything.
            click(list, 150, 1);
            assertFalse(list.getCheckBoxSelectionModel().isSelectedIndex(1));
            // A second press on row 0 toggles index 2 off again, leaving no checks.
            click(list, 10, 0);
            assertTrue(list.getCheckBoxSelectionModel().isSelectionEmpty());
            // Paints into an off-screen image, so the whole list renders without a screen; the
            // test only requires that painting does not throw.
            list.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
    }
}
