/*
 * Lets implementers override only the hooks they need. The default start and stop methods each
 * call both hooks of their pair in a fixed order, and every hook does nothing by default.
 */
package com.nokia.widgets.search;

import java.util.EventListener;

/**
 * Listener for the runs of a search. The search fields fire
 * {@link #searchStarted} before a run and {@link #searchStopped} after it.
 * Both forward to the hooks that implementers override: a start to
 * {@link #searchReset} and {@link #searchCleared} (drop the previous results),
 * a stop to {@link #searchUpdated} and {@link #searchPerformed} (read the new
 * results).
 */
public interface SearchListener extends EventListener {

    /** A search is about to start. */
    default void searchStarted(SearchEvent e) {
        // Reset runs before cleared; an override of searchStarted replaces both calls unless it
        // calls this default.
        searchReset(e);
        searchCleared(e);
    }

    /** A search has finished. */
    default void searchStopped(SearchEvent e) {
        // Updated always runs before performed.
        searchUpdated(e);
        searchPerformed(e);
    }

    /** The previous results are no longer valid. */
    default void searchReset(SearchEvent e) {
    }

    /** Same as {@link #searchReset}. */
    default void searchCleared(SearchEvent e) {
    }

    /** New results are available. */
    default void searchUpdated(SearchEvent e) {
    }

    /** Same as {@link #searchUpdated}. */
    default void searchPerformed(SearchEvent e) {
    }
}
