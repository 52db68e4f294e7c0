package com.nokia.widgets.slidingpanel;

import java.util.EventListener;

/**
 * Hears the state changes of a sliding panel.
 */
public interface PanelListener extends EventListener {

    /**
     * Called when the panel enters a new state.
     *
     * @param event the event, holding the new state
     */
    void onPanelEvent(PanelEvent event);
}
