/*
 * Pairs an axis type, a title and a value list with a label format and wraps them in an AxisModel.
 * Each call makes a new format for the default locale.
 */
package com.nokia.widgets.chart;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;

import com.nokia.widgets.chart.impl.AxisModel;

/**
 * Makes axes from the values of a data set, which come without repeats and ordered from the
 * smallest to the largest, with a format for their labels.
 */
public final class AxisFactory {

    private AxisFactory() {
    }

    /** An axis of Double or Float values, labelled as numbers. */
    public static AxisModel createNumberAxis(int axisType, String title, List values) {
        return new AxisModel(axisType, title, values, NumberFormat.getNumberInstance());
    }

    /** An axis of Date values, labelled as dates. */
    public static AxisModel createDateAxis(int axisType, String title, List values) {
        // Date and time, both in SHORT style, so labels show the day and the minute.
        return new AxisModel(axisType, title, values,
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
    }

    /** An axis of Long values, labelled as whole numbers. */
    public static AxisModel createLongAxis(int axisType, String title, List values) {
        // The integer format rounds any fraction, so a Long value prints as it is.
        return new AxisModel(axisType, title, values, NumberFormat.getIntegerInstance());
    }

    /** An axis of any values, labelled by their text. */
    public static AxisModel createDefaultAxis(int axisType, String title, List values) {
        return new AxisModel(axisType, title, values, null);
    }
}
