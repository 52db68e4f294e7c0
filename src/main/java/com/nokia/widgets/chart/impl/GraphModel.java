/*
 * Wraps a data series with its scaling choice and a renderer, falling back to a LineRenderer when
 * none is given. It takes the series colour from the style, or picks one by the series name.
 */
package com.nokia.widgets.chart.impl;

import java.awt.Color;

import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataSeries;

/**
 * A series as the chart shows it: with the renderer that draws it.
 */
public class GraphModel {

    /**
     * Fallback palette; a series without a colour style takes the entry its name hashes to.
     */
    private static final Color[] COLORS = {new Color(0, 90, 200), new Color(220, 60, 30), new Color(40, 160, 60),
        new Color(150, 60, 180), new Color(230, 150, 0), new Color(0, 160, 170), Color.DARK_GRAY};

    private final DataSeries series;
    private final boolean autoScale;
    private final GraphRenderer renderer;

    /**
     * @param series the series
     * @param autoScale true to fit the y range to the values, false to have it take in zero too
     * @param renderer the renderer; null for a {@link LineRenderer}
     */
    public GraphModel(DataSeries series, boolean autoScale, GraphRenderer renderer) {
        this.series = series;
        this.autoScale = autoScale;
        this.renderer = renderer != null ? renderer : new LineRenderer();
    }

    public DataSeries getSeries() {
        return series;
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public GraphRenderer getRenderer() {
        return renderer;
    }

    public String getName() {
        return series.getName();
    }

    public String getToolTip() {
        return series.getName();
    }

    /** @return the series style when it is a colour, else a colour picked by the series name */
    public Color getColor() {
        Object style = series.getStyle();
        // floorMod keeps the index in 0 to 6 even for negative hash codes, and String.valueOf
        // turns a null name into "null", so the same name always gets the same colour.
        return style instanceof Color ? (Color) style
                : COLORS[Math.floorMod(String.valueOf(getName()).hashCode(), COLORS.length)];
    }
}
