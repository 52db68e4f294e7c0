/*
 * Makes a toggle button that always uses its own switch painting.
 */
package com.nokia.widgets.toggle;

import javax.swing.JToggleButton;

/**
 * An on/off switch: a toggle button painted by {@link ToggleButtonUI}.
 */
public class ToggleButton extends JToggleButton {

    public ToggleButton() {
    }

    public ToggleButton(String text) {
        super(text);
    }

    @Override
    public void updateUI() {
        // Ignores the look and feel's UI and installs a fresh ToggleButtonUI on every UI update,
        // including look-and-feel changes.
        setUI(new ToggleButtonUI());
    }

    /**
     * Returns whether the switch is on.
     *
     * @return {@code true} if the button is selected
     */
    public boolean getState() {
        return isSelected();
    }
}
