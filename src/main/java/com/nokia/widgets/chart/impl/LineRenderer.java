/*
 * Draws a series as one antialiased 1.5-pixel polyline in the series colour, placing each point
 * through the plot's mapping from values to pixels.
 */
package com.nokia.widgets.chart.impl;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import com.nokia.widgets.chart.ChartView;
import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataPoint;

/**
 * The plain renderer: a line through the points of the series, in the series colour.
 */
public class LineRenderer implements GraphRenderer {

    @Override
    public void setChart(ChartView chart) {
        // a line needs nothing of the chart but the plot it is drawn in
    }

    @Override
    public void paint(Graphics2D g, GraphModel model, GraphPanel plot) {
        Path2D line = new Path2D.Double();
        for (Object o : model.getSeries().getPoints()) {
            // Each point must be a DataPoint; the cast fails on anything else.
            DataPoint p = (DataPoint) o;
            double x = plot.getXPosition(p.getX());
            double y = plot.getYPosition(p.getY());
            // The path has no current point until the first moveTo, so the first point starts the
            // line and each later one extends it; an empty series draws nothing.
            if (line.getCurrentPoint() == null) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(model.getColor());
        g.setStroke(new BasicStroke(1.5f));
        g.draw(line);
    }
}
