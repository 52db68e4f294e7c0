/*
 * Lays icons out left to right. The width is the icons' widths plus gaps and insets; the height is
 * the tallest icon plus vertical gaps and insets. paintIcon walks the icons in the same order and
 * centres each on the middle line of the tallest one.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * Icons side by side, each centred vertically. The horizontal gap separates the icons, the
 * vertical gap is kept above and below them, and the insets surround the whole.
 */
public class CompoundIcon implements Icon {

    private final Icon[] icons;
    private int horizontalGap;
    private int verticalGap;
    /**
     * Insets are zero until setInsets, which clones the given Insets so later changes by the
     * caller don't move the icons.
     */
    private Insets insets = new Insets(0, 0, 0, 0);

    /**
     * Creates a compound icon.
     *
     * @param icons the icons, from left to right
     */
    public CompoundIcon(Icon... icons) {
        this.icons = icons;
    }

    /** Sets the space between two icons. */
    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
    }

    /** Sets the space above and below the icons. */
    public void setVerticalGap(int gap) {
        verticalGap = gap;
    }

    /** Sets the margins around the icons. */
    public void setInsets(Insets insets) {
        this.insets = (Insets) insets.clone();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int left = x + insets.left;
        // Example: with a tallest icon of 16, a 10-pixel icon is drawn at middle - 5, which is 3
        // pixels below the top of the content area. Halves are truncated, so odd differences round
        // upward.
        int middle = y + insets.top + verticalGap + contentHeight() / 2;
        for (Icon icon : icons) {
            icon.paintIcon(c, g, left, middle - icon.getIconHeight() / 2);
            left += icon.getIconWidth() + horizontalGap;
        }
    }

    private int contentHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }

    public int getIconWidth() {
        // Gaps sit only between icons, so n icons add n-1 gaps: widths 16 and 10 with gap 4 give
        // 30. With no icons, max keeps the gap count at 0.
        int width = insets.left + insets.right + horizontalGap * Math.max(0, icons.length - 1);
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        return width;
    }

    public int getIconHeight() {
        return insets.top + verticalGap + contentHeight() + verticalGap + insets.bottom;
    }
}
