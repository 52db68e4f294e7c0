/*
 * Defines the two hooks that RowMappingTableModel calls around each remap. Each default hook
 * forwards to named sub-hooks that do nothing by default, so an implementer overrides only the
 * ones it needs. Overriding beforeModelChange or modelChanged replaces the forwarding, and the
 * matching sub-hooks are then no longer called unless the override calls them.
 */
package com.nokia.widgets.table;

import java.util.EventListener;

/**
 * Listener of an {@link EventTableModel}. The model calls {@link #beforeModelChange} while the old
 * row mapping is still valid, then changes the mapping and fires its TableModelEvent, then calls
 * {@link #modelChanged} once the new mapping is in place. Implementers override either that pair or
 * one of the other name pairs, which the two hooks forward to.
 */
public interface ModelChangeListener extends EventListener {

    /** Called before the row mapping changes. */
    default void beforeModelChange(ModelChangeEvent event) {
        // Calls the three before-hooks in this fixed order, each with the same event, while the
        // old row mapping can still be read.
        saveSelection(event);
        modelRemoved(event);
        onRowAdded(event);
    }

    /** Called after the row mapping has changed. */
    default void modelChanged(ModelChangeEvent event) {
        // Calls the two after-hooks in this order, once the new mapping is in place and the table
        // event has been fired.
        restoreSelection(event);
        onRowChanged(event);
    }

    /** Before-hook, called by {@link #beforeModelChange}. */
    default void saveSelection(ModelChangeEvent event) {
    }

    /** Before-hook, called by {@link #beforeModelChange}. */
    default void modelRemoved(ModelChangeEvent event) {
    }

    /** Before-hook, called by {@link #beforeModelChange}. */
    default void onRowAdded(ModelChangeEvent event) {
    }

    /** After-hook, called by {@link #modelChanged}. */
    default void restoreSelection(ModelChangeEvent event) {
    }

    /** After-hook, called by {@link #modelChanged}. */
    default void onRowChanged(ModelChangeEvent event) {
    }
}
