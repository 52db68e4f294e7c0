/*
 * Implements ItemModel for a table filter combo box; its constructor receives that combo.
 */
package com.nokia.laf.table;

import com.nokia.widgets.table.ItemModel;

/**
 * The item model of a table filter combo box: the values of its column.
 */
class TableComboItemModel implements ItemModel {

    TableComboItemModel(TableComboBox comboBox) {
    }
}
