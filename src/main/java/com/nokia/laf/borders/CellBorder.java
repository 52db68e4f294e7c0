/*
 * Adds 1 pixel of space above and below a cell's content and 4 at each side.
 */
package com.nokia.laf.borders;

/**
 * Border of table, list and tree cells: it only spaces the cell's content from the grid, and
 * paints nothing.
 */
public class CellBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public CellBorder() {
        super(1, 4, 1, 4);
    }
}
