/*
 * Carries a sliding panel's new state as a plain int, fixed at construction, with the panel as
 * source.
 */
package com.nokia.widgets.slidingpanel;

import java.util.EventObject;

/**
 * A state change of a sliding panel: 0 collapsed, 1 expanded, 2 collapsing, 3 expanding.
 */
public class PanelEvent extends EventObject {

    private final int state;

    public PanelEvent(Object source, int state) {
        super(source);
        this.state = state;
    }

    /**
     * Returns the new state of the panel.
     *
     * @return 0 collapsed, 1 expanded, 2 collapsing or 3 expanding
     */
    public int getState() {
        return state;
    }
}
