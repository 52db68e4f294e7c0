/*
 * Grid layout over the container's children in the order they were added: child i goes in column i
 * % columns and row i / columns. Both preferredLayoutSize and layoutContainer build a fresh Grid
 * of column widths and row heights from the visible children's preferred sizes, so nothing is
 * cached and no constraints are kept. layoutContainer then gives the spare width to the last used
 * column, shrinks rows when the height runs short, and turns the sizes into offsets. For
 * right-to-left containers each component is mirrored after its left-to-right position is worked
 * out.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Lays the components out in a grid of a fixed number of columns, filled row by row in the
 * order they were added. A column is as wide as its widest component and a row as high as its
 * highest one; the last column takes the spare width. In a container shorter than that, the rows
 * holding a scroll pane give way first, then all rows, so that every row stays inside it.
 * Invisible components keep their cell but take no room, and a row or column holding none that
 * is visible takes no room either.
 * By default each component fills the width of its column; with {@link #setAlignment(int)}
 * it keeps its preferred width and is placed in its column by a {@link SwingConstants}
 * alignment ({@code LEFT}/{@code LEADING}, {@code CENTER}, {@code RIGHT}/{@code TRAILING}).
 */
public class FormLayout extends AbstractLayoutManager {

    /** The alignment that stretches each component to the width of its column (the default). */
    public static final int FILL = -1;

    /**
     * Fixed at construction; the Grid arrays are sized by it, and it must be at least 1 because it
     * divides the child index.
     */
    private final int columns;
    private int horizontalGap;
    private int verticalGap;
    private int horizontalMargin;
    private int verticalMargin;
    /**
     * FILL is -1, which is none of the SwingConstants horizontal alignments, so the two cannot
     * clash.
     */
    private int alignment = FILL;

    /**
     * Creates a form of the given number of columns, gaps of 12 and 6 pixels and margins of 3.
     *
     * @param columns the number of columns
     */
    public FormLayout(int columns) {
        this(columns, 12, 6, 3, 3);
    }

    /**
     * Creates a form.
     *
     * @param columns the number of columns
     * @param horizontalGap the gap between columns
     * @param verticalGap the gap between rows
     * @param horizontalMargin the margin at the left and right edges
     * @param verticalMargin the margin at the top and bottom edges
     */
    public FormLayout(int columns, int horizontalGap, int verticalGap, int horizontalMargin, int verticalMargin) {
        this.columns = columns;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    /** @param margin the margin at all four edges */
    public void setMargin(int margin) {
        horizontalMargin = margin;
        verticalMargin = margin;
    }

    /** @param gap the gap between rows */
    public void setVerticalGap(int gap) {
        verticalGap = gap;
    }

    /** @param gap the gap between columns */
    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
    }

    /** @param alignment {@link #FILL} or a {@link SwingConstants} horizontal alignment */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Grid grid = new Grid(parent);
        Insets insets = parent.getInsets();
        // The sum of the used columns and rows with gaps only between them, plus both margins and
        // the insets: columns of 80 and 120 with the default gap 12 and margin 3 give 80 + 12 +
        // 120 + 6 = 218 plus the insets.
        return new Dimension(grid.total(grid.widths, horizontalGap) + 2 * horizontalMargin + insets.left + insets.right,
                grid.total(grid.heights, verticalGap) + 2 * verticalMargin + insets.top + insets.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Grid grid = new Grid(parent);
        Insets insets = parent.getInsets();
        // The width free inside the insets and margins, which the columns together are made to
        // fill.
        int width = parent.getWidth() - insets.left - insets.right - 2 * horizontalMargin;
        int last = columns - 1;
        // Finds the last column holding a visible component, so trailing empty columns don't take
        // the spare width.
        while (last > 0 && grid.widths[last] < 0) {
            last--;
        }
        // When no column has anything visible, last stops at 0 with -1 and nothing is stretched.
        // The spare width may be negative and shrink the column, though never below 0: with
        // columns 80 and 120, gap 12 and 250 free, the last becomes 120 + 250 - 212 = 158.
        if (grid.widths[last] >= 0) {
            grid.widths[last] = Math.max(0, grid.widths[last] + width - grid.total(grid.widths, horizontalGap));
        }
        int height = parent.getHeight() - insets.top - insets.bottom - 2 * verticalMargin;
        // How far the preferred row heights plus gaps exceed the free height.
        int deficit = grid.total(grid.heights, verticalGap) - height;
        if (deficit > 0) {
            // Marks the rows that hold a visible scroll pane, directly or inside a nested
            // container.
            boolean[] rows = new boolean[grid.heights.length];
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                rows[i / columns] |= c.isVisible() && holdsScrollPane(c);
            }
            // Rows with scroll panes give way first; whatever they cannot absorb is then taken
            // from all rows, including those already cut.
            int rest = grid.giveWay(deficit, rows);
            Arrays.fill(rows, true);
            grid.giveWay(rest, rows);
        }
        // One offset per column and row; an empty one gets the same offset as the next one and
        // adds no gap.
        int[] xs = grid.offsets(grid.widths, insets.left + horizontalMargin, horizontalGap);
        int[] ys = grid.offsets(grid.heights, insets.top + verticalMargin, verticalGap);
        boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible()) {
                continue;
            }
            // The cell follows from the child's index, as it did when Grid measured it.
            int col = i % columns;
            int row = i / columns;
            Dimension d = c.getPreferredSize();
            int cellWidth = grid.widths[col];
            // FILL stretches the component to the cell; other alignments keep its preferred width,
            // capped by the cell.
            int w = alignment == FILL ? cellWidth : Math.min(d.width, cellWidth);
            int x = xs[col];
            // LEFT and LEADING leave x at the cell start; CENTER with a cell 100 wide and a
            // component 60 wide adds 20.
            if (alignment == SwingConstants.CENTER) {
                x += (cellWidth - w) / 2;
            } else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING) {
                x += cellWidth - w;
            }
            if (!leftToRight) {
                // Mirrors the position across the container width, so column 0 lands at the right
                // edge in a right-to-left container.
                x = parent.getWidth() - x - w;
            }
            // The height is the preferred height capped by the row, and the component is centred
            // vertically within the row.
            int h = Math.min(d.height, grid.heights[row]);
            c.setBounds(x, ys[row] + (grid.heights[row] - h) / 2, w, h);
        }
    }

    private static boolean holdsScrollPane(Component c) {
        // The search stops at the first scroll pane found in the component tree.
        if (c instanceof JScrollPane) {
            return true;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                if (holdsScrollPane(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The column widths and row heights of a container; -1 marks a column or row with nothing visible. */
    private class Grid {
        final int[] widths = new int[columns];
        final int[] heights;

        Grid(Container parent) {
            int count = parent.getComponentCount();
            // Rounds up, so 7 children in 3 columns give 3 rows.
            heights = new int[(count + columns - 1) / columns];
            // Starting at -1 means a column or row stays unused until a visible component is
            // measured in it; a visible component of size 0 raises it to 0, which counts as used.
            Arrays.fill(widths, -1);
            Arrays.fill(heights, -1);
            for (int i = 0; i < count; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    widths[i % columns] = Math.max(widths[i % columns], d.width);
                    heights[i / columns] = Math.max(heights[i / columns], d.height);
                }
            }
        }

        /**
         * Takes up to the deficit off the chosen rows, each in proportion to its height; returns
         * what is left of the deficit.
         */
        int giveWay(int deficit, boolean[] chosen) {
            // Only chosen rows with a positive height share the cut; rows at -1 or 0 are skipped.
            int total = 0;
            for (int row = 0; row < heights.length; row++) {
                if (heights[row] > 0 && chosen[row]) {
                    total += heights[row];
                }
            }
            // At most the chosen rows' total height can be removed; the remainder is returned for
            // the next pass.
            int left = Math.min(deficit, total);
            int rest = deficit - left;
            for (int row = 0; row < heights.length && left > 0; row++) {
                if (heights[row] > 0 && chosen[row]) {
                    // Each cut is the row's share of the remaining deficit over the remaining
                    // total, so losses from rounding down are made up by later rows and the last
                    // chosen row takes exactly what is left: 10 taken from rows of 30 and 20 cuts
                    // 6, then 4. The long product keeps the multiplication from overflowing.
                    int cut = (int) ((long) left * heights[row] / total);
                    total -= heights[row];
                    heights[row] -= cut;
                    left -= cut;
                }
            }
            return rest;
        }

        int total(int[] sizes, int gap) {
            int total = 0;
            int used = 0;
            for (int size : sizes) {
                if (size >= 0) {
                    total += size;
                    used++;
                }
            }
            // Gaps come only between used entries: three used sizes add two gaps.
            return total + Math.max(0, used - 1) * gap;
        }

        int[] offsets(int[] sizes, int start, int gap) {
            int[] offsets = new int[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                offsets[i] = start;
                // An unused entry adds neither its size nor a gap.
                if (sizes[i] >= 0) {
                    start += sizes[i] + gap;
                }
            }
            return offsets;
        }
    }
}
