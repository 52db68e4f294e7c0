/*
 * Records per-column options for the filter combo boxes of a table header, all keyed by model
 * column. Two sets record the exceptions to the defaults (columns that can't be filtered, and
 * hidden combo boxes), and a map holds custom list renderers. The visibility queries combine the
 * two sets: turning filtering off hides both the button and the combo box, whatever the combo-box
 * setting is.
 */
package com.nokia.widgets.table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ListCellRenderer;

/**
 * Per-column settings of a table's filter combo boxes, by model column. By default every column
 * can be filtered and shows its combo box with its button and the default list renderer. Each
 * setter returns true if the setting changed.
 */
public class ColumnFilterModel {

    private final Set<Integer> unfiltered = new HashSet<Integer>();

    private final Set<Integer> hiddenComboBoxes = new HashSet<Integer>();

    private final Map<Integer, ListCellRenderer<?>> renderers = new HashMap<Integer, ListCellRenderer<?>>();

    /** Allows or forbids filtering on the column; a column that can't be filtered shows no combo box. */
    public boolean setFilteringEnabled(int column, boolean enabled) {
        // The set's add or remove reports whether membership changed, so enabling an already
        // enabled column returns false.
        return enabled ? unfiltered.remove(column) : unfiltered.add(column);
    }

    public boolean setComboBoxVisible(int column, boolean visible) {
        return visible ? hiddenComboBoxes.remove(column) : hiddenComboBoxes.add(column);
    }

    /** Sets the renderer of the column's drop-down list, null for the default. */
    public boolean setRenderer(int column, ListCellRenderer<?> renderer) {
        // Compares the previous renderer with the new one by identity: installing the same
        // renderer again, or clearing a column that has none, returns false.
        return (renderer == null ? renderers.remove(column) : renderers.put(column, renderer)) != renderer;
    }

    public boolean isComboBoxVisible(int column) {
        // A column whose filtering is off never shows its combo box, even if the combo box was set
        // visible.
        return !hiddenComboBoxes.contains(column) && !unfiltered.contains(column);
    }

    public boolean isButtonVisible(int column) {
        return !unfiltered.contains(column);
    }

    public ListCellRenderer<?> getRenderer(int column) {
        return renderers.get(column);
    }
}
