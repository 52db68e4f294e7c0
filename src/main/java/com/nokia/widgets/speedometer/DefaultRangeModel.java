/*
 * Holds a value and two bounds of one Number type, compares them as doubles, and clamps the value
 * on every set, including after each bound change.
 */
package com.nokia.widgets.speedometer;

import com.nokia.widgets.numberrangemodel.NumberRangeModel;

/**
 * The default range model of the {@link Speedometer}: the value is kept inside the range, and
 * moves with a bound that passes it.
 *
 * @param <T> the type of the numbers
 */
public class DefaultRangeModel<T extends Number> implements NumberRangeModel<T> {

    private T value;
    private T minimum;
    private T maximum;

    /**
     * Creates a model.
     *
     * @param value the value
     * @param min the minimum
     * @param max the maximum
     */
    public DefaultRangeModel(T value, T min, T max) {
        // Bounds are stored first because setValue reads them; a null value or bound throws
        // NullPointerException there.
        this.minimum = min;
        this.maximum = max;
        setValue(value);
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        // With bounds 0 and 100, 150 is stored as 100, -5 as 0, and 42 as is.
        if (value.doubleValue() < minimum.doubleValue()) {
            this.value = minimum;
        } else if (value.doubleValue() > maximum.doubleValue()) {
            this.value = maximum;
        } else {
            this.value = value;
        }
    }

    @Override
    public T getMinimum() {
        return minimum;
    }

    @Override
    public void setMinimum(T minimum) {
        this.minimum = minimum;
        // Re-clamps the stored value: with value 80, setting the minimum to 90 moves the value to
        // 90.
        setValue(value);
    }

    @Override
    public T getMaximum() {
        return maximum;
    }

    @Override
    public void setMaximum(T maximum) {
        this.maximum = maximum;
        setValue(value);
    }
}
