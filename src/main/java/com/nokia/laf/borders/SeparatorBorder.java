/*
 * Draws a one-pixel line on the bottom row of the painted area and keeps one pixel of bottom inset
 * for it. lineColor supplies the colour, so subclasses can recolour the line.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.ColorPalette;

/**
 * A line along the bottom edge, in the separator colour, that parts a component from what
 * follows it.
 */
public class SeparatorBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public SeparatorBorder() {
        super(0, 0, 1, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The colour is saved and put back because this border paints on the caller's graphics,
        // not on a copy.
        Color old = g.getColor();
        g.setColor(lineColor());
        // y + height - 1 is the last row inside the area; at y 0 with height 20, the line lies on
        // row 19.
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.setColor(old);
    }

    /**
     * The colour of the line.
     * @return the colour
     */
    protected Color lineColor() {
        return ColorPalette.getSeparatorColor();
    }
}
