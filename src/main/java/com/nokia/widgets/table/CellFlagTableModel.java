/*
 * Adds one flag per cell to a table model; callers must convert view indices to model indices
 * first.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that flags cells; a flagged cell is rendered disabled. Model indices.
 */
public interface CellFlagTableModel extends TableModel {

    boolean isFlagged(int row, int column);
}
