/*
 * Shows four attributes of the selected printer in the dialog's information rows, passing their
 * texts as a list in a fixed order; with no printer selected it has the dialog reset the rows
 * instead.
 */
package com.nokia.widgets.print;

import java.util.Arrays;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;

/**
 * Shows the selected printer's status, type, location and description in the dialog's four
 * information rows; resets them when no printer is selected.
 */
class PrinterInfoUpdater {

    private final PrintSettingsDialog dialog;

    PrinterInfoUpdater(PrintSettingsDialog dialog) {
        this.dialog = dialog;
    }

    void refresh() {
        PrintService service = dialog.getSelectedPrintService();
        if (service == null) {
            dialog.resetPrinterInfo();
            return;
        }
        // The order of the list decides which row each text lands in.
        dialog.setPrinterInfo(Arrays.asList(text(service, PrinterIsAcceptingJobs.class),
                text(service, PrinterMakeAndModel.class), text(service, PrinterLocation.class),
                text(service, PrinterInfo.class)));
    }

    private static String text(PrintService service, Class<? extends PrintServiceAttribute> category) {
        Attribute attribute = service.getAttribute(category);
        // A missing attribute gives an empty text rather than null, so every row gets a string.
        return attribute == null ? "" : attribute.toString();
    }
}
