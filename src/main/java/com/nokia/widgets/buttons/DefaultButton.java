/*
 * A button that remembers a request to be its root pane's default button and applies it when it
 * can. That is at once if it already has a root pane, otherwise in addNotify once it becomes
 * displayable inside one.
 */
package com.nokia.widgets.buttons;

import javax.swing.Icon;
import javax.swing.JRootPane;

/**
 * A push button that can make itself the default button of its root pane. Asked before it is
 * in a root pane, it becomes the default button once it is added to one.
 */
public class DefaultButton extends ButtonBase {

    /**
     * Kept so addNotify can apply the request after the button joins a root pane.
     */
    private boolean defaultButton;

    /**
     * Creates a button without text or icon.
     */
    public DefaultButton() {
        super();
    }

    /**
     * Creates a button with a text.
     *
     * @param text the text
     */
    public DefaultButton(String text) {
        super(text);
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the icon
     */
    public DefaultButton(Icon icon) {
        super(icon);
    }

    /**
     * Sets whether this button is the default button of its root pane.
     *
     * @param defaultButton {@code true} to make it the default button, {@code false} to stop
     *        being it
     */
    public void setDefaultButton(boolean defaultButton) {
        this.defaultButton = defaultButton;
        JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            if (defaultButton) {
                rootPane.setDefaultButton(this);
            } else if (rootPane.getDefaultButton() == this) {
                rootPane.setDefaultButton(null);
            }
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (defaultButton) {
            setDefaultButton(true);
        }
    }
}
