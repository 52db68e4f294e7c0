/*
 * Holds static helpers that build a new icon by painting an existing one into an off-screen image.
 */
package com.nokia.widgets.icons;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Effects that derive new icons from existing ones.
 */
public final class IconEffects {

    private IconEffects() {
    }

    /**
     * Returns a square copy of the icon, scaled to fit the given size and centred.
     *
     * @param icon the icon, or {@code null}
     * @param size the side of the new icon
     * @return the new icon; blank when there is no icon to scale
     */
    public static Icon transform(Icon icon, int size) {
        // A new ARGB image starts transparent, so the result is blank when the icon is missing or
        // has no area.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            // One scale for both axes keeps the aspect ratio. A 32x16 icon fitted into 16 scales
            // by 0.5 to 16x8 and is moved 4 pixels down to centre it.
            double scale = Math.min((double) size / icon.getIconWidth(), (double) size / icon.getIconHeight());
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.translate((size - icon.getIconWidth() * scale) / 2, (size - icon.getIconHeight() * scale) / 2);
            g.scale(scale, scale);
            // No component is passed, so the icon must be able to paint without one.
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
        }
        return new ImageIcon(image);
    }
}
