/*
 * Swing header delegate for a JTable that stacks up to four bands in each header cell: an optional
 * group row on top, the column label, an optional filter row, and an optional extra row holding
 * one TableComboBox filter control per column. computeHeaderHeight measures the bands and stores
 * their heights in fields, and paint and the mouse handlers later use those fields to place cells
 * and tell which band the pointer is in, so height computation has to run before painting or
 * hit-testing. Header clicks and Alt+mnemonic keys sort a RowMappingTableModel through
 * extendSelection, which caches the selection in model coordinates before the sort and maps it
 * back afterwards. saveSelection and restoreSelection do the same around model change events. The
 * delegate listens to table property changes, so it rebuilds listeners, key bindings and combo
 * controls when the table, the model or the related client properties change.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.nokia.laf.table.ClearFilterPanel;
import com.nokia.laf.table.TableComboBox;
import com.nokia.widgets.table.ColumnFilterModel;
import com.nokia.widgets.table.HeaderCellRenderer;
import com.nokia.widgets.table.RowMappingTableModel;

/**
 * One object serves as the header delegate and as three listeners: table property changes, the
 * widget model's save/restore selection callbacks, and table model events that only trigger a
 * header repaint.
 */
public class FilterableTableHeaderUI extends BasicTableHeaderUI implements PropertyChangeListener,
        com.nokia.widgets.table.ModelChangeListener, TableModelListener
{
    /**
     * Swing's UI factory hook. It returns a new instance for each header, because the delegate
     * keeps per-header state such as band heights, combo controls and key maps.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new FilterableTableHeaderUI();
    }

    /**
     * Values drawn in the filter row, indexed by model column. They are read from a table client
     * property at install time and replaced by a property change. While this is null, no filter
     * row is measured or painted.
     */
    protected Object[] headerValues = null;
    /**
     * Height of the filter row. computeHeaderHeight sets it to the tallest preferred height among
     * the filter renderer components, and it stays 0 when the filter row is off. Painting and
     * click handling subtract it from the bottom of the header.
     */
    protected int filterRowHeight = 0;
    /**
     * The filter row is shown only when this is true and headerValues is non-null. Both conditions
     * are checked together in every place that uses them.
     */
    protected boolean filterEnabled = false;
    /**
     * The default renderer found at install time, kept so that uninstallUI can put it back.
     */
    protected TableCellRenderer originalRenderer;
    /**
     * Installed as the header default renderer only when the original one is a UIResource, so a
     * renderer chosen by application code is never replaced.
     */
    protected TableCellRenderer defaultRenderer = new HeaderRenderers.DefaultRenderer();
    /**
     * Renderer for filter-row cells, created by the overridable createHeaderRenderer.
     */
    protected TableCellRenderer headerRenderer;
    /**
     * Renderer for group-row cells, created by the overridable createGroupRenderer.
     */
    protected TableCellRenderer groupRenderer;
    /**
     * Height of the group band at the top of the header. computeHeaderHeight recomputes it,
     * starting at a scaled 21 px and growing to the tallest group renderer, and leaves it 0 when
     * no column starts a group.
     */
    private int groupRowHeight;
    /**
     * Static, so every header instance shares it. paint overwrites it for each cell, which means
     * no value in it may be relied on after the call that set it.
     */
    private static final Rectangle scratchRect = new Rectangle();
    /**
     * Created lazily by bindKeyStroke and installed as the WHEN_IN_FOCUSED_WINDOW UI input map, so
     * mnemonics work while the header's window has focus.
     */
    private InputMap inputMap;
    /**
     * Maps a key code to the column index that was bound to it. HeaderKeyAction looks up the
     * pressed key here.
     */
    private Map keyColumnMap = new HashMap();
    /**
     * Set only when this delegate installed the popup menu itself. uninstallUI removes the menu
     * only if it is still this instance.
     */
    private com.nokia.laf.table.TableHeaderPopupMenu popupMenu;
    // extra row for drawing under headers, 0 by default (no extra row)
    // calculated at header height computation time in computeHeaderHeight
    private int extraRowHeight;
    // map of column to column renderer
    private Map<Integer, TableComboBox> columnRenderers = new HashMap<Integer, TableComboBox>();
    /**
     * Collects the filter state of every combo control and is handed to the model as its filter
     * group. It is set to null by uninstallColumnRenderers, which is what makes a second uninstall
     * a no-op.
     */
    private com.nokia.widgets.table.FilterStateGroup rendererGroup = new com.nokia.widgets.table.FilterStateGroup();
    /**
     * Cursor swapped in when the mouse enters or leaves a resize border.
     */
    private Cursor resizeCursor;

    /**
     * View column index used by adjustColumnWidth. getResizingColumnIndex clamps it to the current
     * column count before use.
     */
    private int resizeColumnIndex = 0;
    /**
     * Selection snapshot written by saveSelection and consumed by restoreSelection. Rows and the
     * lead row are stored as model indices so that they survive re-sorting and filtering.
     */
    private int[] selectedRows;
    private int leadRow = -1;
    /**
     * Column selection is stored as view indices. Sorting and filtering reorder rows only, so
     * column indices need no conversion.
     */
    private int[] selectedColumns;
    private int leadColumn = -1;
    /**
     * Hover tracker added to the header next to the base class mouse handler in installListeners.
     */
    private MouseInputAdapter mouseHandler = new HeaderHoverListener();

    /**
     * Client property keys and action names used by the whole class, looked up by position.
     */
    private static final String[] strings;

    /**
     * Builds each entry of strings from its source string by XOR-ing every character with a key
     * that repeats every five positions, then interning the result.
     */
    static
    {
        // decode the encoded property keys
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "" };
        // The result array has the same length as the source table, so each index refers to the
        // same entry in both.
        strings = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();

            for (int i = 0; i < chars.length; i++)
            {
                int val;
                // The position modulo 5 selects the XOR value, so the key pattern restarts at
                // every sixth character.
                switch (i % 5)
                {
                    case 0:
                        val = 2;
                        break;
                    case 1:
                        val = 98;
                        break;
                    case 2:
                        val = 81;
                        break;
                    case 3:
                        val = 85;
                        break;
                    default:
                        val = 100;
                }

                chars[i] = (char) (chars[i] ^ val);
            }

            // Interning makes equal keys share one String instance.
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void installUI(JComponent c)
    {
        // The base class assigns the header field and installs the defaults first, and everything
        // below reads header.
        super.installUI(c);

        // Sets a Boolean.TRUE client property on the component.
        c.putClientProperty(strings[32], Boolean.TRUE);
        // Make the Component transparent (painted from this class in paint(Graphics, Component))
        c.setOpaque(false);

        // Seeds the hover Point property at (-1, -1). The hover listener and setHoverColumn change
        // this Point in place and do nothing if it is missing.
        header.putClientProperty(strings[29], new Point(-1, -1));
        // Captured before the default renderer is replaced below, so uninstallUI can restore it.
        originalRenderer = header.getDefaultRenderer();

        headerRenderer = createHeaderRenderer();
        groupRenderer = createGroupRenderer();

        final JTable table = header.getTable();

        // The action map holds HeaderKeyAction. The mnemonic key strokes added later by
        // bindKeyStroke resolve against it.
        ActionMap am = createActionMap();
        SwingUtilities.replaceUIActionMap(header, am);

        // override the original renderer with the default one
        if (originalRenderer instanceof UIResource)
        {
            header.setDefaultRenderer(defaultRenderer);
        }

        if (table != null)
        {
            // The filter values are accepted only if the client property is an Object[]. Any other
            // value leaves headerValues null and hides the filter row.
            headerValues = table.getClientProperty(strings[28]) instanceof Object[] ? (Object[]) table.getClientProperty(strings[28]) : null;
            // The filter row is on only when the property is exactly Boolean.TRUE. A missing value
            // or any other value turns it off.
            filterEnabled = Boolean.TRUE.equals(table.getClientProperty(strings[33]));

            // Mnemonic bindings and combo controls need the model's mnemonics and filter group, so
            // they are set up only for a RowMappingTableModel.
            if (table.getModel() instanceof com.nokia.widgets.table.RowMappingTableModel)
            {
                com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) table
                        .getModel();
                installKeyBindings(model);

                // Combo controls are created only when the table carries the property at
                // strings[31]. Later they can be toggled through propertyChange.
                if (com.nokia.widgets.util.PropertyUtil.isTrue(table, strings[31]))
                {
                    installColumnRenderers(model);
                }
            }

        }
        com.nokia.widgets.table.RowMappingTableModel model = getWidgetTableModel();
        // A popup menu is installed only if the header has none or has a UIResource one, so an
        // application-supplied popup is kept.
        if (model != null && (header.getComponentPopupMenu() == null
                || header.getComponentPopupMenu() instanceof UIResource))
        {
            popupMenu = new com.nokia.laf.table.TableHeaderPopupMenu(header);
            header.setComponentPopupMenu(popupMenu);
        }

        // Seeds a second Point-valued client property at (-1, -1).
        header.putClientProperty(strings[30], new Point(-1, -1));
        // updateCursor may set the hand cursor for a clickable header before the resize cursor
        // swap begins.
        updateCursor();
        // resizeCursor starts as the east-resize cursor. Each restoreCursor call swaps it with the
        // header's current cursor, so the field always holds whichever of the two is not showing.
        resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize(JComponent c)
    {
        // Preferred widths are summed in a long so that many wide columns cannot wrap around. For
        // example, two columns at Integer.MAX_VALUE add up to 4294967294, which
        // computePreferredSize clamps to 2147483647.
        long width = 0;

        for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();)
        {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getPreferredWidth();
        }

        // Besides building the size, computePreferredSize recomputes and stores the filter, group
        // and extra row heights. That makes a preferred-size query the point where those fields
        // are refreshed.
        Dimension dimension = computePreferredSize(width);

        Insets insets = header.getInsets();
        // Only the width gets the insets here, because computeHeaderHeight already added the top
        // and bottom insets to the height.
        dimension.width += insets.left + insets.right;

        return dimension;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getMinimumSize(JComponent c)
    {
        // Adds the left and right insets and the top inset to the base minimum size. The bottom
        // inset is not added.
        Dimension dimension = super.getMinimumSize(c);
        Insets insets = header.getInsets();
        dimension.width += insets.left + insets.right;
        dimension.height += insets.top;
        return dimension;
    }

    /**
     * Returns all column renderers.
     * <br/><br/>
     * Note: you can change the returned data, as it is a copy of the underlying map.
     * 
     * @return A map containing column's model index as key, and a TableComboBox,
     *         representing an editor as the value. If there were no renderers
     *         installed (property not set on the JTable), you will get back
     *         an empty map.
     */
    public Map<Integer, TableComboBox> getColumnRenderers()
    {
        // Copies the map only. The TableComboBox instances inside are shared, so changes to them
        // affect the header.
        return new HashMap<Integer, TableComboBox>(columnRenderers);
    }

    /**
     * Resets the selection of every combo without removing the combos from the header.
     */
    public void disposeColumnRenderers()
    {
        for (TableComboBox combo : getColumnRenderers().values())
        {
            combo.resetSelection();
        }
    }

    /**
     * The extra row height as last computed by computeHeaderHeight, or 0 before the first layout.
     */
    public int getExtraRowHeight()
    {
        return extraRowHeight;
    }

    /**
     * {@inheritDoc}
     */
    public void uninstallUI(JComponent c)
    {
        // change renderer back
        if (header.getDefaultRenderer() instanceof UIResource)
        {
            header.setDefaultRenderer(originalRenderer);
        }

        // Detaches and removes the popup only if it is still the one this delegate installed.
        if (popupMenu != null && header.getComponentPopupMenu() == popupMenu)
        {
            popupMenu.detachHeaderListener();
            header.setComponentPopupMenu(null);
        }
        headerValues = null;

        // Empties the key map and the mnemonic table but keeps the InputMap object. It is detached
        // from the header further down.
        clearKeyBindings();

        JTable table = header.getTable();
        // The combos are removed and the model's filter group is cleared only if the model is
        // still a RowMappingTableModel.
        if (table != null && table.getModel() instanceof com.nokia.widgets.table.RowMappingTableModel)
        {
            com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) table
                    .getModel();
            uninstallColumnRenderers(model);
        }

        // Drops the UI action map and the focused-window input map, so no mnemonic binding
        // survives the uninstall.
        SwingUtilities.replaceUIActionMap(c, null);
        SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW, null);

        super.uninstallUI(c);
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g, JComponent c)
    {
        // Sets the look and feel's rendering hints on the Graphics before anything is drawn.
        NokiaLookAndFeel.applyRenderingHints(g);

        // With no columns there is nothing to paint. The return also keeps the code below from
        // asking for the header rectangle of a nonexistent column.
        if (header.getColumnModel().getColumnCount() <= 0)
        {
            return;
        }

        boolean ltr = header.getComponentOrientation().isLeftToRight();

        Rectangle clipBounds = g.getClipBounds();
        Point left = clipBounds.getLocation();
        Point right = new Point(clipBounds.x + clipBounds.width - 1, clipBounds.y);

        TableColumnModel cm = header.getColumnModel();
        // Finds the first and last column the clip touches. In right-to-left orientation the right
        // clip edge lies over the lower column index, so the two points are swapped.
        int cMin = header.columnAtPoint(ltr ? left : right);
        int cMax = header.columnAtPoint(ltr ? right : left);

        // columnAtPoint returns -1 when the point lies beyond the columns. For example, a clip
        // that extends past the last column gives cMax = -1, which is clamped to the last column
        // index.
        if (cMin == -1)
        {
            cMin = 0;
        }

        if (cMax == -1)
        {
            cMax = cm.getColumnCount() - 1;
        }

        TableColumn draggedColumn = header.getDraggedColumn();
        int columnWidth;
        int margin = cm.getColumnMargin();
        // cellRect starts at the first visible column and is advanced by each column's width. Its
        // height is the full header height.
        Rectangle cellRect = header.getHeaderRect(cMin);

        boolean isInScrollpane = header.getParent() instanceof JViewport;
        Container scrollPane = header.getParent().getParent();

        boolean containsCornerComponent = false;

        // containsCornerComponent is true only inside a JScrollPane that has the corner component
        // under strings[53] and whose corner component under strings[52] is wider than zero. It
        // later lets the last cell extend into that corner.
        if (isInScrollpane && scrollPane instanceof JScrollPane)
        {
            if (((JScrollPane) scrollPane).getCorner(strings[53]) != null)
            {
                if (((JScrollPane) scrollPane).getCorner(strings[52]).getWidth() > 0)
                {
                    containsCornerComponent = true;
                }
            }
        }

        Insets insets = header.getInsets();

        if (ltr)
        {
            for (int col = cMin; col <= cMax; col++)
            {
                TableColumn aColumn = cm.getColumn(col);
                columnWidth = aColumn.getWidth();
                // temp rectangle for painting
                cellRect.width = columnWidth - margin;
                // scratchRect is a shifted copy of cellRect, so the pixel adjustments below do not
                // disturb the running x position.
                scratchRect.setBounds(cellRect);
                scratchRect.y += insets.top;
                scratchRect.x += insets.left;
                // The width comes from the table's cell rectangle for row 0. JTable computes the
                // column's x and width even when row 0 does not exist, so this still matches the
                // column width in an empty table.
                scratchRect.width = header.getTable().getCellRect(0, col, false).width;

                boolean isEnhancedTable = header.getTable() instanceof com.nokia.widgets.table.EnhancedTable;
                boolean tableInViewport = header.getTable().getParent() instanceof JViewport;

                // The last column of an EnhancedTable that sits in a viewport is drawn one pixel
                // narrower.
                if (col == header.getTable().getColumnCount() - 1 && isEnhancedTable && tableInViewport)
                {
                    scratchRect.width--;
                }

                scratchRect.height -= insets.top + insets.bottom;
                //If there is viewport, increase the width to paint to the edge of the viewport
                if (tableInViewport || isEnhancedTable)
                {
                    scratchRect.width += 2;
                }
                else
                {
                    scratchRect.width += 1;
                    scratchRect.x -= 3;
                    if (col == 0)
                    {
                        scratchRect.x += 3;
                        scratchRect.width -= 2;
                        if (NokiaLookAndFeel.flag != 0)
                        {
                            scratchRect.width++;
                        }
                    }
                    else
                        // don't draw over the left edge.
                        scratchRect.width += 1;
                }
                // Without cell borders, every column after the first moves one more pixel left.
                // The last column also loses a pixel unless a corner component is present.
                if (!com.nokia.widgets.util.ComponentUtil.hasCellBorders(header.getTable()) && col > 0)
                {
                    if (col > 0)
                    {
                        scratchRect.x -= 1;
                    }
                    if (col == header.getColumnModel().getColumnCount() - 1 && !containsCornerComponent)
                    {
                        scratchRect.width -= 1;
                    }
                }
                //If this is the last cell, adjust the width to cover the drawable area.
                if (col == cm.getColumnCount() - 1)
                {
                    if ((scratchRect.x + scratchRect.width < header.getVisibleRect().width) && isInScrollpane
                            || containsCornerComponent)
                    {
                        scratchRect.width += 1;
                    }
                    else if (!isInScrollpane)
                    {
                        //If there is no viewport, reduce the size by 1.
                        scratchRect.width -= 1;
                        //If there are no rows present, reduce the size further.
                        if (header.getTable().getRowCount() == 0)
                        {
                            scratchRect.width -= 1;
                        }
                    }
                }
                // This adds the pixel back that the branch above took away. Outside a scroll pane
                // the last column therefore nets 0 with rows present and -1 with no rows.
                if (!isInScrollpane && col == cm.getColumnCount() - 1)
                {
                    scratchRect.width += 1;
                }
                // The dragged column is skipped here and drawn last, on top of the others, at its
                // dragged position.
                if (aColumn != draggedColumn)
                {
                    paintHeaderCell(g, scratchRect, col);
                }

                cellRect.x += columnWidth;
            }

            // Draws a grid-coloured line along the bottom edge of the header under the extra row.
            if (extraRowHeight > 0)
            {
                g.setColor(header.getTable().getGridColor());
                g.drawLine(0, header.getHeight() - 1, header.getWidth() - 1, header.getHeight() - 1);
            }
        }
        else
        {
            // The right-to-left path starts at cMin's rectangle and steps x left by each following
            // column's width, without the left-to-right pixel adjustments.
            TableColumn aColumn = cm.getColumn(cMin);

            if (aColumn != draggedColumn)
            {
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth - margin;
                // Only the first right-to-left cell is shifted right by the column margin. Later
                // cells inherit that shift because they step from the same x.
                cellRect.x += margin;
                scratchRect.setBounds(cellRect);
                scratchRect.width += 2;
                paintHeaderCell(g, scratchRect, cMin);
            }

            for (int col = cMin + 1; col <= cMax; col++)
            {
                aColumn = cm.getColumn(col);
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth - margin;
                cellRect.x -= columnWidth;

                if (aColumn != draggedColumn)
                {
                    scratchRect.setBounds(cellRect);
                    scratchRect.width += 2;
                    paintHeaderCell(g, scratchRect, col);
                }
            }
        }

        // Fills the dragged column's original slot with the parent background and paints the cell
        // again at its dragged offset. The group row is left out, so the group labels stay put.
        if (draggedColumn != null)
        {
            cMin = getColumnIndex(draggedColumn);
            cellRect = header.getHeaderRect(cMin);
            // clear the original area of the dragged column
            g.setColor(header.getParent().getBackground());
            g.fillRect(cellRect.x, cellRect.y + groupRowHeight, cellRect.width - 1, cellRect.height - groupRowHeight);
            cellRect.x += header.getDraggedDistance();
            g.setColor(header.getBackground());
            g.fillRect(cellRect.x, cellRect.y + groupRowHeight, cellRect.width, cellRect.height - groupRowHeight);
            paintHeaderCell(g, cellRect, cMin);

            // Moves the dragged column's combo control along with the drag by placing it in the
            // extra row at the shifted x.
            TableComboBox comp = columnRenderers.get(header.getTable().convertColumnIndexToModel(cMin));

            if (comp != null)
            {
                Rectangle newRect = header.getHeaderRect(cMin);
                newRect.y = newRect.height - extraRowHeight;
                newRect.height = extraRowHeight;
                newRect.width++;
                newRect.x = cellRect.x;
                comp.setBounds(newRect);
                comp.doLayout();
            }
        }

        // Removes the renderer components that the CellRendererPane picked up while painting, so
        // they do not stay attached to the pane after this pass.
        rendererPane.removeAll();
    }

    /**
     * {@inheritDoc}
     */
    public void update(Graphics g, JComponent c)
    {
        // The background is filled only for an opaque header. installUI makes the header
        // transparent, so this runs only if something sets it opaque later.
        if (c.isOpaque())
        {
            // A UIResource background is painted by the shared background painter. An application
            // colour is filled as a plain rectangle.
            if (c.getBackground() instanceof UIResource)
            {
                com.nokia.laf.util.BackgroundPainter.paintBackground(c, g);

                if (NokiaLookAndFeel.flag != 0)
                {
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            }
            else
            {
                g.setColor(c.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        }
        // The extra row background is painted before the cells, so the cells, separators and combo
        // lines are drawn over it.
        paintExtraRow(g, c);
        paint(g, c);
    }

    private void paintExtraRow(Graphics g, JComponent c)
    {
        if (extraRowHeight > 0)
        {
            g.setColor(UIManager.getColor(strings[27]));
            // Fills from y = extraRowHeight - 4 down to the bottom of the component with a colour
            // from UIManager. For example, an extra row height of 19 starts the fill at y = 15.
            g.fillRect(0, extraRowHeight - 4, c.getWidth(), c.getHeight());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        String propertyname = e.getPropertyName();
        TableModel newModel = null;
        // Events whose source is the header itself are ignored. Only events from the table go
        // through the dispatch below.
        if (e.getSource() == header) return;

        if (strings[39].equals(propertyname) && header != null)
        {
            header.repaint();
        }

        // Toggles the combo controls. Boolean.TRUE installs them, and any other value removes them
        // along with the model's filter group.
        if (strings[49].equals(propertyname))
        {
            if (header.getTable() != null && header.getTable().getModel() instanceof com.nokia.widgets.table.RowMappingTableModel)
            {
                com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) header.getTable()
                        .getModel();
                if (Boolean.TRUE.equals(e.getNewValue()))
                {
                    installColumnRenderers(model);

                    if (NokiaLookAndFeel.flag == 0)
                    {
                        return;
                    }
                }

                uninstallColumnRenderers(model);
            }
            return;
        }

        // Applies the column filter model again to every existing combo. Models other than
        // RowMappingTableModel are ignored.
        if (strings[43].equals(propertyname))
        {
            if (header.getTable() != null && header.getTable().getModel() instanceof com.nokia.widgets.table.RowMappingTableModel)
            {
                applyColumnFilters();
            }
            return;
        }

        // Shows or hides the clear-filter button according to the table property at strings[37].
        if (strings[41].equals(propertyname) && header != null)
        {
            setClearFilterVisible(com.nokia.widgets.util.PropertyUtil.isTrue(header.getTable(), strings[37]));
        }

        if (strings[38].equals(propertyname))
        {
            updateCursor();
            return;
        }

        // Any property name other than these four ends handling here.
        if (!strings[45].equals(propertyname) && !strings[44].equals(propertyname)
                && !strings[40].equals(propertyname) && !strings[47].equals(propertyname))
        {
            return;
        }

        if (strings[46].equals(propertyname))
        {
            // new header values
            headerValues = (Object[]) e.getNewValue();
            return;
        }

        // Changing the filter-row flag changes the header height, so revalidate makes layout ask
        // for a new preferred size.
        if (strings[48].equals(propertyname))
        {
            // filter enabled status
            filterEnabled = Boolean.TRUE.equals(e.getNewValue());
            header.revalidate();
            return;
        }

        // When the table is replaced, the listeners move from the old table to the new one.
        // newModel is set so that the key bindings are rebuilt for the new model below.
        if (strings[42].equals(propertyname))
        {
            updateCursor();
            // table was replaced, update listeners
            JTable newTable = (JTable) e.getNewValue();

            JTable oldTable = (JTable) e.getOldValue();

            if (newTable != null)
            {
                newTable.addPropertyChangeListener(this);

                newModel = newTable.getModel();
                registerModelListener(newTable);
            }
            if (oldTable != null)
            {
                oldTable.removePropertyChangeListener(this);
                unregisterModelListener(oldTable);
            }
        }
        else if (strings[36].equals(propertyname))
        {
            updateCursor();
            // model was replaced, update key bindings
            newModel = (TableModel) e.getNewValue();

            TableModel oldModel = (TableModel) e.getOldValue();
            if (header != null && header.getTable() != null)
            {
                if (oldModel != null)
                {
                    unregisterModelListener(header.getTable());
                }

                if (newModel != null)
                {
                    registerModelListener(header.getTable());
                }
            }

            if (oldModel instanceof com.nokia.widgets.table.CellStateTableModel)
            {
                oldModel.removeTableModelListener(this);
            }

            if (newModel instanceof com.nokia.widgets.table.CellStateTableModel)
            {
                newModel.addTableModelListener(this);
            }
        }

        // Key bindings are rebuilt only while the default renderer is a UIResource. A
        // non-RowMappingTableModel, or a property that left newModel null, clears all mnemonics.
        if (header != null && header.getDefaultRenderer() instanceof UIResource)
        {
            if (newModel instanceof com.nokia.widgets.table.RowMappingTableModel)
            {
                installKeyBindings((com.nokia.widgets.table.RowMappingTableModel) newModel);
                if (NokiaLookAndFeel.flag != 0)
                {
                    clearKeyBindings();
                }
            }
            else
            {
                clearKeyBindings();
            }

            header.repaint();
        }
    }

    private void applyColumnFilters()
    {
        if (header != null && header.getTable() != null)
        {
            // The filter model is read as a table client property. Without one, the combos keep
            // their current settings.
            com.nokia.widgets.table.ColumnFilterModel model = (com.nokia.widgets.table.ColumnFilterModel) header.getTable()
                    .getClientProperty(strings[50]);
            if (model != null)
            {
                for (TableComboBox comp : columnRenderers.values())
                {
                    applyFilter(comp, model);
                }
            }
        }
    }

    /**
     * Copies one column's settings from the filter model onto its combo: whether the combo shows,
     * whether its button shows, and its list renderer.
     */
    private void applyFilter(TableComboBox comp, ColumnFilterModel model)
    {
        int column = comp.getColumn();
        comp.setVisible(model.isComboBoxVisible(column));

        boolean buttonVisible = model.isButtonVisible(column);
        comp.setComboBoxButtonVisible(buttonVisible);
        JComponent buttonComponent = (JComponent) comp.getButton();

        if (buttonComponent != null)
        {
            // Mirrors the button visibility onto the button's own client property, where the
            // button's painting can read it.
            buttonComponent.putClientProperty(strings[63], buttonVisible);
        }

        ListCellRenderer r = model.getRenderer(column);

        // A null renderer from the model keeps the combo's current renderer instead of clearing
        // it.
        if (r != null)
        {
            comp.setRenderer(r);
        }
    }

    /**
     * The base installListeners registers whatever this returns, so overriding it replaces the
     * base mouse handler with the sort, resize and group-aware handler.
     */
    protected MouseInputListener createMouseInputListener()
    {
        return new HeaderMouseInputHandler();
    }

    /**
     * {@inheritDoc}
     */
    protected void installListeners()
    {
        // The hover listener is added next to the base handler, so both receive every header mouse
        // event.
        super.installListeners();
        header.addMouseMotionListener(mouseHandler);
        header.addMouseListener(mouseHandler);
        header.addPropertyChangeListener(strings[55], this);
        header.addPropertyChangeListener(strings[54], this);

        JTable table = header.getTable();
        if (table != null)
        {
            table.addPropertyChangeListener(this);
            registerModelListener(table);

            // A CellStateTableModel also reports its events here, and tableChanged repaints the
            // header for them.
            if (table.getModel() instanceof com.nokia.widgets.table.CellStateTableModel)
            {
                table.getModel().addTableModelListener(this);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void uninstallListeners()
    {
        // Removes the listeners in the same way installListeners added them.
        super.uninstallListeners();
        header.removeMouseMotionListener(mouseHandler);
        header.removeMouseListener(mouseHandler);
        header.removePropertyChangeListener(strings[56], this);
        header.removePropertyChangeListener(strings[57], this);
        JTable table = header.getTable();
        if (table != null)
        {
            table.removePropertyChangeListener(this);
            unregisterModelListener(table);
        }
    }

    private void registerModelListener(JTable table)
    {
        // Only an EventTableModel delivers the saveSelection and restoreSelection callbacks.
        if (table.getModel() instanceof com.nokia.widgets.table.EventTableModel)
        {
            ((com.nokia.widgets.table.EventTableModel) table.getModel()).addModelChangeListener(this);
        }
    }

    private void updateCursor()
    {
        // Shows the hand cursor while header clicks do something, that is, for an EventTableModel
        // or an interactive header. A hand cursor that no longer applies is cleared.
        if (header == null)
        {
            return;
        }

        JTable table = header.getTable();

        // Without a table the header is not clickable, so a hand cursor it still shows is removed.
        if (table == null)
        {
            if (header.getCursor() == CursorFactory.getCursor(Cursor.HAND_CURSOR))
            {
                header.setCursor(null);
            }

            return;
        }

        boolean interactiveHeader = com.nokia.widgets.util.PropertyUtil.isTrue(table, strings[26]);

        if (table.getModel() instanceof com.nokia.widgets.table.EventTableModel || interactiveHeader)
        {
            // Only the default cursor is replaced. A resize cursor, or one the application set, is
            // left alone.
            if (header.getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
            {
                return;
            }

            header.setCursor(CursorFactory.getCursor(Cursor.HAND_CURSOR));

            if (NokiaLookAndFeel.flag == 0)
            {
                return;
            }
        }
        // neither an event model nor an interactive header: drop the custom cursor
        if (header.getCursor() == CursorFactory.getCursor(Cursor.HAND_CURSOR))
        {
            header.setCursor(null);
        }
    }

    private void unregisterModelListener(JTable table)
    {
        if (table.getModel() instanceof com.nokia.widgets.table.EventTableModel)
        {
            ((com.nokia.widgets.table.EventTableModel) table.getModel()).removeModelChangeListener(this);
        }
    }

    protected ActionMap createActionMap()
    {
        // A UIResource action map, so SwingUtilities.replaceUIActionMap can swap it out cleanly on
        // uninstall.
        ActionMap am = new ActionMapUIResource();
        am.put(strings[66], new HeaderKeyAction());
        return am;
    }

    /**
     * The renderer factories are protected so that subclasses can change how the filter row and
     * the group row are drawn.
     */
    protected TableCellRenderer createHeaderRenderer()
    {
        return new FilterRowRenderer();
    }

    protected TableCellRenderer createFilterRenderer()
    {
        return new com.nokia.widgets.table.FilterCellRenderer(true);
    }

    protected TableCellRenderer createGroupRenderer()
    {
        HeaderCellRenderer renderer = new HeaderCellRenderer();
        // The same HeaderCellRenderer class, switched into group-header mode.
        renderer.setGroupHeaderRenderer();
        return renderer;
    }

    protected Component getHeaderRendererComponent(int column)
    {
        Object value = null;
        // headerValues is indexed by model column, so the view column is converted first. Callers
        // must make sure headerValues is non-null.
        int modelColumn = header.getTable().convertColumnIndexToModel(column);

        // header filter value of the model column
        if (modelColumn < headerValues.length)
        {
            value = headerValues[modelColumn];
        }

        // Row -1 follows the JTable convention for header cells.
        return headerRenderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
    }
    
    protected Component getGroupRendererComponent(int column)
    {
        // The group map is keyed by view column index. Only a column that is itself a key starts a
        // group cell; other columns return null and draw no group cell.
        Map groupMap = getGroupHeaderMap();
        if (groupMap != null && groupMap.containsKey(column))
        {
            Object pvalue = header.getClientProperty(strings[0]);
            // With the header flag at strings[0] set to TRUE, the group cell uses the header's
            // default renderer and row -2, which lets that renderer tell a group cell from a
            // column cell.
            if (pvalue != null && pvalue instanceof Boolean && ((Boolean) pvalue).booleanValue())
            {
                return header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), groupMap.get(column),
                        false, false, -2, column);
            }
            
            return groupRenderer.getTableCellRendererComponent(header.getTable(), groupMap.get(column), false, false, -1,
                    column);
        }

        return null;
    }
    
    private RowMappingTableModel getWidgetTableModel()
    {
        // Returns null unless a header, a table and a RowMappingTableModel are all present.
        // Callers check for null instead of casting themselves.
        if (header != null && header.getTable() != null
                && header.getTable().getModel() instanceof RowMappingTableModel)
        {
            return (com.nokia.widgets.table.RowMappingTableModel) header.getTable().getModel();
        }
        return null;
    }

    private static boolean isColumnResizable(TableColumn column, JTableHeader header)
    {
        // A column can be resized only if it exists, the header allows resizing and the column
        // itself is resizable.
        if (column == null || !header.getResizingAllowed() || !column.getResizable())
        {
            return false;
        }
        return true;
    }

    private ListCellRenderer getFilterRenderer(int column)
    {
        // Returns null when the table has no ColumnFilterModel property or when the model has no
        // renderer for the column.
        ColumnFilterModel cfm = header.getTable().getClientProperty(strings[1]) instanceof ColumnFilterModel ? (ColumnFilterModel) header.getTable().getClientProperty(strings[1]) : null;
        return cfm == null ? null : cfm.getRenderer(column);
    }

    private int resizeColumn(TableColumn resizingColumn, JTableHeader header, int oldWidth, int newWidth)
    {
        // Sets the new width first. The rest only applies when both the scroll pane and the header
        // are right-to-left.
        resizingColumn.setWidth(newWidth);

        int delta = 0;
        JScrollPane scrollPane;
        JTable table;
        Container scrollPaneParent;

        if (header.getParent() != null)
        {
            scrollPaneParent = header.getParent().getParent();

            if (scrollPaneParent != null && scrollPaneParent instanceof JScrollPane)
            {
                scrollPane = (JScrollPane) scrollPaneParent;

                table = header.getTable();
                if (table != null)
                {
                    // In right-to-left layout the table is grown by the width change and the view
                    // is shifted so the column grows toward the left. For example, old 80 and new
                    // 81 give delta 1: a 500 px table becomes 501, and with a 400 px viewport and
                    // the view at x = 100, the view moves to min(101, 101) = 101.
                    if (!scrollPane.getComponentOrientation().isLeftToRight()
                            && !header.getComponentOrientation().isLeftToRight())
                    {
                        JViewport viewport = scrollPane.getViewport();

                        int viewportWidth = viewport.getWidth();

                        delta = newWidth - oldWidth;
                        int newHeaderWidth = table.getWidth() + delta;
                        Dimension dim = table.getSize();

                        dim.width += delta;
                        table.setSize(dim);

                        // The view is moved only when the table is at least as wide as the
                        // viewport and auto-resize is off. Otherwise the returned delta is 0,
                        // because nothing was shifted.
                        if ((newHeaderWidth >= viewportWidth) && (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF))
                        {
                            Point p = viewport.getViewPosition();
                            p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + delta));
                            viewport.setViewPosition(p);
                            delta = newWidth - oldWidth;
                        }
                        else
                        {
                            delta = 0;
                        }
                    }
                }
            }
        }

        return delta;
    }

    private int getResizingColumnIndex()
    {
        int columnCount = header.getColumnModel().getColumnCount();
        // Clamps a stale index after columns were removed. For example, index 5 with 3 columns
        // becomes 2. With no columns the value stays as it is.
        if (resizeColumnIndex >= columnCount && columnCount > 0)
        {
            resizeColumnIndex = columnCount - 1;
        }

        return resizeColumnIndex;
    }

    /**
     * Nudges the column at resizeColumnIndex by one pixel through resizeColumn, with the direction
     * depending on the orientation and on isNotIfLeftMost. mouseClicked calls it with true after a
     * fit when an extra row is shown.
     */
    private void adjustColumnWidth(boolean isNotIfLeftMost, JTableHeader header, FilterableTableHeaderUI ui)
    {
        TableColumn resizingColumn;
        int oldWidth;
        int newWidth;

        int columnIndex = ui.getResizingColumnIndex();
        resizingColumn = header.getColumnModel().getColumn(columnIndex);
        header.setResizingColumn(resizingColumn);

        oldWidth = resizingColumn.getWidth();
        newWidth = oldWidth;

        // With the look-and-feel flag at 0, left-to-right shrinks the column by 1 when
        // isNotIfLeftMost is true, and right-to-left grows it by 1.
        if (header.getComponentOrientation().isLeftToRight())
        {
            newWidth += isNotIfLeftMost ? -1 : +1;

            if (NokiaLookAndFeel.flag != 0)
            {
                newWidth += isNotIfLeftMost ? +1 : -1;
            }
        }
        else
        {
            newWidth += isNotIfLeftMost ? +1 : -1;
        }

        ui.resizeColumn(resizingColumn, header, oldWidth, newWidth);
    }

    private void installColumnRenderers(com.nokia.widgets.table.RowMappingTableModel model)
    {
        // Each call creates a new group and adds new combos to the header, so it has to be paired
        // with uninstallColumnRenderers, which removes the combos listed in columnRenderers.
        rendererGroup = new com.nokia.widgets.table.FilterStateGroup();

        for (int i = 0; i < header.getTable().getColumnCount(); i++)
        {
            // Combos are keyed by model column, so a combo stays attached to its column's data
            // when columns are reordered.
            int column = header.getTable().convertColumnIndexToModel(i);
            TableComboBox comp = createColumnRenderer(column);
            header.add(comp);
            columnRenderers.put(column, comp);
            ListCellRenderer r = getFilterRenderer(column);

            if (r != null)
            {
                comp.setRenderer(r);
            }

            rendererGroup.add(comp.getFilterState());
        }

        // The model filters its rows through this group, and the clear-filter button becomes
        // visible.
        model.setFilterGroup(rendererGroup);
        setClearFilterVisible(true);
    }

    private void setClearFilterVisible(boolean b)
    {
        if (header == null)
        {
            return;
        }

        ClearFilterPanel clearFilter = getFilterCorner();

        if (clearFilter != null)
        {
            clearFilter.setClearFilterButtonShown(b);
        }
    }

    private ClearFilterPanel getFilterCorner()
    {
        // The button lives in a corner of the nearest enclosing JScrollPane. Without a scroll
        // pane, or when the corner is not a ClearFilterPanel, the result is null.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, header);

        if (scrollPane == null)
        {
            return null;
        }

        if (!(scrollPane.getCorner(strings[65]) instanceof ClearFilterPanel))
        {
            return null;
        }

        return (ClearFilterPanel) scrollPane.getCorner(strings[64]);
    }

    private void uninstallColumnRenderers(com.nokia.widgets.table.RowMappingTableModel model)
    {
        // A null group means the combos are already uninstalled, so repeated calls do nothing.
        if (rendererGroup == null)
        {
            return;
        }

        for (Component comp : columnRenderers.values())
        {
            header.remove(comp);
        }

        columnRenderers.clear();
        // Disposes the group before the model lets go of it, then clears the model's reference and
        // hides the clear-filter button.
        rendererGroup.dispose();
        rendererGroup = null;
        model.setFilterGroup(null);
        setClearFilterVisible(false);
    }

    /**
     * Paints each header cell
     */
    private void paintHeaderCell(Graphics g, Rectangle cellRect, int column)
    {
        // Order matters: renderer state, then the extra row background and separator, then the
        // label band, the filter row and finally the group row. Each band is drawn over what came
        // before.
        Component c = getColumnHeaderComponent(column);

        if (c instanceof JComponent)
        {
            updateCellProperties(cellRect, column, c);
        }

        if (extraRowHeight > 0)
        {
            paintCellBackground(g, column, c);

            paintColumnSeparator(g, cellRect, column);
        }

        // The label band starts below the group row and leaves room for the filter and extra rows.
        // For example, a 60 px cell with a 21 px group row, no filter row and a 19 px extra row
        // gets a 20 px label at y + 21.
        rendererPane.paintComponent(g, c, header, cellRect.x, cellRect.y + groupRowHeight, cellRect.width, cellRect.height
                - filterRowHeight - groupRowHeight - extraRowHeight, true);

        if (headerValues != null && filterEnabled)
        {
            paintFilterCell(g, cellRect, column);
        }

        if (groupRowHeight > 0)
        {
            paintGroupCell(g, cellRect, column);
        }
    }

    private void updateCellProperties(Rectangle cellRect, int column, Component c)
    {
        // The renderer is a shared stamp, so every piece of state it needs is written into its
        // client properties before each cell is painted.
        JComponent jc = (JComponent) c;
        jc.putClientProperty(strings[2], true);
        // Cells starting within the first 4 px count as the leftmost cell. Two different flags are
        // used, depending on whether a group row sits above.
        jc.putClientProperty(strings[15], cellRect.x < 4 && groupRowHeight <= 0);
        jc.putClientProperty(strings[18], groupRowHeight > 0 && cellRect.x < 4);
        // fiddle with state properties in the component (JTableHeader is still enabled)
        JTable table = header.getTable();

        if (table != null)
        {
            jc.putClientProperty(strings[16], table.getClientProperty(strings[17]));
            jc.putClientProperty(strings[12], table.isEnabled());
            jc.putClientProperty(strings[7], table.getRowCount() == 0);
            jc.putClientProperty(
                    strings[3],
                    table.isFocusOwner() && table.getSelectedRowCount() == 0 && table.getSelectedColumnCount() == 0);
            jc.putClientProperty(strings[11], table.getClientProperty(strings[19]));
            jc.putClientProperty(strings[4], table.getClientProperty(strings[6]));
            jc.putClientProperty(strings[8], com.nokia.widgets.util.ComponentUtil.getColumnState(header, column));
            jc.putClientProperty(strings[5], false);
        }
        if (header.getParent().getParent() instanceof JScrollPane)
        {
            JScrollPane scrollPane = (JScrollPane) header.getParent().getParent();
            jc.putClientProperty(strings[14], true);
            // get the scrollbar visibility from the scrollpane
            jc.putClientProperty(strings[10], scrollPane.getClientProperty(strings[9]));
        }
        // The last column is flagged when no vertical scrollbar is showing and there is no group
        // row, so the renderer can style the header's right end.
        jc.putClientProperty(strings[13], column >= header.getColumnModel().getColumnCount() - 1
                && !isVerticalScrollBarVisible() && groupRowHeight <= 0);
    }

    private boolean isVerticalScrollBarVisible()
    {
        // False when the header is not inside a JScrollPane or the scroll pane's vertical
        // scrollbar is hidden.
        Container scrollPaneParent = header.getParent().getParent();

        if (scrollPaneParent instanceof JScrollPane
                && ((JScrollPane) scrollPaneParent).getVerticalScrollBar().isVisible())
        {
            return true;
        }

        return false;
    }

    /**
     * Paints the filter row of a header cell
     */
    private void paintFilterCell(Graphics g, Rectangle cellRect, int column)
    {
        // The filter row sits at the bottom of the cell, directly above the extra row.
        Component c = getHeaderRendererComponent(column);
        rendererPane.paintComponent(g, c, header, cellRect.x, cellRect.y + cellRect.height - filterRowHeight
                - extraRowHeight, cellRect.width, filterRowHeight, true);
    }

    private void paintGroupCell(Graphics g, Rectangle cellRect, int column)
    {
        // Returns without drawing for columns that do not start a group, because the group
        // renderer component is then null.
        Component c = getGroupRendererComponent(column);

        if (c != null)
        {
            // The group cell spans from its start column across all columns up to the next group
            // start.
            int width = getGroupWidth(column);

            if (c instanceof JComponent)
            {
                JComponent jc = (JComponent) c;
                jc.putClientProperty(strings[22], cellRect.x < 4);
                // don't paint in the corner if no scrollbar is present
                jc.putClientProperty(strings[21],
                        !isVerticalScrollBarVisible() && cellRect.x + width > header.getWidth() - 4);
                jc.putClientProperty(strings[23], true);
            }

            // getGroupWidth returns -1 for a column that is not a group key, and the width > 0
            // check skips it.
            if (width > 0)
            {
                int xOffset = 0;
                // If the column is being dragged, we offset the x coordinates by the dragged distance
                if (header.getDraggedColumn() != null
                        && header.getTable().convertColumnIndexToView(header.getDraggedColumn().getModelIndex()) == column)
                {
                    xOffset = header.getDraggedDistance();
                }

                rendererPane.paintComponent(g, c, header, cellRect.x - xOffset, cellRect.y, width + 1, groupRowHeight + 1,
                        true);
            }
        }
    }

    private void paintColumnSeparator(Graphics g, Rectangle cellRect, int column)
    {
        // Draws vertical separator lines in the extra row: one at the cell's left edge, and
        // another at the right edge for the last column.
        g.setColor(com.nokia.laf.util.GraphicsUtils.getSeparatorColor(header.getTable()));
        g.drawLine(cellRect.x, cellRect.y +
                cellRect.height - extraRowHeight, cellRect.x, cellRect.y + cellRect.height + extraRowHeight);

        if (column == header.getColumnModel().getColumnCount() - 1)
        {
            g.drawLine(cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height - extraRowHeight,
                    cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height + extraRowHeight);
        }
    }

    private void paintCellBackground(Graphics g, int column, Component c)
    {
        // Lays out the combo control for this column in the extra row and marks the label renderer
        // as filtered when the combo's filter is active.
        ColumnFilterModel filterModel = header.getTable().getClientProperty(strings[61]) instanceof ColumnFilterModel ? (ColumnFilterModel) header.getTable().getClientProperty(strings[61]) : null;

        int modelColumn = header.getTable().convertColumnIndexToModel(column);

        if (c instanceof JComponent)
        {
            JComponent jc = (JComponent) c;
            jc.putClientProperty(strings[60], false);
        }

        TableComboBox comp = columnRenderers.get(modelColumn);

        // A column without a combo gets one here, so the extra row shows controls even when
        // installColumnRenderers never ran.
        if (comp == null)
        {
            comp = createColumnRenderer(modelColumn);
            columnRenderers.put(modelColumn, comp);
            header.add(comp);
        }

        // When a filter model is present, all combos are reconfigured on every cell paint, not
        // only the one for this column.
        if (filterModel != null)
        {
            comp.setHorizontalAlignment();
            applyColumnFilters();
        }

        Rectangle newRect = getCellBounds(column);

        // The combo is moved and laid out again only when its bounds actually changed.
        if (!newRect.equals(comp.getBounds()))
        {
            comp.setBounds(newRect);
            comp.doLayout();
        }

        if (c instanceof JComponent)
        {
            ((JComponent) c).putClientProperty(strings[59], comp.getFilterState().isActive());
        }

        paintCellLines(g, newRect);
    }

    private Rectangle getCellBounds(int column)
    {
        // The combo fills the extra row with a 2 px inset at the top and left. For example, a
        // header rect at x = 100, 80 wide and 60 high, with a 19 px extra row, gives x 102, y 43,
        // width 78 and height 17. The last column gets 1 px more width.
        Rectangle newRect = header.getHeaderRect(column);
        newRect.y = newRect.height - extraRowHeight + 2;
        newRect.height = extraRowHeight - 2;
        newRect.width -= 2;
        newRect.x += 2;

        if (column == header.getColumnModel().getColumnCount() - 1)
        {
            newRect.width++;
        }

        return newRect;
    }

    private void paintCellLines(Graphics g, Rectangle newRect)
    {
        int y = newRect.y - 2;
        g.setColor(NokiaLookAndFeel.getWhite());
        g.drawLine(newRect.x, y, newRect.x + newRect.width, y);

        g.setColor(header.getTable().getGridColor());
        g.drawLine(newRect.x, newRect.y + newRect.height - 1, newRect.x + newRect.width, newRect.y + newRect.height - 1);
    }

    protected TableComboBox createColumnRenderer(int column)
    {
        // Protected so subclasses can supply their own combo control for a model column.
        return new TableComboBox(header.getTable(), column);
    }

    private int getGroupWidth(int col)
    {
        // Adds column widths from the group start until the next group key, starting from -1. It
        // adds 2 when another group follows and 1 when the group runs to the last column. For
        // example, groups at 0 and 2 with widths 50 and 60 give -1 + 50 + 60 + 2 = 111.
        int width = -1;
        Map map = getGroupHeaderMap();

        if (map != null && map.get(col) != null)
        {
            for (int i = col; i < header.getColumnModel().getColumnCount(); i++)
            {
                width = width + header.getTable().getCellRect(0, i, true).width;

                if (map.get(i + 1) != null)
                {
                    return width + 2;
                }
            }

            return width + 1;
        }

        // -1 when col does not start a group. Callers treat a value that is not positive as no
        // group cell.
        return width;
    }

    /**
     * Gets the Index of the column.
     */
    private int getColumnIndex(TableColumn column)
    {
        // Searches by identity and returns -1 when the column is not in the model.
        TableColumnModel columnModel = header.getColumnModel();

        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            TableColumn col = columnModel.getColumn(i);

            if (col == column)
            {
                return i;
            }
        }

        return -1;
    }

    private Component getColumnHeaderComponent(int columnIndex)
    {
        // A column's own header renderer takes precedence over the header's default renderer.
        TableColumn col = header.getColumnModel().getColumn(columnIndex);
        TableCellRenderer renderer = col.getHeaderRenderer();

        if (renderer == null)
        {
            renderer = header.getDefaultRenderer();
        }

        // Publishes whether this column's combo has an active filter, so the renderer can mark
        // filtered columns.
        TableComboBox comp = columnRenderers.get(header.getTable().convertColumnIndexToModel(columnIndex));
        boolean isFiltered = false;

        if (comp != null)
        {
            isFiltered = comp.getFilterState().isActive();
        }

        if (!strings[51].isEmpty()) header.putClientProperty(strings[51], isFiltered);

        return renderer.getTableCellRendererComponent(header.getTable(), col.getHeaderValue(), false, false, -1,
                columnIndex);
    }

    private void installKeyBindings(com.nokia.widgets.table.RowMappingTableModel model)
    {
        // Clears first, so a model without mnemonics leaves no stale bindings behind.
        clearKeyBindings();

        // The loop runs from the last column to the first. When two columns share a key code, the
        // lower index is put last and wins.
        for (int column = header.getColumnModel().getColumnCount() - 1; column >= 0; column--)
        {
            int keyCode = model.getMnemonic(column);

            // Key codes of zero or less mean no mnemonic, and no binding is made.
            if (keyCode > 0)
            {
                bindKeyStroke(column, keyCode);
            }
        }
    }

    private void bindKeyStroke(int column, int keyCode)
    {
        if (inputMap == null)
        {
            createKeyInputMap();
        }

        // Every Alt+key binding points to the same action name. HeaderKeyAction finds the column
        // through keyColumnMap.
        inputMap.put(KeyStroke.getKeyStroke(keyCode, InputEvent.ALT_MASK), strings[58]);
        keyColumnMap.put(keyCode, column);
    }

    private void createKeyInputMap()
    {
        // The new map's parent is the previous UI map, so bindings defined earlier stay reachable
        // through it.
        inputMap = new ComponentInputMapUIResource(header);
        inputMap.setParent(SwingUtilities.getUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW));
        SwingUtilities.replaceUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
    }

    private void clearKeyBindings()
    {
        // Does nothing until the first binding has created inputMap.
        if (inputMap != null)
        {
            keyColumnMap.clear();
            inputMap.clear();
        }
    }

    private Dimension computePreferredSize(long width)
    {
        // Width is used as an int beyond this point, and it needs to be initialized in Dimension constructor (<=Integer.MAX_VALUE).
        if (width > Integer.MAX_VALUE)
        {
            width = Integer.MAX_VALUE;
        }

        return new Dimension((int) width, computeHeaderHeight());
    }

    private int computeHeaderHeight()
    {
        // The three band heights are reset on every call. Painting and hit-testing read them, so
        // they reflect only the most recent measurement.
        int height = 0;

        if (header == null || header.getTable() == null)
        {
            return height;
        }

        boolean longest = false;
        TableColumnModel columnModel = header.getColumnModel();
        filterRowHeight = 0;
        extraRowHeight = 0;
        groupRowHeight = 0;

        // The group row takes at least a scaled 21 px once any column starts a group, and grows to
        // the tallest group renderer.
        if (getGroupHeaderMap() != null)
        {
            for (int i = 0; i < columnModel.getColumnCount(); i++)
            {
                Component c = getGroupRendererComponent(i);

                if (c != null)
                {
                    if (groupRowHeight <= 0)
                    {
                        groupRowHeight = com.nokia.widgets.util.UnitScaler.scale(21);
                    }

                    groupRowHeight = Math.max(groupRowHeight, c.getPreferredSize().height);
                }
            }
        }

        // The extra row height comes from the table row height plus 3, scaled together.
        if (com.nokia.widgets.util.PropertyUtil.isTrue(header.getTable(), strings[25]))
        {
            extraRowHeight = com.nokia.widgets.util.UnitScaler.scale(header.getTable().getRowHeight() + 3);
        }

        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            if (headerValues != null && filterEnabled)
            {
                Component c = getHeaderRendererComponent(i);
                filterRowHeight = Math.max(filterRowHeight, c.getPreferredSize().height);
            }

            TableColumn aColumn = columnModel.getColumn(i);
            boolean isInteractiveHeader = header.getTable() != null
                    && Boolean.TRUE.equals(header.getTable().getClientProperty(strings[24]));

            // Once one column's preferred height exceeds its insets, later columns are measured
            // only if they have their own renderer or the header is interactive. For example,
            // three columns on the default renderer measure only column 0.
            if (aColumn.getHeaderRenderer() != null || isInteractiveHeader || !longest)
            {
                Component c = getColumnHeaderComponent(i);
                int headerHeight = 0;

                if (c instanceof JComponent)
                {
                    JComponent jc = (JComponent) c;
                    Insets insets = jc.getInsets();

                    if (insets != null)
                    {
                        headerHeight = insets.top + insets.bottom;
                    }
                }

                int newHeight = c.getPreferredSize().height;
                height = Math.max(height, newHeight);

                if (newHeight > headerHeight)
                {
                    longest = true;
                }
            }
        }

        Insets insets = header.getInsets();
        // Adds the header's top and bottom insets and the three extra bands to the tallest label.
        height += insets.top + insets.bottom + filterRowHeight + groupRowHeight + extraRowHeight;
        return height;
    }

    private void extendSelection(JTableHeader tableHeader, com.nokia.widgets.table.RowMappingTableModel model, int modelColumn,
            boolean extendCurrent)
    {
        // Sorts by one model column from a click or a mnemonic. A disabled table, a negative
        // column (such as an unknown mnemonic) or an unsortable column does nothing.
        JTable table = tableHeader.getTable();

        if (table == null || !table.isEnabled())
        {
            return;
        }

        if (modelColumn < 0 || !model.isSortable(modelColumn))
        {
            return;
        }

        // An open editor is stopped first, or cancelled if stopping fails, so its value cannot
        // land on a row that the sort is about to move.
        if (table.isEditing() && table.getCellEditor() != null)
        {
            if (!table.getCellEditor().stopCellEditing())
            {
                table.getCellEditor().cancelCellEditing();
            }
        }

        // ////////////////////////////////////////////////////////////////////
        // Cache the old selection (view)
        // /
        int[] selectedRows = table.getSelectedRows();

        // The selection is cached in model coordinates because sorting changes the view order of
        // the rows.
        for (int i = 0; i < selectedRows.length; i++)
        {
            selectedRows[i] = model.convertRowIndexToModel(selectedRows[i]);
        }

        // remember the old lead row and column
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        if (leadRow > -1)
        {
            leadRow = model.convertRowIndexToModel(leadRow);
        }

        int[] selectedColumns = table.getSelectedColumns();
        // Columns are kept as view indices. Sorting does not change column order.
        int leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        // ////////////////////////////////////////////////////////////////////
        // Update the selection
        // /
        tableHeader.repaint();

        // Ctrl-click adds the column to the existing sort. A plain click replaces the sort.
        if (extendCurrent)
        {
            model.addSortColumn(true, modelColumn);

            if (NokiaLookAndFeel.flag != 0)
            {
                model.setSortColumn(true, modelColumn);
            }
        }
        else
        {
            model.setSortColumn(true, modelColumn);
        }

        // ////////////////////////////////////////////////////////////////////
        // restore the old selection using the new sort order
        // /
        tableHeader.getTable().clearSelection();

        // After the sort, the cached model rows are mapped back to their new view positions.
        for (int i = 0; i < selectedRows.length; i++)
        {
            selectedRows[i] = model.convertRowIndexToView(selectedRows[i]);
        }

        if (leadRow > -1)
        {
            leadRow = model.convertRowIndexToView(leadRow);
        }

        // A contiguous block is restored as a single interval. isContiguous also accepts
        // descending runs, such as [5, 4, 3].
        if (isContiguous(selectedRows) && isContiguous(selectedColumns))
        {
            // An empty selection or an index that is out of range ends here, and the selection
            // stays cleared.
            if (selectedRows.length <= 0 || selectedRows[0] <= -1 || selectedRows[selectedRows.length - 1] <= -1
                    || selectedColumns.length <= 0 || selectedColumns[0] <= -1
                    || selectedColumns[selectedColumns.length - 1] <= -1
                    || selectedRows[selectedRows.length - 1] >= table.getRowCount()
                    || selectedRows[0] >= table.getRowCount())
            {
                return;
            }

            // addRowSelectionInterval sets the anchor to its first argument and the lead to its
            // second. Passing (last, first) keeps the lead on the first row when that row was the
            // lead.
            if (selectedRows[0] == leadRow)
            {
                table.addRowSelectionInterval(selectedRows[selectedRows.length - 1], selectedRows[0]);
                if (NokiaLookAndFeel.flag != 0)
                {
                    table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
                }
            }
            else
            {
                table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
            }
            if (selectedColumns[0] == leadColumn)
            {
                table.addColumnSelectionInterval(selectedColumns[selectedColumns.length - 1], selectedColumns[0]);
                if (NokiaLookAndFeel.flag == 0)
                {
                    return;
                }
            }
            table.addColumnSelectionInterval(selectedColumns[0], selectedColumns[selectedColumns.length - 1]);

            if (NokiaLookAndFeel.flag == 0)
            {
                return;
            }
        }

        // rebuild selection only if multiple intervals are allowed
        if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
        {
            return;
        }

        // Adds each remaining row on its own and leaves the lead row for last, so the lead ends up
        // where it was. Rows beyond the row count are skipped.
        for (int i = 0; i < selectedRows.length; i++)
        {
            if (selectedRows[i] > -1)
            {
                // the lead row is added last
                if (selectedRows[i] == leadRow)
                {
                    // add it later
                }
                else if (selectedRows[i] < table.getRowCount())
                {
                    table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                }
            }
        }

        if (leadRow > -1 && selectedRows.length > 0 && leadRow < table.getRowCount())
        {
            table.addRowSelectionInterval(leadRow, leadRow);
        }

        for (int i = 0; i < selectedColumns.length; i++)
        {
            if (selectedColumns[i] > -1)
            {
                if (selectedColumns[i] == leadColumn)
                {
                    // Add later
                }
                else
                {
                    table.addColumnSelectionInterval(selectedColumns[i], selectedColumns[i]);
                }
            }
        }

        // The lead column is added last for the same reason as the lead row.
        if (leadColumn > -1 && selectedColumns.length > 0)
        {
            table.addColumnSelectionInterval(leadColumn, leadColumn);
        }
    }

    private boolean isContiguous(int[] array)
    {
        // True when each neighbour differs by exactly 1 in either direction. An empty or
        // single-element array also counts: [3, 4, 5] is true, [3, 5] is false.
        for (int i = 0; i < array.length; i++)
        {
            if (i > 0)
            {
                if (Math.abs(array[i - 1] - array[i]) != 1)
                {
                    return false;
                }
            }
        }

        return true;
    }

    int getHoverColumn()
    {
        // The hover column is kept in the x coordinate of a Point client property. It is -1 when
        // the property is missing.
        Point point = header.getClientProperty(strings[35]) instanceof Point ? (Point) header.getClientProperty(strings[35]) : null;

        if (point != null)
        {
            return (int) point.getX();
        }

        return -1;
    }

    /**
     * Updates the Point in place and does nothing when the property has not been seeded with a
     * Point.
     */
    void setHoverColumn(int column)
    {
        // store current hover column
        Point point = header.getClientProperty(strings[20]) instanceof Point ? (Point) header.getClientProperty(strings[20]) : null;

        if (point != null)
        {
            point.setLocation(column, 0);
        }
    }

    @Override
    public void restoreSelection(com.nokia.widgets.table.ModelChangeEvent ev)
    {
        // Needs a snapshot from saveSelection. Without one, or when the table property at
        // strings[34] (true by default) is false, the selection is left unchanged.
        if (selectedRows == null || selectedColumns == null)
        {
            return;
        }

        JTable table = header.getTable();
        if (!com.nokia.widgets.util.PropertyUtil.isTrue(table, strings[34], true))
        {
            return;
        }

        table.clearSelection();

        com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) header.getTable()
                .getModel();

        // The stored model rows are converted to view rows. Rows removed by a filter come back as
        // -1.
        for (int i = 0; i < selectedRows.length; i++)
        {
            selectedRows[i] = model.convertRowIndexToView(selectedRows[i]);
        }

        // After filtering, the clear-all button is refreshed and rows that dropped out of the view
        // are removed from the snapshot.
        if (ev.getType() == com.nokia.widgets.table.ModelChangeEvent.FILTER)
        {
            ClearFilterPanel clearFilter = getFilterCorner();

            if (clearFilter != null)
            {
                if (getWidgetTableModel() != null && getWidgetTableModel().getFilterGroup() != null)
                {
                    clearFilter.setClearAllButtonActive(getWidgetTableModel().getFilterGroup().isActive());
                    clearFilter.repaint();
                }
            }

            List<Integer> newSelection = new ArrayList<Integer>();

            for (int i : selectedRows)
            {
                if (i >= 0)
                {
                    newSelection.add(i);
                }
            }

            // When every selected row has been filtered out, the table is left with no selection.
            if (newSelection.size() == 0)
            {
                table.repaint();
                return;
            }

            selectedRows = new int[newSelection.size()];
            int j = 0;

            for (Integer i : newSelection)
            {
                selectedRows[j++] = i;
            }
        }

        // //////////////////////////////////////////////
        // update the lead rows
        // /
        if (leadRow > -1)
        {
            leadRow = model.convertRowIndexToView(leadRow);
        }

        // ////////////////////////////////////////////////////////////////////
        // restore the selection
        // /
        if (isContiguous(selectedRows) && isContiguous(selectedColumns))
        {
            if (selectedRows.length <= 0 || selectedRows[0] <= -1 || selectedRows[selectedRows.length - 1] <= -1
                    || selectedColumns.length <= 0 || selectedColumns[0] <= -1
                    || selectedColumns[selectedColumns.length - 1] <= -1)
            {
                table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
                table.repaint();
                return;
            }

            if (selectedRows[0] == leadRow)
            {
                table.addRowSelectionInterval(selectedRows[selectedRows.length - 1], selectedRows[0]);
                if (NokiaLookAndFeel.flag != 0)
                {
                    table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
                }
            }
            else
            {
                table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
            }

            if (selectedColumns[0] == leadColumn)
            {
                table.addColumnSelectionInterval(selectedColumns[selectedColumns.length - 1], selectedColumns[0]);

                if (NokiaLookAndFeel.flag == 0)
                {
                    table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
                    table.repaint();
                    return;
                }
            }

            table.addColumnSelectionInterval(selectedColumns[0], selectedColumns[selectedColumns.length - 1]);

            if (NokiaLookAndFeel.flag == 0)
            {
                table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
                table.repaint();
                return;
            }
        }

        // rebuild selection only if multiple intervals are allowed
        if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
        {
            return;
        }

        // Unlike extendSelection, this loop does not check against the row count.
        for (int i = 0; i < selectedRows.length; i++)
        {
            if (selectedRows[i] > -1)
            {
                // the lead row is added last
                if (selectedRows[i] == leadRow)
                {
                    // add it later
                }
                else
                {
                    table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                }
            }
        }

        if (leadRow > -1 && selectedRows.length > 0)
        {
            table.addRowSelectionInterval(leadRow, leadRow);
        }

        for (int i = 0; i < selectedColumns.length; i++)
        {
            if (selectedColumns[i] > -1)
            {
                if (selectedColumns[i] == leadColumn)
                {
                    // Add later
                }
                else
                {
                    table.addColumnSelectionInterval(selectedColumns[i], selectedColumns[i]);
                }
            }
        }

        if (leadColumn > -1 && selectedColumns.length > 0)
        {
            table.addColumnSelectionInterval(leadColumn, leadColumn);
        }

        table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
        table.repaint();
    }

    @Override
    public void saveSelection(com.nokia.widgets.table.ModelChangeEvent event)
    {
        // Snapshots the selection before the model changes. Rows are kept as model indices so that
        // restoreSelection can find them after sorting or filtering.
        try
        {
            JTable table = header.getTable();
            if (!com.nokia.widgets.util.PropertyUtil.isTrue(table, strings[62], true))
            {
                return;
            }
            com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) header.getTable()
                    .getModel();

            selectedRows = table.getSelectedRows();

            for (int i = 0; i < selectedRows.length; i++)
            {
                selectedRows[i] = model.convertRowIndexToModel(selectedRows[i]);
            }

            leadRow = table.getSelectionModel().getLeadSelectionIndex();
            if (leadRow > -1)
            {
                leadRow = model.convertRowIndexToModel(leadRow);
            }

            selectedColumns = table.getSelectedColumns();
            leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        }
        catch (Exception e)
        {
            selectedRows = null;
            leadRow = -1;
        }
    }

    private Map<Integer, Object> getGroupHeaderMap()
    {
        // Returns null when the table property is not a Map. Keys are Integer view column indices
        // that mark where each group starts.
        return header.getTable().getClientProperty(strings[67]) instanceof Map ? (Map) header.getTable().getClientProperty(strings[67]) : null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void tableChanged(TableModelEvent ev)
    {
        // Model events from a CellStateTableModel only change what the header shows, so a repaint
        // is enough.
        if (header != null)
        {
            header.repaint();
        }
    }

    /**
     * Extends the base header mouse handling with resize-border cursors, double-click column
     * fitting, band-aware clicks that sort or press a header button, and hover repaints.
     */
    public class HeaderMouseInputHandler extends BasicTableHeaderUI.MouseInputHandler
    {
        /**
         * Property keys for this handler, built the same way as the outer class's keys but with a
         * different repeating XOR key.
         */
        private static final String[] strings;

        static
        {
            String[] encoded = { "", "" };
            strings = new String[encoded.length];

            for (int index = 0; index < encoded.length; index++)
            {
                char[] chars = encoded[index].toCharArray();

                for (int i = 0; i < chars.length; i++)
                {
                    int val;
                    switch (i % 5)
                    {
                        case 0:
                            val = 4;
                            break;
                        case 1:
                            val = 126;
                            break;
                        case 2:
                            val = 114;
                            break;
                        case 3:
                            val = 21;
                            break;
                        default:
                            val = 70;
                    }

                    chars[i] = (char) (chars[i] ^ val);
                }

                strings[index] = new String(chars).intern();
            }
        }

        public HeaderMouseInputHandler()
        {
        }

        public void mouseExited(MouseEvent e)
        {
            // With a group row present, the header is always repainted and the hover is cleared on
            // exit.
            if (groupRowHeight > 0)
            {
                header.repaint();
                setHoverColumn(-1);
                return;
            }

            if (getHoverColumn() != -1 && getHoverColumn() < header.getColumnModel().getColumnCount())
            {
                header.repaint();
                setHoverColumn(-1);
            }

            // A resize cursor still showing when the mouse leaves is swapped back, so it does not
            // remain visible outside the border.
            if (header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
            {
                restoreCursor();
            }

            super.mouseExited(e);
        }

        public void restoreCursor()
        {
            // Swaps the header cursor with resizeCursor. Two calls in a row return to the cursor
            // that was showing at first.
            Cursor c = header.getCursor();
            header.setCursor(resizeCursor);
            resizeCursor = c;
        }

        private boolean isColumnResizable(TableColumn column, JTableHeader header)
        {
            if (column == null || !header.getResizingAllowed() || !column.getResizable())
            {
                return false;
            }
            return true;
        }

        private TableColumn getResizeColumn(Point point, int col)
        {
            // Returns the column whose edge the point is near, or null when the point lies more
            // than 3 px inside the cell.
            if (col == -1)
            {
                return null;
            }
            Rectangle r = header.getHeaderRect(col);
            r.grow(-3, 0);

            if (r.contains(point))
            {
                return null;
            }

            // For example, a cell at x = 100 that is 80 wide shrinks to 103..176 with its middle
            // at 140. In left-to-right with the look-and-feel flag at 0, x = 101 picks the
            // previous column and x = 178 picks this one.
            int midPoint = r.x + r.width / 2;
            int columnIndex = 0;

            if (header.getComponentOrientation().isLeftToRight())
            {
                if (point.x < midPoint)
                {
                    columnIndex = col - 1;
                }
                else
                {
                    columnIndex = col;
                }

                if (NokiaLookAndFeel.flag != 0)
                {
                    if (point.x < midPoint)
                    {
                        columnIndex = col;
                    }
                    else
                    {
                        columnIndex = col - 1;
                    }
                }
            }
            else
            {
                if (point.x < midPoint)
                {
                    columnIndex = col;
                }
                else
                {
                    columnIndex = col - 1;
                }
            }

            // The left edge of the first column has no previous column, so there is nothing to
            // resize.
            if (columnIndex == -1)
            {
                return null;
            }

            return header.getColumnModel().getColumn(columnIndex);
        }

        public void mouseMoved(MouseEvent e)
        {
            // The resize cursor is swapped in or out only when resizability and the cursor showing
            // disagree. Entering a border with the default cursor swaps it in, and leaving with
            // the resize cursor swaps it back.
            if (header == null || !header.isEnabled())
            {
                return;
            }

            // //////////////////////////////////////////////////////
            // Set the resize cursor
            // /
            boolean swapCursor = isColumnResizable(
                    getResizeColumn(e.getPoint(), header.columnAtPoint(e.getPoint())), header) != (header.getCursor() == Cursor
                    .getPredefinedCursor(Cursor.E_RESIZE_CURSOR));

            if (swapCursor)
            {
                restoreCursor();
            }

            Rectangle groupRect = getGroupBounds(header.getTable().columnAtPoint(e.getPoint()));
            groupRect.grow(-3, 0);

            // Inside a group cell the base handling is skipped unless the resize cursor is
            // showing.
            if (!groupRect.contains(e.getPoint())
                    || header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
            {
                super.mouseMoved(e);
            }

            if (groupRowHeight > 0)
            {
                header.repaint();
            }

            int columnAtMouse = header.getTable().columnAtPoint(e.getPoint());

            // The filter, group and extra rows hold their own controls, so hovering there clears
            // the column hover highlight.
            boolean inFilterRow = e.getY() > header.getSize().height - filterRowHeight;
            boolean inGroupRow = e.getY() < groupRowHeight;
            boolean inExtraRow = e.getY() > header.getHeight() - extraRowHeight;

            // (suppressing press on the buttons)
            if (inFilterRow || inGroupRow || inExtraRow)
            {
                setHoverColumn(-1);
                header.repaint();
                return;
            }

            // Repaints the previous hover cell, 2 px wider to cover its overlap, before the
            // highlight moves on.
            if (columnAtMouse != getHoverColumn() && getHoverColumn() != -1)
            {
                if (getHoverColumn() >= 0 && getHoverColumn() < header.getColumnModel().getColumnCount())
                {
                    Rectangle cellBounds = header.getHeaderRect(getHoverColumn());
                    header.repaint(cellBounds.x, cellBounds.y, cellBounds.width + 2, cellBounds.height);
                }

                if (columnAtMouse == -1)
                {
                    setHoverColumn(-1);
                }
            }

            // check for validity (referenced column could be deleted)
            if (columnAtMouse >= 0 && columnAtMouse < header.getColumnModel().getColumnCount() && columnAtMouse != getHoverColumn())
            {
                setHoverColumn(columnAtMouse);
                header.repaint();
            }
        }

        public int getPreferredColumnWidth(int column)
        {
            // Width that fits the widest rendered cell in the column and its header. The minimum
            // is 10 px, intercell spacing is added, the last column gets extra, and 1 is added at
            // the end.
            JTable table = header.getTable();
            int minimumWidth = 10;

            if (table == null || table.getModel() == null)
            {
                return minimumWidth + 1;
            }

            for (int i = 0; i < table.getRowCount(); i++)
            {
                TableCellRenderer tableCellRenderer = table.getCellRenderer(i, column);
                Component component = table.prepareRenderer(tableCellRenderer, i, column);
                // Labels carrying the property at strings[1] are measured through their UI
                // delegate's preferred size.
                if (component instanceof JLabel && com.nokia.widgets.util.PropertyUtil.isTrue((JLabel) component, strings[1]))
                {
                    JLabel label = (JLabel) component;
                    if (label.getUI().getPreferredSize(label) != null)
                    {
                        minimumWidth = Math.max(minimumWidth, label.getUI().getPreferredSize(label).width);
                        if (NokiaLookAndFeel.flag != 0)
                        {
                            minimumWidth = Math.max(minimumWidth, component.getPreferredSize().width);
                        }
                    }
                }
                else
                {
                    minimumWidth = Math.max(minimumWidth, component.getPreferredSize().width);
                }
            }
            minimumWidth = Math.max(minimumWidth, getHeaderComponent(column).getPreferredSize().width);
            // For example, a widest content of 70 with spacing 1 gives 72, or 74 for the last
            // column. The loop renders every row, so the cost grows with the row count.
            minimumWidth += table.getIntercellSpacing().width;

            if (column == header.getColumnModel().getColumnCount() - 1)
            {
                minimumWidth += (table.getIntercellSpacing().width + 1);
            }

            return minimumWidth + 1;
        }

        public int getResizableWidth(int columnIndex, boolean isUsingColumnWidth)
        {
            // Measures how much the columns to the right can give up (with true: the sum of width
            // minus minimum width) or take on (with false: the sum of maximum width minus width).
            // The last column has none.
            if (columnIndex == header.getColumnModel().getColumnCount() - 1)
            {
                return 0;
            }

            int resizable = 0;
            for (int i = columnIndex + 1; i < header.getColumnModel().getColumnCount(); i++)
            {
                TableColumn col = header.getColumnModel().getColumn(i);

                if (isUsingColumnWidth)
                {
                    resizable = resizable + (col.getWidth() - col.getMinWidth());
                }
                else if (col.getMaxWidth() == Integer.MAX_VALUE)
                {
                    // Any column with no maximum width can absorb any amount, so widening is
                    // treated as unlimited.
                    return Integer.MAX_VALUE;
                }
                else
                    resizable = resizable + (col.getMaxWidth() - col.getWidth());
            }
            return resizable;
        }

        private int getResizableColumnIndex(MouseEvent e)
        {
            // Returns the view index of the resizable column whose border the click is on, or -1
            // when the click is not near a border, is on the first column's left edge, or the
            // column cannot be resized.
            Point p = e.getPoint();
            int col = header.columnAtPoint(p);

            if (col < 0)
            {
                return -1;
            }

            Rectangle cellRect = header.getHeaderRect(col);
            cellRect.grow(-3, 0);

            if (cellRect.contains(p))
            {
                // not near a resize border
                return -1;
            }

            double x = p.getX();

            if (x < (cellRect.getX() + cellRect.getWidth() / 2))
            {
                if (col <= 0)
                {
                    return -1;
                }

                col -= 1;
            }

            TableColumn resizecol = header.getColumnModel().getColumn(col);

            if (!FilterableTableHeaderUI.isColumnResizable(resizecol, header))
            {
                return -1;
            }

            return col;
        }

        /**
         * Same renderer choice as getColumnHeaderComponent, but it does not publish the filtered
         * flag.
         */
        private Component getHeaderComponent(int columnIndex)
        {
            TableColumn col = header.getColumnModel().getColumn(columnIndex);
            TableCellRenderer renderer = col.getHeaderRenderer();
            if (renderer == null)
            {
                renderer = header.getDefaultRenderer();
            }

            return renderer.getTableCellRendererComponent(header.getTable(), col.getHeaderValue(), false, false, -1,
                    columnIndex);
        }

        public void mouseClicked(MouseEvent e)
        {
            // A click that is not on a resize border goes to the base handling first.
            int col = getResizableColumnIndex(e);
            if (col < 0)
            {
                super.mouseClicked(e);
            }
            // A left double-click fits the column to its content and returns without sorting. Away
            // from a border, col is -1 and resizeColumnToFit does nothing.
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
            {
                resizeColumnToFit(col);
                // When an extra row is shown, the fitted column gets a one-pixel adjustment and
                // the header is laid out again, so the combo controls follow the new widths.
                if (col >= 0 && extraRowHeight > 0)
                {
                    resizeColumnIndex = col;
                    adjustColumnWidth(true, header, FilterableTableHeaderUI.this);
                    header.revalidate();
                    header.doLayout();
                    header.repaint();
                }
                return;
            }

            TableModel tm = header.getTable().getModel();

            int convertedColumn = header.columnAtPoint(e.getPoint());

            boolean inGroupRow = e.getY() < groupRowHeight;

            // Repaints the clicked cell at once, below the group row and widened 2 px to the left,
            // so its pressed look shows before sorting starts.
            if (!inGroupRow)
            {
                Rectangle headerRect = header.getHeaderRect(convertedColumn);
                headerRect.y += groupRowHeight;
                headerRect.height -= groupRowHeight;
                headerRect.x -= 2;
                headerRect.width += 2;
                header.paintImmediately(headerRect);
            }
            boolean isInteractiveHeader = com.nokia.widgets.util.PropertyUtil.isTrue(header, strings[0]);

            if (tm instanceof com.nokia.widgets.table.RowMappingTableModel && col < 0)
            {
                com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) tm;
                JTableHeader th = (JTableHeader) e.getSource();

                // Right clicks are left to the popup menu. A disabled header neither sorts nor
                // presses buttons.
                if (th.isEnabled() && !SwingUtilities.isRightMouseButton(e))
                {
                    int sortCol = th.getTable().convertColumnIndexToModel(convertedColumn);
                    boolean inFilterRow = e.getY() > th.getSize().height - filterRowHeight;

                    // Sorting happens only in the label band, and only when the header is not
                    // interactive. Ctrl extends the existing sort.
                    if (!inFilterRow && !inGroupRow && !isInteractiveHeader && e.getY() < th.getSize().height - extraRowHeight)
                    {
                        extendSelection(th, model, sortCol, e.isControlDown());

                        if (NokiaLookAndFeel.flag == 0)
                        {
                            return;
                        }
                    }

                    if (isInteractiveHeader)
                    {
                        clickHeaderButton(convertedColumn);
                    }
                }
                return;
            }
            // For other models, an interactive header passes the click on to the header button.
            if (isInteractiveHeader)
            {
                clickHeaderButton(convertedColumn);
            }
        }

        private void clickHeaderButton(int column)
        {
            // If the header renderer component's first child is an AbstractButton, that button is
            // clicked programmatically, which fires its listeners. The cell is then repainted.
            Component headerComponent = getHeaderComponent(column);
            if (headerComponent instanceof Container)
            {
                Container c = (Container) headerComponent;
                if (c.getComponentCount() > 0 && c.getComponent(0) instanceof AbstractButton)
                {
                    ((AbstractButton) c.getComponent(0)).doClick();
                    header.repaint(header.getHeaderRect(column));
                }
            }
        }

        /**
         * Ignores presses inside a group header cell.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            // Presses inside a group cell are consumed here, so the base handler does not start a
            // column drag or resize.
            Point p = e.getPoint();
            Rectangle groupRect = getGroupBounds(header.columnAtPoint(p));
            groupRect.grow(-3, 0);

            if (groupRect.contains(p))
            {
                return;
            }

            super.mousePressed(e);
        }

        private int getGroupStartColumn(int col)
        {
            // Returns the closest group key at or before col, or 0 when no key qualifies and -1
            // when there is no map. Breaking at the first larger key gives the right answer only
            // when the map yields its keys in ascending order.
            Map map = getGroupHeaderMap();

            if (map == null)
            {
                return -1;
            }

            int groupStartColumn = 0;

            for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
            {
                Integer column = (Integer) iter.next();
                if (column.intValue() > col)
                {
                    break;
                }

                groupStartColumn = column;

                if (NokiaLookAndFeel.flag != 0)
                {
                    break;
                }
            }
            return groupStartColumn;
        }

        private Rectangle getGroupBounds(int col)
        {
            // The group cell occupies only the group band at the top. A start column that is not a
            // key gets width -1, and Rectangle.contains then rejects every point.
            int startCol = getGroupStartColumn(col);
            Rectangle bounds = header.getHeaderRect(startCol);
            bounds.width = getGroupWidth(startCol);
            bounds.height = groupRowHeight;

            return bounds;
        }

        protected void resizeColumnToFit(int col)
        {
            // Does nothing when col is negative or the column already has its fitted width.
            if (col < 0)
            {
                return;
            }

            TableColumn resizingColumn = header.getColumnModel().getColumn(col);
            int width = getPreferredColumnWidth(col);
            int delta = width - resizingColumn.getWidth();

            if (delta == 0)
            {
                return;
            }

            // With auto-resize off, the table is grown by the width change, so the neighbouring
            // columns keep their widths.
            if (header.getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
            {
                header.setResizingColumn(resizingColumn);
                resizingColumn.setWidth(width);
                Dimension dim = header.getTable().getSize();
                dim.width += delta;
                header.getTable().setSize(dim);
                header.setResizingColumn(null);
                header.revalidate();
                header.getTable().repaint();
                header.repaint();
            }
            else
            {
                boolean widening = delta > 0;
                // When the columns to the right cannot absorb the change, auto-resize is switched
                // to all columns for the duration of this resize. For example, widening by 30 when
                // the neighbours can give up only 20 triggers the switch.
                boolean hasEnoughSpace = Math.abs(getResizableWidth(col, widening)) >= Math.abs(delta);
                int autoResizeMode = -1;
                if (!hasEnoughSpace)
                {
                    autoResizeMode = header.getTable().getAutoResizeMode();
                    header.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                }
                // JTable.doLayout treats the header's resizing column as the one being resized and
                // spreads the difference over the others. Each pass can still shift this column,
                // so the width is set again on every pass.
                header.setResizingColumn(resizingColumn);
                // repeat 10 times to get enough space.
                for (int i = 0; i < 10; i++)
                {
                    resizingColumn.setWidth(width);
                    resizingColumn.setPreferredWidth(width);
                    header.getTable().doLayout();
                }

                header.revalidate();
                header.getTable().repaint();
                header.repaint();
                header.setResizingColumn(null);

                // Puts back the auto-resize mode that was replaced above.
                if (autoResizeMode != -1)
                {
                    header.getTable().setAutoResizeMode(autoResizeMode);
                }
            }
        }

    }

    /**
     * Keeps the mouse position in a Point client property and repaints the header as it changes,
     * so the renderers can draw the hover state.
     */
    public class HeaderHoverListener extends MouseInputAdapter
    {

        /**
         * Property keys for this listener, built the same way but with their own repeating XOR
         * key.
         */
        private static final String[] strings;

        static
        {
            String[] encoded = { "", "" };
            strings = new String[encoded.length];

            for (int index = 0; index < encoded.length; index++)
            {
                char[] chars = encoded[index].toCharArray();

                for (int i = 0; i < chars.length; i++)
                {
                    int val;
                    switch (i % 5)
                    {
                        case 0:
                            val = 117;
                            break;
                        case 1:
                            val = 87;
                            break;
                        case 2:
                            val = 118;
                            break;
                        case 3:
                            val = 79;
                            break;
                        default:
                            val = 126;
                    }

                    chars[i] = (char) (chars[i] ^ val);
                }

                strings[index] = new String(chars).intern();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
            // Entering is handled like a move, so the hover shows as soon as the mouse arrives.
            mouseMoved(e);
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
            // Moves the shared Point to (-1, -1) and repaints the column it was over, which clears
            // the hover highlight.
            if (!(header.getClientProperty(strings[0]) instanceof Point)) return;
            Point p = (Point) header.getClientProperty(strings[0]);
            Point oldp = (Point) p.clone();
            p.move(-1, -1);

            int column = header.columnAtPoint(oldp);

            Rectangle rect = header.getHeaderRect(column);

            header.repaint(rect);
        }

        @Override
        public void mouseMoved(MouseEvent e)
        {
            // the hover point shares its slot with the check-box flag written at paint time
            if (!(header.getClientProperty(strings[1]) instanceof Point)) header.putClientProperty(strings[1], new Point(-1, -1));
            // The Point is changed in place, so anything holding this Point sees the new position
            // without reading the property again.
            Point p = (Point) header.getClientProperty(strings[1]);
            int oldColumn = header.columnAtPoint(p);
            Point newp = e.getPoint();
            p.move((int) newp.getX(), (int) newp.getY());

            Rectangle rect = header.getHeaderRect(oldColumn);

            // The old column is repainted first, and then the whole header, so the new hover cell
            // is drawn as well.
            header.repaint(rect);
            header.repaint();
        }
    }

    private class HeaderKeyAction extends AbstractAction
    {
        /**
         * Handles an Alt+mnemonic key: finds the column bound to the key and sorts by it,
         * replacing the current sort.
         */
        public void actionPerformed(ActionEvent event)
        {
            // Only an enabled JTableHeader whose table uses a RowMappingTableModel is handled.
            if (!(event.getSource() instanceof JTableHeader))
            {
                return;
            }
            JTableHeader header = (JTableHeader) event.getSource();

            if (!header.isEnabled())
            {
                return;
            }

            TableModel tm = header.getTable().getModel();
            if (!(tm instanceof com.nokia.widgets.table.RowMappingTableModel))
            {
                return;
            }

            com.nokia.widgets.table.RowMappingTableModel model = (com.nokia.widgets.table.RowMappingTableModel) tm;

            String command = event.getActionCommand();
            int col = -1;

            if (command != null && command.length() > 0)
            {
                int keyCode = command.charAt(0);

                // Lower-case letters are turned into their upper-case key codes, which match the
                // stored codes. For example, 'c' (99) becomes 67.
                if (keyCode >= 'a' && keyCode <= 'z')
                {
                    keyCode = keyCode - 32;
                }

                Integer i = (Integer) keyColumnMap.get(keyCode);
                if (i != null)
                {
                    col = i.intValue();
                }
            }

            // An unknown key leaves col at -1, and extendSelection ignores negative columns.
            extendSelection(header, model, col, false);
        }
    }
}
