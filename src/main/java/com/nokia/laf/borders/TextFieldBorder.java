/*
 * Draws a one-pixel rectangle on the area's edge inside a one-pixel inset on each side. The colour
 * is chosen again at every paint, so it follows enabled and focus state whenever the component is
 * repainted.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.ColorPalette;

/**
 * Outline of text fields and spinners: the focus colour while the component owns the focus,
 * the border colour when enabled, the disabled colour otherwise.
 */
public class TextFieldBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public TextFieldBorder() {
        super(1, 1, 1, 1);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        // The disabled check comes first, so a disabled component that still owns the focus gets
        // the disabled colour.
        g.setColor(!c.isEnabled() ? ColorPalette.disabledColor
                : c.isFocusOwner() ? ColorPalette.focusColor : ColorPalette.borderColor);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(old);
    }
}
