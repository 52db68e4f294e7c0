package com.nokia.widgets.treetable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table model of a {@link TreeTable}: one row per row shown by its tree, in the same order.
 * Column 0 holds the nodes, the other columns their values from the {@link TreeNode2}. The rows
 * are rebuilt from the tree's expanded paths whenever a path expands or collapses or the tree
 * model changes.
 */
public class TreeTableModel extends AbstractTableModel {

    private final TreeNode2 root;

    private final JTree tree;

    private final List<TreePath> rows = new ArrayList<TreePath>();

    private final Listener listener = new Listener();

    public TreeTableModel(TreeNode2 root, TreeTableCellRenderer tree) {
        this.root = root;
        this.tree = tree;
        tree.addTreeExpansionListener(listener);
        root.addTreeModelListener(listener);
        buildRows();
    }

    public TreeNode2 getRootNode() {
        return root;
    }

    /**
     * Stops following the tree and its model.
     */
    public void release() {
        tree.removeTreeExpansionListener(listener);
        root.removeTreeModelListener(listener);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return root.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return root.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? TreeNode2.class : Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object node = rows.get(row).getLastPathComponent();
        return column == 0 ? node : root.getColumnValue(node, column);
    }

    /** The tree column is editable: its editor forwards clicks to the tree and edits node texts. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    /** Gives an edited node text to the tree model. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            root.valueForPathChanged(rows.get(row), value);
        }
    }

    private void buildRows() {
        rows.clear();
        if (root.getRoot() != null) {
            addRows(new TreePath(root.getRoot()));
        }
    }

    private void addRows(TreePath path) {
        boolean isRoot = path.getParentPath() == null;
        if (!isRoot || tree.isRootVisible()) {
            rows.add(path);
        }
        if (tree.isExpanded(path) || isRoot && !tree.isRootVisible()) {
            Object node = path.getLastPathComponent();
            for (int i = 0, n = root.getChildCount(node); i < n; i++) {
                addRows(path.pathByAddingChild(root.getChild(node, i)));
            }
        }
    }

    private void update() {
        buildRows();
        fireTableDataChanged();
    }

    private final class Listener implements TreeExpansionListener, TreeModelListener {

        public void treeExpanded(TreeExpansionEvent e) {
            update();
        }

        public void treeCollapsed(TreeExpansionEvent e) {
            update();
        }

        public void treeNodesChanged(TreeModelEvent e) {
            fireTableRowsUpdated(0, rows.size() - 1);
        }

        public void treeNodesInserted(TreeModelEvent e) {
            update();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            update();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            update();
        }
    }
}
