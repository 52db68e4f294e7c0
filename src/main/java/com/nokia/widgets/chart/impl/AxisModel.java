package com.nokia.widgets.chart.impl;

import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.ChartView;

/**
 * An axis of a chart: its type and title, its values from the smallest to the largest, the
 * shaded ranges and the labelled markers over it. Its charts are told of each range or marker added.
 */
public class AxisModel implements Axis {

    /** A span of axis values from a start to an end; both are {@link Comparable}. */
    public abstract static class ValueSpan {

        private final Object start;
        private final Object end;

        protected ValueSpan(Object start, Object end) {
            this.start = start;
            this.end = end;
        }

        public Object getStart() {
            return start;
        }

        public Object getEnd() {
            return end;
        }
    }

    /** A range of values that the plot shades. */
    public static class BoundedSpan extends ValueSpan {

        public BoundedSpan(Object lower, Object upper) {
            super(lower, upper);
        }

        public Object getLower() {
            return getStart();
        }

        public Object getUpper() {
            return getEnd();
        }
    }

    /** A span that the plot marks with a label. */
    public static class MarkedSpan extends ValueSpan {

        private final String label;

        public MarkedSpan(Object start, Object end, String label) {
            super(start, end);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private final int axisType;
    private final String title;
    private final List values;
    private final Format format;
    /**
     * The getters return these live lists; adding to them directly notifies no chart, unlike
     * addRange and addMarker.
     */
    private final List<BoundedSpan> ranges = new ArrayList<BoundedSpan>();
    private final List<MarkedSpan> markers = new ArrayList<MarkedSpan>();
    /**
     * Chart views told of each new range or marker; no view appears twice.
     */
    private final List<ChartView> listeners = new ArrayList<ChartView>();

    /**
     * @param axisType 0 for the left y axis, 1 for the right y axis, 2 for the x axis
     * @param title the title
     * @param values the values, from the smallest to the largest
     * @param format the format of the value labels; null for their text
     */
    public AxisModel(int axisType, String title, List values, Format format) {
        this.axisType = axisType;
        this.title = title;
        this.values = values;
        this.format = format;
    }

    @Override
    public int getAxisType() {
        return axisType;
    }

    public String getTitle() {
        return title;
    }

    public List getValues() {
        return values;
    }

    public List<BoundedSpan> getRanges() {
        return ranges;
    }

    public List<MarkedSpan> getMarkers() {
        return markers;
    }

    public void addRange(Object lower, Object upper) {
        ranges.add(new BoundedSpan(lower, upper));
        fireChanged();
    }

    public void addMarker(Object start, Object end, String label) {
        markers.add(new MarkedSpan(start, end, label));
        fireChanged();
    }

    public void addListener(ChartView chart) {
        if (!listeners.contains(chart)) {
            listeners.add(chart);
        }
    }

    public void removeListener(ChartView chart) {
        listeners.remove(chart);
    }

    /** @return the label of a value */
    public String format(Object value) {
        // Without a format, String.valueOf gives the label, so a null value is labelled "null".
        return format != null ? format.format(value) : String.valueOf(value);
    }

    /**
     * @return where a value lies on the axis: a number's value, a date's time, else its index in
     * the values
     */
    public double toDouble(Object value) {
        // Numbers and dates map to their own scale; any other value maps to its position in the
        // values list, e.g. "Mar" in [Jan, Feb, Mar] gives 2, and a value not in the list gives
        // -1.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value instanceof Date ? ((Date) value).getTime() : values.indexOf(value);
    }

    private void fireChanged() {
        // Iterates a copy so a view may add or remove listeners from inside axisChanged without
        // disturbing the loop.
        for (ChartView chart : new ArrayList<ChartView>(listeners)) {
            chart.axisChanged(this);
        }
    }
}
