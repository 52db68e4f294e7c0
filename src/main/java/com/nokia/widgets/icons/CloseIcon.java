/*
 * Draws two antialiased diagonals across a fixed 10-pixel square, with the stroke width taken from
 * setStyle.
 */
package com.nokia.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A close mark: an "x" in the component's foreground colour.
 */
public class CloseIcon implements Icon {

    private static final int SIZE = 10;

    private int style = 1;

    /**
     * Sets the style: the weight of the strokes of the "x" in pixels (1 by default).
     *
     * @param style the style
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Drawing on a copy keeps the antialiasing, colour and stroke off the caller's Graphics.
        // The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(c != null ? c.getForeground() : Color.DARK_GRAY);
        g2.setStroke(new BasicStroke(Math.max(1, style), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Half the stroke width is inset so the round caps stay inside the square. Style 1 gives
        // inset 0 and lines from 0 to 9; style 4 gives inset 2 and lines from 2 to 7. Styles below
        // 1 are drawn as 1.
        int inset = Math.max(1, style) / 2;
        int last = SIZE - 1 - inset;
        g2.drawLine(x + inset, y + inset, x + last, y + last);
        g2.drawLine(x + inset, y + last, x + last, y + inset);
        g2.dispose();
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
