/*
 * A button listener that closes the print settings dialog by disposing of it, so nothing is
 * printed.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without printing.
 */
class CancelButtonListener implements ActionListener {

    private final PrintSettingsDialog dialog;

    CancelButtonListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
