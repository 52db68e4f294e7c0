/*
 * Draws a one-pixel rectangle inside matching 1-pixel insets, with its colour chosen at paint time
 * from whether the component owns the focus.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.ColorPalette;

/**
 * Outline of a table: drawn in the focus colour while the component owns the focus, in the
 * border colour otherwise. Table delegates test for this border to paint their focus state.
 */
public class FocusBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public FocusBorder() {
        super(1, 1, 1, 1);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        // The focus test runs on every paint, so the colour changes only when something repaints
        // the component after a focus change.
        g.setColor(c.isFocusOwner() ? ColorPalette.focusColor : ColorPalette.borderColor);
        // drawRect covers width + 1 pixels, so width - 1 keeps the line inside the component's
        // bounds.
        g.drawRect(x, y, width - 1, height - 1);
        // Restoring the colour keeps painting that follows the border from being drawn in it.
        g.setColor(old);
    }
}
