/*
 * Hides rows whose value in one model column does not contain a given text, ignoring case.
 * RowMappingTableModel asks it about each row through a FilterStateGroup whenever it rebuilds its
 * row map.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * Filter on one model column: a row passes when the text of its value in that column contains the
 * filter text, ignoring case. A null or empty filter text lets every row through. Setting the text
 * does not refilter the model; callers call {@link RowMappingTableModel#refilter()}.
 */
public class ColumnFilter implements RowFilter {

    /**
     * Volatile so a new text set on one thread is seen by a filter pass running on another.
     */
    private volatile String filterText;

    private final int column;

    public ColumnFilter(String filterText, int column) {
        this.filterText = filterText;
        this.column = column;
    }

    /** Sets the text to match, null for no filtering. */
    public void setFilterText(String text) {
        filterText = text;
    }

    @Override
    public boolean isActive() {
        // Reads the text once, so a change in between cannot make the null check and the length
        // check disagree.
        String text = filterText;
        return text != null && text.length() > 0;
    }

    @Override
    public boolean include(TableModel model, int row) {
        String text = filterText;
        // A column outside the model, for example after the model's columns changed, lets every
        // row through.
        if (text == null || text.length() == 0 || column < 0 || column >= model.getColumnCount()) {
            return true;
        }
        Object value = model.getValueAt(row, column);
        // A null cell never passes an active filter; "Abc" passes the filter text "bC" because
        // both sides are lowercased.
        return value != null && value.toString().toLowerCase().contains(text.toLowerCase());
    }
}
