/*
 * Is a Color with the given RGBA values that can also paint a component's background. prepare
 * fills the component with its parent's background when this colour is translucent; paintArea then
 * fills the area with this colour. The two paintBackground methods only forward to prepare and
 * paintArea, so subclasses change the painting by overriding those two. Because it is a Color, it
 * can be set and read back as a component's background like any other colour.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A background colour that paints the background of the component it is set
 * on. The look and feel delegates let an opaque component whose background is
 * a <code>ComponentPainter</code> paint through it: first
 * {@link #prepare(Graphics, JComponent)}, then
 * {@link #paintArea(Graphics, JComponent, int, int)}. This class fills the
 * area with its colour; subclasses override <code>paintArea</code> to paint
 * other backgrounds.
 */
public class ComponentPainter extends Color {

    /**
     * Creates a painter of the given colour.
     * @param color the colour, alpha included
     */
    public ComponentPainter(Color color) {
        // Only the four RGBA values are taken from the argument; this object keeps no reference to
        // it. A null colour fails here.
        super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    /**
     * Prepares the component's area: when this colour is translucent, fills it
     * first with the background of the parent, so that no stale pixels show
     * through an opaque component.
     * @param g the graphics context
     * @param c the component
     */
    public void prepare(Graphics g, JComponent c) {
        Component parent = c.getParent();
        // Alpha 255 skips the prefill, as does a missing parent or a parent without a background.
        // With alpha 100 over a white parent, the later fill blends onto white instead of onto old
        // pixels.
        if (getAlpha() < 255 && parent != null && parent.getBackground() != null) {
            g.setColor(parent.getBackground());
            // Covers the whole component from its origin, using its size rather than the clip or
            // the painted area.
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
    }

    /**
     * Prepares the component's area, as {@link #prepare(Graphics, JComponent)}.
     * @param g the graphics context
     * @param c the component
     */
    public void paintBackground(Graphics g, JComponent c) {
        prepare(g, c);
    }

    /**
     * Paints the background into the area at the origin of the given size.
     * @param g the graphics context
     * @param c the component
     * @param width the width of the area
     * @param height the height of the area
     */
    public void paintArea(Graphics g, JComponent c, int width, int height) {
        // Paints with this object itself as the colour, so the RGBA values given at construction
        // are what fills the area.
        g.setColor(this);
        g.fillRect(0, 0, width, height);
    }

    /**
     * Paints the background, as {@link #paintArea(Graphics, JComponent, int, int)}.
     * @param g the graphics context
     * @param c the component
     * @param width the width of the area
     * @param height the height of the area
     */
    public void paintBackground(Graphics g, JComponent c, int width, int height) {
        paintArea(g, c, width, height);
    }
}
