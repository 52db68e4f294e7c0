/*
 * Stacks menus and menu items in one column on a panel that paints their background.
 */
package com.nokia.widgets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel that holds menus and menu items one below the other. It paints the
 * background, so the look and feel makes the items in it non-opaque.
 */
public class MenuPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty menu panel.
     */
    public MenuPanel() {
        // Children stack from top to bottom in the order they are added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
