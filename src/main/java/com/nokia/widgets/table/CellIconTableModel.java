/*
 * Adds two independent per-cell icon tests to a table model, queried with model indices rather
 * than view indices.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that marks cells with a primary or a secondary icon, drawn at the cell's right
 * edge. Model indices.
 */
public interface CellIconTableModel extends TableModel {

    boolean hasPrimaryIcon(int row, int column);

    boolean hasSecondaryIcon(int row, int column);
}
