/*
 * Presents a source TableModel through an int array of source rows, kept in a RowMap together with
 * its inverse. Every change to the filter group, the sort keys or the source data goes through
 * buildMap, which filters and then sorts, and then through remap. remap calls the listeners'
 * before hooks, swaps the map, fires the table event and calls the after hooks, in that order.
 * Cell access and index conversion read the volatile map, so a caller on another thread sees
 * either the old mapping or the new one, never a mix.
 */
package com.nokia.widgets.table;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A sorted and filtered view of a source table model. The view rows map to source (model) rows
 * through a map built from up to three sort keys (order 1 = ascending, 2 = descending) and the
 * filters of the {@link FilterStateGroup}. Columns are those of the source. Every change of the
 * mapping is told to {@link ModelChangeListener}s before and after the TableModelEvent.
 */
public class RowMappingTableModel extends AbstractTableModel implements EventTableModel {

    /**
     * Sort order codes stored in the second slot of each sort key; getSortOrder uses 0 for a
     * column that is not a key.
     */
    private static final int ASCENDING = 1;

    private static final int DESCENDING = 2;

    /** The row maps both ways; replaced whole, so a reader on another thread sees one state. */
    private static final class RowMap {
        /**
         * View row to source row; its length is the number of rows shown.
         */
        final int[] toModel;
        /**
         * Source row to view row, -1 for rows that are filtered out; its length is the source row
         * count when the map was built.
         */
        final int[] toView;

        /**
         * Inverts the mapping: toModel {2, 0} with 3 source rows gives toView {1, -1, 0}.
         */
        RowMap(int[] toModel, int sourceRows) {
            this.toModel = toModel;
            toView = new int[sourceRows];
            // Filling with -1 first leaves every row that is not in toModel marked as hidden.
            Arrays.fill(toView, -1);
            for (int i = 0; i < toModel.length; i++) {
                toView[toModel[i]] = i;
            }
        }
    }

    /**
     * The source model; all values and columns come from here.
     */
    private final TableModel source;

    private volatile RowMap map;

    /**
     * Null means no filtering; buildMap reads this field once per build.
     */
    private FilterStateGroup filterGroup;

    /** Sort keys in priority order, each {column, order}. */
    private final List<int[]> sortKeys = new ArrayList<int[]>();

    /**
     * The first map has no filter group and no sort keys, so it is the identity, 0..n-1.
     */
    public RowMappingTableModel(TableModel source) {
        this.source = source;
        map = new RowMap(buildMap(), source.getRowCount());
        // The listener is registered after the map exists, so every source event finds a map to
        // compare against.
        source.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                sourceChanged(e);
            }
        });
    }

    public TableModel getSourceModel() {
        return source;
    }

    // ---------------------------------------------------------------- TableModel

    public int getRowCount() {
        // The number of rows shown after filtering, not the size of the source.
        return map.toModel.length;
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return source.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return source.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        // The view row is translated through the current map; a row outside 0..getRowCount()-1
        // throws ArrayIndexOutOfBoundsException.
        return source.getValueAt(map.toModel[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Uses the same translation as getValueAt, so editability is decided by the source row.
        return source.isCellEditable(map.toModel[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes to the source row; the source's change event then comes back through
        // sourceChanged.
        source.setValueAt(value, map.toModel[row], column);
    }

    // ---------------------------------------------------------------- row mapping

    /** The model row of a view row, -1 if there is none. */
    public int convertRowIndexToModel(int viewRow) {
        // Reads the array once, so the bounds check and the lookup use the same snapshot even if a
        // remap happens in between.
        int[] toModel = map.toModel;
        return viewRow >= 0 && viewRow < toModel.length ? toModel[viewRow] : -1;
    }

    /** The view row of a model row, -1 if it is filtered out or there is none. */
    public int convertRowIndexToView(int modelRow) {
        // Reads the array once for the same reason; a model row beyond the source row count of the
        // snapshot gives -1.
        int[] toView = map.toView;
        return modelRow >= 0 && modelRow < toView.length ? toView[modelRow] : -1;
    }

    /** Same as {@link #convertRowIndexToModel}. */
    public int convertRow(int viewRow) {
        return convertRowIndexToModel(viewRow);
    }

    /** Same as {@link #convertRowIndexToModel}. */
    public int toModelIndex(int viewRow) {
        return convertRowIndexToModel(viewRow);
    }

    /** Same as {@link #convertRowIndexToModel}. */
    public int viewToModel(int viewRow) {
        return convertRowIndexToModel(viewRow);
    }

    /** Same as {@link #convertRowIndexToView}. */
    public int mapRow(int modelRow) {
        return convertRowIndexToView(modelRow);
    }

    /** Same as {@link #convertRowIndexToView}. */
    public int convertRowIndex(int modelRow) {
        return convertRowIndexToView(modelRow);
    }

    /** Same as {@link #convertRowIndexToView}. */
    public int toViewIndex(int modelRow) {
        return convertRowIndexToView(modelRow);
    }

    /** Same as {@link #convertRowIndexToView}. */
    public int modelToView(int modelRow) {
        return convertRowIndexToView(modelRow);
    }

    // ---------------------------------------------------------------- values

    /** The first view row whose value in the model column equals the value, else -1. */
    public int findRow(Object value, int column) {
        // Scans the view rows in order with equals and returns a view index, not a source row.
        int[] toModel = map.toModel;
        for (int i = 0; i < toModel.length; i++) {
            Object v = source.getValueAt(toModel[i], column);
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    /** The source value of a model row and column. */
    public Object getRowValue(int modelRow, int column) {
        // Takes a source row directly, with no view translation.
        return source.getValueAt(modelRow, column);
    }

    /** The text shown for the value of a model row and column. */
    public String getDisplayText(int modelRow, int column) {
        // Null becomes empty text, the same as FilterCellRenderer shows.
        Object value = source.getValueAt(modelRow, column);
        return value == null ? "" : value.toString();
    }

    /**
     * The distinct non-null values of the model column in the shown rows, sorted. May be called
     * off the event thread: it reads one snapshot of the row map.
     */
    public List<Object> getColumnValues(int column) {
        // Reads one snapshot of the map so the loop sees a consistent row list.
        int[] toModel = map.toModel;
        // The set removes duplicates by equals; the sort below fixes the final order, so insertion
        // order does not matter.
        Set<Object> values = new LinkedHashSet<Object>();
        for (int row : toModel) {
            // Skips rows that the source no longer has if it shrank after this map was built.
            if (row < source.getRowCount()) {
                Object v = source.getValueAt(row, column);
                if (v != null) {
                    values.add(v);
                }
            }
        }
        List<Object> list = new ArrayList<Object>(values);
        Collections.sort(list, new ValueComparator());
        return list;
    }

    // ---------------------------------------------------------------- filtering

    public void setFilterGroup(FilterStateGroup group) {
        // Replacing the group refilters at once and fires a FILTER remap.
        filterGroup = group;
        refilter();
    }

    public FilterStateGroup getFilterGroup() {
        return filterGroup;
    }

    /** The filter in force, null if there is none. */
    public RowFilter getFilter() {
        return filterGroup;
    }

    /** Applies the current state of the filters to the rows. */
    public void refilter() {
        // Called after filter texts change, since the filters themselves never trigger a rebuild.
        remap(ModelChangeEvent.FILTER);
    }

    // ---------------------------------------------------------------- sorting

    public boolean isSortable(int column) {
        // Every existing column can be sorted; subclasses can narrow this.
        return column >= 0 && column < getColumnCount();
    }

    /**
     * Makes the column the only sort key, ascending; if it already is the primary key and toggle
     * is set, its order is reversed.
     */
    public void setSortColumn(boolean toggle, int column) {
        // Example: with column 2 as primary ascending, setSortColumn(true, 2) gives 2 descending,
        // while setSortColumn(false, 2) or any other column gives ascending. Every other key is
        // dropped.
        int order = toggle && getPrimarySortColumn() == column ? reverse(getSortOrder(column)) : ASCENDING;
        sortKeys.clear();
        sortKeys.add(new int[] {column, order});
        remap(ModelChangeEvent.SORT);
    }

    /**
     * Adds the column as the next sort key, ascending (replacing the last when there are three);
     * if it already is a key and toggle is set, its order is reversed.
     */
    public void addSortColumn(boolean toggle, int column) {
        int[] key = findKey(column);
        if (key != null) {
            if (toggle) {
                // Changes the live key array in place, so the column keeps its priority.
                key[1] = reverse(key[1]);
            }
        } else {
            // With three keys [A, B, C], adding D gives [A, B, D]; the lowest-priority key is the
            // one replaced.
            if (sortKeys.size() == 3) {
                sortKeys.remove(2);
            }
            sortKeys.add(new int[] {column, ASCENDING});
        }
        remap(ModelChangeEvent.SORT);
    }

    public void setPrimarySort(int order, int column) {
        // Slot 0; see setSort for how an existing key moves.
        setSort(0, order, column);
    }

    public void setSecondarySort(int order, int column) {
        setSort(1, order, column);
    }

    public void setTertiarySort(int order, int column) {
        setSort(2, order, column);
    }

    public void clearSort() {
        // With no keys the map keeps source order, with filtering still applied.
        sortKeys.clear();
        remap(ModelChangeEvent.SORT);
    }

    /** The model column of the primary sort key, -1 if none. */
    public int getPrimarySortColumn() {
        return getSortColumn(0);
    }

    public int getSecondarySortColumn() {
        return getSortColumn(1);
    }

    public int getTertiarySortColumn() {
        return getSortColumn(2);
    }

    /** The order of the column's sort key (1 ascending, 2 descending), 0 if it is not a key. */
    public int getSortOrder(int column) {
        int[] key = findKey(column);
        return key == null ? 0 : key[1];
    }

    // ---------------------------------------------------------------- header

    /** Whether the column's header is shown enabled. */
    public boolean isColumnEnabled(int column) {
        return true;
    }

    /** The key code of the column's sort mnemonic, 0 for none; subclasses supply mnemonics. */
    public int getMnemonic(int column) {
        return 0;
    }

    /** The index of the mnemonic in the column's header text, -1 for none. */
    public int getDisplayedMnemonicIndex(int column) {
        return -1;
    }

    // ---------------------------------------------------------------- events

    public void addModelChangeListener(ModelChangeListener listener) {
        // Uses AbstractTableModel's listenerList, which also holds the TableModelListeners,
        // separated by listener class.
        listenerList.add(ModelChangeListener.class, listener);
    }

    public void removeModelChangeListener(ModelChangeListener listener) {
        listenerList.remove(ModelChangeListener.class, listener);
    }

    /** Follows a change of the source; an update that keeps the mapping only repaints the rows. */
    private void sourceChanged(TableModelEvent e) {
        // A header-row event means the source's structure changed: the sort keys are dropped
        // because their columns may no longer exist, and a HEADER_ROW event is passed on so the
        // JTable rebuilds its columns.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sortKeys.clear();
            remap(ModelChangeEvent.DATA, buildMap(), new TableModelEvent(this, TableModelEvent.HEADER_ROW));
            return;
        }
        int[] toModel = buildMap();
        // An update that leaves both the row order and the source row count unchanged, such as an
        // edit that moves no row in or out of the filter, only repaints.
        if (e.getType() == TableModelEvent.UPDATE && Arrays.equals(toModel, map.toModel)
          && source.getRowCount() == map.toView.length) {
            // Repaints every view row for the column the source reported; the map is kept and the
            // model-change listeners are not called.
            fireTableChanged(new TableModelEvent(this, 0, toModel.length - 1, e.getColumn()));
            return;
        }
        // Any other change rebuilds the view in full as a DATA remap.
        remap(ModelChangeEvent.DATA, toModel, new TableModelEvent(this));
    }

    private void remap(int type) {
        // Rebuilds the map from the current filter group and sort keys.
        remap(type, buildMap(), new TableModelEvent(this));
    }

    private void remap(int type, int[] toModel, TableModelEvent tableEvent) {
        ModelChangeEvent event = new ModelChangeEvent(this, type);
        // Takes the listener list once, so both passes reach the same listeners even if one of
        // them adds or removes a listener.
        ModelChangeListener[] listeners = listenerList.getListeners(ModelChangeListener.class);
        for (ModelChangeListener l : listeners) {
            // Before hooks run while the old map is still in place, so listeners can convert their
            // selection using it.
            l.beforeModelChange(event);
        }
        // The new RowMap takes the source row count at this moment and replaces the old map in a
        // single write.
        map = new RowMap(toModel, source.getRowCount());
        fireTableChanged(tableEvent);
        for (ModelChangeListener l : listeners) {
            l.modelChanged(event);
        }
    }

    /** The model rows that pass the filters, in sort order. */
    private int[] buildMap() {
        RowFilter filter = filterGroup;
        // An inactive filter is never asked about rows, so every source row is kept.
        boolean filtering = filter != null && filter.isActive();
        List<Integer> rows = new ArrayList<Integer>();
        for (int r = 0, n = source.getRowCount(); r < n; r++) {
            if (!filtering || filter.include(source, r)) {
                rows.add(r);
            }
        }
        if (!sortKeys.isEmpty()) {
            // Copies the key list so the sort uses a fixed list of keys.
            final List<int[]> keys = new ArrayList<int[]>(sortKeys);
            // One comparator, with one Collator, serves the whole sort.
            final ValueComparator values = new ValueComparator();
            Collections.sort(rows, new Comparator<Integer>() {
                public int compare(Integer r1, Integer r2) {
                    for (int[] key : keys) {
                        // Skips a key whose column no longer exists in the source.
                        if (key[0] < source.getColumnCount()) {
                            int c = values.compare(source.getValueAt(r1, key[0]), source.getValueAt(r2, key[0]));
                            if (c != 0) {
                                // Descending negates the comparison; the first key that tells two
                                // rows apart decides their order.
                                return key[1] == DESCENDING ? -c : c;
                            }
                        }
                    }
                    // Rows that tie on every key keep their source order; both values are
                    // non-negative indices, so the subtraction cannot overflow.
                    return r1 - r2;
                }
            });
        }
        int[] toModel = new int[rows.size()];
        for (int i = 0; i < toModel.length; i++) {
            toModel[i] = rows.get(i);
        }
        return toModel;
    }

    /**
     * Puts column at priority slot with the given order. Example: keys [A asc, B asc] and
     * setPrimarySort(DESCENDING, B) first remove B, giving [A], then set slot 0, giving [B desc],
     * so A is dropped. A slot beyond the current size appends, so setTertiarySort on a single key
     * lands at index 1.
     */
    private void setSort(int slot, int order, int column) {
        int[] key = findKey(column);
        // indexOf compares arrays by identity, which works because findKey returns the list's own
        // array.
        if (key != null && sortKeys.indexOf(key) == slot) {
            // The column already holds this slot, so only its order changes.
            key[1] = order;
            remap(ModelChangeEvent.SORT);
            return;
        }
        if (key != null) {
            sortKeys.remove(key);
        }
        if (slot < sortKeys.size()) {
            sortKeys.set(slot, new int[] {column, order});
        } else {
            sortKeys.add(new int[] {column, order});
        }
        remap(ModelChangeEvent.SORT);
    }

    private int getSortColumn(int slot) {
        // -1 when fewer keys than the slot exist.
        return slot < sortKeys.size() ? sortKeys.get(slot)[0] : -1;
    }

    /**
     * Returns the live array in the list, so callers can change the order in place.
     */
    private int[] findKey(int column) {
        for (int[] key : sortKeys) {
            if (key[0] == column) {
                return key;
            }
        }
        return null;
    }

    private static int reverse(int order) {
        // Any value other than ASCENDING, including 0, becomes ASCENDING.
        return order == ASCENDING ? DESCENDING : ASCENDING;
    }

    /** Orders values: nulls first, same-class comparables by their order, others by their text. */
    private static final class ValueComparator implements Comparator<Object> {
        /**
         * Collator.getInstance() uses the default locale, so text order follows that locale's
         * rules rather than char codes.
         */
        private final Collator collator = Collator.getInstance();

        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compare(Object a, Object b) {
            // Nulls sort before every value, and two nulls are equal.
            if (a == null || b == null) {
                return a == b ? 0 : a == null ? -1 : 1;
            }
            // Strings are tested first so they collate by locale instead of using
            // String.compareTo.
            if (a instanceof String && b instanceof String) {
                return collator.compare(a, b);
            }
            // Requires the same class, so compareTo never receives a foreign type.
            if (a instanceof Comparable && a.getClass() == b.getClass()) {
                return ((Comparable) a).compareTo(b);
            }
            // Mixed number types compare by double value: Integer 2 against Double 1.5 gives 1.
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            // The fallback for any other mix, for example Integer 10 against String "9", compares
            // their texts with the collator.
            return collator.compare(a.toString(), b.toString());
        }
    }
}
