package com.nokia.widgets.chart;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import com.nokia.widgets.chart.impl.AxisModel;

/**
 * Makes axes from the values of a data set: the values, without repeats and ordered from the
 * smallest to the largest, and a format for their labels.
 */
public final class AxisFactory {

    private AxisFactory() {
    }

    /** An axis of Double or Float values, labelled as numbers. */
    public static AxisModel createNumberAxis(int axisType, String title, List values) {
        TreeSet sorted = new TreeSet(Comparator.comparingDouble(v -> ((Number) v).doubleValue()));
        return new AxisModel(axisType, title, ordered(sorted, values), NumberFormat.getNumberInstance());
    }

    /** An axis of Date values, labelled as dates. */
    public static AxisModel createDateAxis(int axisType, String title, List values) {
        return new AxisModel(axisType, title, ordered(new TreeSet(), values),
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
    }

    /** An axis of Long values, labelled as whole numbers. */
    public static AxisModel createLongAxis(int axisType, String title, List values) {
        return new AxisModel(axisType, title, ordered(new TreeSet(), values), NumberFormat.getIntegerInstance());
    }

    /** An axis of any values, in the order first seen, labelled by their text. */
    public static AxisModel createDefaultAxis(int axisType, String title, List values) {
        return new AxisModel(axisType, title, ordered(new LinkedHashSet(), values), null);
    }

    private static List ordered(Collection target, List values) {
        target.addAll(values);
        return new ArrayList(target);
    }
}
