/*
 * Paints an optional image scaled into a fixed box and always reports that box as its size, so the
 * space a layout gives it is the same with or without an image.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * An icon of a given size that draws an image stretched over its area, less an inset on every
 * side. Without an image it paints nothing.
 */
public class PaintedIcon implements Icon, UIResource {

    private final int width;
    private final int height;
    private final Image image;
    private final int inset;

    /**
     * Creates a painted icon.
     *
     * @param width the icon width
     * @param height the icon height
     * @param image the image, or {@code null}
     * @param inset the free margin around the image
     */
    public PaintedIcon(int width, int height, Image image, int inset) {
        this.width = width;
        this.height = height;
        this.image = image;
        this.inset = inset;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (image != null) {
            // The image is scaled into the box shrunk by the inset on each side: a 16 x 16 icon
            // with inset 2 draws it at (x + 2, y + 2), 12 x 12. Passing the component as observer
            // lets it repaint once an image that is still loading arrives.
            g.drawImage(image, x + inset, y + inset, width - 2 * inset, height - 2 * inset, c);
        }
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
