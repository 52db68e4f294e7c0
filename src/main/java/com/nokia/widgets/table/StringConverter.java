/*
 * Lets TableSearchField search text other than each value's toString.
 */
package com.nokia.widgets.table;

/**
 * Converts a cell value to the text that is searched.
 */
public interface StringConverter {

    String convert(Object value);
}
