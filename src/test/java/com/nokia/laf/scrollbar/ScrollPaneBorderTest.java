/*
 * Checks the scroll pane border in the scroll bar package, whose insets depend on the kind of
 * view, on whether a table has a border and a visible header, and on whether the pane sits in a
 * split pane. paint() wraps a view in a new scroll pane with this border, lays it out and paints
 * it at 200 by 120, then returns the insets.
 */
package com.nokia.laf.scrollbar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ScrollPaneBorderTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static Insets paint(JComponent view) {
        JScrollPane sp = new JScrollPane(view);
        sp.setBorder(new ScrollPaneBorder());
        sp.setSize(200, 120);
        sp.doLayout();
        sp.paint(new BufferedImage(200, 120, BufferedImage.TYPE_INT_ARGB).getGraphics());
        return sp.getInsets();
    }

    @Test
    void insetsAndPaintingByView() {
        // A list view gets 5 at top and bottom and 1 at each side.
        assertEquals(new Insets(5, 1, 5, 1), paint(new JList<>(new String[] {"a", "b"})));
        // Text area and panel views are only painted; their insets are not checked.
        paint(new JTextArea("text"));
        paint(new JPanel());
        JTable table = new JTable(20, 3);
        assertEquals(new Insets(0, 0, 0, 0), paint(table), "a table without a border");
        // Giving the table an empty border turns insets back on: 1 on top while the header shows
        // and 5 when it is hidden.
        table.setBorder(BorderFactory.createEmptyBorder());
        JScrollPane sp = new JScrollPane(table);
        sp.setBorder(new ScrollPaneBorder());
        assertEquals(new Insets(1, 1, 5, 1), sp.getInsets(), "header shown");
        table.getTableHeader().setVisible(false);
        // Hiding the header changes the top inset of the same pane with no new layout, so insets
        // are worked out on each call.
        assertEquals(5, sp.getInsets().top);
        sp.setSize(200, 120);
        sp.paint(new BufferedImage(200, 120, BufferedImage.TYPE_INT_ARGB).getGraphics());

        JSplitPane split = new JSplitPane();
        JScrollPane inSplit = new JScrollPane(new JList<>());
        inSplit.setBorder(new ScrollPaneBorder());
        split.setLeftComponent(inSplit);
        // Inside a split pane every inset drops to zero, even with a list view.
        assertEquals(new Insets(0, 0, 0, 0), inSplit.getInsets());
    }
}
