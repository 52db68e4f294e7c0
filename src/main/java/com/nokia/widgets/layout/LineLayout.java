/*
 * Lays out the visible children in one row without wrapping, reusing the inherited spacing fields,
 * preferred size and place helper. It counts the children that can grow, then walks them in order,
 * giving each grower an equal share of the width still spare and subtracting what it actually
 * took.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Places the visible components in a single line from the leading edge, spaced by the
 * horizontal gap and centred vertically. The width left over (or missing) is shared among the
 * components that can grow, those whose maximum width exceeds their preferred width (such as
 * text fields); a component never shrinks below its minimum width.
 */
public class LineLayout extends SpacedLayout {

    /**
     * Creates the layout.
     *
     * @param horizontalGap the gap between the components
     * @param verticalGap the gap between lines (a single line has none to apply)
     * @param horizontalMargin the margin at the left and right edges
     * @param verticalMargin the margin at the top and bottom edges
     */
    public LineLayout(int horizontalGap, int verticalGap, int horizontalMargin, int verticalMargin) {
        super(horizontalGap, verticalGap, horizontalMargin, verticalMargin);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Negative when the container is narrower than preferred, so growers then shrink toward
        // their minimum; a width of 300 against a preferred 360 gives -60.
        int spare = parent.getWidth() - preferredLayoutSize(parent).width;
        int growing = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && c.getMaximumSize().width > c.getPreferredSize().width) {
                growing++;
            }
        }
        int height = parent.getHeight() - insets.top - insets.bottom - 2 * verticalMargin;
        int x = insets.left + horizontalMargin;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            int w = d.width;
            if (growing > 0 && c.getMaximumSize().width > w) {
                // Dividing what is left by the growers still to come spreads the remainders: spare
                // 100 over 3 growers gives 33, then 67/2 = 33, then 34.
                int share = spare / growing;
                w = Math.max(c.getMinimumSize().width, Math.min(c.getMaximumSize().width, w + share));
                spare -= w - d.width;
                growing--;
            }
            // Components taller than the inner height are cut to it and sit at its top; shorter
            // ones are centred.
            int h = Math.min(d.height, height);
            place(parent, c, x, insets.top + verticalMargin + (height - h) / 2, w, h);
            x += w + horizontalGap;
        }
    }
}
