/*
 * Lays out the plot rectangle inside fixed margins and maps axis values to pixels by their
 * fraction between the first and last axis value. paintComponent draws in layers: shaded x ranges,
 * grid lines with labels, the frame, the x markers, then each graph model through its renderer,
 * clipped to the plot. Renderers call back getXPosition and getYPosition, so their output follows
 * whatever axes are set at paint time.
 */
package com.nokia.widgets.chart.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.nokia.widgets.chart.ChartDefaults;

/**
 * The plot area of a chart: the axes with their ticks and grid, the ranges and markers of the x
 * axis, and each graph model of the chart drawn by its renderer. The chart listens to its mouse.
 */
@SuppressWarnings("serial")
public class GraphPanel extends JPanel {

    /**
     * Margins in pixels around the plot; LEFT also serves as the right margin when a right axis
     * needs room for its labels.
     */
    private static final int LEFT = 50;
    private static final int TOP = 16;
    private static final int BOTTOM = 20;
    /**
     * Upper bound on labelled ticks per axis; ticks steps through the values to stay at or under
     * it.
     */
    private static final int MAX_TICKS = 10;
    private static final Color GRID = new Color(230, 230, 230);

    private final ChartPanel chart;
    private AxisModel xAxisModel;
    private AxisModel yLeftAxisModel;
    private AxisModel yRightAxisModel;
    private boolean graphPainting = true;

    GraphPanel(ChartPanel chart, AxisModel xAxisModel, AxisModel yLeftAxisModel, AxisModel yRightAxisModel) {
        this.chart = chart;
        this.xAxisModel = xAxisModel;
        this.yLeftAxisModel = yLeftAxisModel;
        this.yRightAxisModel = yRightAxisModel;
        setPreferredSize(new Dimension(400, 250));
        refreshAppearance();
        addMouseListener(chart);
    }

    /** Drops the axes and paints the graphs again. */
    public void reset() {
        clear();
        graphPainting = true;
    }

    /** Drops the axes: the plot is left empty. */
    public void clear() {
        xAxisModel = null;
        yLeftAxisModel = null;
        yRightAxisModel = null;
        repaint();
    }

    public void setXAxisModel(AxisModel model) {
        xAxisModel = model;
        repaint();
    }

    public void setYLeftAxisModel(AxisModel model) {
        yLeftAxisModel = model;
        repaint();
    }

    public void setYRightAxisModel(AxisModel model) {
        yRightAxisModel = model;
        repaint();
    }

    /** @param paint false to draw the axes only */
    public void setGraphPaintingEnabled(boolean paint) {
        graphPainting = paint;
    }

    /** Takes the background of the chart. */
    public void refreshAppearance() {
        setBackground(chart.getBackground());
        repaint();
    }

    /** @return the pixel x of an x value */
    public double getXPosition(Object xValue) {
        Rectangle area = getPlotArea();
        return area.x + fraction(xAxisModel, xValue, false) * area.width;
    }

    /** @return the pixel y of a y value, on the left axis or, when there is none, the right one */
    public double getYPosition(Object yValue) {
        Rectangle area = getPlotArea();
        AxisModel axis = yLeftAxisModel != null ? yLeftAxisModel : yRightAxisModel;
        // Pixel y grows downward, so the fraction is measured up from the bottom edge: 0 lands on
        // area.y + area.height and 1 on area.y.
        return area.y + area.height - fraction(axis, yValue, true) * area.height;
    }

    /** @return the rectangle inside the tick labels */
    public Rectangle getPlotArea() {
        // Example: a 400 by 250 panel gives a plot at (50, 16) of 338 by 214 without a right axis,
        // or 300 by 214 with one; Math.max keeps both sizes at least 1 when the panel is smaller
        // than its margins.
        int right = yRightAxisModel != null ? LEFT : 12;
        return new Rectangle(LEFT, TOP, Math.max(1, getWidth() - LEFT - right), Math.max(1, getHeight() - TOP - BOTTOM));
    }

    private double fraction(AxisModel axis, Object value, boolean y) {
        // An unset or empty axis puts every value at the start of the plot.
        if (axis == null || axis.getValues().isEmpty()) {
            return 0;
        }
        List values = axis.getValues();
        double min = axis.toDouble(values.get(0));
        double max = axis.toDouble(values.get(values.size() - 1));
        // For y, any graph model that is not auto-scaled widens the range to take in zero, e.g.
        // values 10 to 30 become 0 to 30, so 15 maps to 0.5 instead of 0.25; with no graph models
        // the range stays as given.
        for (GraphModel model : chart.getGraphModels()) {
            if (y && !model.isAutoScale()) {
                min = Math.min(min, 0);
                max = Math.max(max, 0);
            }
        }
        // A range with a single value would divide by zero, so every value goes to the middle.
        return max == min ? 0.5 : (axis.toDouble(value) - min) / (max - min);
    }

    private static List ticks(AxisModel axis) {
        List ticks = new ArrayList();
        if (axis != null) {
            List values = axis.getValues();
            // Ceiling of size over MAX_TICKS, e.g. 25 values give step 3 and nine ticks at indexes
            // 0, 3, up to 24; an empty list gives step 0, but then the loop does not run.
            int step = (values.size() + MAX_TICKS - 1) / MAX_TICKS;
            for (int i = 0; i < values.size(); i += step) {
                ticks.add(values.get(i));
            }
        }
        return ticks;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        Rectangle area = getPlotArea();
        FontMetrics fm = g2.getFontMetrics();
        if (xAxisModel != null) {
            // Ranges are filled first so the grid, labels and graphs are drawn over the shading.
            g2.setColor((Color) ChartDefaults.DEFAULT_FOR_KEY_18);
            for (AxisModel.BoundedSpan range : xAxisModel.getRanges()) {
                int x1 = (int) getXPosition(range.getLower());
                g2.fillRect(x1, area.y, (int) getXPosition(range.getUpper()) - x1, area.height);
            }
        }
        // ticks returns nothing for a null axis, so xAxisModel is only dereferenced here when it
        // is set.
        for (Object tick : ticks(xAxisModel)) {
            int x = (int) getXPosition(tick);
            String label = xAxisModel.format(tick);
            g2.setColor(GRID);
            g2.drawLine(x, area.y, x, area.y + area.height);
            g2.setColor(Color.DARK_GRAY);
            g2.drawString(label, x - fm.stringWidth(label) / 2, area.y + area.height + fm.getAscent() + 2);
        }
        for (AxisModel yAxis : new AxisModel[] {yLeftAxisModel, yRightAxisModel}) {
            for (Object tick : ticks(yAxis)) {
                // Each y axis places its own ticks through fraction, while getYPosition uses the
                // left axis whenever there is one, so graphs follow the left scale.
                int y = (int) (area.y + area.height - fraction(yAxis, tick, true) * area.height);
                String label = yAxis.format(tick);
                g2.setColor(GRID);
                g2.drawLine(area.x, y, area.x + area.width, y);
                g2.setColor(Color.DARK_GRAY);
                // Left-axis labels end 4 pixels before the plot and right-axis labels start 4
                // pixels after it; adding half the ascent roughly centres the text on the grid
                // line.
                int x = yAxis == yLeftAxisModel ? area.x - fm.stringWidth(label) - 4 : area.x + area.width + 4;
                g2.drawString(label, x, y + fm.getAscent() / 2);
            }
        }
        g2.setColor(Color.GRAY);
        g2.drawRect(area.x, area.y, area.width, area.height);
        if (xAxisModel != null) {
            for (AxisModel.MarkedSpan marker : xAxisModel.getMarkers()) {
                int x1 = (int) getXPosition(marker.getStart());
                int x2 = (int) getXPosition(marker.getEnd());
                g2.drawLine(x1, area.y, x1, area.y + area.height);
                g2.drawLine(x2, area.y, x2, area.y + area.height);
                if (marker.getLabel() != null) {
                    g2.drawString(marker.getLabel(), x1 + 2, area.y - 3);
                }
            }
        }
        if (graphPainting) {
            // Clipping only now keeps graph strokes inside the plot without cutting off the marker
            // labels drawn above it.
            g2.clip(area);
            // Iterates a copy of the graph models and gives each renderer its own graphics copy,
            // so hints, strokes and colours set by one renderer don't reach the next.
            for (GraphModel model : new ArrayList<GraphModel>(chart.getGraphModels())) {
                Graphics2D graph = (Graphics2D) g2.create();
                model.getRenderer().paint(graph, model, this);
                graph.dispose();
            }
        }
        g2.dispose();
    }
}
