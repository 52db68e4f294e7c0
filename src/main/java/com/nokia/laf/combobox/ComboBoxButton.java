/*
 * Paints a combo box's arrow button under a Metal-based look and feel: the icon, separator lines,
 * the arrow area background and the selected item drawn through the list cell renderer.
 * paintComponent hands all painting to paintContent, which calls paintTopLine, paintSeparator and
 * paintBackground in turn; paintBackground uses paintIconAt to place icons at the right edge.
 * propertyChange reacts to property events by recomputing the icon-only mode through
 * updateIconOnly or by copying a new value into a combo box client property. Property names and
 * colour keys come from a static table decoded once at class load, and the decoded arrow icon is
 * shared by all instances.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.IconImageUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RectangularShape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.table.JTableHeader;

/**
 * The inherited comboBox, comboIcon, iconOnly, listBox and rendererPane fields set up by the
 * superclass constructor are read throughout, so every painting method expects the constructor to
 * have run with a non-null combo box.
 */
public class ComboBoxButton extends MetalComboBoxButton implements PropertyChangeListener {
    /**
     * Width of the arrow area, measured leftward from the right edge, where paintBackground starts
     * its clip rectangle.
     */
    private static final int iconAreaWidth = 52;
    /**
     * Shared by every instance; set once in the static initializer and painted by paintBackground
     * in the arrow area.
     */
    private static Icon arrowIcon;
    /**
     * True only while paintContent copies the renderer's tool tip onto the combo box, so
     * propertyChange can ignore the property event that this copy fires.
     */
    private boolean updatingToolTip = false;

    /**
     * Holds property names, UI defaults keys and a colour string, each looked up by index
     * elsewhere in the class.
     */
    private static final String[] lookupTable;
    static {
        // each string is stored xor-ed with a repeating five-value key
        String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Each character is xor-ed with a key picked by its position modulo 5, so a character at
        // position 7 uses the key for remainder 2, which is 43; the result is interned before it
        // goes into the table.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 86;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        lookupTable = decoded;

        // The icon path is decoded with the same five-value key as the table, then loaded once for
        // all instances.
        char[] iconChars = "".toCharArray();
        int iconPosition = 0;
        while (iconPosition < iconChars.length) {
            int key;
            switch (iconPosition % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 12;
                    break;
            }
            iconChars[iconPosition] = (char) (iconChars[iconPosition] ^ key);
            iconPosition++;
        }
        ComboBoxButton.arrowIcon = GraphicsUtils.loadIcon(new String(iconChars).intern());
    }


    /**
     * The isEditable argument is not read here; editability is always queried from the combo box
     * itself.
     */
    public ComboBoxButton(JComboBox comboBox, Icon icon, boolean iconOnly, CellRendererPane cellRendererPane, JList list, boolean isEditable) {
        super(comboBox, icon, iconOnly, cellRendererPane, list);

        // Repaint the whole combo box when the mouse enters or leaves the button
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                //Method to update the look of whole combo box button as mouse enters
                comboBox.repaint();
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                //Method to update the look of whole combo box button as mouse exits
                comboBox.repaint();
            }
        });

        // Runs after the superclass has stored the combo box, because updateIconOnly reads its
        // enabled, editable and look-and-feel state.
        updateIconOnly();
    }


    /**
    * Overriden version of the method setEnabled, which specifies what should happen when a call to setEnabled() is made
    */
    @Override
    public void setEnabled(boolean enabled) {
        // Only enabling resets the background to a UI default colour; disabling leaves whatever
        // background was already set.
        super.setEnabled(enabled);
        if (enabled) {
            this.setBackground(UIManager.getColor(lookupTable[10]));
        }
    }


    /**
     * The UI delegate paints first on a disposable copy of the graphics so its state changes
     * cannot leak into the painting that follows on g.
     */
    public void paintContent(Graphics g) {
        boolean isRightToLeft = ComponentUtil.isRightToLeft(comboBox);
        {
            if (this.ui != null) {
                Graphics scratchGraphics = (g == null) ? null : g.create();
                try {
                    this.ui.update(scratchGraphics, this);
                }
                finally {
                    if (scratchGraphics != null) {
                        scratchGraphics.dispose();
                    }
                }
            }
            // Inner area after insets; for example, width 100 with left and right insets of 2
            // gives iw 96, and right becomes 95 + 2 = 97 in component coordinates.
            Insets btnInsets = getInsets();
            int iw = getWidth() - (btnInsets.left + btnInsets.right);
            int ih = getHeight() - (btnInsets.top + btnInsets.bottom);

            if (ih > 0 && iw > 0) {
                int right = iw - 1;
                int bottom = ih - 1;
                int left = btnInsets.left;
                int top = btnInsets.top;
                right += left;
                bottom += top;

                int x0 = isRightToLeft ? right : left;

                boolean isLegacyLAF = ComponentUtil.isLegacyLaf(comboBox);

                // Paint a icon from the left side or right side
                int w = 0;
                if (this.comboIcon != null) {
                    w = this.comboIcon.getIconWidth();
                    int h = this.comboIcon.getIconHeight();
                    int ix;
                    int iy;
                    // In icon-only mode the icon is centred, shifted 2 pixels left and 1 down;
                    // otherwise it is vertically centred at the left edge, or near the right edge
                    // for right-to-left layouts.
                    if (this.iconOnly && !SearchComboPopup.debugMode) {
                        ix = getWidth() / 2 - w / 2 - 2;
                        iy = getHeight() / 2 - h / 2 + 1;
                    }
                    else {
                        ix = left;
                        iy = top + (bottom - top) / 2 - h / 2;

                        if (isRightToLeft) {
                            // For right-to-left layouts the icon starts a quarter of the button
                            // height in from the right edge; with left 2, iw 96 and height 24 that
                            // gives 2 + 95 - 6 + 1 = 92.
                            ix = left + (iw - 1) - getHeight() / 4 + 1;

                            if (isLegacyLAF) {
                                ix += 2;
                                ix = Math.max(2, ix);
                                if (SearchComboPopup.debugMode) {
                                    ix = left;
                                }
                            }
                        }
                    }
                    this.comboIcon.paintIcon(this, g, ix, iy);
                }

                // The top line is drawn only while the popup is open on an enabled combo box
                // outside the legacy look and feel.
                if (this.comboBox.isEnabled() && !ComponentUtil.isLegacyLaf(comboBox) && this.comboBox.isPopupVisible()) {
                    paintTopLine(g);
                }
                paintSeparator(g, ih);

                // The arrow-area background is painted only for non-editable combo boxes, after
                // the separator.
                if (!this.comboBox.isEditable()) {
                    paintBackground((Graphics2D)g, this, this.comboBox.getSelectedItem());
                }

                // Paint selected item.
                if (!this.iconOnly && this.comboBox != null) {
                    ListCellRenderer renderer = this.comboBox.getRenderer();
                    // Index -1 with isSelected true renders the current selection the way the
                    // combo box display area does, not as a list row.
                    Component c = renderer.getListCellRendererComponent(this.listBox, this.comboBox.getSelectedItem(),
                            -1, true, false);
                    // The renderer component is made transparent for this paint so the button
                    // background shows through, and is made opaque again after painting because
                    // the renderer is shared with the popup list.
                    if (c instanceof JComponent) {
                        ((JComponent) c).setOpaque(false);
                    }
                    c.setFont(this.rendererPane.getFont());
                    // Foreground is chosen in order disabled, then popup open or rollover, then
                    // not highlighted; each match leaves the block unless
                    // SearchComboPopup.debugMode is set, in which case later checks also run and
                    // may override it.
                    foreground: {
                        if (!this.comboBox.isEnabled()) {
                            if (this.isOpaque()) {
                                c.setBackground(UIManager.getColor(lookupTable[18]));
                            }
                            c.setForeground(UIManager.getColor(lookupTable[14]));
                            if (!SearchComboPopup.debugMode) {
                                break foreground;
                            }
                        }
                        if (this.comboBox.isPopupVisible() || model.isRollover()) {
                            c.setForeground(GraphicsUtils.getThemeColor(lookupTable[20]));
                            if (!SearchComboPopup.debugMode) {
                                break foreground;
                            }
                        }
                        if (!GraphicsUtils.isHighlighted(comboBox)) {
                            c.setForeground(GraphicsUtils.getThemeColor(lookupTable[16]));
                        }
                    }
                    // Text gets the inner width minus the icon width, so with iw 96 and a 16-pixel
                    // icon the renderer is given 80 pixels.
                    int textWidth = iw - w;
                    boolean shouldValidate = false;

                    boolean enabled = c.isEnabled();
                    // Panels are validated by the renderer pane so their child components are laid
                    // out before painting.
                    if (c instanceof JPanel) {
                        shouldValidate = true;
                    }
                    if (c instanceof JLabel) {
                        // The hover flag is true only when the combo box is highlighted while its
                        // popup is closed and the button is not pressed; it picks black text on
                        // hover and the palette text colour otherwise.
                        boolean hoverOnLabel = (!this.comboBox.isPopupVisible() && !ButtonUtils.isPressed(this)) && GraphicsUtils.isHighlighted(comboBox);
                        ((JLabel)c).putClientProperty(lookupTable[21], hoverOnLabel);
                        c.setEnabled(comboBox.isEnabled());
                        if (comboBox.isEnabled()) {
                            ((JLabel)c).putClientProperty(lookupTable[15], hoverOnLabel ? Color.BLACK : ColorPalette.getTextColor());
                        }
                    }

                    // Left-to-right layouts shift the text right by the icon width; right-to-left
                    // layouts start the text at the left inset because the icon sits at the right.
                    if (isRightToLeft) {
                        this.rendererPane.paintComponent(g, c, this, left, top, textWidth, ih, shouldValidate);
                        if (SearchComboPopup.debugMode) {
                            this.rendererPane.paintComponent(g, c, this, left + w, top, textWidth, ih, shouldValidate);
                        }
                    } else {
                        this.rendererPane.paintComponent(g, c, this, left + w, top, textWidth, ih, shouldValidate);
                    }
                    // Restores the renderer's enabled state and clears the client properties set
                    // for this paint, so the shared renderer does not keep them when it paints
                    // list rows.
                    c.setEnabled(enabled);
                    if (c instanceof JComponent) {
                        JComponent jComponent = (JComponent) c;
                        jComponent.setOpaque(true);
                        jComponent.putClientProperty(lookupTable[13], false);
                        jComponent.putClientProperty(lookupTable[12], null);

                        // The renderer's tool tip is copied to the combo box only when the
                        // looked-up client property is unset, and updatingToolTip marks the copy
                        // so propertyChange does not store it back.
                        if (this.comboBox.getClientProperty(lookupTable[11]) == null) {
                            updatingToolTip = true;
                            this.comboBox.setToolTipText(jComponent.getToolTipText());
                            updatingToolTip = false;
                        }
                        jComponent.putClientProperty(lookupTable[19], null);
                        jComponent.putClientProperty(lookupTable[17], null);
                    }
                }
            }
            else if (iw < 0) {
                // When the inner width is negative, only the icon is painted, at the left edge and
                // vertically centred.
                this.comboIcon.paintIcon(this, g, 0, getHeight() / 2 - this.comboIcon.getIconHeight() / 2);
            }
        }
    }


    /**
     * Draws a one-pixel theme-coloured line at y = 1; editable boxes start it at x = 0, other
     * boxes start it at half the arrow width minus 1.
     */
    private void paintTopLine(Graphics g) {
        int BAR_WIDTH = ColorPalette.getArrowWidth(comboBox);
        g.setColor(GraphicsUtils.getThemeColor(lookupTable[6]));
        if (this.comboBox.isEditable()) {
            g.drawLine(0, 1, getWidth() - BAR_WIDTH / 2 - 3, 1);
            if (!SearchComboPopup.debugMode) {
                return;
            }
        }
        g.drawLine(BAR_WIDTH / 2 - 1, 1, getWidth() - BAR_WIDTH / 2, 1);
    }


    /**
    * Overriden version of the paintBorder method which also paints the left corner pixels of an editable combo box while it is hovered
    */
    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        {
            // The hover colour fills the left corner pixels only while an enabled editable combo
            // box is hovered or has a text field editor and its popup is closed; the previous
            // colour is restored afterward.
            if (this.comboBox.isEditable() && this.comboBox.isEnabled() &&
                    (this.getModel().isRollover() || hasEditorTextField()) && !this.comboBox.getUI().isPopupVisible(this.comboBox)) {
                Color oldColor = g.getColor();

                g.setColor(ColorPalette.getHoverColor());

                g.drawLine(0, 0, 0, 0);
                g.drawLine(0, getHeight() - 1, 0, getHeight() - 1);
                g.setColor(oldColor);
            }
        }
    }


    /**
     * The paint-arrow-area property on the component defaults to true when unset.
     */
    public void paintBackground(Graphics2D g, JComponent c, Object value) {
        {
            boolean paintArrowArea = PropertyUtil.getBooleanProperty(c, lookupTable[26], true);
            // This value is passed to paintIconAt as an x offset; a height of 30 gives -(23 - 7) =
            // -16, and a height of 15 gives -8.
            int bgYOffset = -((Math.min(23, getHeight()) - 7));
            // Flat-style combo boxes get only a shadow line and skip the arrow area, and a flat
            // box inside a table paints nothing here.
            if (ComponentUtil.isFlatStyle(this.comboBox)) {
                {
                    if (this.comboBox.getParent() instanceof JTable) {
                        return;
                    }
                }
                GraphicsUtils.paintShadowLine(g, c, bgYOffset, 1);
                if (!SearchComboPopup.debugMode) {
                    return;
                }
            }
            if (ComponentUtil.hasArrowButton(this.comboBox) && paintArrowArea) {
                {
                    RectangularShape round = GraphicsUtils.createRoundedShape(c, 1, 0);

                    Shape oldClip = g.getClip();

                    // The clip begins iconAreaWidth pixels left of the right edge and spans the
                    // full height, so the rounded shape is filled only in the arrow area.
                    int x = c.getWidth() - iconAreaWidth;
                    int y = 0;
                    int width = 152;
                    int height = c.getHeight();

                    g.clipRect(x, y, width, height);
                    // Enabled boxes use BackgroundPainter with a named style; disabled boxes get a
                    // flat fill with a UI default colour.
                    if (c.isEnabled()) {
                        {
                            BackgroundPainter.paintBackground(c, g, lookupTable[25], round);
                        }
                        if (SearchComboPopup.debugMode) {
                            g.setColor(UIManager.getColor(lookupTable[23]));
                            g.fill(round);
                        }
                    } else {
                        g.setColor(UIManager.getColor(lookupTable[23]));
                        g.fill(round);
                    }

                    // The old clip must be restored before the arrow is painted and before the
                    // caller draws the selected item.
                    g.setClip(oldClip);

                    paintIconAt(g, c, arrowIcon, bgYOffset, 0);
                    if (!SearchComboPopup.debugMode) {
                        return;
                    }
                }
            }
            // When this client property is Boolean.TRUE on a non-editable box, an icon from
            // IconFactory is painted at the right edge and tinted with a decoded colour while the
            // box owns focus.
            if (Boolean.TRUE.equals(this.comboBox.getClientProperty(lookupTable[22])) && !this.comboBox.isEditable()) {
                ImageIcon icon = IconFactory.createIcon(c, IconFactory.getIconKey());
                if (this.comboBox.isFocusOwner()) {
                    icon = IconImageUtil.tint(c, icon, Color.decode(lookupTable[24]));
                }
                paintIconAt(g, c, icon, bgYOffset, 0);
            }
        }
    }


    /**
     * The icon's left edge is 19 pixels from the right edge plus offsetX, and it is vertically
     * centred; width 120, height 30 and offset -16 give x = 120 - 21 - 16 + 2 = 85.
     */
    private static void paintIconAt(Graphics2D g, JComponent c, Icon icon, int offsetX, int offsetY) {
        icon.paintIcon(c, g, c.getWidth() - 21 + offsetX +
                2, c.getHeight() / 2 - icon.getIconHeight() / 2 + offsetY);
    }


    /**
     * Draws a vertical separator at getSeparatorX and, for enabled non-legacy boxes, a highlight
     * line one pixel to its left.
     */
    private void paintSeparator(Graphics g, int ih) {
        Color lineColor = UIManager.getColor(lookupTable[8]);

        // Line colour is chosen in order disabled or legacy, then hover with popup closed, then
        // focus; otherwise the UI default read just above stays.
        lineColorChoice: {
            if (!this.comboBox.isEnabled() || ComponentUtil.isLegacyLaf(comboBox)) {
                lineColor = ColorPalette.getDisabledColor();
                if (!SearchComboPopup.debugMode) {
                    break lineColorChoice;
                }
            }
            if ((this.getModel().isRollover() || hasEditorTextField()) &&
                    !this.comboBox.getUI().isPopupVisible(this.comboBox) && (!GraphicsUtils.isOptionComboBox(comboBox) ||
                            (comboBox.getParent() instanceof JTableHeader))) {
                lineColor = ColorPalette.getHoverColor();
                if (!SearchComboPopup.debugMode) {
                    break lineColorChoice;
                }
            }
            if (this.comboBox.isFocusOwner()) {
                lineColor = UIManager.getColor(lookupTable[9]);
            }
        }
        g.setColor(lineColor);

        // Runs from y = 1 to the inner height ih.
        int separatorX = getSeparatorX();
        g.drawLine(separatorX, 1, separatorX, ih); // paint separator line

        // colour of the highlight line next to the separator
        highlightColorChoice: {
            if (this.comboBox.isPopupVisible()) {
                g.setColor(GraphicsUtils.getThemeColor(lookupTable[7]));
                if (!SearchComboPopup.debugMode) {
                    break highlightColorChoice;
                }
            }
            if (ButtonUtils.isPressed(this)) {
                g.setColor(Color.WHITE);
                if (!SearchComboPopup.debugMode) {
                    break highlightColorChoice;
                }
            }
            if (this.comboBox.isFocusOwner()) {
                g.setColor(NokiaLookAndFeel.getCurrentTheme().getFocusColor());
                if (!SearchComboPopup.debugMode) {
                    break highlightColorChoice;
                }
            }
            if (this.comboBox.isEnabled()) {
                g.setColor(NokiaLookAndFeel.getWhite());
            }
        }

        if (this.comboBox.isEnabled() && !ComponentUtil.isLegacyLaf(comboBox)) {
            g.drawLine(separatorX - 1, 0, separatorX - 1, ih);
        }
    }


    /**
     * Option combo boxes that are not editable put the separator 14 pixels from the right edge,
     * and enabled editable non-legacy boxes put it at x = 0.
     */
    private int getSeparatorX() {
        if (GraphicsUtils.isOptionComboBox(this.comboBox) && !this.comboBox.isEditable()) {
            return getWidth() - 14;
        }
        if (this.comboBox.isEditable() && this.comboBox.isEnabled() &&
        (!ComponentUtil.isLegacyLaf(comboBox))) {
            return 0;
        }
        // Otherwise the separator sits a square arrow area from the right edge, capped at 23;
        // width 120 and height 20 give 101, and height 30 gives 98.
        return getWidth() - Math.min(getHeight(), 23) + 1;
    }


    /**
     * True only for an editable box whose editor is a text field without the looked-up property
     * set; callers treat this like rollover when choosing hover colours.
     */
    private boolean hasEditorTextField() {
        Component editorComponent = this.comboBox.getEditor().getEditorComponent();
        if (this.comboBox.isEditable() && editorComponent instanceof JComponent &&
                ComponentUtil.isTextField((JComponent)editorComponent) &&
                 !PropertyUtil.isPropertySet((JComponent)editorComponent, lookupTable[27])) {
            return true;
        }
        return false;
    }


    @Override
    public void paintComponent(Graphics g) {
        paintContent(g);
    }


    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Any of three property names recomputes icon-only mode and returns, unless
        // SearchComboPopup.debugMode lets the next check run as well.
        if (lookupTable[5].equals(e.getPropertyName()) ||
                lookupTable[3].equals(e.getPropertyName()) ||
                lookupTable[1].equals(e.getPropertyName())) {
            updateIconOnly();
            if (!SearchComboPopup.debugMode) {
                return;
            }
        }
        // The new value of this property is copied to a combo box client property, except while
        // updatingToolTip is set.
        if (e.getPropertyName().equals(lookupTable[2])) {
            if (!this.updatingToolTip) {
                this.comboBox.putClientProperty(lookupTable[4], e.getNewValue());
            }
        }
    }


    @Override
    public String getUIClassID() {
        // Falls back to the superclass ID when the table entry is empty.
        return lookupTable[0].isEmpty() ? super.getUIClassID() : lookupTable[0];
    }


    /**
     * Disabled or legacy editable boxes are never icon-only, other editable boxes are icon-only
     * only outside the legacy look and feel, and non-editable boxes keep their current setting;
     * each path revalidates so layout reflects the change.
     */
    private void updateIconOnly() {
        if ((!this.comboBox.isEnabled() || ComponentUtil.isLegacyLaf(comboBox)) && this.comboBox.isEditable()) {
            setIconOnly(false);
            if (!SearchComboPopup.debugMode) {
                this.comboBox.revalidate();
                return;
            }
        }
        if (this.comboBox.isEditable()) {
            setIconOnly(!ComponentUtil.isLegacyLaf(comboBox));
        }
        this.comboBox.revalidate();
    }

}
