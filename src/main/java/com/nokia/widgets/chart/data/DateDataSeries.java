/*
 * Pairs a data series over dates with the renderer meant to draw it, and can copy a series so it
 * is drawn by another renderer.
 */
package com.nokia.widgets.chart.data;

import java.util.List;

import com.nokia.widgets.chart.GraphRenderer;

/**
 * A series over Date x values that brings its own renderer.
 */
public class DateDataSeries extends DataSeries {

    /**
     * Kept exactly as given, null included; nothing here substitutes a default renderer.
     */
    private final GraphRenderer renderer;

    /**
     * @param renderer the renderer that draws the series; null for the chart's plain one
     */
    public DateDataSeries(String name, Object type, List dates, List yValues, GraphRenderer renderer) {
        super(name, type, dates, yValues);
        this.renderer = renderer;
    }

    /** A copy of the series (name, type, style and values) drawn by the given renderer. */
    public DateDataSeries(DateDataSeries source, GraphRenderer renderer) {
        // The style is set afterwards because the delegating this(...) call has to be the first
        // statement.
        this(source.getName(), source.getType(), source.getXValues(), source.getYValues(), renderer);
        setStyle(source.getStyle());
    }

    public GraphRenderer getRenderer() {
        return renderer;
    }
}
