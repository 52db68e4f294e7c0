/*
 * A button listener that starts printing by calling the dialog's start method; the dialog reads
 * its own settings and does the work.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints with the settings of the dialog.
 */
class OkButtonListener implements ActionListener {

    private final PrintSettingsDialog dialog;

    OkButtonListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.startPrinting();
    }
}
