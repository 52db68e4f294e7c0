package com.nokia.widgets.table;

/**
 * The model of the items that a table filter combo box offers.
 */
public interface ItemModel {
}
