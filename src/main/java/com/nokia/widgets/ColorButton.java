/*
 * Keeps a colour and a swatch width in fields that one inner icon reads each time it paints or is
 * measured. Because of this, setColor only needs a repaint, and setIconWidth also revalidates so
 * that layout picks up the new preferred size.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that holds a colour and shows it as a swatch icon.
 */
public class ColorButton extends JButton {

    private static final int ICON_HEIGHT = 14;

    private Color color;

    /**
     * The swatch starts square, 14 by 14 pixels, until setIconWidth changes its width.
     */
    private int iconWidth = ICON_HEIGHT;

    /**
     * Creates a button showing the given colour.
     *
     * @param color the colour
     */
    public ColorButton(Color color) {
        this.color = color;
        setIcon(new SwatchIcon());
    }

    /** Sets the width of the colour swatch. */
    public void setIconWidth(int width) {
        iconWidth = width;
        revalidate();
        repaint();
    }

    /** Returns the colour shown. */
    public Color getColor() {
        return color;
    }

    /** Sets the colour shown. */
    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    /** The swatch: a rectangle filled with the colour, outlined in the text colour. */
    private class SwatchIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A null colour leaves the swatch unfilled, so only its outline is drawn.
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, iconWidth, ICON_HEIGHT);
            }
            g.setColor(c.getForeground());
            // drawRect covers width plus one pixels, so subtracting one keeps a 14-wide outline on
            // columns 0 to 13 inside the icon's bounds.
            g.drawRect(x, y, iconWidth - 1, ICON_HEIGHT - 1);
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public int getIconHeight() {
            return ICON_HEIGHT;
        }
    }
}
