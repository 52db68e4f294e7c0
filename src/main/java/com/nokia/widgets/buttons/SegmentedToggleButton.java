/*
 * A JToggleButton that stores its segment position and reports changes to it as the property
 * segmentPosition.
 */
package com.nokia.widgets.buttons;

import javax.swing.JToggleButton;

/**
 * A toggle button that is one segment of a group of joined buttons. Its position in the group
 * is a bound property, for the border that draws the shared edges.
 */
public class SegmentedToggleButton extends JToggleButton {

    private String segmentPosition;

    /**
     * Creates a segment without text or icon.
     */
    public SegmentedToggleButton() {
        super();
    }

    /**
     * Sets the position of this segment in its group.
     *
     * @param position the position
     */
    public void setSegmentPosition(String position) {
        String old = segmentPosition;
        segmentPosition = position;
        // No event fires when the old and new positions are equal and non-null; the initial value
        // is null.
        firePropertyChange("segmentPosition", old, position);
        repaint();
    }
}
