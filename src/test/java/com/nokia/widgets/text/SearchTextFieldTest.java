/*
 * Checks that SearchTextField runs its action only after typing pauses for the auto delay, runs it
 * at once when the text is cleared, and never runs it automatically once the delay is -1. A
 * subclass records each run and raises the start and stop notifications around it. Listeners hear
 * these as searchReset and searchPerformed.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;

class SearchTextFieldTest {

    final List<String> runs = new ArrayList<>();
    final List<String> heard = new ArrayList<>();

    class Field extends SearchTextField {
        Field() {
            super(new JPanel());
        }

        @Override
        protected ActionListener createActionListener() {
            return e -> {
                notifySearchStarted();
                runs.add(getText());
                notifySearchStopped();
            };
        }
    }

    /**
     * Inserts at the document's end, as typing would, so document listeners fire.
     */
    static void type(PTextField f, String s) {
        try {
            f.getDocument().insertString(f.getDocument().getLength(), s, null);
        } catch (BadLocationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void actionRunsAfterIdleDelayAndAtOnceOnClear() throws Exception {
        Field f = new Field();
        f.setAutoDelay(50);
        f.addSearchListener(new SearchListener() {
            @Override
            public void searchReset(SearchEvent e) {
                heard.add("start");
            }

            @Override
            public void searchPerformed(SearchEvent e) {
                heard.add("stop");
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            type(f, "a");
            type(f, "b");
            // Two inserts within the delay do not run the action at once.
            assertTrue(runs.isEmpty());
        });
        // Polls for up to about one second for the delayed run.
        for (int i = 0; i < 100 && runs.isEmpty(); i++) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(() -> {
            // A single run saw both characters, so the two edits were merged.
            assertEquals(List.of("ab"), runs);
            // Clearing runs the action right away, inside this same event-thread task.
            f.setText("");
            assertEquals(List.of("ab", ""), runs);
            assertEquals(List.of("start", "stop", "start", "stop"), heard);
            f.setAutoDelay(-1);
            type(f, "c");
        });
        // With the delay at -1, typing no longer triggers a run, so after 100 ms there are still
        // only two.
        Thread.sleep(100);
        assertEquals(2, runs.size());
    }
}
