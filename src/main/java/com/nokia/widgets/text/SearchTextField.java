package com.nokia.widgets.text;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;
import com.nokia.widgets.util.Messages;

/**
 * Search text field extended by timed events.
 * <p>
 * While the user types, the action listener is triggered after the auto
 * delay has passed, so searching provides the result interactively.
 * Clearing the text triggers it at once.
 * <p> 
 *
 */
public abstract class SearchTextField extends ListPopupTextField {

    private final class SearchDocumentListener implements DocumentListener {
        @Override
        public void removeUpdate(DocumentEvent e) {
            if (getText() == null || getText().length() == 0 || autoDelay == 0) {
                createActionListener()
                    .actionPerformed(new ActionEvent(this, 1, ""));
                return;
            }

            if (delayTimer != null) {
                delayTimer.restart();
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            removeUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            removeUpdate(e);
        }
    }

    private Set<SearchListener> searchListeners = new HashSet<SearchListener>();
    private SearchEvent searchContext;
    private Timer delayTimer = null;
    
    protected int maxSearchCount = 200;
    private int autoDelay = DEFAULT_AUTODELAY;
    
    
    /**
     * Constructs and sets up default properties of the search text field.
     * Sets isSeachField true, isClearable true.
     * <p>
     * Use {@link #setAutoDelay} to determine what delay should be observed
     * for the automatically running search.
     */
    public SearchTextField(final Component container) {
        super(DEFAULT_COLUMNS);
        searchContext = new SearchEvent(container);
        setSearchField(true);
        setClearable(true);

        setAutoDelay(DEFAULT_AUTODELAY);
        setPrompt(Messages.get(strings[0]));

        addActionListener(createActionListener());
        attachDocumentListener(new SearchDocumentListener());        
    }
    
    
    public void addSearchListener(final SearchListener listener) {
        if (listener != null) {
            searchListeners.add(listener);
        }
    }
    
    public void removeSearchListener(final SearchListener listener) {
        searchListeners.remove(listener);
    }
    
    protected int getMaxSearchCount() {
        return maxSearchCount;
    }
    
    /**
     * The delay period to become idle, 0 means no delay.
     * Value smaller then 0 turns automatic searching off.
     */
    public void setAutoDelay(final int delay) {
        autoDelay = delay;
        if (delay < 0) {
            if (delayTimer != null) {
                delayTimer.stop();
            }
            delayTimer = null;
            return;
        }

        if (delayTimer == null) {
            delayTimer = new Timer(delay, createActionListener());
            delayTimer.setRepeats(false);
        }
        
        delayTimer.setDelay(delay);
    }

    /**
     * Notify {@link SearchListener} objects that search is about to start
     */
    protected void notifySearchStarted() {
        for (SearchListener listener : searchListeners) {
            listener.searchStarted(searchContext);
        }
    }
    
    /**
     * Notify {@link SearchListener} objects that search is about to stop
     */
    protected void notifySearchStopped() {
        for (SearchListener listener : searchListeners) {
            listener.searchStopped(searchContext);
        }
    }
    
    /**
     * Creates {@link ActionListener} responsible for reponding component action events.
     * @return {@link ActionListener} object of (component) action events
     */
    protected abstract ActionListener createActionListener();
    
    /*
     * Update tooltip when mouse is over the indicator area.
     */
    @Override
    public String getToolTipText(final MouseEvent event) {
        if (isInIndicatorArea(event.getPoint())) {
            return Messages.get(strings[1]);
        }
        
        return super.getToolTipText(event);
    }
    
    public void setMaxSearchCount(int maxSearchCount) {
        this.maxSearchCount = maxSearchCount;
    }

    private static final int DEFAULT_AUTODELAY = 400;
    private static final int DEFAULT_COLUMNS = 10;
    private static final String[] strings;
    static {
        String[] arrayOfString = new String[2];
        arrayOfString[0] = decode("");
        arrayOfString[1] = decode("");
        strings = arrayOfString;
    }

    /** Restores a string that is stored XOR-masked in the class file. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
