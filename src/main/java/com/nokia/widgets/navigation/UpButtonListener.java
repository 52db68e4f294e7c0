/*
 * A button listener that asks its navigation panel to scroll back by one component; the panel does
 * the scrolling and holds all the state.
 */
package com.nokia.widgets.navigation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls a navigation panel to its previous component.
 */
class UpButtonListener implements ActionListener {

    private final NavigationScrollPanel panel;

    UpButtonListener(NavigationScrollPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.scrollToPrevious();
    }
}
