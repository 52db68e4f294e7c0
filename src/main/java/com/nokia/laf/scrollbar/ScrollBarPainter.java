/*
 * Fills a scroll bar with a fixed colour through ComponentPainter, then draws a separator-coloured
 * line. The line goes on the top row for a horizontal bar and on the left column otherwise. Any
 * component that is not a JScrollBar counts as vertical and gets the left line.
 */
package com.nokia.laf.scrollbar;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.painters.ComponentPainter;

/**
 * The background of scroll bars: the track colour, with a line in the separator colour along
 * the edge that faces the scrolled content.
 */
public class ScrollBarPainter extends ComponentPainter {

    /**
     * Creates the painter.
     */
    public ScrollBarPainter() {
        // This colour has full alpha, so prepare never fills in the parent's background first.
        super(new Color(245, 245, 245));
    }

    @Override
    public void paintArea(Graphics g, JComponent c, int width, int height) {
        super.paintArea(g, c, width, height);
        // The line is drawn after the fill, so it lies on top of it.
        g.setColor(ColorPalette.getSeparatorColor());
        if (c instanceof JScrollBar && ((JScrollBar) c).getOrientation() == JScrollBar.HORIZONTAL) {
            g.drawLine(0, 0, width - 1, 0);
        } else {
            g.drawLine(0, 0, 0, height - 1);
        }
    }
}
