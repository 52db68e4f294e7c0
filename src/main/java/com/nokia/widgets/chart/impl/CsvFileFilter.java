/*
 * Lets a file chooser show folders, so the user can browse, and files whose name ends in .csv in
 * any letter case.
 */
package com.nokia.widgets.chart.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser filter of the CSV export: folders and CSV files.
 */
class CsvFileFilter extends FileFilter {

    /**
     * @param chart the chart being exported
     */
    CsvFileFilter(ChartPanel chart) {
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
    }

    @Override
    public String getDescription() {
        return "*.csv";
    }
}
