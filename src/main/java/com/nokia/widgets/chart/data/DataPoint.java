/*
 * Holds one x and one y value, of any type, fixed at creation.
 */
package com.nokia.widgets.chart.data;

/**
 * A point of a series: its x and y values.
 */
public class DataPoint {

    private final Object x;
    private final Object y;

    public DataPoint(Object x, Object y) {
        this.x = x;
        this.y = y;
    }

    public Object getX() {
        return x;
    }

    public Object getY() {
        return y;
    }
}
