/*
 * Flows visible children into rows that wrap when the next one would pass the right margin; each
 * row is as tall as its tallest member, and the others are centred in it. preferredLayoutSize
 * always reports a single row, so a container given that width never wraps, while layoutContainer
 * works from the current width. Subclasses share the four protected spacing fields and place,
 * which turns leading-edge positions into right-to-left ones.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Places the visible components side by side from the leading edge at their preferred sizes,
 * spaced by a horizontal gap and centred vertically in their line. When the container is too
 * narrow, the components go on in a new line below, spaced by the vertical gap. The preferred
 * size is that of a single line.
 */
public class SpacedLayout extends AbstractLayoutManager {

    /** The gap between the components of a line. */
    protected int horizontalGap;

    /** The gap between lines. */
    protected int verticalGap;

    /** The margin at the left and right edges. */
    protected int horizontalMargin;

    /** The margin at the top and bottom edges. */
    protected int verticalMargin;

    /**
     * Creates the layout.
     *
     * @param horizontalGap the gap between the components of a line
     * @param verticalGap the gap between lines
     * @param horizontalMargin the margin at the left and right edges
     * @param verticalMargin the margin at the top and bottom edges
     */
    public SpacedLayout(int horizontalGap, int verticalGap, int horizontalMargin, int verticalMargin) {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension();
        int count = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                size.width += d.width;
                size.height = Math.max(size.height, d.height);
                count++;
            }
        }
        // Gaps count only between visible children, and Math.max keeps an empty container at zero
        // gaps; widths 40 and 60 with gap 5, margin 10 and no insets give 125.
        size.width += Math.max(0, count - 1) * horizontalGap + 2 * horizontalMargin + insets.left + insets.right;
        size.height += 2 * verticalMargin + insets.top + insets.bottom;
        return size;
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int left = insets.left + horizontalMargin;
        int right = parent.getWidth() - insets.right - horizontalMargin;
        int y = insets.top + verticalMargin;
        Component[] components = parent.getComponents();
        int first = 0;
        // Each pass lays out the children from first up to end and then continues from end, so
        // every index is visited once.
        while (first < components.length) {
            // Collect one line
            int x = left;
            int height = 0;
            int end = first;
            for (; end < components.length; end++) {
                Component c = components[end];
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                // The x > left test always admits a row's first visible child, even one wider than
                // the space, so no row is empty and the loop always advances.
                if (x > left && x + d.width > right) {
                    break;
                }
                // With left 10, widths 50 and 60, gap 5 and right 120, the second child would end
                // at 125, so it starts a new row.
                x += d.width + horizontalGap;
                height = Math.max(height, d.height);
            }
            // A second pass places the row because centring needs the row height, which is known
            // only once the row is collected.
            x = left;
            for (int i = first; i < end; i++) {
                Component c = components[i];
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    place(parent, c, x, y + (height - d.height) / 2, d.width, d.height);
                    x += d.width + horizontalGap;
                }
            }
            y += height + verticalGap;
            first = end;
        }
    }

    /**
     * Sets the bounds of a component, given from the leading edge (mirrored for right-to-left).
     */
    protected void place(Container parent, Component c, int x, int y, int width, int height) {
        if (!parent.getComponentOrientation().isLeftToRight()) {
            // Mirrors about the full width: x 10 and width 50 in a 200-wide container become x
            // 140.
            x = parent.getWidth() - x - width;
        }
        c.setBounds(x, y, width, height);
    }
}
