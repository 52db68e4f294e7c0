package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

class SearchableTextAreaTest {

    @Test
    void propertiesEditingAndOwnListenerLast() throws Exception {
        SearchableTextArea a = new SearchableTextArea();
        a.setPrompt("p");
        a.setMandatoryEntry(true);
        a.setReadOnly(false);
        a.setUnmodifiedValue("v");
        a.setText("foo bar foo");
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
        a.select(0, 3);
        KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        a.getActionMap().get(a.getInputMap().get(f3)).actionPerformed(null);
        assertEquals(8, a.getSelectionStart());
    }
}
