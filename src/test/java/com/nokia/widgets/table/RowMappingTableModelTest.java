/*
 * Drives RowMappingTableModel over a five-row DefaultTableModel and reads back its view-to-model
 * mapping to check sorting, filtering and the order in which listeners hear of a change. Sort keys
 * cycle per column and a secondary key outlives changes to the primary. Filters from a
 * FilterStateGroup hide rows and map them to -1. Around the table event, saveSelection sees the
 * old mapping and restoreSelection the new one.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class RowMappingTableModelTest {

    /**
     * Duplicate counts and names that differ only in letter case make the expected orders below
     * show how ties and case are handled.
     */
    private final DefaultTableModel source = new DefaultTableModel(new Object[][] {
        {"b", 2}, {"a", 3}, {"B", 1}, {"c", 2}, {"a", 1}}, new Object[] {"Name", "Count"}) {
        @Override
        public Class<?> getColumnClass(int c) {
            return c == 1 ? Integer.class : String.class;
        }
    };

    private final RowMappingTableModel model = new RowMappingTableModel(source);

    /**
     * One entry per visible row, so rows hidden by a filter are left out rather than marked.
     */
    private int[] viewToModel() {
        int[] rows = new int[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = model.convertRowIndexToModel(i);
        }
        return rows;
    }

    @Test
    void sortKeysOrderRowsAndKeepLowerKeys() {
        // Ascending by count with ties in model order: count 1 is rows 2 and 4, count 2 is rows 0
        // and 3, and count 3 is row 1.
        model.setSortColumn(true, 1);
        assertArrayEquals(new int[] {2, 4, 0, 3, 1}, viewToModel());
        // A second call on the same column reverses it, reported as order 2; ties still keep model
        // order: 1, then 0 and 3, then 2 and 4.
        model.setSortColumn(true, 1);
        assertEquals(2, model.getSortOrder(1));
        assertArrayEquals(new int[] {1, 0, 3, 2, 4}, viewToModel());

        // A third call makes the column ascending again, and names then break count ties with "a"
        // before "B", so rows 4 and 2 swap.
        model.setSortColumn(true, 1);
        model.addSortColumn(true, 0);
        assertEquals(0, model.getSecondarySortColumn());
        assertArrayEquals(new int[] {4, 2, 0, 3, 1}, viewToModel());

        // reversing the primary key through the popup's setter keeps the secondary one
        model.setPrimarySort(2, 1);
        assertEquals(0, model.getSecondarySortColumn());
        assertArrayEquals(new int[] {1, 0, 3, 4, 2}, viewToModel());

        model.clearSort();
        assertEquals(-1, model.getPrimarySortColumn());
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, viewToModel());
    }

    @Test
    void filtersHideRowsAndMapThemToMinusOne() {
        ColumnFilter name = new ColumnFilter(null, 0);
        ColumnFilter count = new ColumnFilter("", 1);
        FilterStateGroup group = new FilterStateGroup();
        group.add(name);
        group.add(count);
        // Null and empty filter texts hide nothing, and getColumnValues lists the distinct counts
        // in order.
        model.setFilterGroup(group);
        assertEquals(5, model.getRowCount());
        assertEquals(Arrays.asList(1, 2, 3), model.getColumnValues(1));

        name.setFilterText("B");
        count.setFilterText("2");
        // "B" matches both b and B, and "2" matches rows 0 and 3; only row 0 passes both, so every
        // filter must match.
        model.refilter();
        assertArrayEquals(new int[] {0}, viewToModel());
        assertEquals(-1, model.convertRowIndexToView(2));
        assertEquals(0, model.mapRow(0));
        assertEquals(-1, model.convertRow(3));
        assertEquals(-1, model.findRow(1, 1));
        // Distinct values come only from the rows left visible.
        assertEquals(Arrays.asList(2), model.getColumnValues(1));

        // Disposing the group and refiltering brings every row back.
        group.dispose();
        model.refilter();
        assertEquals(5, model.getRowCount());
    }

    @Test
    void listenersSeeOldMappingBeforeAndNewMappingAfterTheTableEvent() {
        List<String> log = new ArrayList<String>();
        model.addTableModelListener(e -> log.add("table"));
        model.addModelChangeListener(new ModelChangeListener() {
            @Override
            public void saveSelection(ModelChangeEvent e) {
                log.add("save " + model.convertRowIndexToModel(0));
            }

            @Override
            public void restoreSelection(ModelChangeEvent e) {
                log.add("restore " + model.convertRowIndexToModel(0) + " " + e.getType());
            }
        });
        model.addModelChangeListener(new ModelChangeListener() {
            @Override
            public void modelRemoved(ModelChangeEvent e) {
                log.add("removed");
            }

            @Override
            public void onRowChanged(ModelChangeEvent e) {
                log.add("changed");
            }
        });
        // Sorting by name puts row 1 ("a") first, so the save and restore entries log view row 0
        // as 0 before and 1 after.
        model.setSortColumn(true, 0);
        assertEquals("table", log.get(2));
        // Order within each pair is not fixed; both entries of a pair only have to come before or
        // after "table".
        assertTrue(log.subList(0, 2).containsAll(Arrays.asList("save 0", "removed")));
        assertTrue(log.subList(3, 5).containsAll(Arrays.asList("restore 1 " + ModelChangeEvent.SORT, "changed")));

        log.clear();
        // "0" sorts before every letter, so row 3 becomes view row 0 and the restore reports a
        // DATA change.
        source.setValueAt("0", 3, 0);
        assertTrue(log.contains("restore 3 " + ModelChangeEvent.DATA));
    }
}
