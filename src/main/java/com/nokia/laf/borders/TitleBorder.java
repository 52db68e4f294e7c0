/*
 * Keeps the inherited bottom separator line but widens the insets round the title to 4 above, 6 at
 * each side and 5 below.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Insets;

/**
 * Border of a title bar: room around the title, and the separator line below it.
 */
public class TitleBorder extends SeparatorBorder {

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills the Insets object passed in and returns it instead of allocating a new one.
        insets.set(4, 6, 5, 6);
        return insets;
    }
}
