/*
 * Forces a JTree to re-measure its rows without touching expansion or selection. reloadLayout
 * redoes the whole tree, and refreshPath re-measures one node and, optionally, its shown subtree.
 */
package com.nokia.widgets.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes a tree measure its rendered nodes again, for when what the renderer shows has changed
 * without a model event. Expansion and selection stay as they are.
 */
public final class TreeLayoutUtils {

    private TreeLayoutUtils() {
    }

    /**
     * Drops the cached sizes of all rows and lays the tree out again.
     *
     * @param tree the tree
     */
    public static void reloadLayout(JTree tree) {
        // the tree delegate drops its cached sizes when this property changes
        boolean handles = tree.getShowsRootHandles();
        // Passing opposite old and new values keeps the event from being dropped as unchanged. The
        // property itself keeps its value.
        tree.firePropertyChange(JTree.SHOWS_ROOT_HANDLES_PROPERTY, !handles, handles);
    }

    /**
     * Measures the node of the path again and, if recurse, its shown descendants. The nodes are
     * told changed through a {@link DefaultTreeModel}; other models get the whole layout reloaded.
     *
     * @param tree the tree
     * @param path the path of the node
     * @param recurse whether the descendants are measured too
     */
    public static void refreshPath(JTree tree, TreePath path, boolean recurse) {
        if (!(tree.getModel() instanceof DefaultTreeModel)) {
            // For other models the whole layout is redone, even when only one node or no recursion
            // was asked for.
            reloadLayout(tree);
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Assumes the path ends in a TreeNode, which a DefaultTreeModel's nodes are.
        TreeNode node = (TreeNode) path.getLastPathComponent();
        // nodeChanged makes the tree re-measure only this row.
        model.nodeChanged(node);
        // Collapsed nodes are skipped because their children have no rows to measure. Recursion
        // depth follows the depth of the expanded subtree.
        if (recurse && tree.isExpanded(path)) {
            for (int i = 0; i < node.getChildCount(); i++) {
                refreshPath(tree, path.pathByAddingChild(node.getChildAt(i)), true);
            }
        }
    }
}
