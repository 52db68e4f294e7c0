package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class TableSearchControllerTest {

    @Test
    void typingFindsCellsAndNextPreviousStepThroughThemFollowingTheModel() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        DefaultTableModel d = new DefaultTableModel(new Object[] {"N", "Tag"}, 0) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 0 ? Integer.class : String.class;
            }
        };
        for (int i = 0; i < 20; i++) {
            d.addRow(new Object[] {i, i % 5 == 0 ? "x" : "y"});
        }
        RowMappingTableModel m = new RowMappingTableModel(d);
        EnhancedTable t = new EnhancedTable(m);
        TableSearchController c = new TableSearchController(t);
        List<CellTextHighlight> hits = new ArrayList<>();
        t.addPropertyChangeListener(e -> {
            if (e.getNewValue() instanceof CellTextHighlight) {
                hits.add((CellTextHighlight) e.getNewValue());
            }
        });
        JFrame f = new JFrame();
        JScrollPane sp = new JScrollPane(t);
        f.add(sp);
        f.add(c, "North");
        f.setSize(300, 120);
        f.setVisible(true);
        JTextField field = (JTextField) c.getComponent(0);
        AbstractButton next = (AbstractButton) c.getComponent(2);
        AbstractButton previous = (AbstractButton) c.getComponent(4);
        try {
            SwingUtilities.invokeAndWait(() -> field.setText("X"));
            for (int i = 0; i < 100 && !next.isEnabled(); i++) {
                Thread.sleep(20);
            }
            assertTrue(next.isEnabled() && previous.isEnabled(), "hits found");
            SwingUtilities.invokeAndWait(() -> {
                next.doClick();
                next.doClick();
                previous.doClick();
                for (int i = 0; i < 4; i++) {
                    previous.doClick();
                }
            });
            assertEquals("[0, 5, 0, 15, 10, 5, 0]", rows(hits));
            assertEquals(1, hits.get(0).getColumn());
            SwingUtilities.invokeAndWait(() -> previous.doClick());
            assertTrue(t.getVisibleRect().contains(t.getCellRect(15, 1, false)));
            SwingUtilities.invokeAndWait(() -> m.setPrimarySort(2, 0));
            assertTrue(t.getVisibleRect().contains(t.getCellRect(4, 1, false)), "current hit kept in view after sorting");
            SwingUtilities.invokeAndWait(() -> field.setText("zzz"));
            for (int i = 0; i < 100 && next.isEnabled(); i++) {
                Thread.sleep(20);
            }
            assertFalse(next.isEnabled(), "no hits");
        } finally {
            f.dispose();
        }
    }

    private static String rows(List<CellTextHighlight> hits) {
        List<Integer> rows = new ArrayList<>();
        for (CellTextHighlight h : hits) {
            rows.add(h.getRow());
        }
        return rows.toString();
    }
}
