/*
 * Static helpers for fills and outlines that all end in two private routines. fill paints a shape
 * and falls back to the component's background when it has no usable colour; draw outlines a shape
 * and then paints nothing. Colours come from a UIManager key through getColors, from a given
 * array, or from an ancestor's background. getStops drops null entries and adds a fallback, and
 * createPaint turns one stop into a plain colour and several into a gradient across the shape's
 * bounds. Both routines paint on the caller's graphics and restore its paint afterwards.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;

import com.nokia.laf.painters.GradientPainter;

/**
 * Paints component backgrounds, strips, shapes and outlines.
 * <p>
 * Keyed methods take a <code>UIManager</code> key naming a <code>Color</code>
 * or a gradient (<code>Color[]</code>, stops spread evenly, top to bottom or,
 * for the vertical variants, left to right). Fills fall back to the
 * component's background when the key holds neither, outlines then paint
 * nothing. The same holds for a <code>null</code> colour array; its
 * <code>null</code> stops are skipped.
 */
public final class BackgroundPainter {

    /**
     * No instances; every member is static.
     */
    private BackgroundPainter() {
    }

    // Plain backgrounds.

    /**
     * Fills the component with its background.
     * @param c the component
     * @param g the graphics context
     */
    public static void paintBackground(JComponent c, Graphics g) {
        paintBackground(c, g, 0);
    }

    /**
     * Fills the component with its background, as
     * {@link #paintBackground(JComponent, Graphics)}.
     * @param c the component
     * @param g the graphics context
     */
    public static void paint(JComponent c, Graphics g) {
        paintBackground(c, g, 0);
    }

    /**
     * Fills the component with the background of the container
     * <code>level</code> levels above it (0: the component itself), or of the
     * topmost one when there are fewer.
     * @param c the component
     * @param g the graphics context
     * @param level the number of levels up
     */
    public static void paintBackground(JComponent c, Graphics g, int level) {
        // A fresh rectangle of the component's size is filled from its origin, whatever the clip.
        // If the ancestor's background is null, getStops drops it and fill uses c's own
        // background.
        fill(c, g, new Color[] { getBackground(c, level) }, bounds(c), false);
    }

    /**
     * Fills the component with the background <code>level</code> levels above
     * it, as {@link #paintBackground(JComponent, Graphics, int)}.
     * @param c the component
     * @param g the graphics context
     * @param level the number of levels up
     */
    public static void paintLevel(JComponent c, Graphics g, int level) {
        paintBackground(c, g, level);
    }

    /**
     * Fills the shape with the component's background.
     * @param c the component
     * @param g the graphics context
     * @param shape the shape to fill
     */
    public static void paintBackground(JComponent c, Graphics g, Shape shape) {
        // A null colour array is what makes fill use the component's background.
        fill(c, g, null, shape, false);
    }

    /**
     * Fills the shape with the component's background, as
     * {@link #paintBackground(JComponent, Graphics, Shape)}.
     * @param c the component
     * @param g the graphics context
     * @param shape the shape to fill
     */
    public static void paintShape(JComponent c, Graphics g, Shape shape) {
        fill(c, g, null, shape, false);
    }

    /**
     * Fills the shape with the background <code>level</code> levels above the
     * viewport.
     * @param viewport the viewport
     * @param g the graphics context
     * @param shape the shape to fill
     * @param level the number of levels up
     */
    public static void paintViewportBackground(JViewport viewport, Graphics g, Shape shape, int level) {
        // As with the level overload, a null ancestor background falls back to the viewport's own
        // background.
        fill(viewport, g, new Color[] { getBackground(viewport, level) }, shape, false);
    }

    /**
     * Fills the clip area with the background of the table header, for cells
     * that paint on the header.
     * @param header the header, may be null (then nothing is painted)
     * @param g the graphics context
     */
    public static void paintHeaderBackground(JComponent header, Graphics g) {
        if (header == null) {
            return;
        }
        // The clip limits the fill to the area being repainted; with no clip, the whole header is
        // filled.
        Rectangle area = g.getClipBounds();
        fill(header, g, null, area != null ? area : bounds(header), false);
    }

    // Keyed fills.

    /**
     * Fills the shape with the colour or gradient under the key.
     * @param c the component
     * @param g the graphics context
     * @param key the UIManager key
     * @param shape the shape to fill
     */
    public static void paintBackground(JComponent c, Graphics g, String key, Shape shape) {
        // A null key, or a key with no colour, yields null, and fill then uses the component's
        // background.
        fill(c, g, getColors(key), shape, false);
    }

    /**
     * Fills the shape with the colour or gradient under the key, or with the fallback colour when
     * the key holds none.
     */
    public static void paintBackground(JComponent c, Graphics g, String key, Shape shape, Color fallback) {
        // The fallback is used only when the key yields no non-null colour; if the fallback is
        // null too, fill uses the component's background.
        fill(c, g, getColors(key, fallback), shape, false);
    }

    /**
     * Fills the shape with the colour or gradient under the (state) key, as
     * {@link #paintBackground(JComponent, Graphics, String, Shape)}.
     */
    public static void paintKeyedBackground(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, false);
    }

    /**
     * Fills the shape with the colour or gradient under the key, as
     * {@link #paintBackground(JComponent, Graphics, String, Shape)}.
     */
    public static void paintThemedArea(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, false);
    }

    /**
     * Fills the shape, a part of the component's content (such as the done
     * part of a progress bar), with the colour or gradient under the key, or
     * with the component's foreground when the key holds none.
     */
    public static void fillArea(JComponent c, Graphics g, String key, Shape shape) {
        // With no key colour and a null foreground, the fill falls through to the component's
        // background.
        fill(c, g, getColors(key, c.getForeground()), shape, false);
    }

    /**
     * Fills the rectangle with the colour or gradient under the key.
     */
    public static void paint(JComponent c, Graphics g, String key, int x, int y, int width, int height) {
        // Width or height 0 gives an empty rectangle, so nothing visible is painted.
        fill(c, g, getColors(key), new Rectangle(x, y, width, height), false);
    }

    /**
     * Fills the rectangle, a strip of a horizontal component, with the colour
     * or gradient under the key, top to bottom.
     */
    public static void paintHorizontalStrip(JComponent c, Graphics g, String key, int x, int y, int width, int height) {
        // Behaves exactly like paint with a rectangle: leftToRight is false, so stops run top to
        // bottom.
        fill(c, g, getColors(key), new Rectangle(x, y, width, height), false);
    }

    /**
     * Fills the rectangle, a strip of a vertical component, with the colour
     * or gradient under the key, left to right.
     */
    public static void paintVerticalStrip(JComponent c, Graphics g, String key, int x, int y, int width, int height) {
        // leftToRight true spreads the stops across the width: at x 10 with width 100, three stops
        // lie at x 10, 60 and 110.
        fill(c, g, getColors(key), new Rectangle(x, y, width, height), true);
    }

    /**
     * Fills the shape with the colour or gradient under the key, top to bottom.
     */
    public static void paintHorizontalShape(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, false);
    }

    /**
     * Fills the shape with the colour or gradient under the key, left to right.
     */
    public static void paintVerticalShape(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, true);
    }

    /**
     * Fills the shape with the colour or gradient under the key, top to
     * bottom, as {@link #paintHorizontalShape(JComponent, Graphics, String, Shape)}.
     */
    public static void paintHorizontalBackground(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, false);
    }

    /**
     * Fills the shape with the colour or gradient under the key, left to
     * right, as {@link #paintVerticalShape(JComponent, Graphics, String, Shape)}.
     */
    public static void paintVerticalBackground(JComponent c, Graphics g, String key, Shape shape) {
        fill(c, g, getColors(key), shape, true);
    }

    /**
     * Fills the rectangle, a part of the component's content, with the colour
     * or gradient under the key (the component's foreground when the key holds
     * none), then draws the chosen sides in its last colour.
     */
    public static void paintStyled(JComponent c, Graphics g, String key, boolean left, boolean top, boolean bottom,
            int x, int y, int width, int height) {
        // One array drives both the fill and the lines. It is null only when the key holds no
        // colour and the foreground is null; fill then still paints the background, but no line is
        // drawn.
        Color[] colors = getColors(key, c.getForeground());
        fill(c, g, colors, new Rectangle(x, y, width, height), false);
        if (colors == null) {
            return;
        }
        Color oldColor = g.getColor();
        // The last stop is the gradient's end colour, so the lines match the bottom of the fill; a
        // single colour is used as it is.
        g.setColor(colors[colors.length - 1]);
        // Each chosen side lies on the rectangle's first or last pixel row or column; there is no
        // option for the right side.
        if (left) {
            g.drawLine(x, y, x, y + height - 1);
        }
        if (top) {
            g.drawLine(x, y, x + width - 1, y);
        }
        if (bottom) {
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }
        g.setColor(oldColor);
    }

    // Fills with given colours.

    /**
     * Fills the shape with the gradient, top to bottom.
     * @param c the component
     * @param g the graphics context
     * @param colors the gradient stops
     * @param shape the shape to fill
     */
    public static void paintGradient(JComponent c, Graphics g, Color[] colors, Shape shape) {
        fill(c, g, colors, shape, false);
    }

    /**
     * Fills the rectangle with the gradient, top to bottom.
     */
    public static void paintGradient(JComponent c, Graphics g, Color[] colors, int x, int y, int width, int height) {
        fill(c, g, colors, new Rectangle(x, y, width, height), false);
    }

    /**
     * Fills the shape with the gradient, top to bottom.
     */
    public static void fillHorizontalShape(JComponent c, Graphics g, Color[] colors, Shape shape) {
        fill(c, g, colors, shape, false);
    }

    /**
     * Fills the shape with the gradient, left to right.
     */
    public static void fillVerticalShape(JComponent c, Graphics g, Color[] colors, Shape shape) {
        fill(c, g, colors, shape, true);
    }

    // Outlines.

    /**
     * Draws the outline of the shape with the colour or gradient under the key.
     * @param c the component
     * @param g the graphics context
     * @param key the UIManager key
     * @param shape the shape to outline
     */
    public static void drawOutline(JComponent c, Graphics g, String key, Shape shape) {
        // Outlines never fall back: a key with no colour leaves the shape unpainted.
        draw(g, getColors(key, null), shape);
    }

    /**
     * Draws the outline of the shape, a border, with the colour or gradient
     * under the key, as {@link #drawOutline(JComponent, Graphics, String, Shape)}.
     */
    public static void paintShape(JComponent c, Graphics g, String key, Shape shape) {
        draw(g, getColors(key, null), shape);
    }

    /**
     * Draws the outline of the shape with the gradient under the key, as
     * {@link #drawOutline(JComponent, Graphics, String, Shape)}.
     */
    public static void paintGradient(JComponent c, Graphics g, String key, Shape shape) {
        draw(g, getColors(key, null), shape);
    }

    /**
     * Draws the outline of the shape with the gradient, top to bottom.
     */
    public static void paintGradientColors(JComponent c, Graphics g, Color[] colors, Shape shape) {
        // Null entries are dropped; an array with no non-null entry draws nothing.
        draw(g, getStops(colors, null), shape);
    }

    // Helpers.

    private static Rectangle bounds(Component c) {
        // Uses the component's own coordinates, origin 0,0, at its current size.
        return new Rectangle(0, 0, c.getWidth(), c.getHeight());
    }

    /** The background of the component's ancestor <code>level</code> levels up. */
    private static Color getBackground(Component c, int level) {
        Component source = c;
        // Climbing stops at the topmost ancestor: level 5 on a component with two ancestors
        // returns the higher one's background. Level 0 or below returns c's own.
        for (int i = 0; i < level && source.getParent() != null; i++) {
            source = source.getParent();
        }
        return source.getBackground();
    }

    /** The stops under the key, or null when it holds no colour. */
    private static Color[] getColors(String key) {
        return getColors(key, null);
    }

    /** The stops under the key, or the fallback colour alone. */
    private static Color[] getColors(String key, Color fallback) {
        Object value = key == null ? null : UIManager.get(key);
        if (value instanceof Color) {
            // A single Color becomes a one-stop array, which createPaint turns into a plain
            // colour.
            return new Color[] { (Color) value };
        }
        // Any other value, including null for a missing key, counts as no gradient, and only the
        // fallback remains.
        return getStops(value instanceof Color[] ? (Color[]) value : null, fallback);
    }

    /** The non-null stops, or the fallback colour alone, or null. */
    private static Color[] getStops(Color[] colors, Color fallback) {
        // Always builds a new list, so the caller's array is never modified and a new array is
        // returned.
        List<Color> stops = new ArrayList<>();
        if (colors != null) {
            for (Color color : colors) {
                if (color != null) {
                    stops.add(color);
                }
            }
        }
        if (stops.isEmpty() && fallback != null) {
            stops.add(fallback);
        }
        // Returns null rather than an empty array; fill and draw test for null.
        return stops.isEmpty() ? null : stops.toArray(new Color[0]);
    }

    /** Fills the shape with the stops, or with the component's background. */
    private static void fill(Component c, Graphics g, Color[] colors, Shape shape, boolean leftToRight) {
        // The component's background is the last resort; with no usable stop and no background,
        // the shape is not painted at all.
        Color[] stops = getStops(colors, c.getBackground());
        if (stops == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        // Sets a Paint rather than a colour so gradients work; the old paint is put back so the
        // caller's later drawing is unaffected.
        g2.setPaint(createPaint(shape, stops, leftToRight));
        g2.fill(shape);
        g2.setPaint(oldPaint);
    }

    /** Draws the outline of the shape with the stops, if any. */
    private static void draw(Graphics g, Color[] stops, Shape shape) {
        if (stops == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        // Outlines always take the top-to-bottom direction.
        g2.setPaint(createPaint(shape, stops, false));
        g2.draw(shape);
        g2.setPaint(oldPaint);
    }

    /** A single colour, or a gradient across the shape's bounds. */
    private static Paint createPaint(Shape shape, Color[] stops, boolean leftToRight) {
        // A 50 by 20 rectangle at 5,5 runs top to bottom from y 5 to y 25. A zero height, or zero
        // width for left to right, gives a zero run, and the first stop is used as a plain colour.
        Rectangle2D r = shape.getBounds2D();
        return GradientPainter.createPaint(stops, r.getX(), r.getY(), leftToRight ? r.getWidth() : 0,
                leftToRight ? 0 : r.getHeight());
    }
}
