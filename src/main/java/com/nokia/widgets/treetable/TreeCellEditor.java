/*
 * Serves as the cell editor of the tree column, with two roles. Every mouse event on a cell is
 * translated into the tree's coordinates and dispatched to the tree, so handles work even though
 * the table owns the cell. When editing is enabled, a plain text field edits the node's text,
 * starting at the same x position where the tree paints that text.
 */
package com.nokia.widgets.treetable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The editor of a {@link TreeTable}'s tree column. Mouse events on the column go to the tree, so
 * that a click on a node's handle expands or collapses it. When the editor is editable, a double
 * click or a key edits the node's text, which goes to the tree model.
 */
public class TreeCellEditor extends DefaultCellEditor {

    private final TreeTableCellRenderer tree;

    private final TreeTable table;

    /**
     * False by default, so text editing stays off until setEditable(true). Mouse forwarding
     * happens either way.
     */
    private boolean editable;

    public TreeCellEditor(TreeTableCellRenderer tree, TreeTable table) {
        // The editing component is a plain text field holding the node's display text.
        super(new JTextField());
        this.tree = tree;
        this.table = table;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            int viewRow = table.rowAtPoint(me.getPoint());
            int column = table.columnAtPoint(me.getPoint());
            if (viewRow >= 0 && column >= 0) {
                // the tree lays out the model rows
                int y = me.getY() + (table.toModelRow(viewRow) - viewRow) * table.getRowHeight();
                // x is made relative to the cell's left edge, where the tree is painted. The
                // button, click count and popup flag are kept.
                tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
                        me.getX() - table.getCellRect(viewRow, column, true).x, y, me.getClickCount(),
                        me.isPopupTrigger(), me.getButton()));
            }
        }
        // Forwarding happens before this check, so clicks reach the tree even when text editing is
        // off.
        return editable && super.isCellEditable(e);
    }

    @Override
    public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
        // The tree lays out model rows, so the view row is converted before querying it.
        int treeRow = table.toModelRow(row);
        boolean expanded = tree.isExpanded(treeRow);
        boolean leaf = tree.getModel().isLeaf(value);
        // The editor starts with the same text the tree shows for the node.
        JComponent c = (JComponent) super.getTableCellEditorComponent(t,
                tree.convertValueToText(value, true, expanded, leaf, treeRow, false), isSelected, row, column);
        // the text starts where the tree paints it
        Rectangle bounds = tree.getRowBounds(treeRow);
        // A row without bounds, such as one not laid out, starts the text at 0.
        int indent = bounds == null ? 0 : bounds.x;
        Component rendered = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, true, expanded, leaf,
                treeRow, false);
        if (rendered instanceof JLabel && ((JLabel) rendered).getIcon() != null) {
            // A label renderer's icon and gap push the text further right. Bounds x of 40, a
            // 16-pixel icon and a gap of 4 give a left border of 60.
            indent += ((JLabel) rendered).getIcon().getIconWidth() + ((JLabel) rendered).getIconTextGap();
        }
        c.setBorder(new EmptyBorder(0, indent, 0, 0));
        return c;
    }
}
