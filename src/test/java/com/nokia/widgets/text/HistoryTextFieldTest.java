/*
 * Tests for HistoryTextField that build a field over a fixed history list, show it in a frame and
 * drive it through its own key listeners on the event dispatch thread. The tests check that typed
 * text filters the popup list, that Down before typing lists the whole history, that Enter copies
 * the chosen entry into the field, and that text set before the frame is packed survives being
 * shown.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HistoryTextFieldTest {

    private JFrame frame;

    /**
     * Calls each registered listener's keyPressed and then keyReleased directly, without the event
     * queue, so the field reacts before the call returns; callers therefore invoke it on the event
     * thread inside invokeAndWait.
     */
    static void key(JTextField f, int code) {
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : f.getKeyListeners()) {
            l.keyPressed(e);
        }
        for (KeyListener l : f.getKeyListeners()) {
            l.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /**
     * Builds a field over three history entries and shows it on the event thread; the frame is
     * kept in a field so the cleanup after each test can dispose it.
     */
    HistoryTextField show() throws Exception {
        HistoryTextField f = new HistoryTextField(Arrays.asList("abd", "abc", "x"));
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(f);
            frame.pack();
            frame.setVisible(true);
        });
        return f;
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void typingShowsMatchesAndChoosingSetsText() throws Exception {
        HistoryTextField f = show();
        SwingUtilities.invokeAndWait(() -> {
            f.setText("ab");
            assertTrue(f.popupMenu.isVisible());
            // The history holds "abd" before "abc", yet the test expects the two matches for "ab"
            // in sorted order, and "x" left out.
            assertEquals(Arrays.asList("abc", "abd"), Arrays.asList(((javax.swing.DefaultListModel<?>) f.list.getModel()).toArray()));
            // The two Down presses walk to the second match, so Enter is expected to choose "abd".
            key(f, KeyEvent.VK_DOWN);
            key(f, KeyEvent.VK_DOWN);
            key(f, KeyEvent.VK_ENTER);
            assertEquals("abd", f.getText());
            assertFalse(f.popupMenu.isVisible());
            assertEquals(2, f.list.getModel().getSize());
            // Choosing an entry replaces the field text, while the expected user text stays the
            // typed prefix "ab".
            assertEquals("ab", f.getHistoryUserText());
        });
    }

    @Test
    void downBeforeTypingShowsWholeHistory() throws Exception {
        HistoryTextField f = show();
        SwingUtilities.invokeAndWait(() -> {
            key(f, KeyEvent.VK_DOWN);
            assertTrue(f.popupMenu.isVisible());
            assertEquals(3, f.list.getModel().getSize());
        });
    }

    @Test
    void matchingTextSetBeforeTheFieldIsShown() throws Exception {
        HistoryTextField f = new HistoryTextField(Arrays.asList("abc", "x"));
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(f);
            // The text is set after the field is added but before pack and setVisible.
            f.setText("ab");
            frame.pack();
            frame.setVisible(true);
            assertEquals("ab", f.getText());
        });
    }
}
