/*
 * Static helper that measures a group of components by their preferred sizes.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Size helpers shared by the layout managers.
 */
public class LayoutUtils {

    /**
     * Returns the largest width and the largest height among the preferred sizes of the components.
     *
     * @param components the components
     * @return the largest preferred size (0 x 0 for no components)
     */
    public static Dimension getLargestPreferredSize(Component[] components) {
        // Width and height are maxima taken separately, so the result may match no single
        // component: 50 x 10 and 20 x 30 give 50 x 30.
        Dimension largest = new Dimension();
        for (Component c : components) {
            // Every component counts, whether it is visible or not.
            Dimension d = c.getPreferredSize();
            largest.width = Math.max(largest.width, d.width);
            largest.height = Math.max(largest.height, d.height);
        }
        return largest;
    }
}
