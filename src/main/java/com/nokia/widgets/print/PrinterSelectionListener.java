/*
 * A listener that has the dialog refresh everything that depends on the printer, all at once, on
 * each action event from the printer choice.
 */
package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the printer information, paper sizes and trays when another printer is chosen.
 */
class PrinterSelectionListener implements ActionListener {

    private final PrintSettingsDialog dialog;

    PrinterSelectionListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.refreshAllLists();
    }
}
