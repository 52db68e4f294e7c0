/*
 * Collects print settings one at a time and turns them into a javax.print job on request. Printers
 * are looked up once, at construction, for the service-formatted pageable flavour, and callers
 * address them by index. print builds a request attribute set from the copies, collation, tray,
 * page ranges and destination, and wraps the target in a pageable whose pages all share one format
 * built from the paper size, margins and orientation. Settings persist, so one controller can
 * print repeatedly.
 */
package com.nokia.widgets.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.net.URI;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;

/**
 * Prints a {@link Printable} through javax.print with the settings of a print settings dialog.
 * The paper size, orientation and margins make the page format of every page; the copies,
 * collation, paper source, page ranges and output file go with the print request.
 */
public class PrintController {

    /**
     * 72 points per inch divided by 25.4 millimetres per inch gives about 2.835 points per
     * millimetre.
     */
    private static final double POINTS_PER_MM = 72 / 25.4;

    /** Millimetres in one unit of relative margins: the dialog converts between the modes by 25. */
    private static final double RELATIVE_UNIT_MM = 25;

    /**
     * Both the service lookup and the document use this flavour, so only services that can print a
     * Pageable are listed.
     */
    private static final DocFlavor FLAVOR = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

    private final Printable printable;
    private final PrintService[] services;

    private int copies = 1;
    private boolean landscape;
    private boolean fixedMargins = true;
    private MediaSizeName mediaSize;
    private Media paperSource;
    private double topMargin, leftMargin, bottomMargin, rightMargin;
    private boolean collate;
    private URI outputFile;
    private PageRanges pageRanges;

    /**
     * Creates a controller printing the given target on the print services found now.
     *
     * @param printable the target
     */
    public PrintController(Printable printable) {
        this.printable = printable;
        // The list is fixed here; printers that appear later are not offered.
        services = PrintServiceLookup.lookupPrintServices(FLAVOR, null);
    }

    /** Returns the names of the print services, in the order of {@link #getPrintService(int)}. */
    public String[] getPrinterNames() {
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    /** Returns the print service of the index, or null where there is none. */
    public PrintService getPrintService(int index) {
        // Indices out of range, including -1, give null, which print rejects with a
        // PrintException.
        return index >= 0 && index < services.length ? services[index] : null;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Sets the margin unit: millimetres when fixed, else units of 25 millimetres. */
    public void setFixedMargins(boolean fixedMargins) {
        this.fixedMargins = fixedMargins;
    }

    /** Sets the paper size; null keeps the default page size. */
    public void setMediaSize(MediaSizeName mediaSize) {
        this.mediaSize = mediaSize;
    }

    /** Sets the paper source (tray); null leaves it to the printer. */
    public void setPaperSource(Media paperSource) {
        this.paperSource = paperSource;
    }

    /** Sets the margins, from the paper's edges, in the unit of the margin mode. */
    public void setMargins(double top, double left, double bottom, double right) {
        topMargin = top;
        leftMargin = left;
        bottomMargin = bottom;
        rightMargin = right;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    /** Sets the file to print to; null prints on the printer. */
    public void setOutputFile(URI outputFile) {
        this.outputFile = outputFile;
    }

    /** Sets the pages to print; null prints all. */
    public void setPageRanges(PageRanges pageRanges) {
        this.pageRanges = pageRanges;
    }

    /**
     * Prints the target on the service with the settings made.
     *
     * @param service the print service
     * @throws PrintException if there is no service or the service fails
     */
    public void print(PrintService service) throws PrintException {
        if (service == null) {
            throw new PrintException("No printer");
        }
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new Copies(copies));
        // Collation is always sent, as UNCOLLATED when it is off, rather than left to the
        // service's default.
        attributes.add(collate ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
        if (paperSource != null) {
            attributes.add(paperSource);
        }
        if (pageRanges != null) {
            attributes.add(pageRanges);
        }
        if (outputFile != null) {
            attributes.add(new Destination(outputFile));
        }
        // The format is built once per call, so every page of this job shares it and later setter
        // calls do not affect it.
        final PageFormat format = createPageFormat();
        Pageable pages = new Pageable() {
            public int getNumberOfPages() {
                // With an unknown count, printing goes on until the target reports that a page
                // does not exist.
                return UNKNOWN_NUMBER_OF_PAGES;
            }

            public PageFormat getPageFormat(int pageIndex) {
                return format;
            }

            public Printable getPrintable(int pageIndex) {
                return printable;
            }
        };
        service.createPrintJob().print(new SimpleDoc(pages, FLAVOR, null), attributes);
    }

    private PageFormat createPageFormat() {
        PageFormat format = new PageFormat();
        Paper paper = format.getPaper();
        // A size name with no known MediaSize keeps the default paper of a new PageFormat.
        MediaSize size = mediaSize == null ? null : MediaSize.getMediaSizeForName(mediaSize);
        if (size != null) {
            // MediaSize gives inches, and multiplying by 72 gives points, so 8.5 by 11 inches
            // becomes 612 by 792.
            paper.setSize(size.getX(MediaSize.INCH) * 72, size.getY(MediaSize.INCH) * 72);
        }
        // Fixed margins of 10 give 10 × 2.835 ≈ 28.3 points; a relative margin of 1 means 25 mm ≈
        // 70.9 points.
        double unit = (fixedMargins ? 1 : RELATIVE_UNIT_MM) * POINTS_PER_MM;
        paper.setImageableArea(leftMargin * unit, topMargin * unit,
                paper.getWidth() - (leftMargin + rightMargin) * unit,
                paper.getHeight() - (topMargin + bottomMargin) * unit);
        // getPaper returns a copy, so the edited paper must be set back for its size and area to
        // apply.
        format.setPaper(paper);
        // The orientation is set after the paper, so the margins are measured on the paper as it
        // stands in portrait.
        format.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return format;
    }
}
