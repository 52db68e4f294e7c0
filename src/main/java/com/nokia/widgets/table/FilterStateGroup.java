/*
 * Combines row filters with AND. Inactive members are ignored, so the group hides rows only while
 * at least one member is active.
 */
package com.nokia.widgets.table;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.TableModel;

/**
 * The filters that together decide which rows of a {@link RowMappingTableModel} are shown: a row
 * is shown when it passes every member.
 */
public class FilterStateGroup implements RowFilter {

    /**
     * A copy-on-write list, so a filter pass can iterate while another thread adds members or
     * disposes the group, without a ConcurrentModificationException.
     */
    private final List<RowFilter> filters = new CopyOnWriteArrayList<RowFilter>();

    public void add(RowFilter filter) {
        filters.add(filter);
    }

    /** Releases the members; the group then lets every row through. */
    public void dispose() {
        filters.clear();
    }

    @Override
    public boolean isActive() {
        for (RowFilter f : filters) {
            if (f.isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean include(TableModel model, int row) {
        for (RowFilter f : filters) {
            // Stops at the first active member that rejects the row.
            if (f.isActive() && !f.include(model, row)) {
                return false;
            }
        }
        return true;
    }
}
