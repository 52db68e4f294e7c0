/*
 * Stand-in, not part of the library: a javax.print lookup service for the tests and the example on
 * a machine without a printer. It offers one printer, StandInPrintService, which writes each job
 * as PostScript to a file.
 */
package standin.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Offers the same single printer to every lookup and ignores the requested attributes, unlike the
 * platform lookups, which list installed printers that match them.
 */
public class StandInPrintServiceLookup extends PrintServiceLookup {

    private static final PrintService PRINTER = new StandInPrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return flavor == null || PRINTER.isDocFlavorSupported(flavor)
                ? new PrintService[] { PRINTER } : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] { PRINTER };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return PRINTER;
    }
}
