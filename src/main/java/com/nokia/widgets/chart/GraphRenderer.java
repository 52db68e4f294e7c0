/*
 * Declares a painter that is bound to a chart through setChart and then asked to draw one
 * GraphModel with the plot's Graphics2D, using the GraphPanel to map values to pixels.
 */
package com.nokia.widgets.chart;

import java.awt.Graphics2D;

import com.nokia.widgets.chart.impl.GraphModel;
import com.nokia.widgets.chart.impl.GraphPanel;

/**
 * Draws the series of one graph model in the plot area of a chart. A renderer that also is a
 * {@link java.awt.event.MouseMotionListener} is told of the mouse moving over the plot.
 */
public interface GraphRenderer {

    void setChart(ChartView chart);

    /**
     * Draws the model's series.
     *
     * @param g the graphics of the plot
     * @param model the model to draw
     * @param plot the plot, which maps values to pixels
     */
    void paint(Graphics2D g, GraphModel model, GraphPanel plot);
}
