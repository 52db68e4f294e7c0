/*
 * Fills the dialog's paper size list from the media that the selected printer supports, keeping
 * only size names. The static filter is shared with the tray updater, which asks for trays
 * instead.
 */
package com.nokia.widgets.print;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Lists the paper sizes of the selected printer in the dialog.
 */
class PaperSizeUpdater {

    private final PrintSettingsDialog dialog;

    PaperSizeUpdater(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    void refresh() {
        dialog.updatePaperSizes(supportedMedia(dialog.getSelectedPrintService(), MediaSizeName.class));
    }

    /** Returns the media of the given kind that the service supports; none without a service. */
    static List<Media> supportedMedia(PrintService service, Class<? extends Media> kind) {
        List<Media> list = new ArrayList<Media>();
        // Anything other than an array of Media, including null when there is no service, leaves
        // the list empty.
        Object values = service == null ? null : service.getSupportedAttributeValues(Media.class, null, null);
        if (values instanceof Media[]) {
            for (Media media : (Media[]) values) {
                // Only instances of the requested kind are kept, so MediaSizeName gives sizes and
                // MediaTray gives trays.
                if (kind.isInstance(media)) {
                    list.add(media);
                }
            }
        }
        return list;
    }
}
