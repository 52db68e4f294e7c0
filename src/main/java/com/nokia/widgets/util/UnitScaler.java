/*
 * Computes one scale factor on first use and multiplies pixel sizes by it, rounding to whole
 * pixels.
 */
package com.nokia.widgets.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scales pixel sizes designed for a 96 dpi screen to the screen's resolution, less the scaling
 * that Java 2D already applies to the default screen.
 */
public class UnitScaler {

    private static float factor;

    private static synchronized float factor() {
        // 0 marks the factor as not yet computed; once set it is at least 1, so the computation
        // runs only once.
        if (factor == 0) {
            factor = 1f;
            if (!GraphicsEnvironment.isHeadless()) {
                double applied = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                        .getDefaultConfiguration().getDefaultTransform().getScaleX();
                // Example: a 144 dpi screen with no Java 2D scaling gives 1.5, so scale(10) is 15;
                // with Java 2D already scaling by 1.5 the quotient is 1. Math.max keeps sizes from
                // ever shrinking.
                factor = (float) Math.max(1, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0 / applied);
            }
        }
        return factor;
    }

    public static int scale(int size) {
        return Math.round(size * factor());
    }
}
