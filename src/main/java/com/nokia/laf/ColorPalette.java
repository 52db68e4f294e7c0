/*
 * Holds the theme's fixed colours and corner sizes as static constants, and exposes them through
 * many getters that often return the same object under different role names. It also feeds a
 * subset of those colours into Metal's six theme colours, which are read through an instance of
 * the theme. Painting code reads the static getters directly. The arc getters that take a
 * component shrink the default arc to fit short components.
 */
package com.nokia.laf;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of the look and feel, and the palette of colours and corner
 * sizes that its painting code uses. The colours are <code>ColorUIResource</code>s,
 * so that they can be installed as defaults.
 */
public class ColorPalette extends DefaultMetalTheme {

    /**
     * These private shades reach callers only through the getters below; WHITE also serves as the
     * public highlight colour.
     */
    private static final ColorUIResource WHITE = new ColorUIResource(255, 255, 255);
    private static final ColorUIResource BLACK = new ColorUIResource(0, 0, 0);
    private static final ColorUIResource SHADOW = new ColorUIResource(128, 128, 128);
    private static final ColorUIResource OUTLINE = new ColorUIResource(146, 145, 140);
    private static final ColorUIResource SEPARATOR = new ColorUIResource(213, 213, 218);
    private static final ColorUIResource HOVER = new ColorUIResource(123, 165, 225);
    private static final ColorUIResource ROLLOVER = new ColorUIResource(56, 128, 224);
    private static final ColorUIResource ICON = new ColorUIResource(96, 96, 96);
    private static final ColorUIResource HIGHLIGHT_BORDER = new ColorUIResource(244, 117, 0);

    /** Colour of component outlines. */
    public static final ColorUIResource borderColor = new ColorUIResource(172, 172, 172);
    /** Same as {@link #borderColor}. */
    public static final ColorUIResource BORDER_COLOR = borderColor;
    /** Background of selected items. */
    public static final ColorUIResource selectionColor = new ColorUIResource(198, 216, 252);
    /** Light edge of raised shapes. */
    public static final ColorUIResource highlightColor = WHITE;
    /** Same as {@link #highlightColor}. */
    public static final ColorUIResource highlight = highlightColor;
    /** Background of panels and controls. */
    public static final ColorUIResource backgroundColor = new ColorUIResource(238, 238, 238);
    /** Colour of focus rings. */
    public static final ColorUIResource focusColor = new ColorUIResource(68, 144, 223);
    /** Colour of disabled controls. */
    public static final ColorUIResource disabledColor = new ColorUIResource(204, 204, 204);
    /** Colour of text. */
    public static final ColorUIResource textColor = new ColorUIResource(19, 43, 78);

    /**
     * Corner radius in pixels. The arc is twice it because Graphics.drawRoundRect takes the arc as
     * a diameter, so 5 gives 10.
     */
    private static final int CORNER_RADIUS = 5;
    private static final int DEFAULT_ARC = 2 * CORNER_RADIUS;
    /**
     * SMALL_ARC and LARGE_ARC are handed out both as arcs and as radii by the getters further
     * down, with the same values 8 and 14.
     */
    private static final int SMALL_ARC = 8;
    private static final int LARGE_ARC = 14;
    private static final int MAX_ARROW_WIDTH = 23;

    // Metal theme: accents from the focus and selection colours, grays from the palette.

    @Override
    protected ColorUIResource getPrimary1() {
        // MetalTheme derives its named colours from these six. For example, getFocusColor comes
        // from primary 2 and getControl from secondary 3, so Metal-painted parts pick up the focus
        // colour and the panel background.
        return ROLLOVER;
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return focusColor;
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return selectionColor;
    }

    @Override
    protected ColorUIResource getSecondary1() {
        // Secondary 1 to 3 run from dark to light: shadow gray, border gray, background.
        return SHADOW;
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return borderColor;
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return backgroundColor;
    }

    // Colours.

    public static ColorUIResource getBorderColor() {
        // getBorderColor, getDefaultColor, getLineColor and getInactiveBorderColor all return the
        // same borderColor object, so the four roles always agree.
        return borderColor;
    }

    public static ColorUIResource getDefaultColor() {
        return borderColor;
    }

    public static ColorUIResource getLineColor() {
        return borderColor;
    }

    public static ColorUIResource getActiveBorderColor() {
        return focusColor;
    }

    public static ColorUIResource getInactiveBorderColor() {
        return borderColor;
    }

    public static ColorUIResource getHighlightBorderColor() {
        return HIGHLIGHT_BORDER;
    }

    public static ColorUIResource getOutlineColor() {
        return OUTLINE;
    }

    public static ColorUIResource getSeparatorColor() {
        return SEPARATOR;
    }

    public static ColorUIResource getShadowColor() {
        return SHADOW;
    }

    /** Colour of the shadow drawn under text: a light emboss. */
    public static ColorUIResource getTextShadowColor() {
        // Returns the same WHITE object as highlightColor.
        return WHITE;
    }

    public static ColorUIResource getSelectionColor() {
        return selectionColor;
    }

    public static ColorUIResource getSelectionBackground() {
        return selectionColor;
    }

    public static ColorUIResource getSelectionTextColor() {
        return BLACK;
    }

    public static ColorUIResource getTextColor() {
        return textColor;
    }

    public static ColorUIResource getIconColor() {
        return ICON;
    }

    public static ColorUIResource getHoverColor() {
        return HOVER;
    }

    public static ColorUIResource getRolloverColor() {
        return ROLLOVER;
    }

    public static ColorUIResource getDisabledColor() {
        return disabledColor;
    }

    public static ColorUIResource getDisabledBorderColor() {
        return disabledColor;
    }

    public static ColorUIResource getInactiveColor() {
        // Inactive content uses the outline gray, not the disabled gray.
        return OUTLINE;
    }

    // Corner sizes.

    /** Radius of rounded corners. */
    public static int getCornerRadius() {
        // Returns the plain radius 5, while the overload that takes a component returns an arc of
        // up to 10.
        return CORNER_RADIUS;
    }

    /** Corner size of the given component, as {@link #getArc(JComponent)}. */
    public static int getCornerRadius(JComponent c) {
        // Delegates to getArc, so it answers in arc (diameter) units: 10 for a null or tall
        // component.
        return getArc(c);
    }

    /** Arc of rounded shapes. */
    public static int getArcSize() {
        return DEFAULT_ARC;
    }

    public static int getDefaultArc() {
        return DEFAULT_ARC;
    }

    /**
     * Arc of the given component's rounded shapes: the default arc, but never
     * more than half the component's height.
     */
    public static int getArc(JComponent c) {
        // A null component gets the full 10; otherwise half the height caps it. For example,
        // height 14 gives min(10, 7) = 7 and height 30 gives 10, while a component of height 0 or
        // 1 gets 0, which draws square corners.
        return c == null ? DEFAULT_ARC : Math.min(DEFAULT_ARC, c.getHeight() / 2);
    }

    /** Arc of the highlight shape of a menu item. */
    public static int getMenuArc(JMenuItem item) {
        // Menu items follow the generic rule, so a 20 pixel tall item gets min(10, 10) = 10.
        return getArc(item);
    }

    public static int getSmallArc() {
        return SMALL_ARC;
    }

    public static int getLargeArc() {
        return LARGE_ARC;
    }

    public static int getSmallRadius() {
        // Returns the arc constant unchanged, the same 8 as getSmallArc.
        return SMALL_ARC;
    }

    public static int getLargeRadius() {
        return LARGE_ARC;
    }

    /** Width of a combo box's arrow area: square, up to 23 pixels. */
    public static int getArrowWidth(JComboBox<?> comboBox) {
        // Takes the smaller of the combo's height and 23, so a 20 pixel tall combo gets a 20 pixel
        // area and a 30 pixel one gets 23. There is no null case, so the combo box must not be
        // null.
        return Math.min(comboBox.getHeight(), MAX_ARROW_WIDTH);
    }
}
