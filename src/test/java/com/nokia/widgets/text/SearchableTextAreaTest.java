/*
 * Builds a SearchableTextArea on "foo bar foo" and attaches an extra document listener through
 * attachDocumentListener, then inspects the document's listener array. It then sends real keys
 * through UserInput to select the first word and press F3.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class SearchableTextAreaTest {

    /** Its own document listener stays last; with search on, F3 selects the next hit of the selected text. */
    @Test
    void ownListenerLastAndF3FindsNext() throws Exception {
        SearchableTextArea a = new SearchableTextArea("foo bar foo");
        UserInput.onEdt(() -> {
            // This listener is attached after construction, yet the area's own listener must still
            // be found at index 0.
            a.attachDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                }

                public void removeUpdate(DocumentEvent e) {
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });
            DocumentListener[] ls = ((AbstractDocument) a.getDocument()).getDocumentListeners();
            assertSame(a.documentListener, ls[0]); // listeners come newest first
            a.setSearchEnabled(true);
        });
        JFrame frame = UserInput.show(a, null);
        try {
            UserInput.click(a);
            // Ctrl+Home puts the caret at 0, and three Shift+Right presses select "foo".
            UserInput.key(KeyEvent.VK_CONTROL, KeyEvent.VK_HOME);
            for (int i = 0; i < 3; i++) {
                UserInput.key(KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
            }
            // The next "foo" starts at offset 8, right after "foo bar ".
            UserInput.key(KeyEvent.VK_F3);
            assertEquals("foo", UserInput.onEdt(a::getSelectedText));
            assertEquals(8, (int) UserInput.onEdt(a::getSelectionStart));
        } finally {
            UserInput.close(frame);
        }
    }
}
