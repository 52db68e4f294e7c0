/*
 * Action handler that calls the chart's undoZoom with false, the counterpart of ZoomOutAction,
 * which passes true.
 */
package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes the last drag-zoom of a chart: back one zoom step.
 */
class ZoomInAction implements ActionListener {

    private final ChartPanel chart;

    ZoomInAction(ChartPanel chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        chart.undoZoom(false);
    }
}
