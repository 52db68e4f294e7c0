/*
 * Answers whether the look-and-feel decorations are turned off for a component by checking its
 * SUPPRESSED flag through PropertyUtil.
 */
package com.nokia.laf.util;

import javax.swing.JComponent;

import com.nokia.widgets.util.PropertyUtil;

/** Look-and-feel queries on components. */
public class LafUtils {

    /** Flag key (Boolean.TRUE) that suppresses the look-and-feel decorations of a component. */
    private static final String SUPPRESSED = "LafUtils.suppressed";

    /** True when the look-and-feel decorations (indicators, info tips) are suppressed for the component. */
    public static boolean isSuppressed(JComponent c) {
        return PropertyUtil.isTrue(c, SUPPRESSED);
    }
}
