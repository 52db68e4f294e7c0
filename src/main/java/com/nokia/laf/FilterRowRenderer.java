/*
 * Filter cell renderer that only passes true to its FilterCellRenderer superclass.
 */
package com.nokia.laf;

import com.nokia.widgets.table.FilterCellRenderer;

/**
 * Renders the filter row of a filterable table header: each column's filter value.
 */
public class FilterRowRenderer extends FilterCellRenderer {

    public FilterRowRenderer() {
        super(true);
    }
}
