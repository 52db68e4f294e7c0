/*
 * Static fonts and colours for the look's defaults, most taken from ColorPalette so that both
 * classes give the same object for the same role. The fonts all derive from one 12 point
 * sans-serif base and differ only in size or weight. The methods build or return colours that
 * aren't kept as fields.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Colours and fonts of the theme, installed by the look and feel under many keys. Colours are
 * <code>ColorUIResource</code>s and fonts <code>FontUIResource</code>s, so that they are
 * replaced on a look and feel change and rescaled with the font size.
 */
public final class ThemeValues {

    /** Base font that the sized fonts are derived from. */
    public static final Font baseFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    /** Light variant of the base font, for large text. */
    public static final Font lightFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    /**
     * deriveFont with a float keeps the style and with an int keeps the size: small is 11, medium
     * 13 and title bold 14, header and bold are both bold 12, and default and text are plain 12.
     */
    public static final FontUIResource defaultFont = new FontUIResource(baseFont);
    public static final FontUIResource smallFont = new FontUIResource(baseFont.deriveFont(11f));
    public static final FontUIResource titleFont = new FontUIResource(baseFont.deriveFont(Font.BOLD, 14f));
    public static final FontUIResource headerFont = new FontUIResource(baseFont.deriveFont(Font.BOLD));
    public static final FontUIResource boldFont = new FontUIResource(baseFont.deriveFont(Font.BOLD));
    public static final FontUIResource mediumFont = new FontUIResource(baseFont.deriveFont(13f));
    public static final FontUIResource textFont = new FontUIResource(baseFont);

    /**
     * These share the palette's objects; for example, foreground, arrowPressedColor and
     * ColorPalette.textColor are the same instance.
     */
    public static final ColorUIResource foreground = ColorPalette.textColor;
    public static final ColorUIResource disabledForeground = new ColorUIResource(153, 153, 153);
    public static final ColorUIResource inactiveForeground = ColorPalette.getInactiveColor();
    public static final ColorUIResource selectedForeground = ColorPalette.getSelectionTextColor();
    public static final ColorUIResource highlightForeground = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource background = ColorPalette.backgroundColor;
    public static final ColorUIResource disabledBackground = new ColorUIResource(245, 245, 245);
    public static final ColorUIResource shadowColor = ColorPalette.getShadowColor();
    public static final ColorUIResource borderHighlight = ColorPalette.highlightColor;
    public static final ColorUIResource separatorColor = ColorPalette.getSeparatorColor();
    public static final ColorUIResource dividerColor = ColorPalette.borderColor;
    /**
     * arrowColor and iconColor both resolve to the palette's icon gray.
     */
    public static final ColorUIResource arrowColor = ColorPalette.getIconColor();
    public static final ColorUIResource arrowPressedColor = ColorPalette.textColor;
    public static final ColorUIResource iconColor = ColorPalette.getIconColor();
    public static final ColorUIResource linkColor = ColorPalette.getRolloverColor();
    public static final ColorUIResource linkHoverColor = ColorPalette.getHoverColor();
    public static final ColorUIResource linkVisitedColor = new ColorUIResource(102, 51, 153);

    private ThemeValues() {
    }

    public static Color selectionBackground() {
        return ColorPalette.selectionColor;
    }

    public static Color buttonBackground() {
        // Unlike the fields, this returns a new instance on each call, so results can't be
        // compared by identity.
        return new ColorUIResource(244, 244, 244);
    }

    public static Color comboBackground() {
        return new ColorUIResource(255, 255, 255);
    }

    public static Color lineColor() {
        return ColorPalette.getLineColor();
    }

    public static Color focusRingColor() {
        return ColorPalette.focusColor;
    }

    public static Color accentColor() {
        return ColorPalette.getRolloverColor();
    }
}
