package com.nokia.widgets.table;

/**
 * Column class of cells that are rendered as small input fields: a column whose class is this
 * class, or a subclass's values, gets the table UI's input-field renderer.
 */
public class CellValueKind {
}
