/*
 * An item listener that asks the dialog to convert its margin values whenever the margin mode
 * choice changes; it runs on every item event, deselection included.
 */
package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Converts the margins when the margin mode changes.
 */
class MarginModeListener implements ItemListener {

    private final PrintSettingsDialog dialog;

    MarginModeListener(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.convertMargins();
    }
}
