/*
 * Keeps an ordered list of series, one per name when they are added through addSeries, and a list
 * of listeners told of each change. Notification loops run over copies of the listener list, so a
 * listener may add or remove listeners while it is being told. getXValues and getYValues merge the
 * values of every series into one sorted list without repeats.
 */
package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The series of a chart. Its listeners are told of each series added, removed or replaced.
 */
public class DataSet {

    private final List series = new ArrayList();
    private final List<DataSetListener> listeners = new ArrayList<DataSetListener>();

    public DataSet() {
    }

    public DataSet(DataSeries[] series) {
        // No listeners exist yet, so nothing is told, and names are not checked as they are in
        // addSeries.
        this.series.addAll(Arrays.asList(series));
    }

    /** @return the {@link DataSeries}, live */
    public List getSeries() {
        return series;
    }

    public int getSeriesCount() {
        return series.size();
    }

    /**
     * Adds a series, or puts it in the place of the series of the same name, and tells the
     * listeners so.
     */
    public void addSeries(DataSeries s) {
        for (int i = 0; i < series.size(); i++) {
            // For a matching name, the new series takes the old one's index, and listeners get
            // seriesChanged instead of seriesAdded.
            if (((DataSeries) series.get(i)).getName().equals(s.getName())) {
                series.set(i, s);
                for (DataSetListener l : new ArrayList<DataSetListener>(listeners)) {
                    l.seriesChanged(this, s);
                }
                return;
            }
        }
        series.add(s);
        for (DataSetListener l : new ArrayList<DataSetListener>(listeners)) {
            l.seriesAdded(this, s);
        }
    }

    public void removeSeries(DataSeries s) {
        // remove uses equals, which DataSeries does not override, so only this instance is
        // removed; listeners hear of it only if it was present.
        if (series.remove(s)) {
            for (DataSetListener l : new ArrayList<DataSetListener>(listeners)) {
                l.seriesRemoved(this, s);
            }
        }
    }

    /** Removes every series. */
    public void clear() {
        // Iterates a copy because removeSeries shrinks the list; each series gets its own
        // seriesRemoved.
        for (Object s : new ArrayList(series)) {
            removeSeries((DataSeries) s);
        }
    }

    public void addListener(DataSetListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DataSetListener l) {
        listeners.remove(l);
    }

    /** @return the x values of all series, without repeats, from the smallest */
    public List getXValues() {
        return union(true);
    }

    /** @return the y values of all series, without repeats, from the smallest */
    public List getYValues() {
        return union(false);
    }

    private List union(boolean x) {
        // LinkedHashSet drops repeats by equals and keeps first-seen order, so Integer 1 and
        // Double 1.0 both stay.
        Set values = new LinkedHashSet();
        for (Object s : series) {
            values.addAll(x ? ((DataSeries) s).getXValues() : ((DataSeries) s).getYValues());
        }
        Object[] sorted = values.toArray();
        try {
            Arrays.sort(sorted, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    // Numbers of mixed classes compare by double value; other values must be
                    // Comparable with each other. For example, x values [3, 1] and [2, 3] give [1,
                    // 2, 3].
                    return a instanceof Number && b instanceof Number
                            ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                            : ((Comparable) a).compareTo(b);
                }
            });
        } catch (ClassCastException e) {
            // values that don't compare keep the order first seen
            sorted = values.toArray();
        }
        return new ArrayList(Arrays.asList(sorted));
    }
}
