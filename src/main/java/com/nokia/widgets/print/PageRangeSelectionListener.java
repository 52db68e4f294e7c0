/*
 * An item listener that enables the page range text field only while the page range radio button
 * is selected.
 */
package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the page range field while the page range choice is selected.
 */
class PageRangeSelectionListener implements ItemListener {

    private final PrintSettingsDialog dialog;

    PageRangeSelectionListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // It reads the radio button rather than the event, so the result is the same whichever
        // button fired it.
        dialog.pageRangeField.setEnabled(dialog.pageRangeRadio.isSelected());
    }
}
