/*
 * Tests for ListPopupTextField, a text field with an arrow area at its right edge that opens a
 * popup list. One test works on the event thread with synthetic mouse and key events; the others
 * use the UserInput helpers to show the field, click and type as real input from the test thread,
 * waiting for the popup to appear. Together they check that the arrow area sets a hand cursor and
 * opens the list, that clicks away from it do not, that Down and Enter pick an item, and that
 * Escape restores the text that was there before browsing.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class ListPopupTextFieldTest {

    private JFrame frame;

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Dispatches synchronously at the vertical centre of the field with a click count of one and
     * button 1, so only the x position varies between calls.
     */
    static void mouse(ListPopupTextField f, int id, int x) {
        f.dispatchEvent(new MouseEvent(f, id, 0, 0, x, f.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void arrowClickShowsListAndSelectionIsTheItem() throws Exception {
        ListPopupTextField f = new ListPopupTextField(10);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(f);
            frame.pack();
            frame.setVisible(true);
            assertFalse(f.hasItems());
            JList<String> list = new JList<>(new String[] {"a", "b"});
            // Setting the same list twice must still leave exactly one component in the popup, as
            // the next assertion checks.
            f.setList(list);
            f.setList(list);
            assertTrue(f.hasItems());
            assertEquals(1, f.popupMenu.getComponentCount());
            // Twenty-five pixels in from the right edge falls inside the arrow area; for a field
            // 120 pixels wide that is x=95.
            mouse(f, MouseEvent.MOUSE_MOVED, f.getWidth() - 25);
            assertEquals(Cursor.HAND_CURSOR, f.getCursor().getType());
            mouse(f, MouseEvent.MOUSE_RELEASED, f.getWidth() - 25);
            assertTrue(f.popupMenu.isVisible());
            // Reuses the listener-calling key helper; one Down reaches the first item, so Enter
            // should select "a".
            HistoryTextFieldTest.key(f, java.awt.event.KeyEvent.VK_DOWN);
            HistoryTextFieldTest.key(f, java.awt.event.KeyEvent.VK_ENTER);
            assertEquals("a", f.getSelectedItem());
            assertEquals("a", f.getText());
        });
    }

    @Test
    void escapeAfterBrowsingRestoresTheFieldText() throws Exception {
        // The field starts with "z", the text Escape is expected to bring back.
        ListPopupTextField f = new ListPopupTextField("z", 10);
        f.setList(new JList<>(new String[] {"a", "b"}));
        frame = UserInput.show(f, null);
        UserInput.focus(f);
        UserInput.key(java.awt.event.KeyEvent.VK_DOWN);
        // Waiting until the popup is on screen makes the second Down move through the list rather
        // than race the popup opening.
        UserInput.waitFor(f.popupMenu::isShowing);
        UserInput.key(java.awt.event.KeyEvent.VK_DOWN);
        // Reads go through UserInput.onEdt because this test runs on the JUnit thread, not the
        // event thread.
        assertEquals("a", UserInput.onEdt(() -> f.getText()));
        UserInput.key(java.awt.event.KeyEvent.VK_ESCAPE);
        assertEquals("z", UserInput.onEdt(() -> f.getText()));
        assertFalse(UserInput.onEdt(() -> f.popupMenu.isVisible()));
    }

    @Test
    void theArrowIsAtTheRightEdge() throws Exception {
        ListPopupTextField f = new ListPopupTextField(10);
        f.setList(new JList<>(new String[] {"a", "b"}));
        frame = UserInput.show(f, null);
        int h = UserInput.screenBounds(f).height;
        // A click 25 pixels from the left edge is far from the arrow, so the popup must stay
        // hidden.
        UserInput.click(f, 25, h / 2);
        assertFalse(UserInput.onEdt(() -> f.popupMenu.isVisible()));
        UserInput.click(f, UserInput.screenBounds(f).width - 24, h / 2);
        UserInput.waitFor(f.popupMenu::isShowing);
    }
}
