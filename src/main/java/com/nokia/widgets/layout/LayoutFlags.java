package com.nokia.widgets.layout;

/**
 * Control-flow switch read by the layout managers of this package; 0 keeps the plain flow.
 */
public class LayoutFlags {

    /** The switch; 0 unless changed. */
    public static int controlFlag;
}
