/*
 * Draws a one-pixel line in the Metal theme's control shadow colour, either round the whole area
 * or on its bottom row only. The insets match the shape: 1 on every side for the full outline, or
 * just 1 at the bottom.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A one-pixel line in the theme's shadow colour: along the bottom edge, like the edge of a header
 * cell, or around the whole component.
 */
public class ThinBorder extends BaseBorder {

    /**
     * Fixed at construction, so one instance always paints the same shape.
     */
    private final boolean full;

    /**
     * @param full true for a line around the component, false for the bottom line only
     */
    public ThinBorder(boolean full) {
        // With full false the insets are 0, 0, 1, 0, only the row the bottom line uses.
        super(full ? 1 : 0, full ? 1 : 0, 1, full ? 1 : 0);
        this.full = full;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(MetalLookAndFeel.getControlShadow());
        if (full) {
            g.drawRect(x, y, width - 1, height - 1);
        } else {
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }
    }
}
