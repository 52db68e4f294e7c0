/*
 * Stand-in, not part of the library: a printer for a machine that has none. It offers a few paper
 * sizes and trays and hands each job to the JDK's PostScript stream print service, which writes it
 * to a file: the job's Destination if it has one, else a new file in the folder named by the system
 * property "standin.printer.dir" (the temporary folder by default).
 */
package standin.print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.AttributeSetUtilities;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StandInPrintService implements PrintService {

    /** The system property naming the folder of the output files. */
    public static final String DIR_PROPERTY = "standin.printer.dir";

    private static final String NAME = "Stand-in printer";
    private static final String POSTSCRIPT = "application/postscript";

    private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE,
            DocFlavor.SERVICE_FORMATTED.PRINTABLE };
    private static final Media[] MEDIA = { MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER, MediaSizeName.ISO_A5,
            MediaTray.MAIN, MediaTray.MANUAL };
    private static final Class<?>[] CATEGORIES = { Copies.class, Destination.class, Media.class,
            OrientationRequested.class, PageRanges.class, SheetCollate.class };

    private final PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();

    StandInPrintService() {
        attributes.add(new PrinterName(NAME, null));
        attributes.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        attributes.add(new PrinterMakeAndModel("PostScript file writer", null));
        attributes.add(new PrinterLocation(System.getProperty("java.io.tmpdir"), null));
        attributes.add(new PrinterInfo("Stand-in printer for tests", null));
    }

    public String getName() {
        return NAME;
    }

    public DocPrintJob createPrintJob() {
        return new Job();
    }

    public PrintServiceAttributeSet getAttributes() {
        return AttributeSetUtilities.unmodifiableView(attributes);
    }

    @SuppressWarnings("unchecked")
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return (T) attributes.get(category);
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return CATEGORIES.clone();
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return Arrays.asList(CATEGORIES).contains(category);
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return category == Media.class ? MEDIA[0] : null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes) {
        // Returns null for every category but Media, even those the service lists as supported,
        // whereas the PrintService contract keeps null for unsupported categories.
        return category == Media.class ? MEDIA.clone() : null;
    }

    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
        return isAttributeCategorySupported(attrval.getCategory())
                && (!(attrval instanceof Media) || Arrays.asList(MEDIA).contains(attrval));
    }

    /**
     * Always null, which a PrintService uses to say every attribute is supported, even for values
     * that isAttributeValueSupported rejects.
     */
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    /**
     * Listeners are dropped, so no service attribute event is ever sent, whereas a real service
     * notifies them of state changes.
     */
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    /** A job: writes the document as PostScript to its file. */
    private class Job implements DocPrintJob {

        public PrintService getPrintService() {
            return StandInPrintService.this;
        }

        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        /**
         * Job listeners are dropped as well, so callers never get job events such as completion,
         * which a real DocPrintJob may report.
         */
        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        public void print(Doc doc, PrintRequestAttributeSet request) throws PrintException {
            StreamPrintServiceFactory[] factories =
                    StreamPrintServiceFactory.lookupStreamPrintServiceFactories(doc.getDocFlavor(), POSTSCRIPT);
            if (factories.length == 0) {
                throw new PrintException("No PostScript stream print service for " + doc.getDocFlavor());
            }
            try (OutputStream out = new FileOutputStream(outputFile(request))) {
                factories[0].getPrintService(out).createPrintJob().print(doc, request);
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }

        private File outputFile(PrintRequestAttributeSet request) throws IOException {
            Destination destination = request == null ? null : (Destination) request.get(Destination.class);
            if (destination != null) {
                return new File(destination.getURI());
            }
            File dir = new File(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
            return File.createTempFile("job", ".ps", dir);
        }
    }
}
