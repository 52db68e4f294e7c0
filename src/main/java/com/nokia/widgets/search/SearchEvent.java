/*
 * Carries only its source, which EventObject requires to be non-null.
 */
package com.nokia.widgets.search;

import java.util.EventObject;

/**
 * Event handed to a {@link SearchListener}; its source is the searched
 * component or the search field.
 */
public class SearchEvent extends EventObject {

    public SearchEvent(Object source) {
        super(source);
    }
}
