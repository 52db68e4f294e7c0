/*
 * Action handler that calls the chart's undoZoom with true, the counterpart of ZoomInAction, which
 * passes false.
 */
package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes every drag-zoom of a chart: back to the whole data.
 */
class ZoomOutAction implements ActionListener {

    private final ChartPanel chart;

    ZoomOutAction(ChartPanel chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        chart.undoZoom(true);
    }
}
