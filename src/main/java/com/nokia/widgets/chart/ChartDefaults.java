/*
 * Holds the default values of chart properties, each constant named by the key it is the default
 * for, and the default number of legend columns. Most entries are Boolean flags, off except the
 * legend order, the export menu and drag-zoom on x. The rest are a colour for ranges and two
 * sans-serif fonts. Color, Font and Boolean objects are immutable, so every chart can share these
 * instances instead of copying them.
 */
package com.nokia.widgets.chart;

import java.awt.Color;
import java.awt.Font;

/**
 * The default values of the chart properties, by the key they are put under, and the default
 * number of legend columns.
 */
public final class ChartDefaults {

    /** Colour of the ranges in the plot. */
    public static final Object DEFAULT_FOR_KEY_18 = new Color(255, 230, 180);
    /** Title font. */
    public static final Object DEFAULT_FOR_KEY_20 = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    /** Axis label font. */
    public static final Object DEFAULT_FOR_KEY_29 = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    /** Legend in the order of the series (else reversed). */
    public static final Object DEFAULT_FOR_KEY_31 = Boolean.TRUE;
    /** Right-click menu with the export items. */
    public static final Object DEFAULT_FOR_KEY_13 = Boolean.TRUE;
    /** Drag-zoom on x. */
    public static final Object DEFAULT_FOR_KEY_54 = Boolean.TRUE;
    /** Defaults of properties that the chart itself does not read. */
    public static final Object DEFAULT_FOR_KEY_4 = Boolean.FALSE, DEFAULT_FOR_KEY_6 = Boolean.FALSE,
            DEFAULT_FOR_KEY_7 = Boolean.FALSE, DEFAULT_FOR_KEY_9 = Boolean.FALSE, DEFAULT_FOR_KEY_10 = Boolean.FALSE,
            DEFAULT_FOR_KEY_12 = Boolean.FALSE, DEFAULT_FOR_KEY_16 = Boolean.FALSE, DEFAULT_FOR_KEY_17 = Boolean.FALSE,
            DEFAULT_FOR_KEY_19 = Boolean.FALSE, DEFAULT_FOR_KEY_21 = Boolean.FALSE, DEFAULT_FOR_KEY_22 = Boolean.FALSE,
            DEFAULT_FOR_KEY_23 = Boolean.FALSE, DEFAULT_FOR_KEY_26 = Boolean.FALSE, DEFAULT_FOR_KEY_27 = Boolean.FALSE,
            DEFAULT_FOR_KEY_30 = Boolean.FALSE, DEFAULT_FOR_KEY_32 = Boolean.FALSE, DEFAULT_FOR_KEY_34 = Boolean.FALSE,
            DEFAULT_FOR_KEY_37 = Boolean.FALSE, DEFAULT_FOR_KEY_39 = Boolean.FALSE, DEFAULT_FOR_KEY_40 = Boolean.FALSE,
            DEFAULT_FOR_KEY_41 = Boolean.FALSE, DEFAULT_FOR_KEY_44 = Boolean.FALSE, DEFAULT_FOR_KEY_45 = Boolean.FALSE,
            DEFAULT_FOR_KEY_47 = Boolean.FALSE, DEFAULT_FOR_KEY_48 = Boolean.FALSE, DEFAULT_FOR_KEY_49 = Boolean.FALSE,
            DEFAULT_FOR_KEY_50 = Boolean.FALSE, DEFAULT_FOR_KEY_51 = Boolean.FALSE, DEFAULT_FOR_KEY_53 = Boolean.FALSE,
            DEFAULT_FOR_KEY_55 = Boolean.FALSE;

    /** Legend columns when the chart has no more than eight series. */
    public static final int DEFAULT_LEGEND_COLUMNS = 1;

    /**
     * Private, so the class only holds constants.
     */
    private ChartDefaults() {
    }
}
