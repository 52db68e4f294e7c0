/*
 * Adds check boxes to a JTree and holds their states in a CheckBoxTreeState built over the same
 * model. A left press on a row is hit-tested by laying out that row's renderer component and
 * testing the press against its check box. A hit flips the path's state, with checked ancestors
 * counting, and repaints the tree. Subclasses can block or hide check boxes per path by overriding
 * isCheckBoxEnabled and isCheckBoxVisible.
 */
package com.nokia.widgets.checkboxtree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree with a check box before each node, rendered by a {@link CheckBoxTreeCellRenderer}. A
 * click on a check box checks or unchecks the node and its descendants; the states are kept in
 * a {@link CheckBoxTreeState}.
 */
public class CheckBoxTree extends JTree {

    // Flow flag read by the renderer; normally zero.
    public static int branchFlag;

    private final CheckBoxTreeState checkBoxTreeState;

    public CheckBoxTree(TreeModel model) {
        super(model);
        checkBoxTreeState = new CheckBoxTreeState(model);
        setCellRenderer(new CheckBoxTreeCellRenderer(new DefaultTreeCellRenderer()));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = getCheckBoxPath(e);
                if (path != null) {
                    // The state is read with digIn true, so a node under a checked ancestor counts
                    // as checked and a click unchecks it and its subtree.
                    checkBoxTreeState.setPathSelected(path, !checkBoxTreeState.isPathSelected(path, true));
                    repaint();
                }
            }
        });
    }

    public CheckBoxTreeState getCheckBoxTreeState() {
        return checkBoxTreeState;
    }

    /**
     * Override to disable all check boxes.
     *
     * @return whether the check boxes can be changed
     */
    public boolean isCheckBoxEnabled() {
        return true;
    }

    /**
     * Override to disable the check boxes of some paths.
     *
     * @param path a path of the tree
     * @return whether the check box of the path can be changed
     */
    public boolean isCheckBoxEnabled(TreePath path) {
        return true;
    }

    /**
     * Override to hide the check boxes of some paths.
     *
     * @param path a path of the tree
     * @return whether the path has a check box
     */
    public boolean isCheckBoxVisible(TreePath path) {
        return true;
    }

    /** The path whose enabled, shown check box is under the mouse, else null. */
    private TreePath getCheckBoxPath(MouseEvent e) {
        // getRowForLocation gives -1 off any row and getPathForRow then returns null, so a miss is
        // caught by the first test below.
        int row = getRowForLocation(e.getX(), e.getY());
        TreePath path = getPathForRow(row);
        if (path == null || !SwingUtilities.isLeftMouseButton(e) || !isEnabled() || !isCheckBoxEnabled()
                || !isCheckBoxEnabled(path) || !isCheckBoxVisible(path)
                || !(getCellRenderer() instanceof CheckBoxTreeCellRenderer)) {
            return null;
        }
        CheckBoxTreeCellRenderer renderer = (CheckBoxTreeCellRenderer) getCellRenderer();
        Rectangle bounds = getRowBounds(row);
        // The component is prepared as for painting this row and laid out at the row bounds, so
        // the check box sits where it was drawn; the press is tested relative to the row's origin.
        Component c = renderer.getTreeCellRendererComponent(this, path.getLastPathComponent(), isRowSelected(row),
                isExpanded(row), getModel().isLeaf(path.getLastPathComponent()), row, false);
        c.setBounds(bounds);
        c.doLayout();
        return renderer.getCheckBox().getBounds().contains(e.getX() - bounds.x, e.getY() - bounds.y) ? path : null;
    }
}
