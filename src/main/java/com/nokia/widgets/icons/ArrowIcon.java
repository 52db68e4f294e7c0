/*
 * Paints a triangle pointing north, south, east or west as a stack of one-pixel lines, each two
 * pixels shorter than the one before, centred in a square box. getIconWidth and getIconHeight size
 * the box from its side and the arrow depth. paintIcon uses those same sizes to centre the
 * triangle, so setArrowSize changes both the reported size and the drawing.
 */
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * A filled triangular arrow, centred in a square box. An arrow of size n is n pixels deep and
 * 2n-1 pixels wide; the icon is as large as the box, or as the arrow where that is larger.
 */
public class ArrowIcon implements Icon, UIResource {

    private final int size;
    private int arrowSize;
    private final Color color;
    private final int direction;

    /**
     * Creates a small downward arrow in the component's foreground colour.
     */
    public ArrowIcon() {
        this(8, 4, null);
    }

    /**
     * Creates a downward arrow.
     *
     * @param size the side of the box
     * @param arrowSize the depth of the arrow
     * @param color the colour, or {@code null} for the component's foreground
     */
    public ArrowIcon(int size, int arrowSize, Color color) {
        this(size, arrowSize, color, SwingConstants.SOUTH);
    }

    /**
     * Creates an arrow.
     *
     * @param size the side of the box
     * @param arrowSize the depth of the arrow
     * @param color the colour, or {@code null} for the component's foreground
     * @param direction where the arrow points: {@code SwingConstants.NORTH}, {@code SOUTH},
     *        {@code EAST} or {@code WEST}
     */
    public ArrowIcon(int size, int arrowSize, Color color, int direction) {
        this.size = size;
        this.arrowSize = arrowSize;
        this.color = color;
        this.direction = direction;
    }

    /**
     * Sets the depth of the arrow.
     *
     * @param arrowSize the depth in pixels
     */
    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    private boolean isVertical() {
        // Any direction other than EAST or WEST counts as vertical, and the painting switch draws
        // it as a downward arrow.
        return direction != SwingConstants.EAST && direction != SwingConstants.WEST;
    }

    public int getIconWidth() {
        // Example: size 8 and depth 4 give a base of 2*4-1 = 7, so the width is max(8, 7) = 8 and
        // the height max(8, 4) = 8.
        return Math.max(size, isVertical() ? 2 * arrowSize - 1 : arrowSize);
    }

    public int getIconHeight() {
        return Math.max(size, isVertical() ? arrowSize : 2 * arrowSize - 1);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int base = 2 * arrowSize - 1;
        // Continuing the example, the vertical arrow starts at left = x + (8-7)/2 = x and top = y
        // + (8-4)/2 = y + 2. Odd leftovers are rounded towards the top left.
        int left = x + (getIconWidth() - (isVertical() ? base : arrowSize)) / 2;
        int top = y + (getIconHeight() - (isVertical() ? arrowSize : base)) / 2;
        Color old = g.getColor();
        // A fixed colour wins, then the component's foreground. With no component, as when
        // IconEffects.transform paints, black is used.
        g.setColor(color != null ? color : c != null ? c.getForeground() : Color.BLACK);
        // one line per pixel row (or column), shortening towards the tip
        for (int i = 0; i < arrowSize; i++) {
            // Line i runs from i to base-1-i: with depth 4 the lengths are 7, 5, 3 and 1, and the
            // single pixel is the tip.
            int from = i;
            int to = base - 1 - i;
            switch (direction) {
            case SwingConstants.NORTH:
                // North flips the line order, so the longest line sits at the bottom and the tip
                // at the top.
                g.drawLine(left + from, top + arrowSize - 1 - i, left + to, top + arrowSize - 1 - i);
                break;
            case SwingConstants.WEST:
                g.drawLine(left + arrowSize - 1 - i, top + from, left + arrowSize - 1 - i, top + to);
                break;
            case SwingConstants.EAST:
                g.drawLine(left + i, top + from, left + i, top + to);
                break;
            default:
                g.drawLine(left + from, top + i, left + to, top + i);
                break;
            }
        }
        // The previous colour is restored because the Graphics belongs to the caller.
        g.setColor(old);
    }
}
