/*
 * Text field that offers a dropdown of earlier entries whose text begins with what the user typed.
 * A document listener records each user edit as the user text, refilters the history into the list
 * model, then sizes the popup and shows it under the field. The nested popup helper's key handler
 * reads and writes that same user text and asks for refiltering. Choosing an entry goes through
 * setTextSilently, so the choice does not refilter. While the sorted flag is on, the history is
 * re-sorted on every setHistory or addHistoryItem call.
 */
package com.nokia.widgets.text;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.nokia.laf.util.PopupHelper;

public class HistoryTextField extends PTextField {

    private HistoryPopupHelper historyHelper;

    /**
     * Upper bound on rows shown at once; refreshList shows fewer rows when fewer entries match,
     * and scrolling covers the rest.
     */
    protected int visibleRowCount = 8;

    /**
     * Raw list of String entries; refreshList casts each element to String, so only Strings may be
     * put in through setHistory.
     */
    protected final List history = new ArrayList();

    /**
     * The popup's preferred width is forced to the field's current width so the dropdown lines up
     * with the field, while its height still comes from the packed list.
     */
    protected final JPopupMenu popupMenu = new JPopupMenu() {
        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = HistoryTextField.this.getWidth();
            return d;
        }
    };

    protected final JList list = new JList(new DefaultListModel());

    /**
     * Prefix the history is filtered by; it is replaced by the field text on each user edit but
     * left alone while setTextSilently runs.
     */
    protected String userText = "";
    protected transient DocumentListener documentListener;
    /**
     * Set only for the duration of setTextSilently, so onDocumentChanged skips programmatic
     * changes.
     */
    protected boolean updatingText;
    protected boolean sorted = true;

    public HistoryTextField(List items) {
        this();
        
        // Runs after this(), so the popup helper is already installed when the history is filled.
        setHistory(items);
    }
    
    public HistoryTextField() {
        super();
        JScrollPane scroll = new JScrollPane(list, 
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);        
        // The list and the popup refuse focus so keystrokes keep going to the field while the
        // popup is open.
        list.setFocusable(false);
        
        popupMenu.add(scroll);
        popupMenu.setFocusable(false);
        popupMenu.setBorder(BorderFactory.createEmptyBorder());

        documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onDocumentChanged();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                onDocumentChanged();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                onDocumentChanged();
            }
        };
        // Every insert, remove or attribute change of the document funnels into onDocumentChanged.
        getDocument().addDocumentListener(documentListener);

        historyHelper = new HistoryPopupHelper(this, list, popupMenu);
        historyHelper.install();
    }

    protected void setTextSilently(String text) {
        updatingText = true;
        try {
            setText(text);
        } finally {
            // The flag is cleared even if setText throws; otherwise later typing would never
            // refilter.
            updatingText = false;
        }
    }

    @Override
    public void setDocument(Document doc) {
        // Moves the listener to the new document so filtering keeps working after a document swap.
        if (getDocument() != null) {
            getDocument().removeDocumentListener(documentListener);
        }
        super.setDocument(doc);
        doc.addDocumentListener(documentListener);
    }

    /** Upates the list according to the textfield content. */
    protected void onDocumentChanged() {
        if (!updatingText) {
            userText = getText();
            refreshList();
        }
    }

    protected void refreshList() {

        // Selection is cleared before the model is rebuilt so no stale index points into the new
        // contents.
        list.getSelectionModel().clearSelection();
        DefaultListModel model = (DefaultListModel) list.getModel();
        model.clear();

        for (int i = 0; i < history.size(); i++) {
            String item = (String) history.get(i);
            // Case-sensitive prefix match: with history [apple, apricot, banana] and user text
            // "ap", the model gets apple and apricot.
            if (item.startsWith(userText)) {
                model.addElement(item);
            }
        }

        final int size = model.size();
        if (size == 0) {
            // When nothing matches, the popup is hidden rather than shown empty.
            popupMenu.setVisible(false);
            return;
        }
        
        // Row count is the smaller of the match count and visibleRowCount: 3 matches with the
        // default 8 give 3 rows, and 20 matches give 8 rows plus a scrollbar.
        list.setVisibleRowCount(size < visibleRowCount ? size : visibleRowCount);        
        popupMenu.pack();
                           
        // Shown below the field only when it is not already open and the field is on screen; a
        // popup that is already open is just repacked in place.
        if (!popupMenu.isShowing() && isShowing()) 
            popupMenu.show(this, 0, getHeight());
    }

    /**
     * Returns the user inserted text before the list item selection. 
     * NOTE: will not always return the same as getText() because user
     * may have appended the text or changed it after selecting item from popup.
     * 
     * @return String
     */
    public String getHistoryUserText() {
        return userText;
    }
    
    /** User text has to be set by key listener. */
    public void setHistoryUserText(String text) {
        this.userText = text;
    }
    
    public void setVisibleRowCount(int rowCount) {
        visibleRowCount = rowCount;
    }
    
    /** Sorts the history when true. True by default. */
    public void setHistorySorted(boolean sort) {
        // Changing the flag does not reorder the current history; it only applies to later
        // setHistory and addHistoryItem calls.
        sorted = sort;
    }
    
    public boolean isHistorySorted() {
        return sorted;
    }
    
    public List getHistory() {
        // Read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList(history);
    }
    
    public void setHistory(List items) {
        history.clear();
        history.addAll(items);
        if (sorted) {
            Collections.sort(history);
        }
    }

    public void addHistoryItem(String item) {
        // Duplicates are kept, so the same entry can appear twice in the popup.
        history.add(item);
        if (sorted) {
            Collections.sort(history);
        }
    }

    /**
     * Popup helper that sets the chosen text without refreshing the list
     * and keeps the user text of the field in sync.
     */
    private class HistoryPopupHelper extends PopupHelper {

        private HistoryTextField owner;

        public HistoryPopupHelper(PTextField edit, JList list, JPopupMenu popupMenu) {
            super(edit, list, popupMenu);
            owner = (HistoryTextField) edit;
        }
        
        @Override
        protected KeyAdapter createKeyHandler() {
            keyHandler = new HistoryKeyHandler();
            return keyHandler;
        }
        
        @Override
        protected void applyText(String s) {
            // The chosen text goes in without firing onDocumentChanged, so userText keeps the
            // typed prefix and the list stays as it was.
            owner.setTextSilently(s);
        }
        
        /**
         * Key handler bound to the owner's userText, whose updatePopup refilters the history
         * through refreshList.
         */
        protected class HistoryKeyHandler extends PopupHelper.KeyHandler {

            @Override
            protected String getUserText() {
                return owner.getHistoryUserText();
            }

            @Override
            protected void setUserText(String str) {
                owner.setHistoryUserText(str);
            }

            @Override
            protected void updatePopup() {
                owner.refreshList();
            }
        }
    }
}
