/*
 * Keeps fixed empty insets of 1 at the top and 2 on the other sides. paint fills the whole panel
 * with its own background in a translucent rounded shape. Antialiasing is switched on only for
 * that fill, and the earlier hints are put back afterwards.
 */
package com.nokia.laf.borders;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.util.GraphicsUtils;

/**
 * Panel border that paints the panel's background itself, as a half
 * transparent rounded area, so that the panel is not opaque and what lies
 * behind it shows through. It spaces the content as {@link EmptyPanelBorder}
 * does; set by the client, it is kept when the look and feel changes.
 */
public class TransparentPanelBorder extends EmptyBorder {

    /**
     * Fixed serialization version of this border class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the border.
     */
    public TransparentPanelBorder() {
        super(1, 2, 2, 2);
    }

    /**
     * Paints the panel's background inside this border.
     * @param g the graphics context
     * @param c the panel
     */
    public void paint(Graphics g, JComponent c) {
        // A panel without a background paints nothing, not even the rounded area.
        if (c.getBackground() == null) {
            return;
        }
        Object hints = GraphicsUtils.enableAntialiasing(g);
        // Asks GraphicsUtils for the panel's background with alpha 128 of 255, so the fill is only
        // partly opaque.
        g.setColor(GraphicsUtils.withAlpha(c.getBackground(), 128));
        ((Graphics2D) g).fill(GraphicsUtils.createRoundRect(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1, ColorPalette.getDefaultArc()));
        // Puts back the hints that enableAntialiasing returned, so the panel's later painting
        // keeps its own rendering settings.
        GraphicsUtils.restoreRenderingHints(g, hints);
    }
}
