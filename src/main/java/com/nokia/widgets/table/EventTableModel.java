/*
 * Adds registration of ModelChangeListeners to TableModel; RowMappingTableModel notifies them
 * around each remapping.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells {@link ModelChangeListener}s before and after its row mapping changes.
 */
public interface EventTableModel extends TableModel {

    void addModelChangeListener(ModelChangeListener listener);

    void removeModelChangeListener(ModelChangeListener listener);
}
