/*
 * Declares a chart that stores key-value properties, holds one axis per axis type, supplies itself
 * as a Swing panel and is called back by its axes.
 */
package com.nokia.widgets.chart;

import java.util.Map;

import javax.swing.JPanel;

/**
 * A chart: its axes, its properties and its title. It listens to its axes.
 */
public interface ChartView {

    void setProperty(String key, Object value);

    Object getProperty(String key);

    Map getProperties();

    JPanel asPanel();

    void setAxis(Axis axis);

    Axis getAxis(int axisType);

    void setAutomaticRepaintEnabled(boolean repaint);

    void clearAll();

    void setTitle(Object title);

    /** Called by an axis of the chart when it has changed. */
    void axisChanged(Axis axis);
}
