/*
 * Holds a marker object; as a plain Object it equals only itself, so checks match this exact
 * instance.
 */
package com.nokia.widgets;

/**
 * Client property values that mark the role of a component.
 */
public final class ClientProperties {

    /** Marks a panel as the button bar of a dialog. */
    public static final Object BUTTON_BAR = new Object();

    private ClientProperties() {
    }
}
