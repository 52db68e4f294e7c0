/*
 * Keeps the parent's bottom line and its one-pixel inset, but draws the line in the border colour
 * instead of the separator colour.
 */
package com.nokia.laf.borders;

import java.awt.Color;

import com.nokia.laf.ColorPalette;

/**
 * Border of a tabbed pane's tab area: the line in the border colour that the tabs stand on.
 */
public class TabAreaBorder extends SeparatorBorder {

    @Override
    protected Color lineColor() {
        return ColorPalette.borderColor;
    }
}
