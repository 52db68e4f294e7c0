package com.nokia.widgets.table;

import com.nokia.laf.NokiaButtonUI;
import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;
import com.nokia.widgets.util.UnitScaler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Renderer for JTable headers. This class renders a header button as a 
 * JToggleButton.
 * 
 */
public class HeaderCellRenderer extends JToggleButton implements TableCellRenderer {
    /** Header component that is currently rendered */
    protected JTableHeader header;
    protected static final Icon ascendingIcon;
    protected static final Icon descendingIcon;
    private boolean groupHeader = false;
    private int editableCount = -1;
    private boolean hasFilter = false;

    protected boolean alignmentSet = false; // Set when alignment is set manually so it is not reset

    protected static final Insets defaultMargin;
    protected static final Insets groupMargin;

    private static final String[] strings;

    public HeaderCellRenderer() {
        this.setUI(new HeaderButtonUI());

        putClientProperty(strings[0], Boolean.TRUE);
        setOpaque(false);

        this.setIconTextGap(5);
    }

    public HeaderCellRenderer(int horizontalAlignment) {
        this();
        setHorizontalAlignment(horizontalAlignment);
    }

    public void setGroupHeaderRenderer() {
        groupHeader = true;
    }

    @Override
    public void updateUI() {
        this.setUI(new HeaderButtonUI());
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        super.setHorizontalAlignment(alignment);

        alignmentSet = true;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        final boolean isClassic = EnhancedTable.layoutPassFlag;
        setIcon(null);
        setRolloverIcon(null);
        setText("");
        if (value instanceof Icon) {
            setIcon((Icon)value);
            if (!alignmentSet) {
                setHorizontalAlignment(JButton.CENTER);

                alignmentSet = false;
                if (isClassic == true) {
                    setText(value.toString());
                }
            }

        } else if (value != null) {
            setText(value.toString());
        }

        setMargin((ComponentUtil.isCompact(table)) ? HeaderCellRenderer.groupMargin : HeaderCellRenderer.defaultMargin);

        setBorder(UIManager.getBorder(HeaderCellRenderer.strings[6]));

        if (table != null && table.getTableHeader() != null) {
            final JTableHeader tableHeader = table.getTableHeader();
            final Color tableHeaderForegroundColor = tableHeader.getForeground();
            hasFilter = Boolean.TRUE.equals(table.getTableHeader().getClientProperty(HeaderCellRenderer.strings[1]));
            editableCount = 0;
            if (PropertyUtil.getBoolean(table, HeaderCellRenderer.strings[5], false) == true
                    && table.getRowCount() > 0) {
                editableCount = countEditableCells(table, column);
            }

            final Object isRolloverEnabled = table.getClientProperty(HeaderCellRenderer.strings[4]);
            final boolean isRolledOver = isRolledOver(column, tableHeader);

            if (isRolloverEnabled == null || Boolean.TRUE.equals(isRolloverEnabled)) {
                putClientProperty(HeaderCellRenderer.strings[3], isRolledOver);
            }

            setHorizontalTextPosition(JLabel.LEADING);
            setRolloverEnabled(true);

            header = tableHeader;

            // Class specific rendering
            getModel().setRollover(isRolledOver);
            setForeground(table.isEnabled() ? tableHeaderForegroundColor : UIManager
                    .getColor(HeaderCellRenderer.strings[2]));
            setBackground(tableHeader.getBackground());

            if (groupHeader == true) {
                final Object groupFont = table.getClientProperty(HeaderCellRenderer.strings[8]);

                if (groupFont != null && groupFont instanceof Font) {
                    setFont((Font)groupFont);

                    setBorder(BorderFactory.createEmptyBorder());

                    setForeground(UIManager.getColor(HeaderCellRenderer.strings[7]));
                    setBackground(Color.WHITE);

                    if (isClassic == true) {
                        setFont(tableHeader.getFont());
                    }

                } else {
                    setFont(tableHeader.getFont().deriveFont(Font.BOLD));

                    if (isClassic == true) {
                        setFont(tableHeader.getFont());
                    }
                }
            } else {
                setFont(tableHeader.getFont());
            }

            if (!alignmentSet && table != null) {
                if (column >= 0 && column < table.getColumnCount()) {
                    final Class columnClass = table.getColumnClass(column);
                    if (columnClass != null) {
                        if (Number.class.isAssignableFrom(columnClass)) {
                            setHorizontalAlignment(JButton.RIGHT);

                            if (isClassic == true) {
                                setHorizontalAlignment(JButton.LEADING);
                            }

                        } else if (Boolean.class.isAssignableFrom(columnClass)) {
                            setHorizontalAlignment(JButton.CENTER);

                            if (isClassic == true) {
                                setHorizontalAlignment(JButton.LEADING);
                            }
                        } else {
                            setHorizontalAlignment(JButton.LEADING);
                        }
                    }
                    alignmentSet = false;
                }
            }
            if (groupHeader == true) {
                setHorizontalAlignment(JButton.LEADING);
            }

            setEnabled(tableHeader.isEnabled() && table.isEnabled() && groupHeader == false);

            final TableColumnModel columnModel = tableHeader.getColumnModel();
            if (column >= columnModel.getColumnCount() || column < 0) {
                return this;
            }
            final TableColumn tableColumn = columnModel.getColumn(column);
            final int modelIndex = tableColumn.getModelIndex();

            // Replace icon with count indicating icon
            if (GraphicsUtils.isDefaultIcon(getIcon()) == true && groupHeader == false) {
                final CountBadgeIcon icon = new CountBadgeIcon();
                setIcon(icon);
                setRolloverIcon(icon);
                setDisabledIcon(icon);
            }

            boolean hasMappingModel = table.getModel() != null
                    && table.getModel() instanceof RowMappingTableModel;

            if (hasMappingModel == true && groupHeader == false) {
                RowMappingTableModel mappedModel = ((RowMappingTableModel)table.getModel());

                setEnabled(mappedModel.isColumnEnabled(modelIndex));

                // Sort icon
                updateSortIcon(mappedModel, modelIndex);

                setMnemonic(mappedModel.getMnemonic(modelIndex));
                final int displayedMnemonicIndex = mappedModel
                        .getDisplayedMnemonicIndex(modelIndex);
                if (displayedMnemonicIndex > 0) {
                    setDisplayedMnemonicIndex(displayedMnemonicIndex);
                    if (isClassic == true) {
                        setBackground(tableHeader.getBackground());
                    }
                }
            } else {
                setBackground(tableHeader.getBackground());
            }

            this.setIconTextGap(this.getIcon() != null && this.getIcon().getIconWidth() > 0 ? 5 : 0);
        }

        return this;
    }

    private int countEditableCells(JTable table, int column) {
        final boolean isClassic = EnhancedTable.layoutPassFlag;
        if (table.isEnabled() == false) {
            return 0;
        }

        TableModel tableModel = table.getModel();
        if (tableModel instanceof CellStateTableModel == false) {
            return 0;
        }

        final CellStateTableModel cellStateTableModel = (CellStateTableModel)tableModel;
        int editableCells = 0;

        column = table.convertColumnIndexToModel(column);
        for (int i = 0; i < table.getRowCount(); i++) {
            if ((cellStateTableModel.isCellEditable(i, column) || isClassic)
                    && (cellStateTableModel.isCellLocked(i, column) == false || (cellStateTableModel
                            .isCellUnlockable(i, column) && cellStateTableModel.isCellUnlocked(i, column)))) {
                editableCells++;
            }
        }
        return editableCells;
    }

    /**
     * Checks if the cell specified by column should render rollover effects.
     * 
     * @param column
     *            The specific column for which we want to check rollover effects
     * @param tableHeader
     *            The header to which cell column to be rendered belongs
     * @return true if the cell specified by column should render rollover effects,
     *         false otherwise
     */
    protected boolean isRolledOver(int column, JTableHeader tableHeader) {
        return ComponentUtil.isRolloverColumn(tableHeader, column);
    }

    private void updateSortIcon(RowMappingTableModel mappingModel, int col) {
        final boolean isClassic = EnhancedTable.layoutPassFlag;
        final Icon icon = getIcon();
        // Only replace icons installed by the UI
        if (icon != null && !(icon instanceof UIResource)) {
            return;
        }
        Icon sortIcon = null;
        final boolean ascendantSort = mappingModel.getSortOrder(col) == 1;

        CountBadgeIcon sortBadge = new CountBadgeIcon();

        if (mappingModel.getPrimarySortColumn() == col) {
            sortIcon = ascendantSort ? ascendingIcon : descendingIcon;
            sortBadge.setWrappedIcon(sortIcon);
            if (!isClassic) {
                this.setIcon(sortBadge);
                setRolloverIcon(sortBadge);
                return;
            }
        }

        if (mappingModel.getSecondarySortColumn() == col) {
            sortIcon = ascendantSort ? ascendingIcon : descendingIcon;
            sortBadge.setWrappedIcon(sortIcon);
            if (!isClassic) {
                this.setIcon(sortBadge);
                setRolloverIcon(sortBadge);
                return;
            }

        }

        if (mappingModel.getTertiarySortColumn() == col) {
            sortIcon = ascendantSort ? ascendingIcon : descendingIcon;
            sortBadge.setWrappedIcon(sortIcon);
            if (isClassic == true) {
                sortBadge.setWrappedIcon(null);
            }
        } else {
            sortBadge.setWrappedIcon(null);
        }

        this.setIcon(sortBadge);
        setRolloverIcon(sortBadge);

    }

    class HeaderButtonUI extends NokiaButtonUI {

        @Override
        protected void installKeyboardActions(AbstractButton b) {
            // Header buttons install no keyboard actions
        }

        @Override
        protected Color getDisabledTextColor() {
            if (header != null && header.getTable() != null && header.getTable().isEnabled()) {
                return header.getForeground();
            }
            return super.getDisabledTextColor();
        }

        @Override
        public void update(Graphics g, JComponent c) {
            hasFilter = PropertyUtil.getBoolean(c, HeaderButtonUI.strings[2], false);

            if (!((AbstractButton)c).isContentAreaFilled()) {
                paint(g, c);
                return;
            }
            JTableHeader headerComp = HeaderCellRenderer.this.header;
            if (headerComp == null) {
                Container parent = getParent().getParent();
                if (parent instanceof JTableHeader) {
                    headerComp = (JTableHeader)parent;
                }
            }
            final boolean disabled = (headerComp != null && !headerComp.isEnabled())
                    || (headerComp != null && headerComp.getTable() != null && !headerComp.getTable()
                            .isEnabled());

            if (c.isOpaque()) {
                BackgroundPainter.paintHeaderBackground(headerComp, g);
            }

            Object state = GraphicsUtils.saveState(g);
            boolean isGroupHeader = (!HeaderButtonUI.strings[8].isEmpty() && headerComp != null && headerComp.getTable() != null && Boolean.TRUE
                    .equals(headerComp.getTable().getClientProperty(HeaderButtonUI.strings[8])));
            c.putClientProperty(HeaderButtonUI.strings[5], isGroupHeader);
            Shape s = createShape(c, isGroupHeader);
            Color bg = (getBackground() instanceof UIResource) ? NokiaLookAndFeel.getWhite()
                    : getBackground();
            //Mark header as disabled
            if (disabled == true) {
                g.setColor(GraphicsUtils.isThemed(headerComp) ? UIManager.getColor(HeaderButtonUI.strings[4])
                        : ColorPalette.getDisabledColor());
                ((Graphics2D)g).fill(s);

                if (EnhancedTable.layoutPassFlag == false) {
                    GraphicsUtils.restoreState(g, state);
                    paint(g, c);
                    return;
                }
            }

            BackgroundPainter.paintGradient(c, g, new Color[] { bg, bg }, s);

            boolean isActive = Boolean.TRUE.equals(c.getClientProperty(HeaderButtonUI.strings[7]));
            Color bgColor = (getBackground() instanceof UIResource) ? UIManager
                    .getColor(HeaderButtonUI.strings[6]) : getBackground();
            Color activeColor = UIManager.getColor(HeaderButtonUI.strings[3]);

            BackgroundPainter.paintGradient(c, g, new Color[] { bg, (isActive) ? activeColor : bgColor }, new Rectangle2D.Double(
                    1, c.getHeight() / 3 + 3, c.getWidth() - 2, 2 * c.getHeight() / 3 - 3));

            GraphicsUtils.restoreState(g, state);
            paint(g, c);
        }

        private Shape createShape(JComponent c, boolean isGroupHeader) {
            boolean isEditable = Boolean.TRUE.equals(c.getClientProperty(HeaderButtonUI.strings[1])) && !isGroupHeader;
            boolean isScrollable = Boolean.TRUE.equals(c.getClientProperty(HeaderButtonUI.strings[0]));
            int arc = ColorPalette.getArcSize();
            if (isEditable) {
                if (isScrollable) {
                    return GraphicsUtils.createRoundedShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, 5);
                } else {
                    return GraphicsUtils.createCornerShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, 3, 5);
                }
            } else if (isScrollable) {
                return GraphicsUtils.createCornerShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, 7, 5);
            } else {
                return new Rectangle2D.Double(1, 1, c.getWidth(), c.getHeight());
            }
        }

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            super.paintText(g, b, textRect, text);

            // Show the full text as a tooltip when the painted text differs from it
            if (HeaderCellRenderer.this.header != null) {
                if (HeaderCellRenderer.this.header.getToolTipText() == null && Boolean.TRUE.equals(b.getClientProperty(strings[9])) == true
                        && HeaderCellRenderer.this.getText() != null) {
                    if (text != null
                            && !HeaderCellRenderer.this.getText().equals(text) && (text.endsWith(strings[10]) || text.startsWith(strings[11])) == true) {
                        HeaderCellRenderer.this.setToolTipText(HeaderCellRenderer.this.getText());

                        if (EnhancedTable.layoutPassFlag == false) {
                            return;
                        }
                    }
                    HeaderCellRenderer.this.setToolTipText(null);
                }
            }
        }

        private static final String[] strings;

        static {
            final String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "" };
            final String[] decoded = new String[encoded.length];

            for (int i = 0; i < encoded.length; i++) {
                char[] charArray = encoded[i].toCharArray();
                for (int j = 0; j < charArray.length; j++) {
                    // Each character is XOR-ed with a key cycling over five values
                    charArray[j] ^= (j % 5 == 0) ? '\u0005' : (j % 5 == 1) ? '5'
                            : (j % 5 == 2) ? 'H' : (j % 5 == 3) ? 'o' : 'A';
                }
                decoded[i] = new String(charArray).intern();
            }
            strings = decoded;
        }
    }

    private class CountBadgeIcon implements Icon, UIResource {
        private Icon wrappedIcon;
        private final int size = 4;

        public void setWrappedIcon(Icon wrappedIcon) {
            this.wrappedIcon = wrappedIcon;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (editableCount > 0) {
                x += paintCountBadge(c, g, x, y);
                x += size; // Wrapped icon gap
            }
            if (wrappedIcon != null) {
                wrappedIcon.paintIcon(c, g, x, y + c.getHeight() / 2 - this.getIconHeight() / 2 + 3);
            }

            if (hasFilter) {
                final Icon icon = IconFactory.getFilterIcon();
                final int iconWidth = icon.getIconWidth();
                final int iconHeight = icon.getIconHeight();
                final int hPadding = 4;
                icon.paintIcon(c, g, c.getWidth() - iconWidth - hPadding, getHeight() / 2 - iconHeight / 2);
            }
        }

        private int paintCountBadge(Component c, Graphics g, int x, int y) {
            Object state = GraphicsUtils.saveState(g);

            int width = getBadgeWidth();
            float bFontSize = UnitScaler.scale(10);

            RectangularShape s = GraphicsUtils.createRoundRect((JComponent)c, x, y, width, (int)(bFontSize + 6), 14);

            g.setColor(UIManager.getColor(CountBadgeIcon.strings[1]));
            ((Graphics2D)g).fill(s);

            g.setColor(UIManager.getColor(CountBadgeIcon.strings[0]));

            Font font = g.getFont();
            g.setFont(g.getFont().deriveFont(bFontSize).deriveFont(Font.BOLD));
            FontMetrics metrics = g.getFontMetrics();
            int textWidth = metrics.stringWidth(String.valueOf(editableCount));
            g.drawString(String.valueOf(editableCount), x + width / 2 - textWidth / 2, y + metrics.getAscent());

            g.setFont(font);

            GraphicsUtils.restoreState(g, state);

            return width;
        }

        private int getBadgeWidth() {
            return UnitScaler.scale(14 + 5 * (String.valueOf(editableCount).length() - 1));
        }

        @Override
        public int getIconWidth() {
            int width = 0;
            if (editableCount > 0) {
                width += getBadgeWidth();
                if (wrappedIcon != null) {
                    width += size; // Wrapped icon gap
                }
            }
            if (wrappedIcon != null) {
                width += wrappedIcon.getIconWidth();
            }
            if (hasFilter) {
                final Icon icon = IconFactory.getFilterIcon();
                width += icon.getIconWidth() + 1;
                if (wrappedIcon == null) {
                    width -= size; // hidden gap when there is no wrapped icon
                }
            }
            return width;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }

        private static final String[] strings;

        static {
            final String[] encoded = new String[] { "", "" };
            final String[] decoded = new String[encoded.length];

            for (int i = 0; i < encoded.length; i++) {
                char[] charArray = encoded[i].toCharArray();
                for (int j = 0; j < charArray.length; j++) {
                    // Each character is XOR-ed with a key cycling over five values
                    charArray[j] ^= (j % 5 == 0) ? '5' : (j % 5 == 1) ? 'Y'
                            : (j % 5 == 2) ? '\u0014' : (j % 5 == 3) ? '\u001b' : ',';
                }
                decoded[i] = new String(charArray).intern();
            }
            strings = decoded;
        }
    }

    static {
        final String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] charArray = encoded[i].toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                // Each character is XOR-ed with a key cycling over five values
                charArray[j] ^= (j % 5 == 0) ? '\u001d' : (j % 5 == 1) ? '\\'
                        : (j % 5 == 2) ? '+' : (j % 5 == 3) ? 'f' : 1;
            }
            decoded[i] = new String(charArray).intern();
        }
        strings = decoded;

        final int bottomMargin = 3;
        final int topMargin = 4;
        final int hMargin = 8;
        final int topGroupMargin = 3;
        final int bottomGroupMargin = 2;
        final int hGroupMargin = 4;
        defaultMargin = new Insets(topMargin, hMargin, bottomMargin, hMargin);
        groupMargin = new Insets(topGroupMargin, hGroupMargin, bottomGroupMargin, hGroupMargin);
        ascendingIcon = new ArrowIcon(4, 4, NokiaLookAndFeel.getControlTextColor(),
                SwingConstants.NORTH);
        descendingIcon = new ArrowIcon(4, 4, NokiaLookAndFeel.getControlTextColor(),
                SwingConstants.SOUTH);
    }
}
