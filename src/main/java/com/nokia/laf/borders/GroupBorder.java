/*
 * Rounded rectangle in the border colour, with 6 pixels of room on each side.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.ColorPalette;

/**
 * Frame around a group of components: a rounded line in the border colour, with room inside.
 */
public class GroupBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public GroupBorder() {
        super(6, 6, 6, 6);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(ColorPalette.borderColor);
        // Uses the palette's fixed arc of 10, not shrunk by height as getArc(c) would be; the 6
        // pixel insets keep content clear of the radius-5 corners.
        int arc = ColorPalette.getArcSize();
        g.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
        g.setColor(old);
    }
}
