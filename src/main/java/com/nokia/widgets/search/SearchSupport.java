/*
 * Binds F3 and Shift+F3 in the component's focused input map to two actions that share one search
 * routine. find takes the current selection as the search text when there is one, and otherwise
 * reuses the last text. It scans from the selection in the chosen direction and wraps to the other
 * end once. It then selects the match, or gives the look and feel's error feedback when there is
 * none.
 */
package com.nokia.widgets.search;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Find in a text component: F3 selects the next occurrence of the selected text
 * (or of the text found last), Shift+F3 the previous one, ignoring case and
 * wrapping around. The keys are bound only while the support is enabled.
 */
public class SearchSupport {

    private static final KeyStroke NEXT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
    private static final KeyStroke PREVIOUS_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK);

    private final JTextComponent component;
    private final FindAction nextAction = new FindAction(true);
    private final FindAction previousAction = new FindAction(false);
    /**
     * Last text searched for; null until something was selected during a search, and never set to
     * an empty string.
     */
    private String searchText;

    public SearchSupport(JTextComponent component) {
        this.component = component;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Each action object serves as its own key in the action map rather than a name.
            component.getInputMap().put(NEXT_KEY, nextAction);
            component.getInputMap().put(PREVIOUS_KEY, previousAction);
            component.getActionMap().put(nextAction, nextAction);
            component.getActionMap().put(previousAction, previousAction);
        } else {
            // Removes whatever the component's own input map binds to these keys, whether bound
            // here or not.
            component.getInputMap().remove(NEXT_KEY);
            component.getInputMap().remove(PREVIOUS_KEY);
            component.getActionMap().remove(nextAction);
            component.getActionMap().remove(previousAction);
        }
    }

    /** Selects the next (or previous) occurrence of the search text. */
    private void find(boolean forward) {
        String selected = component.getSelectedText();
        if (selected != null && selected.length() > 0) {
            searchText = selected;
        }
        if (searchText == null) {
            return;
        }
        String text = component.getText();
        // Highest start index at which the search text still fits; backward scans never start past
        // it.
        int last = text.length() - searchText.length();
        // Forward starts at the selection end, so the current match is skipped. Backward starts
        // one before the selection start: in "abcabc" with 3 to 6 selected, it starts at min(2, 3)
        // = 2, fails at 2 and 1, and finds 0.
        int index = forward ? indexOf(text, component.getSelectionEnd(), 1)
                            : indexOf(text, Math.min(component.getSelectionStart() - 1, last), -1);
        if (index < 0) {
            // Wraps once: forward from 0, backward from last. In "abcabc" with 3 to 6 selected, a
            // forward scan finds nothing from 6 and wraps to 0.
            index = indexOf(text, forward ? 0 : last, forward ? 1 : -1);
        }
        if (index < 0) {
            UIManager.getLookAndFeel().provideErrorFeedback(component);
            return;
        }
        component.select(index, index + searchText.length());
    }

    private int indexOf(String text, int from, int step) {
        // Stops once the start is negative or the search text would run past the end, so a text
        // shorter than the search text gives -1.
        for (int i = from; i >= 0 && i + searchText.length() <= text.length(); i += step) {
            // Compares the whole search text at i, ignoring case.
            if (text.regionMatches(true, i, searchText, 0, searchText.length())) {
                return i;
            }
        }
        return -1;
    }

    private class FindAction extends AbstractAction {
        private final boolean forward;

        FindAction(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            find(forward);
        }
    }
}
