/*
 * Declares the export operations of a chart: saving or returning an image, copying to the
 * clipboard, and writing its data as CSV.
 */
package com.nokia.widgets.chart;

import java.awt.Image;

/**
 * Exports a chart as an image, to the clipboard or as a CSV file.
 */
public interface ChartExporter {

    void saveImage(String fileName);

    Image toImage();

    void copyToClipboard();

    /** Asks for a file, starting in the given folder (null: the default one), and writes the data as CSV. */
    void exportCsv(String lastDir);

    void exportCsvDialog();
}
