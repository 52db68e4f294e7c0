/*
 * Listens to a text component's "document" property and to its current document, and repaints the
 * component on every insert, removal or attribute change. When the document is replaced, it moves
 * its document listener from the old document to the new one. uninstall, given the same component,
 * removes both listeners.
 */
package com.nokia.laf.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Repaints a text component, border and decorations included, whenever its
 * text changes, and follows the component when its document is replaced.
 */
public class TextComponentHandler implements DocumentListener, PropertyChangeListener {

    /**
     * Only changes to this property reach propertyChange, so other property changes cause no
     * repaint.
     */
    private static final String DOCUMENT_PROPERTY = "document";

    private final JTextComponent component;

    /**
     * Creates the handler and installs it on the component.
     * @param propertyPrefix the property prefix of the component's UI (its keys are read by the UI)
     * @param c the text component
     */
    public TextComponentHandler(String propertyPrefix, JTextComponent c) {
        this.component = c;
        c.addPropertyChangeListener(DOCUMENT_PROPERTY, this);
        // A component with no document yet gets only the property listener; the document listener
        // follows when a document is set.
        if (c.getDocument() != null) {
            c.getDocument().addDocumentListener(this);
        }
    }

    /**
     * Removes the handler from the component.
     * @param c the text component
     */
    public void uninstall(JTextComponent c) {
        c.removePropertyChangeListener(DOCUMENT_PROPERTY, this);
        // Removes from the current document, which the property listener has kept up to date
        // across swaps.
        if (c.getDocument() != null) {
            c.getDocument().removeDocumentListener(this);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Both values are checked by type, so a null old or new document is skipped.
        if (e.getOldValue() instanceof Document) {
            ((Document) e.getOldValue()).removeDocumentListener(this);
        }
        if (e.getNewValue() instanceof Document) {
            ((Document) e.getNewValue()).addDocumentListener(this);
        }
        // repaint covers the whole component, so its border and decorations are redrawn too.
        component.repaint();
    }

    public void insertUpdate(DocumentEvent e) {
        component.repaint();
    }

    public void removeUpdate(DocumentEvent e) {
        component.repaint();
    }

    public void changedUpdate(DocumentEvent e) {
        component.repaint();
    }
}
