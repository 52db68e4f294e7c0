/*
 * A plain JPanel built with the given layout manager, to hold a chart's legend entries.
 */
package com.nokia.widgets.chart.impl;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel that holds the legend entries of a chart.
 */
@SuppressWarnings("serial")
class LegendPanel extends JPanel {

    /**
     * @param chart the chart whose legend this is
     * @param layout the layout of the entries
     */
    LegendPanel(ChartPanel chart, LayoutManager layout) {
        super(layout);
    }
}
