/*
 * Keeps a set of checked tree paths and keeps parents in step with their children. setPathSelected
 * checks or unchecks a whole subtree, then walks up, marking each ancestor checked exactly when
 * all its direct children are. The queries read only the set, so the partial state is worked out
 * from it rather than stored.
 */
package com.nokia.widgets.checkboxtree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The check states of the nodes of a {@link CheckBoxTree}. Checking or unchecking a node does the
 * same to all its descendants; a node is checked when all its children are, and partially
 * checked when only some of its descendants are.
 */
public class CheckBoxTreeState {

    private final TreeModel model;

    private final Set<TreePath> selected = new HashSet<TreePath>();

    public CheckBoxTreeState(TreeModel model) {
        this.model = model;
    }

    /**
     * @param path a path of the tree
     * @param digIn whether the path also counts as checked when an ancestor is
     * @return whether the path is checked
     */
    public boolean isPathSelected(TreePath path, boolean digIn) {
        // With digIn false the loop tests only the path itself; with true it climbs towards the
        // root and stops at the first checked path.
        for (TreePath p = path; p != null; p = digIn ? p.getParentPath() : null) {
            if (selected.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param path a path of the tree
     * @return whether the path is not checked but some of its descendants are
     */
    public boolean isPartiallySelected(TreePath path) {
        if (selected.contains(path)) {
            return false;
        }
        for (TreePath p : selected) {
            // TreePath.isDescendant also counts the path itself, but that case has already
            // returned false above.
            if (path.isDescendant(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true: a node with some checked descendants shows the third state
     */
    public boolean isPartialSelectionEnabled() {
        return true;
    }

    /**
     * Checks or unchecks the path and all its descendants, then updates its ancestors.
     *
     * @param path a path of the tree
     * @param checked the new state
     */
    public void setPathSelected(TreePath path, boolean checked) {
        setSubtree(path, checked);
        for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
            Object node = parent.getLastPathComponent();
            boolean all = true;
            // Stops at the first child not in the set; e.g. unchecking one of three children
            // removes the parent, and so also every ancestor above it.
            for (int i = 0, n = model.getChildCount(node); i < n && all; i++) {
                all = selected.contains(parent.pathByAddingChild(model.getChild(node, i)));
            }
            if (all) {
                selected.add(parent);
            } else {
                selected.remove(parent);
            }
        }
    }

    private void setSubtree(TreePath path, boolean checked) {
        if (checked) {
            selected.add(path);
        } else {
            selected.remove(path);
        }
        Object node = path.getLastPathComponent();
        for (int i = 0, n = model.getChildCount(node); i < n; i++) {
            // Recursion depth follows tree depth; every node of the subtree is added to or removed
            // from the set.
            setSubtree(path.pathByAddingChild(model.getChild(node, i)), checked);
        }
    }
}
