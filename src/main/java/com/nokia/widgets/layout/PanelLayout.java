/*
 * A wrapping row layout whose gaps and inset can be changed after construction; the setters write
 * the inherited protected fields directly.
 */
package com.nokia.widgets.layout;

/**
 * The layout of a panel of buttons or other controls: a {@link SpacedLayout} whose gaps and
 * inset are set after creation.
 */
public class PanelLayout extends SpacedLayout {

    /**
     * Creates the layout with gaps of 5 pixels and no inset.
     */
    public PanelLayout() {
        super(5, 5, 0, 0);
    }

    /** @param gap the gap between the components of a line */
    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
    }

    /** @param gap the gap between lines */
    public void setVerticalGap(int gap) {
        verticalGap = gap;
    }

    /** @param inset the margin at all edges */
    public void setInset(int inset) {
        // The new values take effect only when the container is next sized or laid out.
        horizontalMargin = inset;
        verticalMargin = inset;
    }
}
