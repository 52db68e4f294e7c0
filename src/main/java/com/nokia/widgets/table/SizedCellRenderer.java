/*
 * Sets the Swing size-variant client property, which look and feels that support it read.
 */
package com.nokia.widgets.table;

/**
 * Cell renderer with a Swing size variant ("small", "mini"), for cells shown as small input
 * fields.
 */
public class SizedCellRenderer extends BaseCellRenderers.LabelCellRenderer {

    public void setSizeVariant(String variant) {
        putClientProperty("JComponent.sizeVariant", variant);
    }
}
