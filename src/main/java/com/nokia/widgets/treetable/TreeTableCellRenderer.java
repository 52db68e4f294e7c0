package com.nokia.widgets.treetable;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.tree.RefreshableTree;
import com.nokia.widgets.util.ComponentUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>
 * This is the real heart of a TreeTable.
 * </p>
 * <p>
 * What this class does is tie the display of the tree directly into the display of the table as if it is just another
 * column.
 * </p>
 * <p>
 * When painting, the tree is shifted so that the row being rendered is shown in the cell.
 * </p>
 */
public class TreeTableCellRenderer extends RefreshableTree implements TableCellRenderer {

   
    /** store the selection color */
    private Color selectionBackground = new Color(ColorPalette.getSelectionColor().getRGB());

    /** Background color when row is alternate color (ie, color that alternates) */
    private Color alternateBackground = UIManager.getColor(STRINGS[4]);

    /** Background color for row */
    private Color rowBackground = UIManager.getColor(STRINGS[3]);

    private JTable table;

    /** Current Row rendering information */
    private int row;

    /** Whether the rendered cell has focus */
    private boolean focused;

    /** Current Column rendering information */
    private int column;
    
    /**
     * Constructs the renderer for the given tree model and table.
     * 
     * @param model
     * @param table 
     */
    public TreeTableCellRenderer(TreeModel model, JTable table) {
        super(model);
        this.table = table;
        putClientProperty(STRINGS[5], true);        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setExpandedState(TreePath path, boolean state) {

        Object previousValue = table.getClientProperty(STRINGS[2]);
        table.putClientProperty(STRINGS[0], Boolean.FALSE);
        super.setExpandedState(path, state);
        /*
         * Restore the previous client property of the table
         */
        table.putClientProperty(STRINGS[1], previousValue);
    }

    /**
     * Process mouse events for expander hotspot
     * 
     * @param event
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.isControlDown() || event.isShiftDown()) {
            return;
        } else {
            super.processMouseEvent(event);
        }
    }

    /**
     * Return tree that's going to paint.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {      
        
        this.row = row;
        if (table.getModel() instanceof RowMappingTableModel) {
            this.row = ((RowMappingTableModel)table.getModel()).viewToModel(this.row);
        }
        this.focused = hasFocus;
        this.column = column;

        putClientProperty(STRINGS[6], null);

        if (isSelected) {
            setBackground(selectionBackground);
            setForeground(table.getSelectionForeground());
            putClientProperty(STRINGS[7], new int[] { row });
            return this;
        }
        
        if (ComponentUtil.isStripedRow(table, row)) {
            setBackground(row % 2 == 0 ? rowBackground : alternateBackground);
            return this;
        }

        setBackground(null);

        return this;
    }

    /**
     * Expands all nodes.
     */
    public void expandAll() {
        for (int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
    }

    /**
     * Collapses all nodes.
     */
    public void collapseAll() {
        for (int i = getRowCount() - 1; i >= 0; i--) {
            collapseRow(i);
        }
    }

    /**
     * Sets the location and size of the treewidget
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        height = table.getHeight();
        super.setBounds(x, 0, width, height);
    }

    /**
     * Is the given row selected
     * 
     * @param row
     * @return true if the row is selected
     */
    @Override
    public boolean isRowSelected(int row) {
        int actualRow = row;
        if ((table != null) && (table.getModel() instanceof RowMappingTableModel)) {
            actualRow = ((RowMappingTableModel)table.getModel()).modelToView(actualRow);
        }
        return super.isRowSelected(actualRow);
    }

    /**
     * Paint function for TreeTable.
     * 
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        g.translate(0, -row * getRowHeight() - 1);
        super.paint(g);
        if (focused) {
            int selectedRow = table.getSelectedRow();
            if (selectedRow < 0) {
                return;
            }
            int selectedWidth = table.getCellRect(selectedRow, column, false).width;
            Rectangle bounds = getRowBounds(this.row);
            
            Rectangle rowRect = new Rectangle(0, bounds.y, selectedWidth - 1, bounds.height - 1);
            GraphicsUtils.drawFocusRectangle((Graphics2D)g, rowRect);
        }
    }

    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    // Decodes an XOR-encoded string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
