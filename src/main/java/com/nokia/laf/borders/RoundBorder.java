/*
 * Paints an antialiased rounded outline just inside the painted area. The colour comes from
 * paintColor, so subclasses such as ToggleBorder change only the colour. The insets given to the
 * constructor go to BaseBorder and set the room around the content; they never move the outline,
 * which always follows the area's edge.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import com.nokia.laf.ColorPalette;

/**
 * Rounded outline of buttons and other controls, in the border colour, or the disabled colour
 * for a disabled component.
 */
public class RoundBorder extends BaseBorder {

    /**
     * Creates the border with insets of 3 on every side.
     */
    public RoundBorder() {
        this(3, 3, 3, 3);
    }

    /**
     * Creates the border with the given insets.
     * @param top the top inset
     * @param left the left inset
     * @param bottom the bottom inset
     * @param right the right inset
     */
    public RoundBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Drawing on a copy keeps the antialiasing hint and colour out of the caller's graphics;
        // dispose releases the copy.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(paintColor(c));
        int arc = ColorPalette.getArcSize();
        // Width and height shrink by one because a drawn outline also covers the pixel right of
        // and below its path; a 40 by 20 area gives a path ending on column 39 and row 19.
        g2.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
        g2.dispose();
    }

    /**
     * The colour of the outline.
     * @param c the component
     * @return the colour
     */
    protected Color paintColor(Component c) {
        return c.isEnabled() ? ColorPalette.borderColor : ColorPalette.disabledColor;
    }
}
