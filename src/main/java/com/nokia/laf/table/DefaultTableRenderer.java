package com.nokia.laf.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The table cell renderer of the look and feel, one per table. Being a
 * <code>UIResource</code>, tables drop it on a look and feel change.
 */
public class DefaultTableRenderer extends DefaultTableCellRenderer.UIResource {
}
