/*
 * Gives tree and tree-table search fields a search event sourced at the searched component. Its
 * property listener does nothing at this level.
 */
package com.nokia.widgets.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import com.nokia.widgets.search.SearchEvent;

/**
 * Base of the search fields of trees and tree tables: the search events name the searched
 * component. Subclasses that follow properties of the searched component register themselves
 * as its listener and extend {@link #propertyChange}.
 */
public abstract class TreeSearchBase extends AbstractSearchField implements PropertyChangeListener {

    /** Flow flag read by the search fields; normally zero. */
    public static int mode;

    /**
     * Creates a search field for the component.
     *
     * @param component the searched tree or tree table
     */
    protected TreeSearchBase(JComponent component) {
        // Assigns the inherited searchState an event whose source is the component, so listeners
        // see the tree or tree table rather than the field.
        searchState = new SearchEvent(component);
    }

    /** Nothing to follow at this level. */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }
}
