/*
 * A button listener that asks its navigation panel to scroll forward by one component; the panel
 * does the scrolling and holds all the state.
 */
package com.nokia.widgets.navigation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls a navigation panel to its next component.
 */
class DownButtonListener implements ActionListener {

    private final NavigationScrollPanel panel;

    DownButtonListener(NavigationScrollPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.scrollToNext();
    }
}
