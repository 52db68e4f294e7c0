/*
 * A resize listener that keeps a navigation panel's sheet as wide as the panel and then refreshes
 * the arrows, which depend on the new size.
 */
package com.nokia.widgets.navigation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the sheet of a navigation panel to its width and updates the arrows when it is resized.
 */
class PanelComponentListener extends ComponentAdapter {

    private final NavigationScrollPanel panel;

    PanelComponentListener(NavigationScrollPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // This runs before the arrow updates so that they see the sheet at its new width.
        panel.setWidth(panel.getWidth());
        panel.updateNavigationVisibility();
        panel.updateButtons();
    }
}
