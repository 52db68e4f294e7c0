/*
 * Delegates every Border method to the border looked up at that moment, so a look and feel switch
 * takes effect at the next paint. The alignment is only stored, for callers that ask through
 * isRightAligned.
 */
package com.nokia.widgets.buttons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The border of a popup shown for a button: the look and feel's popup-menu border (a grey line
 * when it has none), with the side of the button that the popup lines up with.
 */
public class PopupBorder implements Border {

    /**
     * Shared by all instances; used only when UIManager has no PopupMenu.border.
     */
    private static final Border FALLBACK = BorderFactory.createLineBorder(Color.GRAY);

    private final int alignment;

    /**
     * Creates a border for a popup lined up with the leading edge of its button.
     */
    public PopupBorder() {
        this(SwingConstants.LEADING);
    }

    /**
     * Creates a border for a popup lined up with the given edge of its button.
     *
     * @param alignment a {@link SwingConstants} horizontal alignment; {@code RIGHT} lines the
     *        right edges up
     */
    public PopupBorder(int alignment) {
        this.alignment = alignment;
    }

    /**
     * @return {@code true} if the popup's right edge lines up with its button's
     */
    public boolean isRightAligned() {
        // Only RIGHT counts: LEADING, the default, and TRAILING give false even where they mean
        // the right side.
        return alignment == SwingConstants.RIGHT;
    }

    private static Border getBorder() {
        // Looked up at each call rather than cached, so painting and insets always come from the
        // same current border.
        Border border = UIManager.getBorder("PopupMenu.border");
        return border != null ? border : FALLBACK;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        getBorder().paintBorder(c, g, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return getBorder().getBorderInsets(c);
    }

    @Override
    public boolean isBorderOpaque() {
        return getBorder().isBorderOpaque();
    }
}
