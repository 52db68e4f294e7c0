/*
 * Drives a HighlightingSearchBar attached to a text pane. Covers match counting and highlighting,
 * stepping forward and back with wrap-around through key bindings, the count limit, and how
 * runPreservingSearch treats the current match when the text is replaced. Most checks run inside
 * one event-thread task, while the count-limit test types real keys through UserInput.
 */
package com.nokia.widgets.text.search;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class HighlightingSearchBarTest {

    /**
     * Looks up the action bound to the keystroke in the given input map and runs it with a null
     * event, so bindings are tested without focus; a missing binding fails with a
     * NullPointerException.
     */
    static void press(JComponent c, int condition, int key, int modifiers) {
        Object name = c.getInputMap(condition).get(KeyStroke.getKeyStroke(key, modifiers));
        c.getActionMap().get(name).actionPerformed(null);
    }

    /**
     * The pane text is set before the bar exists, and setting the search text then runs the
     * search.
     */
    static HighlightingSearchBar bar(JTextPane pane, String text, String search) {
        pane.setText(text);
        HighlightingSearchBar bar = new HighlightingSearchBar(pane);
        bar.setText(search);
        return bar;
    }

    @Test
    void keysSearchForwardAndBackWithWrap() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextPane pane = new JTextPane();
            // Matching ignores case: one at 0, One at 8 and one at 18.
            HighlightingSearchBar bar = bar(pane, "one two One three one", "one");
            assertEquals(3, bar.getMatchCount());
            assertEquals(3, pane.getHighlighter().getHighlights().length);
            // Setting the search text highlights the matches but leaves the caret where it was.
            assertEquals(0, pane.getCaretPosition());
            assertTrue(bar.nextButton.isEnabled());
            // Enter in the field steps from the match at 0 to the next one at 8; F3 on Next then
            // goes to 18 and wraps to 0.
            press(bar.getSearchField(), JComponent.WHEN_FOCUSED, KeyEvent.VK_ENTER, 0);
            assertEquals(8, pane.getCaretPosition());
            press(bar.nextButton, JComponent.WHEN_IN_FOCUSED_WINDOW, KeyEvent.VK_F3, 0);
            assertEquals(18, pane.getCaretPosition());
            press(bar.nextButton, JComponent.WHEN_IN_FOCUSED_WINDOW, KeyEvent.VK_F3, 0);
            assertEquals(0, pane.getCaretPosition());
            // Shift+F3 on Previous wraps from 0 back to 18, then steps to 8; stepping leaves the
            // three highlights as they were.
            press(bar.previousButton, JComponent.WHEN_IN_FOCUSED_WINDOW, KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK);
            assertEquals(18, pane.getCaretPosition());
            press(bar.previousButton, JComponent.WHEN_IN_FOCUSED_WINDOW, KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK);
            assertEquals(8, pane.getCaretPosition());
            assertEquals(3, pane.getHighlighter().getHighlights().length);
            bar.setText("zzz");
            assertEquals(0, bar.getMatchCount());
            assertFalse(bar.nextButton.isEnabled());
            // After clearing, the count is null, not 0, which tells "no search" apart from "no
            // match".
            bar.clearSearchField();
            assertNull(bar.getMatchCount());
        });
    }

    /** Typed text found more often than the maximum: all are highlighted, the count is the maximum. */
    @Test
    void matchCountClampedToMaximum() throws Exception {
        JTextPane pane = new JTextPane();
        HighlightingSearchBar bar = UserInput.onEdt(() -> {
            pane.setText("aaaaa");
            HighlightingSearchBar b = new HighlightingSearchBar(pane);
            // With a maximum of 2, only two matches are counted, although all five a's are
            // highlighted.
            b.setMaxSearchCount(2);
            return b;
        });
        JFrame frame = UserInput.show(bar, null);
        try {
            UserInput.click(bar.getSearchField());
            UserInput.type("a");
            assertEquals(2, UserInput.onEdt(bar::getMatchCount));
            assertEquals(5, pane.getHighlighter().getHighlights().length);
        } finally {
            UserInput.close(frame);
        }
    }

    @Test
    void runPreservingSearchKeepsOrDropsCurrentMatch() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextPane pane = new JTextPane();
            HighlightingSearchBar bar = bar(pane, "one two one three one", "one");
            // Moves the caret from 0 to the match at 8.
            bar.searchForward(null);
            // The new text still has a match at 8, so the caret stays there.
            bar.runPreservingSearch(() -> pane.setText("one two one three one one"));
            assertEquals(8, pane.getCaretPosition());
            // The new text has matches at 2, 10 and 18 but none at 8; the caret goes to the first
            // one at 2, not the nearer 10.
            bar.runPreservingSearch(() -> pane.setText("x one two one three one"));
            assertEquals(2, pane.getCaretPosition());
            // With no match left, the count drops to 0.
            bar.runPreservingSearch(() -> pane.setText("nothing"));
            assertEquals(0, bar.getMatchCount());
        });
    }
}
