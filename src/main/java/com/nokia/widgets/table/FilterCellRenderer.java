/*
 * Draws a filter value as a plain label. It takes its font and colours from the table header or
 * from the table each time it paints, so it follows changes to the look and feel.
 */
package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the filter value of a column as text, in the table header's font and colours when it
 * is made for the header, else in the table's.
 */
public class FilterCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * Fixed at construction; it chooses whether the header or the table supplies the styling.
     */
    private final boolean inHeader;

    public FilterCellRenderer(boolean inHeader) {
        this.inHeader = inHeader;
        // Adds one pixel of padding above and below the text and three pixels at each side.
        setBorder(new EmptyBorder(1, 3, 1, 3));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
        // Uses the table itself when the table has no header, even for a header renderer.
        JComponent source = inHeader && table.getTableHeader() != null ? table.getTableHeader() : table;
        setFont(source.getFont());
        setForeground(source.getForeground());
        setBackground(source.getBackground());
        // A null value shows as empty text.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
