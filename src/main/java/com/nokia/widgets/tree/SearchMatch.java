/*
 * Holds an immutable search result compared by value, so it can serve as a key in hash-based
 * collections.
 */
package com.nokia.widgets.tree;

import java.util.Objects;

import javax.swing.tree.TreePath;

/**
 * A match of a tree search: the path of the node, the searched text and where the match starts
 * in the text of the node.
 */
public class SearchMatch {

    private final TreePath path;

    private final String matchText;

    private final int startIndex;

    public SearchMatch(TreePath path, String matchText, int startIndex) {
        this.path = path;
        this.matchText = matchText;
        this.startIndex = startIndex;
    }

    public TreePath getPath() {
        return path;
    }

    public String getMatchText() {
        return matchText;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Exact class comparison means a SearchMatch never equals a RowRenderInfo. This keeps
        // equality symmetric with the subclass, which also compares the column.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        SearchMatch m = (SearchMatch) o;
        // Objects.equals lets the path and text be null on both sides.
        return startIndex == m.startIndex && Objects.equals(path, m.path) && Objects.equals(matchText, m.matchText);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal matches hash alike.
        return Objects.hash(path, matchText, startIndex);
    }
}
