/*
 * Holds one search hit: the model row and column of a cell, the offset in the cell's text where
 * the match starts, and the matched text. TableSearchField creates these and collects them in a
 * list. Instances never change, and equals and hashCode cover all four fields, so hits can be
 * compared or kept in hash-based collections.
 */
package com.nokia.widgets.table;

/**
 * A highlighted piece of text in a table cell: the cell (model row and column) and the text found
 * at an offset in the cell's text.
 */
public class CellTextHighlight {

    private final int row;

    private final int column;

    private final int offset;

    private final String text;

    public CellTextHighlight(int row, int column, int offset, String text) {
        this.row = row;
        this.column = column;
        this.offset = offset;
        this.text = text;
    }

    /** The model row. */
    public int getRow() {
        return row;
    }

    /** The model column. */
    public int getColumn() {
        return column;
    }

    public int getOffset() {
        return offset;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellTextHighlight)) {
            return false;
        }
        CellTextHighlight h = (CellTextHighlight) o;
        // Two hits are equal only if row, column, offset and text all match; two null texts count
        // as equal.
        return row == h.row && column == h.column && offset == h.offset
          && (text == null ? h.text == null : text.equals(h.text));
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the factor 31, using 0 for a null text, so equal hits
        // always hash alike.
        return ((row * 31 + column) * 31 + offset) * 31 + (text == null ? 0 : text.hashCode());
    }
}
