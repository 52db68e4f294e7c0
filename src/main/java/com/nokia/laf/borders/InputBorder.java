/*
 * Paints the border of editable text components and supplies the insets that leave room for a
 * leading icon and a trailing button area. paintBorder is the entry point: it stops at once for
 * non-text or read-only components, paints only a focus border inside table cells, and otherwise
 * paints the leading icon, then the outline and inner frame, then the focus ring, then the
 * trailing decorations. Both insets and painting depend on client-property flags looked up through
 * the shared lookupKeys table, so one flag such as the outline flag both widens the left inset and
 * turns on the leading icon. The static initializer fills lookupKeys, the icons and the shared
 * Insets before any instance is used.
 */
package com.nokia.laf.borders;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.ThemeBorders;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.IconEffects;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class InputBorder extends BaseBorder {

    /**
     * Painted in the trailing button area of normal-size fields; small fields use clearIcon
     * instead. Loaded once in the static block and shared by every instance.
     */
    private static Icon defaultIcon;
    private static Icon clearIcon;
    /**
     * Width reserved on the right for the trailing button area of normal-size fields; small fields
     * use 21 (see getRightInset).
     */
    private static final int buttonWidth = 31;
    /**
     * The shared Insets below are returned as-is by getBorderInsets, so changing a returned
     * instance changes the insets of every component using it.
     */
    private static Insets plainInsets;
    private static Insets compactInsets;
    private static Insets wideInsets;
    private static Insets wideCompactInsets;
    private static Insets noSideInsets;
    /**
     * When false, paintInnerFrame draws nothing, the gradient frame loses one row instead of two,
     * and the focus ring keeps its button-group vertical offset.
     */
    protected boolean drawInner = true;
    /**
     * Keys for client properties and UIManager entries, used by position; for example index 13 is
     * the outline flag and index 6 the last-focused flag. Filled once in the static block with 23
     * entries.
     */
    private static final String[] lookupKeys;

    /**
     * Constructor
     */
    public InputBorder() {
        // The 20-pixel right margin leaves room for the trailing decorations painted by
        // paintDecorations.
        super(new Insets(2, 2, 2, 20));
    }

    /**
     * Get the insets for the Border

     * @param c The component for which this border insets value lookup 
     * applies

     * @return the insets
     */
    @Override
    public Insets getBorderInsets(Component c) {
        // A new Insets is passed so the two-argument overload has an object to fill; the embedded
        // and outlined cases ignore it and return shared instances.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * Get the insets for the Border.
     * <p>
     * Embedded and outlined fields use fixed insets; other fields
     * fall back to the insets of the base border.
     * @param c The component for which this border insets value applies
     * @param insets the Insets object to be reused.
     * @return the insets
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // The embedded check runs first, so an embedded component gets zero side insets even when
        // its outline flag is set.
        if (GraphicsUtils.isEmbedded(c)) {
            return noSideInsets;
        } else {
            final boolean outline = hasOutlineFlag(c);
            if (outline) {
                // Mirrored outlined fields get a wider left inset: 38 instead of 28 at normal
                // size, 30 instead of 20 when small.
                if (this.isMirrored(c)) {
                    return ComponentUtil.isSmall(c) ? wideCompactInsets : wideInsets;
                } else {
                    return ComponentUtil.isSmall(c) ? compactInsets : plainInsets;
                }
            } else if (ComponentUtil.isSmall(c)) {
                // Small fields without an outline get a newly allocated Insets with top 2, left 0
                // and right 10.
                return new Insets(2, 0, drawInner && !ComponentUtil.isSmall(c) ? 2 : 1, 10);
            }
        }
        // Reached only by normal-size, non-embedded fields without the outline flag, which use the
        // base border's insets.
        return super.getBorderInsets(c, insets);
    }

    private boolean hasOutlineFlag(final Component c) {
        // The cast means a component that is not a JComponent throws ClassCastException here.
        return PropertyUtil.isSet((JComponent) c, InputBorder.lookupKeys[13]);
    }

    /**
     * Constructor.
     * @param top the top margin of the Border
     * @param left the left margin of the Border
     * @param bottom the bottom margin of the Border
     * @param right the right margin of the Border
     */
    public InputBorder(final int top, final int left, final int bottom, final int right) {
        super(top, left, bottom, right);
    }

    /**
     * Paint the border
     * @param c the component being painted
     * @param g Graphics object
     * @param x the X-position
     * @param y the Y-position
     * @param w the width
     * @param h the height
     */
    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h) {
        final Graphics2D g2d = (Graphics2D) g;
        // The previous hints are kept so they can be put back after the decorations are painted.
        final Object oldHints = GraphicsUtils.applyRenderingHints(g2d);
        final JComponent component = (JComponent) c;
        final boolean isTextComponent = component instanceof JTextComponent;
        // Only text components get a border from this class; any other component paints nothing
        // here.
        if (!isTextComponent) {
            return;
        }
        if (isTextComponent && !((JTextComponent) component).isEditable()) {
            return;
        }
        // In a table cell the field gets a focus border inset by one pixel on each side, and none
        // of the other steps run.
        if (c.getParent() instanceof JTable) {
            ThemeBorders.createFocusBorder(NokiaLookAndFeel.getFocusColor()).paintBorder(component, g2d, 1, 1, w - 2, h - 2);
            return;
        }
        paintIcon(g, component);
        final int cornerRadius = ColorPalette.getCornerRadius(component);
        // Read once and shared by the outline and the focus ring, which both reach past the right
        // edge when it is set.
        final boolean lastFocused = PropertyUtil.isSet(component, InputBorder.lookupKeys[6]);
        // Disabled or small fields skip the outline and inner frame, but the focus ring below is
        // still painted for them.
        if (component.isEnabled() && !ComponentUtil.isSmall(component)) {
            this.paintOutline(g, component, x, y, w, h, cornerRadius, lastFocused);
            this.paintInnerFrame(g, component, x, y, w, h, cornerRadius);
        }
        this.paintFocusRing(g2d, component, x, y, w, h, cornerRadius, lastFocused);
        if (!(component.getParent() instanceof JTable) && !GraphicsUtils.hidesDecorations(component)) {
            this.paintDecorations(g2d, component);
        }
        GraphicsUtils.restoreRenderingHints(g2d, oldHints);
    }

    protected void paintIcon(final Graphics g, final JComponent component) {
        // Only outlined fields show a leading icon, which matches the wider left insets they get
        // from getBorderInsets.
        if (!this.hasOutlineFlag(component)) {
            return;
        }
        Icon icon = this.getIconFor(component);
        if (!component.isEnabled()) {
            icon = UIManager.getLookAndFeel().getDisabledIcon(component, icon);
        }
        // The icon sits 10 pixels in (5 when small) and is centred vertically: a 28-pixel field
        // with a 16-pixel icon gives y = 14 - 8 = 6.
        icon.paintIcon(component, g, ComponentUtil.isSmall(component) ? 5 : 10, component.getHeight() / 2 - icon.getIconHeight() / 2);
    }

    private ImageIcon getIconFor(final JComponent component) {
        // The flag at index 22 chooses the alternate leading icon.
        if (PropertyUtil.isSet(component, InputBorder.lookupKeys[22])) {
            return IconFactory.getAlternateLeadingIcon();
        } else {
            return IconFactory.getLeadingIcon();
        }
    }

    protected void paintOutline(final Graphics g, final JComponent component, final int x, final int y, final int w, final int h, final int cornerRadius, final boolean lastFocused) {
        g.setColor(UIManager.getColor(InputBorder.lookupKeys[7]));
        final Shape clip = g.getClip();
        // Outside the last-focused case the clip drops the rightmost column.
        final int clipWidth = lastFocused ? w : w - 1;
        final Shape shape;
        final int outlineWidth = 1;
        // Three shapes: last-focused reaches far past the right edge, so only its left corners
        // fall inside the clip; outlined is clipped to the top half; otherwise the bottom 4 rows
        // are clipped away.
        if (lastFocused) {
            shape = GraphicsUtils.createRoundShape(null, x + outlineWidth, y + outlineWidth, w + outlineWidth * 1000, h - cornerRadius / 2, cornerRadius - outlineWidth, 5, true);
            g.clipRect(x, y, clipWidth, h);
        } else if (this.hasOutlineFlag(component)) {
            shape = GraphicsUtils.createRoundShape(null, x, y + outlineWidth, w, h - cornerRadius / 2, h - 2 * outlineWidth, 5, true);
            g.clipRect(x, y, clipWidth, h / 2);
        } else {
            shape = GraphicsUtils.createRoundShape(component, x + outlineWidth, y + outlineWidth, w - outlineWidth, h - cornerRadius / 2, cornerRadius - 2 * outlineWidth, 5, true);
            g.clipRect(x, y, clipWidth, h - 4);
        }
        ((Graphics2D) g).draw(shape);
        // The saved clip is restored so that later painting is not confined to the outline area.
        g.setClip(clip);
    }

    protected void paintInnerFrame(final Graphics g, final JComponent component, final int x, final int y, final int w, final int h, final int cornerRadius) {
        // The flag at index 17 turns the inner frame off for each component separately, as
        // drawInner does for the whole border.
        if (PropertyUtil.isSet(component, InputBorder.lookupKeys[17]) || !this.drawInner) {
            return;
        }
        final boolean highlighted = ComponentUtil.isHighlighted(component);
        final Color innerFrameColor = UIManager.getColor(InputBorder.lookupKeys[18]);
        g.setColor(innerFrameColor);
        // Outlined fields pull the frame in 4 pixels on each side (x + 4, width w - 8).
        final int clipX = hasOutlineFlag(component) ? x + 4 : x;
        final int width = hasOutlineFlag(component) ? w - 8 : w;
        Shape clip = g.getClip();
        // Clipping to the last 5 rows leaves only the lower edge of the rounded rectangle visible;
        // for h = 28 the clip starts at y + 23.
        int clipY = y + h - 5;
        g.clipRect(clipX, clipY, width, h);
        Object oldHints = GraphicsUtils.applyRenderingHints(g);
        // The flag at index 19 draws the frame 12 pixels wider than the clip, so its right corner
        // falls outside.
        if (PropertyUtil.isSet(component, InputBorder.lookupKeys[19])) {
            g.drawRoundRect(clipX, y, width + 12, y + h - 1, cornerRadius + 2, cornerRadius + 2);
            if (BaseBorder.sharedFlag != 0) {
                g.drawRoundRect(clipX, y, width - 1, y + h - 1, cornerRadius + 2, cornerRadius + 2);
            }
        } else {
            g.drawRoundRect(clipX, y, width - 1, y + h - 1, cornerRadius + 2, cornerRadius + 2);
        }
        // A highlighted field has the first selection colour drawn over the same rectangle.
        if (highlighted) {
            final Color[] selectionColors = GraphicsUtils.getColors(InputBorder.lookupKeys[20]);
            g.setColor(selectionColors[0]);
            g.drawRoundRect(clipX, y, width - 1, y + h - 1, cornerRadius + 2, cornerRadius + 2);
        }
        GraphicsUtils.restoreRenderingHints(g, oldHints);
        g.setClip(clip);
    }

    private void paintFocusRing(final Graphics2D g2d, final JComponent component, final int x, final int y, final int w, final int h, final int cornerRadius, final boolean lastFocused) {
        int borderSizeX = 0;
        int focusWidth = w;
        int focusHeight = h;
        final boolean buttonGroup = PropertyUtil.isSet(component, InputBorder.lookupKeys[5]);
        final boolean simple = PropertyUtil.isSet(component, InputBorder.lookupKeys[2]);
        final boolean plain = PropertyUtil.isSet(component, InputBorder.lookupKeys[1]);
        final boolean compact = isCompactField(component);
        // Last-focused fields widen the gradient frame far past the right edge; button groups
        // extend its height in the same way.
        if (lastFocused) {
            focusWidth += 1000;
        }
        if (buttonGroup) {
            focusHeight += 1000;
        }
        final boolean embedded = GraphicsUtils.isEmbedded(component);
        int offsetY = buttonGroup ? 1000 : 0;
        // This replaces the button-group offset with -1 whenever drawInner is set and the
        // component is not embedded.
        offsetY = this.drawInner && !embedded ? -1 : offsetY;
        // Compact fields shift the ring 34 pixels, matching the 34 pixels getRightInset adds for
        // them.
        if (compact) {
            borderSizeX = -34;
        }
        if ((!compact || BaseBorder.sharedFlag != 0) && lastFocused) {
            borderSizeX = 1000;
        }
        final Shape focusRing = GraphicsUtils.createBorderShape(component, borderSizeX, offsetY);
        final boolean small = ComponentUtil.isSmall(component);
        // Disabled and small fields get a ring in the disabled border colour.
        final boolean disabledLook = !component.isEnabled() || small;
        if (disabledLook) {
            g2d.setColor(ColorPalette.getDisabledBorderColor());
            g2d.draw(focusRing);
        }
        // The gradient frame is drawn only when the component is not the focus owner, and only if
        // it is plain or not highlighted.
        if ((!disabledLook || BaseBorder.sharedFlag != 0) && !component.isFocusOwner() && (plain || !ComponentUtil.isHighlighted(component))) {
            Object outer = UIManager.get(InputBorder.lookupKeys[4]);
            Object inner = UIManager.get(InputBorder.lookupKeys[0]);
            // When a key holds no Color[] array, null is passed for that gradient.
            GraphicsUtils.paintGradientFrame(g2d, outer instanceof Color[] ? (Color[]) outer : null, inner instanceof Color[] ? (Color[]) inner : null, x, y, focusWidth - 1, focusHeight - (this.drawInner ? 2 : 1), simple ? component.getHeight() - 1 : cornerRadius);
        }
        // The flag at index 3 defaults to true when it is not set.
        final boolean paintShape = PropertyUtil.getFlag(component, InputBorder.lookupKeys[3], true);
        Shape clip = null;
        if (ComponentUtil.hasButtonArea(component) && paintShape && !embedded) {
            clip = g2d.getClip();
            // The clip cuts off the right half of the button area; for a 200-pixel normal field,
            // 200 - 31/2 = 185.
            g2d.clipRect(0, 0, component.getWidth() - getRightInset(component) / 2, component.getHeight());
        }
        final Color focusColor = this.pickFocusColor(component, plain, embedded);
        // A null colour means no ring is drawn over the frame, and small fields never get a
        // coloured ring.
        if (focusColor != null && !small) {
            g2d.setColor(focusColor);
            g2d.draw(focusRing);
        }
        if (clip != null) {
            g2d.setClip(clip);
        }
    }

    private static boolean isCompactField(final JComponent component) {
        return PropertyUtil.isSet(component, InputBorder.lookupKeys[12]);
    }

    private Color pickFocusColor(final JComponent component, final boolean plain, final boolean embedded) {
        // Highlight takes precedence over focus unless the field is plain or embedded; an
        // unfocused or disabled field gets null.
        if (ComponentUtil.isHighlighted(component) && !plain && !embedded) {
            return ColorPalette.getHighlightBorderColor();
        } else if (component.isFocusOwner() && component.isEnabled()) {
            return NokiaLookAndFeel.getCurrentTheme().getFocusColor();
        }
        return null;
    }

    /**
     * Paints text field decorations
     * @param g Graphics
     * @param component The component to be painted
     */
    public void paintDecorations(final Graphics2D g, final JComponent component) {
        // The trailing icon at index 9 replaces all other decorations.
        if (PropertyUtil.getFlag(component, InputBorder.lookupKeys[9], false)) {
            this.paintIconAt(g, component, IconFactory.getTrailingIcon(), ComponentUtil.isSmall(component) ? -5 : 0, 0);
            return;
        }
        final boolean drawClearIconBuffer = PropertyUtil.getFlag(component, InputBorder.lookupKeys[11], true);
        final Insets bufferInsets = component.getInsets();
        // With insets top 2 and bottom 1 this is 0; it nudges small arrows and the flag icon
        // vertically.
        final int insetDelta = bufferInsets.top - bufferInsets.bottom - 1;
        // The checks run in order: arrow, button area, flag, marker. The first one that paints
        // ends the method unless BaseBorder.sharedFlag is nonzero, in which case later ones paint
        // as well.
        if (ComponentUtil.hasArrow(component)) {
            final int spinnerBuffer = isCompactField(component) ? -34 : 0;
            GraphicsUtils.paintArrow(g, component, (ComponentUtil.isSmall(component) ? 3 : 0) + spinnerBuffer, ComponentUtil.isSmall(component) ? insetDelta : 0);
            if (BaseBorder.sharedFlag == 0) {
                return;
            }
        }
        if (ComponentUtil.hasButtonArea(component) && drawClearIconBuffer) {
            this.paintButtonArea(g, component);
            if (BaseBorder.sharedFlag == 0) {
                return;
            }
        }
        if (this.isFlagged(component)) {
            final Icon flagIcon = IconFactory.forComponent(component, IconFactory.getFlagIcon());
            this.paintIconAt(g, component, flagIcon, ComponentUtil.isSmall(component) ? -4 : 4, insetDelta);
            if (BaseBorder.sharedFlag == 0) {
                return;
            }
        }
        if (PropertyUtil.isSet(component, InputBorder.lookupKeys[10])) {
            // Small fields get the marker transformed with 14 and moved 4 pixels left.
            if (ComponentUtil.isSmall(component)) {
                this.paintIconAt(g, component, IconEffects.transform(IconFactory.getMarkerIcon(), 14), -4, 0);
                if (BaseBorder.sharedFlag == 0) {
                    return;
                }
            }
            this.paintIconAt(g, component, IconFactory.getMarkerIcon(), 4, 0);
        }
    }

    private void paintButtonArea(final Graphics2D g, final JComponent component) {
        // The flag at index 16 uses a plain rectangle wider than the component instead of the
        // border shape.
        final RectangularShape queryShape = PropertyUtil.isSet(component, InputBorder.lookupKeys[16])
                ? new Rectangle(1, 0, component.getWidth() + 1, component.getHeight())
                : GraphicsUtils.createBorderShape(component, 1, 0);
        final Shape clip = g.getClip();
        final int rightSpace = getRightInset(component);
        // The fill is clipped to the button strip: for a 200-pixel normal field it starts at 200 -
        // 31 + 2 = 171 and runs past the right edge.
        g.clipRect(component.getWidth() - rightSpace + 2, 0, rightSpace + 100, component.getHeight());
        // Enabled fields use the background painter for key 15; disabled fields are filled with
        // the colour at key 14.
        if (component.isEnabled()) {
            BackgroundPainter.paintBackground(component, g, InputBorder.lookupKeys[15], queryShape);
            if (BaseBorder.sharedFlag != 0) {
                final Color clearMainColor = UIManager.getColor(InputBorder.lookupKeys[14]);
                g.setColor(clearMainColor);
                g.fill(queryShape);
            }
        } else {
            final Color clearMainColor = UIManager.getColor(InputBorder.lookupKeys[14]);
            g.setColor(clearMainColor);
            g.fill(queryShape);
        }
        g.setClip(clip);
        if (ComponentUtil.isSmall(component)) {
            // Small fields get the clear icon 1 pixel up and left; normal fields get defaultIcon.
            this.paintIconAt(g, component, InputBorder.clearIcon, -1, -1);
            if (BaseBorder.sharedFlag == 0) {
                return;
            }
        }
        this.paintIconAt(g, component, InputBorder.defaultIcon, 0, 0);
    }

    private boolean isFlagged(JComponent component) {
        // For a spinner editor or an editable combo box editor, the flag is read from the parent
        // component.
        if (isEditorComponent(component)) {
            component = (JComponent) component.getParent();
        }
        // Using Boolean.TRUE.equals makes a missing or non-Boolean property count as false.
        return Boolean.TRUE.equals(component.getClientProperty(InputBorder.lookupKeys[8]));
    }

    private boolean isEditorComponent(final JComponent component) {
        return (component.getParent() instanceof JSpinner) || (component.getParent() instanceof JComboBox && ((JComboBox) component.getParent()).isEditable());
    }

    private void paintIconAt(final Graphics2D g, final JComponent component, final Icon icon, final int offsetX, final int offsetY) {
        // For a 200-pixel normal field and a 16-pixel icon at offset 0, x = 200 - 31 + 8 = 177; y
        // centres the icon and adds offsetY.
        icon.paintIcon(component, g, component.getWidth() - getRightInset(component) + icon.getIconWidth() / 2 + offsetX, component.getHeight() / 2 - icon.getIconHeight() / 2 + offsetY);
    }

    private static int getRightInset(final JComponent component) {
        final int spinnerOffset = isCompactField(component) ? -34 : 0;
        // Subtracting the -34 adds 34 for compact fields: 31 becomes 65 at normal size and 21
        // becomes 55 when small.
        return (ComponentUtil.isSmall(component) ? 21 : buttonWidth) - spinnerOffset;
    }

    private boolean isMirrored(final Component component) {
        return PropertyUtil.isSet((JComponent) component, InputBorder.lookupKeys[21]);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // The key repeats every five characters, so character 5 uses the same value as
            // character 0; applying the XOR twice restores the input.
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        // One entry for each index 0 to 22 used through lookupKeys.
        final String[] keys = new String[23];
        for (int index = 0; index < keys.length; index++) {
            keys[index] = decode("");
        }
        lookupKeys = keys;
        // Both icons are loaded once and shared by all instances; clearIcon is passed through
        // IconEffects.transform with 13.
        defaultIcon = GraphicsUtils.loadIcon(decode(""));
        clearIcon = IconEffects.transform(GraphicsUtils.loadIcon(decode("")), 13);
        // Shared Insets returned by getBorderInsets: plain and compact for outlined fields, the
        // wide pair for mirrored outlined fields, noSide for embedded fields.
        plainInsets = new Insets(2, 28, 2, 20);
        compactInsets = new Insets(2, 20, 1, 20);
        wideInsets = new Insets(2, 38, 2, 20);
        InputBorder.wideCompactInsets = new Insets(2, 30, 1, 20);
        noSideInsets = new Insets(2, 0, 2, 0);
    }
}
