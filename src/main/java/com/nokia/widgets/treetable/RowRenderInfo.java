/*
 * Extends a tree search match with the table column it was found in, so matches in different
 * columns stay distinct.
 */
package com.nokia.widgets.treetable;

import javax.swing.tree.TreePath;

import com.nokia.widgets.tree.SearchMatch;

/**
 * A search match in a {@link TreeTable}: the path of the row's node, the searched text, the model
 * column and where the match starts in the text of the cell.
 */
public class RowRenderInfo extends SearchMatch {

    private final int column;

    public RowRenderInfo(TreePath path, String text, int column, int start) {
        super(path, text, start);
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    /** Same as {@link #getMatchText()}. */
    public String getText() {
        return getMatchText();
    }

    /** Same as {@link #getStartIndex()}. */
    public int getStart() {
        return getStartIndex();
    }

    @Override
    public boolean equals(Object o) {
        // The superclass check requires the exact same class, so the cast is reached only for
        // another RowRenderInfo.
        return super.equals(o) && ((RowRenderInfo) o).column == column;
    }

    @Override
    public int hashCode() {
        // Adds the column to the superclass hash, matching the extra field in equals.
        return 31 * super.hashCode() + column;
    }
}
