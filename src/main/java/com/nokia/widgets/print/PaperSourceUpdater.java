/*
 * Fills the dialog's paper source list with the trays the selected printer supports, reusing the
 * size updater's filter with MediaTray as the kind; with no printer the list is empty.
 */
package com.nokia.widgets.print;

import javax.print.attribute.standard.MediaTray;

/**
 * Lists the paper sources (trays) of the selected printer in the dialog.
 */
class PaperSourceUpdater {

    private final PrintSettingsDialog dialog;

    PaperSourceUpdater(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    void refresh() {
        dialog.updatePaperSources(PaperSizeUpdater.supportedMedia(dialog.getSelectedPrintService(), MediaTray.class));
    }
}
