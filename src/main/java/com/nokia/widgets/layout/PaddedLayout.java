/*
 * Stacks components in a single column by fixing the column count of the inherited form layout at
 * one, and offers its gap and margin setters under the names gap and padding.
 */
package com.nokia.widgets.layout;

/**
 * Stacks the components from top to bottom, separated by a gap, inside a padding: a
 * {@link FormLayout} of one column. Each component takes the full width unless an alignment
 * is set.
 */
public class PaddedLayout extends FormLayout {

    /**
     * Creates a stack with a padding and a gap of 6 pixels.
     */
    public PaddedLayout() {
        this(6);
    }

    /**
     * Creates a stack with the given padding at all edges and a gap of 6 pixels.
     *
     * @param padding the padding
     */
    public PaddedLayout(int padding) {
        // The horizontal gap is zero because one column has no side neighbours; the padding serves
        // as both the horizontal and the vertical margin.
        this(0, 6, padding, padding);
    }

    /**
     * Creates a stack.
     *
     * @param horizontalGap the horizontal gap (a single column has none to apply)
     * @param verticalGap the gap between the components
     * @param horizontalPadding the padding at the left and right edges
     * @param verticalPadding the padding at the top and bottom edges
     */
    public PaddedLayout(int horizontalGap, int verticalGap, int horizontalPadding, int verticalPadding) {
        super(1, horizontalGap, verticalGap, horizontalPadding, verticalPadding);
    }

    /** @param gap the gap between the components */
    public void setGap(int gap) {
        // Only the vertical gap separates components in a single column.
        setVerticalGap(gap);
    }

    /** @param padding the padding at all edges */
    public void setPadding(int padding) {
        setMargin(padding);
    }
}
