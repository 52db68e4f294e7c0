package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells the edit state of each cell. All indices are model indices.
 */
public interface CellStateTableModel extends TableModel {

    /** True if the cell can carry an edit marker. */
    boolean hasEditMarker(int row, int column);

    /** True if the cell's edit marker is to be shown now. */
    boolean isEditMarkerShown(int row, int column);

    /** False if the cell's value is shown as not modifiable. */
    boolean isModifiable(int row, int column);

    /** True if the cell is locked against editing. */
    boolean isCellLocked(int row, int column);

    /** True if the locked cell can be unlocked. */
    boolean isCellUnlockable(int row, int column);

    /** True if the cell has been unlocked. */
    boolean isCellUnlocked(int row, int column);
}
