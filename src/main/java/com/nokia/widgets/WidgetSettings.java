/*
 * Holds one static switch, toggled, for widget defaults.
 */
package com.nokia.widgets;

/**
 * Global switch of the widget defaults; off unless a caller turns it on.
 */
public final class WidgetSettings {

    public static boolean toggled;

    private WidgetSettings() {
    }
}
