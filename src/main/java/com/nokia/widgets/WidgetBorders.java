/*
 * Holds factory methods for borders shared by the widgets.
 */
package com.nokia.widgets;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders shared by the widgets.
 */
public final class WidgetBorders {

    private WidgetBorders() {
    }

    /**
     * Returns a drop-shadow border: a translucent dark band along the right and lower edges.
     *
     * @return the shadow border
     */
    public static Border shadowBorder() {
        // Two pixels on the bottom and right, black with alpha 48 of 255, so what lies under it
        // shows through.
        return BorderFactory.createMatteBorder(0, 0, 2, 2, new Color(0, 0, 0, 48));
    }
}
