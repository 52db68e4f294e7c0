/*
 * Proposes completions of the word before the caret, using words that already occur in the same
 * text. update scans the text, fills the list model in sorted order and places the popup under the
 * caret. The mouse listener later inserts the rest of the chosen word. The two steps share the
 * prefix field, so a click uses the prefix from the last update.
 */
package com.nokia.widgets.text;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Word completion for a text component. {@link #update()} lists, in a popup
 * under the caret, the words of the text that start with the word before the
 * caret; a click on one completes that word.
 */
public class CompletionHelper {

    private final JTextComponent component;
    private final DefaultListModel<String> proposals = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(proposals);
    private final JPopupMenu popup = new JPopupMenu();
    /**
     * Set by update and read by the click handler; its length is how much of the chosen word is
     * already typed.
     */
    private String prefix = "";

    public CompletionHelper(JTextComponent component) {
        this.component = component;
        // The list and the popup do not take focus, so the text component keeps the keyboard while
        // proposals are shown.
        list.setFocusable(false);
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // locationToIndex gives -1 for an empty list; a click below the last row can still
                // return the last index.
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    popup.setVisible(false);
                    // Inserts only the untyped rest of the word at the caret: with prefix "fo",
                    // choosing "foobar" inserts "obar".
                    component.replaceSelection(proposals.get(index).substring(prefix.length()));
                }
            }
        });
    }

    /** Recomputes the proposals for the word before the caret and shows them, or hides the popup. */
    public void update() {
        String text = component.getText();
        int caret = component.getCaretPosition();
        int start = caret;
        // Walks back over letters and digits to find the start of the word; a caret after a space
        // gives an empty prefix.
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        // The prefix is the part of the word before the caret; letters after the caret are not
        // included.
        prefix = text.substring(start, caret);
        // A TreeSet removes repeated words and sorts the proposals in natural String order.
        Set<String> words = new TreeSet<String>();
        // An empty prefix skips the scan, so no proposals are made and the popup is hidden.
        for (int i = 0; i < text.length() && !prefix.isEmpty(); i++) {
            int end = i;
            // Collects the run of letters and digits that starts at i; a non-word character gives
            // an empty word, which never qualifies.
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            String word = text.substring(i, end);
            // Words must be longer than the prefix, so the word being typed is not proposed for
            // itself. In "foo fob f" with the caret at the end, the proposals are "fob" and "foo".
            if (word.length() > prefix.length() && word.startsWith(prefix)) {
                words.add(word);
            }
            // Together with the loop's i++, this jumps past the word and the character after it,
            // so each word is read once.
            i = end;
        }
        proposals.clear();
        for (String word : words) {
            proposals.addElement(word);
        }
        // The popup is never shown for a component that is not on screen, because show needs an
        // on-screen invoker.
        if (proposals.isEmpty() || !component.isShowing()) {
            popup.setVisible(false);
            return;
        }
        // Shows at most eight rows; more proposals scroll inside the scroll pane.
        list.setVisibleRowCount(Math.min(proposals.size(), 8));
        // Packing after the row count changes resizes the popup to fit the new list.
        popup.pack();
        try {
            // Places the popup just below the caret's line box; if the caret offset has no view
            // position, the popup is hidden instead.
            Rectangle r = component.modelToView2D(caret).getBounds();
            popup.show(component, r.x, r.y + r.height);
        } catch (BadLocationException e) {
            popup.setVisible(false);
        }
    }
}
