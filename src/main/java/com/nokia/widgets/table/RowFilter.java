package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * Decides which rows of a table model are shown.
 */
public interface RowFilter {

    /** True when this filter hides rows, false when it lets every row through. */
    boolean isActive();

    /** True if the given row of the model passes this filter. */
    boolean include(TableModel model, int row);
}
