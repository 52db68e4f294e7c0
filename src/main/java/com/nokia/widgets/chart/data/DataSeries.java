/*
 * Keeps a named series as copied x and y lists and a list of DataPoints built pairwise from them.
 * setValues rebuilds all three together, so they stay in step only when changed through it. The
 * name is final, while the type and style can change.
 */
package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of points, kept as parallel lists of x and y values in x order. Its type tells
 * the kind of series, its style how it is drawn (a {@link java.awt.Color} is its colour).
 */
public class DataSeries {

    private final String name;
    private Object type;
    private Object style;
    private List xValues = new ArrayList();
    private List yValues = new ArrayList();
    private List points = new ArrayList();

    protected DataSeries(String name, Object type, List xValues, List yValues) {
        this.name = name;
        this.type = type;
        // Goes through setValues so that construction and later updates build the points the same
        // way.
        setValues(xValues, yValues);
    }

    /**
     * Creates a series.
     *
     * @param name the name, which tells the series apart in a data set
     * @param type the kind of series
     * @param xValues the x values, in order
     * @param yValues the y value of each x value
     */
    public static DataSeries create(String name, Object type, List xValues, List yValues) {
        return new DataSeries(name, type, xValues, yValues);
    }

    public String getName() {
        return name;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getStyle() {
        return style;
    }

    public void setStyle(Object style) {
        this.style = style;
    }

    /** Replaces the values; both lists are copied and must have the same size. */
    public void setValues(List xValues, List yValues) {
        this.xValues = new ArrayList(xValues);
        this.yValues = new ArrayList(yValues);
        points = new ArrayList();
        // Pairs values by index over the x list: extra y values are left out of points, and a
        // shorter y list throws IndexOutOfBoundsException.
        for (int i = 0; i < this.xValues.size(); i++) {
            points.add(new DataPoint(this.xValues.get(i), this.yValues.get(i)));
        }
    }

    public int getPointCount() {
        return points.size();
    }

    /** @return the {@link DataPoint}s */
    public List getPoints() {
        // This list and the two below are the series' own; adding to one does not update the
        // others.
        return points;
    }

    public List getXValues() {
        return xValues;
    }

    public List getYValues() {
        return yValues;
    }
}
