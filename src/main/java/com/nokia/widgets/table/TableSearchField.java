/*
 * Searches a JTable cell by cell for the field's text and turns each hit into a CellTextHighlight.
 * refreshSearch walks the view rows and columns in order and reads the values through the table.
 * It converts each hit's row and column to the model, through RowMappingTableModel when the table
 * uses one and through the table's column model. Finished results replace the matches list as a
 * whole. The superclass's action events start a search with notification.
 */
package com.nokia.widgets.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.tree.AbstractSearchField;

/**
 * Search field of a table: finds every occurrence of its text, ignoring case, in the text of each
 * cell, in view order. The hits are in model coordinates (the row of a {@link RowMappingTableModel}
 * is its source row). A search fires searchStarted before and searchStopped after it.
 */
public class TableSearchField extends AbstractSearchField {

    /**
     * The searched table; searches read its current rows, columns and model each time.
     */
    private final JTable table;

    /**
     * Null means the values' toString is searched; a converter may return null to skip a cell.
     */
    private StringConverter stringConverter;

    /**
     * Replaced as a whole by each search, never changed in place.
     */
    private List<CellTextHighlight> matches = new ArrayList<CellTextHighlight>();

    public TableSearchField(JTable table) {
        this.table = table;
        // Sets the inherited search state to an event whose source is the table.
        searchState = new SearchEvent(table);
    }

    /** Sets the converter of cell values to searched text; null searches the values' toString. */
    public void setStringConverter(StringConverter converter) {
        stringConverter = converter;
    }

    public StringConverter getStringConverter() {
        return stringConverter;
    }

    /** The hits of the last search; at most one more than the max search count (-1: no limit). */
    public List<CellTextHighlight> getMatches() {
        return matches;
    }

    /**
     * Searches the table again for the current text.
     *
     * @param notify true to fire searchStarted and searchStopped around the search
     */
    public void refreshSearch(boolean notify) {
        if (notify) {
            fireSearchStarted();
        }
        List<CellTextHighlight> found = new ArrayList<CellTextHighlight>();
        String query = getText();
        int max = getMaxSearchCount();
        // An empty query ends the loop at once, leaving no matches.
        for (int row = 0; query.length() > 0 && row < table.getRowCount(); row++) {
            // A model other than RowMappingTableModel is taken to have view rows equal to model
            // rows.
            int modelRow = table.getModel() instanceof RowMappingTableModel
                ? ((RowMappingTableModel) table.getModel()).convertRowIndexToModel(row) : row;
            for (int col = 0; col < table.getColumnCount(); col++) {
                // Values are read by view row and view column, so the searched text matches what
                // the table shows.
                Object value = table.getValueAt(row, col);
                String text = stringConverter != null ? stringConverter.convert(value)
                    : value == null ? null : value.toString();
                // A cell is scanned only while the query still fits in the rest of the text.
                // Collecting stops once the count exceeds max, so up to max+1 hits are kept.
                for (int at = 0; text != null && at + query.length() <= text.length() && (max < 0 || found.size() <= max); at++) {
                    // Compares ignoring case without building lowercase copies.
                    if (text.regionMatches(true, at, query, 0, query.length())) {
                        // The column is converted to the model because the user may have moved
                        // columns; the substring keeps the cell's own case.
                        found.add(new CellTextHighlight(modelRow, table.convertColumnIndexToModel(col), at,
                            text.substring(at, at + query.length())));
                        // Together with the loop's at++, this moves past the hit, so hits never
                        // overlap: "aaaa" searched for "aa" gives offsets 0 and 2 only.
                        at += query.length() - 1;
                    }
                }
            }
        }
        // Publishing the finished list only after the scan means getMatches never returns a
        // partial result.
        matches = found;
        if (notify) {
            fireSearchStopped();
        }
    }

    @Override
    protected ActionListener createActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each action event from the field runs a full search and notifies listeners.
                refreshSearch(true);
            }
        };
    }
}
