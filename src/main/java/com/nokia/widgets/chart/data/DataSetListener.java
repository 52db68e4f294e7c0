/*
 * Callbacks a data set makes as series come and go; each call gets the data set and the series
 * concerned.
 */
package com.nokia.widgets.chart.data;

/**
 * Told of the series added to, removed from or changed in a data set.
 */
public interface DataSetListener {

    void seriesAdded(DataSet dataSet, DataSeries series);

    void seriesRemoved(DataSet dataSet, DataSeries series);

    /** A series has taken the place of the one of the same name. */
    void seriesChanged(DataSet dataSet, DataSeries series);
}
