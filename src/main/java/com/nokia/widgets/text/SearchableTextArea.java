/*
 * Keeps a text area's behaviour in client properties whose keys come from the lookupStrings table
 * and derives some of those properties from the document content. Every constructor runs
 * initListeners after the superclass has set up the document; it creates the completion helper,
 * registers DocumentChangeHandler and subscribes propertyChange to two named properties. Each
 * document edit recomputes the mandatory flag, and the handler's refresh callback re-runs
 * completion when it is enabled. propertyChange reacts to a document replacement and recomputes
 * one Boolean flag from another property and emptiness.
 */
package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.search.SearchSupport;
import com.nokia.widgets.util.PropertyUtil;

/**
 * Text area driven by client properties for prompt, mandatory entry, clear
 * state, read-only state, search and auto completion.
 * <p>
 * Its own document listener is always kept registered last and is moved to
 * the new document when the document is replaced.
 */
public class SearchableTextArea extends JTextArea implements PropertyChangeListener {

    /**
     * Keeps the mandatory state in sync with the document content.
     */
    protected DocumentListener documentListener = new DocumentChangeHandler();

    public SearchableTextArea() {
        initListeners();
    }

    public SearchableTextArea(String text) {
        super(text);
        initListeners();
    }

    public SearchableTextArea(int rows, int columns) {
        super(rows, columns);
        initListeners();
    }

    public SearchableTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        initListeners();
    }

    public SearchableTextArea(Document doc) {
        super(doc);
        initListeners();
    }

    public SearchableTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        initListeners();
    }

    protected void initListeners() {
    	// Created before the listener is registered, so a refresh from DocumentChangeHandler
    	// always finds a helper.
    	autoComplete = new CompletionHelper(this);
        // set up the document listener
        getDocument().addDocumentListener(documentListener);
        // The same listener object is also published as a client property under lookupStrings[14].
        putClientProperty(lookupStrings[14], documentListener);

        // activate the property change listener
        addPropertyChangeListener(lookupStrings[16], this);
        // Only these two property names reach propertyChange; other property changes are not
        // delivered to it.
        addPropertyChangeListener(lookupStrings[15], this);
    }

    public void attachDocumentListener(DocumentListener l) {
        // put our listener always last
        getDocument().removeDocumentListener(documentListener);
        getDocument().addDocumentListener(l);
        getDocument().addDocumentListener(documentListener);
    }

    public void detachDocumentListener(DocumentListener l) {
        // Only l is removed; documentListener stays registered.
        getDocument().removeDocumentListener(l);
    }

    protected boolean isEmpty() {
        return getDocument().getLength() == 0 ? true : false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

        String propertyName = e.getPropertyName();

        // The instanceof test also skips events whose new value is null or not a Document.
        if (lookupStrings[12].equals(propertyName) && e.getNewValue() instanceof Document) {
            Document newDoc = (Document) e.getNewValue();
            Document oldDoc = (Document) e.getOldValue();

            /*
             * move the listener from the old document to the new one
             */
            oldDoc.removeDocumentListener(documentListener);
            // Without this move, edits in the new document would no longer update the mandatory
            // flag.
            newDoc.addDocumentListener(documentListener);

            /*
             * the state changes after replacing document, no listener
             * informs for this
             */
            updateMandatoryState();
            return;
        }

        if (lookupStrings[11].equals(propertyName)) {

        	Object newValue = e.getNewValue();
            // True only for Boolean.TRUE with an empty document: TRUE with text "abc" stores
            // false, as does any non-Boolean value.
            boolean on = Boolean.TRUE.equals(newValue) && isEmpty();
            putClientProperty(lookupStrings[10], on);
        }

    }

    public void setSearchEnabled(boolean enabled) {
        // SearchSupport is created on the first call and reused afterwards, so a disabling call
        // made before any enable still creates it.
        if (searchSupport == null) {
            searchSupport = new SearchSupport(this);
        }
        searchSupport.setEnabled(enabled);
    }

    public void setPrompt(Object prompt) {
        putClientProperty(lookupStrings[6], prompt);
    }

    public void setMandatoryEntry(boolean mandatory) {
        putClientProperty(lookupStrings[9], mandatory);
    }

    public boolean isClearable() {
        // A missing or non-Boolean property reads as false, as in the other Boolean getters here.
        return Boolean.TRUE.equals(getClientProperty(lookupStrings[2]));
    }

    public boolean isErrorState() {
        return Boolean.TRUE.equals(getClientProperty(lookupStrings[3]));
    }

    
    public void updateMandatoryState() {
        // A set mandatory flag with an empty document gives true; a mandatory field with any text,
        // or a field that is not mandatory, gives false.
        putClientProperty(lookupStrings[7], Boolean.TRUE.equals(getClientProperty(lookupStrings[9])) && isEmpty());
    }

    
    public boolean hasStyleFlag() {
        return PropertyUtil.isFlagSet(this, lookupStrings[8]);
    }

    public void setReadOnly(boolean flag) {
        putClientProperty(lookupStrings[5], flag);
    }

    public void setUnmodifiedValue(Object value) {
        putClientProperty(lookupStrings[0], value);
    }

    
    public Object getUnmodifiedValue() {
        return getClientProperty(lookupStrings[1]);
    }

    public boolean isHighlighted() {
        return Boolean.TRUE.equals(getClientProperty(lookupStrings[4]));
    }

    public void setValueComparator(Comparator<?> comparator) {
        putClientProperty(WidgetConstants.VALUE_COMPARATOR_PROPERTY, comparator);
    }

    public boolean isCompletionEnabled() {
        return Boolean.TRUE
                .equals(getClientProperty(lookupStrings[13]));
    }

    public void refreshCompletion() {
        if (isCompletionEnabled()) {
        	// Completion updates only run while the completion property is Boolean.TRUE.
        	autoComplete.update();
        }
    }

    /**
     * All three document events funnel into changedUpdate, while refresh from UpdateListener
     * triggers completion instead.
     */
    private class DocumentChangeHandler implements UpdateListener {
        @Override
        public void changedUpdate(DocumentEvent e) {
            updateMandatoryState();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void refresh() {
            refreshCompletion();
        }
    }

    /**
     * Seventeen property names, referenced by index throughout the class and filled once in the
     * static block below.
     */
    private static final String[] lookupStrings;
    static {
        String[] strings = new String[17];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");

        lookupStrings = strings;
    }

    /** Restores a string that is stored XOR-masked in the class file. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Same XOR cycle by index modulo 5 as elsewhere, with keys of its own; index 3 uses
            // key 57.
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Null until setSearchEnabled is first called.
     */
    private SearchSupport searchSupport;
    /**
     * Set by initListeners, so every constructor leaves it non-null.
     */
    private CompletionHelper autoComplete;
}
