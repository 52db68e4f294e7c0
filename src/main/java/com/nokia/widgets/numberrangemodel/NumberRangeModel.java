package com.nokia.widgets.numberrangemodel;

/**
 * A number value inside a range from a minimum to a maximum.
 *
 * @param <T> the type of the numbers
 */
public interface NumberRangeModel<T extends Number> {

    /** @return the current value */
    T getValue();

    /** @param value the new value */
    void setValue(T value);

    /** @return the minimum of the range */
    T getMinimum();

    /** @param minimum the new minimum */
    void setMinimum(T minimum);

    /** @return the maximum of the range */
    T getMaximum();

    /** @param maximum the new maximum */
    void setMaximum(T maximum);
}
