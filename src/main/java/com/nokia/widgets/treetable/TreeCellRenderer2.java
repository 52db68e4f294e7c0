package com.nokia.widgets.treetable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the node labels of a {@link TreeTable}'s tree column in the table's style: the table's
 * font and colours, and no selection box of its own, as the tree paints the row's selection.
 */
public class TreeCellRenderer2 extends DefaultTreeCellRenderer {

    private final TreeTable table;

    public TreeCellRenderer2(TreeTable table) {
        this.table = table;
        setBackgroundSelectionColor(null);
        setBorderSelectionColor(null);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);
        setFont(table.getFont());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
