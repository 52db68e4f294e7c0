/*
 * Paints up to two images from the icon's origin, the overlay after the base so it lands on top.
 * The reported size is the fixed square from setSize, whatever the images measure. Nothing clips
 * the drawing, so larger images spill outside the square.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * A square icon that draws an image with an overlay image on top of it. The images keep their
 * size; they are drawn at the icon's corner, or centred in it.
 */
public class LayeredIcon implements Icon {

    private int size = 16;
    private boolean centered;
    private Image image;
    private Image overlayImage;

    /** Sets the side of the icon. */
    public void setSize(int size) {
        this.size = size;
    }

    /** Sets whether the images are centred in the icon. */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /** Sets the lower image, or {@code null} for none. */
    public void setImage(Image image) {
        this.image = image;
    }

    /** Sets the image drawn over the lower one, or {@code null} for none. */
    public void setOverlayImage(Image overlayImage) {
        this.overlayImage = overlayImage;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        paintImage(c, g, image, x, y);
        paintImage(c, g, overlayImage, x, y);
    }

    private void paintImage(Component c, Graphics g, Image img, int x, int y) {
        if (img == null) {
            return;
        }
        if (centered) {
            // Centring example: size 16 and a 10-pixel image give an offset of (16-10)/2 = 3. An
            // image larger than the icon gets a negative offset and is centred over it.
            x += (size - img.getWidth(c)) / 2;
            y += (size - img.getHeight(c)) / 2;
        }
        // The component serves as image observer, so it repaints when an image that is still
        // loading becomes available.
        g.drawImage(img, x, y, c);
    }

    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }
}
