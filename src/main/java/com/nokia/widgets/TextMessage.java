/*
 * Builds the borders around a dialog's message and button areas.
 */
package com.nokia.widgets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import com.nokia.laf.ColorPalette;

/**
 * Borders of the message and button areas of a dialog.
 */
public final class TextMessage {

    private TextMessage() {
    }

    /**
     * Returns the border of a dialog's button row: a separator line along its upper edge.
     *
     * @return the border
     */
    public static Border createButtonPanelBorder() {
        // One pixel on top only; the colour is read from ColorPalette at each call.
        return BorderFactory.createMatteBorder(1, 0, 0, 0, ColorPalette.getLineColor());
    }
}
