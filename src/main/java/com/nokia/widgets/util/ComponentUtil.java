package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.table.JTableHeader;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * State queries on components: orientation, size variant, hover and focus of table cells,
 * and the style flags a component carries as Boolean client properties. All methods accept null.
 */
public class ComponentUtil {

    /** Swing's size variant client property; "small" and "mini" make a component compact. */
    private static final String SIZE_VARIANT = "JComponent.sizeVariant";

    // Flag keys of this class (Boolean.TRUE sets the flag)
    private static final String READ_ONLY = "ComponentUtil.readOnly";
    private static final String NON_INTERACTIVE = "ComponentUtil.nonInteractive";
    private static final String INACTIVE = "ComponentUtil.inactive";
    private static final String CIRCULAR = "ComponentUtil.circular";
    private static final String HIGHLIGHTED = "ComponentUtil.highlighted";
    private static final String BUTTON_AREA = "ComponentUtil.buttonArea";
    private static final String ARROW = "ComponentUtil.arrow";
    private static final String LEFT_ALIGNED = "ComponentUtil.leftAligned";
    private static final String FOCUS_EXCLUDED = "ComponentUtil.focusExcluded";
    private static final String LEGACY_LAF = "ComponentUtil.legacyLaf";
    private static final String FLAT_STYLE = "ComponentUtil.flatStyle";
    private static final String SIDE_LINES_HIDDEN = "ComponentUtil.sideLinesHidden";
    private static final String STRIPED = "ComponentUtil.striped";
    private static final String INDICATOR_SHOWN = "ComponentUtil.indicatorShown";

    private static boolean flag(Component c, String key) {
        return c instanceof JComponent && PropertyUtil.isTrue((JComponent) c, key);
    }

    // --- orientation

    public static boolean isLeftToRight(Component c) {
        return c == null || c.getComponentOrientation().isLeftToRight();
    }

    public static boolean isRightToLeft(Component c) {
        return !isLeftToRight(c);
    }

    /** True when the component is laid out mirrored (right to left). */
    public static boolean isMirrored(Component c) {
        return !isLeftToRight(c);
    }

    // --- size variant

    /** True when the size variant is "small" or "mini". */
    public static boolean isCompact(Component c) {
        if (!(c instanceof JComponent)) {
            return false;
        }
        Object variant = ((JComponent) c).getClientProperty(SIZE_VARIANT);
        return "small".equals(variant) || "mini".equals(variant);
    }

    public static boolean isSmall(Component c) {
        return isCompact(c);
    }

    public static boolean isSmallVariant(Component c) {
        return isCompact(c);
    }

    // --- interaction flags

    public static boolean isReadOnly(Component c) {
        return flag(c, READ_ONLY);
    }

    public static boolean isReadOnlyComponent(Component c) {
        return isReadOnly(c);
    }

    /** True when the component only displays and takes no mouse or key input. */
    public static boolean isInputDisabled(Component c) {
        return flag(c, NON_INTERACTIVE);
    }

    public static boolean isNonInteractive(Component c) {
        return isInputDisabled(c);
    }

    /** True when the component is marked inactive (painted as not active although enabled). */
    public static boolean isInactive(Component c) {
        return flag(c, INACTIVE);
    }

    public static boolean isExcludedFromFocus(Component c) {
        return flag(c, FOCUS_EXCLUDED);
    }

    // --- style flags

    public static boolean isCircular(Component c) {
        return flag(c, CIRCULAR);
    }

    public static boolean isHighlighted(Component c) {
        return flag(c, HIGHLIGHTED);
    }

    public static boolean hasButtonArea(Component c) {
        return flag(c, BUTTON_AREA);
    }

    public static boolean hasArrow(Component c) {
        return flag(c, ARROW);
    }

    public static boolean isLeftAligned(Component c) {
        return flag(c, LEFT_ALIGNED);
    }

    public static boolean isLegacyLaf(Component c) {
        return flag(c, LEGACY_LAF);
    }

    public static boolean isFlatStyle(Component c) {
        return flag(c, FLAT_STYLE);
    }

    /** True when the text component shows its right-hand (error or info) indicator. */
    public static boolean isIndicatorShown(JTextComponent c) {
        return flag(c, INDICATOR_SHOWN);
    }

    /** Marks whether the text component shows its right-hand indicator; set by the component that draws it. */
    public static void setIndicatorShown(JTextComponent c, boolean shown) {
        if (c != null) {
            c.putClientProperty(INDICATOR_SHOWN, shown);
        }
    }

    // --- structure

    public static boolean hasBorder(JComponent c) {
        return c != null && c.getBorder() != null;
    }

    /** True when the container holds a visible button, such as a combo box's arrow button. */
    public static boolean hasArrowButton(Container c) {
        if (c != null) {
            for (Component child : c.getComponents()) {
                if (child instanceof AbstractButton && child.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTextField(JComponent c) {
        return c instanceof JTextField;
    }

    /** True when the document of the text component has a DocumentFilter. */
    public static boolean hasInputFilter(JTextComponent c) {
        return c != null && c.getDocument() instanceof AbstractDocument
                && ((AbstractDocument) c.getDocument()).getDocumentFilter() != null;
    }

    /** True when the listener is registered on the component for the given listener type. */
    public static <T extends EventListener> boolean hasListener(Component c, Class<T> type, EventListener listener) {
        return c != null && Arrays.asList(c.getListeners(type)).contains(listener);
    }

    // --- tables

    /** The mouse location over the component, or null when the mouse is elsewhere. */
    private static Point mouseLocation(Container c) {
        if (c == null || GraphicsEnvironment.isHeadless() || !c.isShowing()) {
            return null;
        }
        return c.getMousePosition(true);
    }

    /** True when the mouse is over the given cell of the table. */
    public static boolean isHoverCell(JTable table, int row, int column) {
        Point p = mouseLocation(table);
        return p != null && table.rowAtPoint(p) == row && table.columnAtPoint(p) == column;
    }

    public static boolean isHoverRow(JTable table, int row) {
        Point p = mouseLocation(table);
        return p != null && table.rowAtPoint(p) == row;
    }

    public static boolean isCellHovered(JTable table, int row, int column) {
        return isHoverCell(table, row, column);
    }

    public static boolean isRolloverCell(JTable table, int row, int column) {
        return isHoverCell(table, row, column);
    }

    /** True when the mouse is over the given (view) column of the header. */
    public static boolean isRolloverColumn(JTableHeader header, int column) {
        Point p = mouseLocation(header);
        return p != null && header.columnAtPoint(p) == column;
    }

    /** True when the table owns the focus and the cell is the lead of the row and column selection. */
    public static boolean isCellFocused(JTable table, int row, int column) {
        return table != null && table.isFocusOwner()
                && table.getSelectionModel().getLeadSelectionIndex() == row
                && table.getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
    }

    /** True when the table selects single cells rather than rows or columns. */
    public static boolean isCellSelectionOnly(JTable table) {
        return table != null && table.getCellSelectionEnabled();
    }

    public static boolean hasCellBorders(JTable table) {
        return table != null && table.getShowVerticalLines();
    }

    public static boolean isSideLinesHidden(JTable table) {
        return flag(table, SIDE_LINES_HIDDEN);
    }

    /** True when the table paints alternating row backgrounds and the row is one of its rows. */
    public static boolean isStripedRow(JTable table, int row) {
        return flag(table, STRIPED) && row >= 0 && row < table.getRowCount();
    }

    /** True when the header is enabled and the view column exists. */
    public static boolean isColumnEnabled(JTableHeader header, int column) {
        return header != null && header.isEnabled() && column >= 0
                && column < header.getColumnModel().getColumnCount();
    }

    /** The sort order of the (view) column in the table's row sorter, or null when it is not sorted. */
    public static Object getColumnState(JTableHeader header, int column) {
        JTable table = header == null ? null : header.getTable();
        if (table == null || table.getRowSorter() == null || column < 0 || column >= table.getColumnCount()) {
            return null;
        }
        int modelColumn = table.convertColumnIndexToModel(column);
        List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
        for (RowSorter.SortKey key : keys) {
            if (key.getColumn() == modelColumn) {
                return key.getSortOrder();
            }
        }
        return null;
    }
}
