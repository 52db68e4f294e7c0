/*
 * A spinner listener that keeps the collate check box enabled only while the number of copies is
 * above one.
 */
package com.nokia.widgets.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables collation while more than one copy is chosen.
 */
class CopiesChangeListener implements ChangeListener {

    private final PrintSettingsDialog dialog;

    CopiesChangeListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent e) {
        // The cast expects the spinner to hold Integer values; with a single copy there is nothing
        // to collate.
        dialog.collateCheck.setEnabled(((Integer) dialog.copiesSpinner.getValue()).intValue() > 1);
    }
}
