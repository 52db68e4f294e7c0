/*
 * Wraps a tree table's row model in a row mapping so the table can reorder rows. Only the row
 * model is handed to the mapping.
 */
package com.nokia.widgets.treetable;

import com.nokia.widgets.table.RowMappingTableModel;

/**
 * The sortable model of a {@link TreeTable}: a row mapping over its {@link TreeTableModel}. The
 * tree column still paints the tree row of each model row.
 */
public class SortedTreeTableModel extends RowMappingTableModel {

    /**
     * @param model the model of the tree table's rows
     * @param tree the tree that paints the tree column
     */
    public SortedTreeTableModel(TreeTableModel model, TreeTableCellRenderer tree) {
        super(model);
    }
}
