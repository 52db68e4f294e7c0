/*
 * The outer renderer hands every cell to one private LabelCellRenderer. That label is restyled and
 * refilled for each call, since the table only paints the returned component for that cell. Typed
 * renderers override setValue to turn a value into text, while the label keeps the table's font,
 * selection colours and focus border.
 */
package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * The base table cell renderers: as a renderer itself, the default one that shows a value as its
 * text; {@link LabelCellRenderer} is the label that the typed renderers extend.
 */
public class BaseCellRenderers implements TableCellRenderer {

    /**
     * One label reused for every cell this renderer paints.
     */
    private final LabelCellRenderer renderer = new LabelCellRenderer();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
        return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * A label that renders a cell: the table's font and colours, the value set by
     * {@link #setValue(Object)}. The table UI adjusts the colours afterwards.
     */
    public static class LabelCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * Shared empty border with 1-pixel insets, used when the cell has no focus or the look and
         * feel gives no focus border.
         */
        private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public LabelCellRenderer() {
            this(SwingConstants.LEADING);
        }

        public LabelCellRenderer(int horizontalAlignment) {
            super("", horizontalAlignment);
            // Opaque so the background colour set for each cell is actually painted.
            setOpaque(true);
            setBorder(noFocusBorder);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
            setFont(table.getFont());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // UIManager may return null for this key, hence the fallback to the empty border.
            Border focusBorder = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
            setBorder(focusBorder != null ? focusBorder : noFocusBorder);
            // Called last, so an override still sees and can change the colours and border set
            // above.
            setValue(value);
            return this;
        }

        /** Shows the value: its text, empty for null. */
        public void setValue(Object value) {
            setText(value == null ? "" : value.toString());
        }
    }
}
