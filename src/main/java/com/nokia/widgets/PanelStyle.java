/*
 * Names the panel types as Integer constants, which Settings.setPanelType stores under the client
 * property key PanelStyle.class.
 */
package com.nokia.widgets;

/**
 * The panel types: each selects the background level of a panel.
 */
public final class PanelStyle {

    /** The default type: the background level follows the panel's own setting. */
    public static final Integer DEFAULT = 0;
    /** The primary (top level) background. */
    public static final Integer PRIMARY = 1;
    /** The secondary background. */
    public static final Integer SECONDARY = 2;
    /** The tertiary background. */
    public static final Integer TERTIARY = 3;

    /**
     * Private, so the class only holds constants.
     */
    private PanelStyle() {
    }
}
