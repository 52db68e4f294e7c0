/*
 * Reserves a fixed width and height and paints nothing in them. Being a UIResource, it counts as a
 * look-and-feel value that a UI update may replace.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * An icon of a given size that paints nothing; it keeps room free.
 */
public class BlankIcon implements Icon, UIResource {

    private final int width;
    private final int height;

    /**
     * Creates a blank icon.
     *
     * @param width the icon width
     * @param height the icon height
     */
    public BlankIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
