/*
 * Forwards every action event to the panel's dismiss method, ignoring the event's source and
 * details.
 */
package com.nokia.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dismisses a titled message panel when its close button is clicked.
 */
class CloseListener implements ActionListener {

    private final TitledMessagePanel panel;

    CloseListener(TitledMessagePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.dismiss();
    }
}
