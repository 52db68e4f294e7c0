/*
 * GridBagConstraints used as a cursor over rows: gridx stays RELATIVE, so each add goes to the
 * right of the last one, gridy is the current row, and nextRow moves down and resets the width
 * that endRow changed.
 */
package com.nokia.widgets.layout;

import java.awt.GridBagConstraints;

/**
 * Grid-bag constraints that build a grid row by row: components added with the same
 * constraints follow each other in the current row until {@link #nextRow()}.
 */
public class GridConstraints extends GridBagConstraints {

    /**
     * Creates constraints that place the next component at the start of the first row.
     */
    public GridConstraints() {
        // gridy starts as RELATIVE in GridBagConstraints; setting it to 0 pins the first row.
        gridy = 0;
    }

    /**
     * Sets the anchor of the following components.
     *
     * @param alignment a {@link GridBagConstraints} anchor, e.g. {@link #EAST} or {@link #WEST}
     */
    public void setAlignment(int alignment) {
        anchor = alignment;
    }

    /**
     * Makes the next component the last one of its row, taking the rest of the row.
     */
    public void endRow() {
        // Stays in force for later adds until nextRow resets gridwidth to 1.
        gridwidth = REMAINDER;
    }

    /**
     * Moves to the start of the next row.
     */
    public void nextRow() {
        // GridBagLayout copies the constraints when a component is added, so one object can be
        // changed and reused between adds.
        gridy++;
        gridx = RELATIVE;
        gridwidth = 1;
    }
}
