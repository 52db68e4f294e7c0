/*
 * Outlines the area in the border colour and adds a faint translucent black line along the last
 * column and row. The insets of 1 at top and left and 2 at bottom and right leave room for that
 * shadow.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.ColorPalette;

/**
 * A line in the border colour with a soft shadow below and to the right of it.
 */
public class ShadowBorder extends BaseBorder {

    private static final Color SHADOW = new Color(0, 0, 0, 30);

    /**
     * Creates the border.
     */
    public ShadowBorder() {
        super(1, 1, 2, 2);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(SHADOW);
        // Both shadow lines start 2 pixels in from the corner, so the shadow is offset from the
        // outline rather than joined to it.
        g.drawLine(x + 2, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 2);
        g.setColor(ColorPalette.borderColor);
        // The outline is drawn after the shadow and ends one pixel short (width - 2), leaving the
        // last column and row to the shadow.
        g.drawRect(x, y, width - 2, height - 2);
        g.setColor(old);
    }
}
