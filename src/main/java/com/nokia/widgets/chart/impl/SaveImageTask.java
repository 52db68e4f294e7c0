/*
 * Defers saving a chart's image to a later run, passing the file name to the chart's saveImage.
 */
package com.nokia.widgets.chart.impl;

/**
 * Saves the image of a chart; run on the event dispatch thread.
 */
class SaveImageTask implements Runnable {

    private final ChartPanel chart;
    private final String fileName;

    SaveImageTask(ChartPanel chart, String fileName) {
        this.chart = chart;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        chart.saveImage(fileName);
    }
}
