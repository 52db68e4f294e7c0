/*
 * A runnable that lays out a navigation panel again and then refreshes its arrows, in that order.
 */
package com.nokia.widgets.navigation;

/**
 * Lays out a navigation panel anew after its components changed, then updates the arrows.
 */
class LayoutTask implements Runnable {

    private final NavigationScrollPanel panel;

    LayoutTask(NavigationScrollPanel panel) {
        this.panel = panel;
    }

    public void run() {
        // The sheet is invalidated first so that validate recomputes its layout, and the arrow
        // updates then see the new sizes.
        panel.sheet.invalidate();
        panel.validate();
        panel.updateNavigationVisibility();
        panel.updateButtons();
    }
}
