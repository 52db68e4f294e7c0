/*
 * Fills a table cell component with a background chosen in two steps: its own background if one
 * was set explicitly, otherwise the background of the nearest JTable above it. If neither exists,
 * nothing is painted.
 */
package com.nokia.laf.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Paints the background of a component that is a table cell: its own background or, when it has
 * none, the background of its table.
 */
public final class TableBackgroundPainter {

    private TableBackgroundPainter() {
    }

    public static void paint(Graphics g, JComponent c) {
        // isBackgroundSet ignores a background only inherited from a container, so the cell takes
        // the table's colour instead of an intermediate one.
        Color background = c.isBackgroundSet() ? c.getBackground() : null;
        Component table = SwingUtilities.getAncestorOfClass(JTable.class, c);
        if (background == null && table != null) {
            background = table.getBackground();
        }
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
    }
}
