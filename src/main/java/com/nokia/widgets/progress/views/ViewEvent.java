/*
 * Carries only a name, kept as the event source, which BaseProgressPanel.fireEvent uses as the
 * property name.
 */
package com.nokia.widgets.progress.views;

import java.util.EventObject;

/**
 * A happening in a progress view, such as an animated icon's new frame; its source is its name.
 */
public class ViewEvent extends EventObject {

    /** @param name the name of the event */
    public ViewEvent(String name) {
        super(name);
    }
}
