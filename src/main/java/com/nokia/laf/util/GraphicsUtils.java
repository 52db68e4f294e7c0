/*
 * Collects stateless static helpers that the look-and-feel's UI delegates call while painting.
 * They cover colour parsing, UIManager lookups with Metal theme fallbacks, Graphics2D state save
 * and restore, outlines with selectable flat sides, frames and arrows, table row stripes,
 * mnemonic-aware text, label layout and highlighting, and component predicates. Helpers that
 * change hints or paint call a private save first and hand its token to restore, so the caller's
 * settings come back; most colour-only helpers put the old colour back themselves. Every shape
 * variant with flat sides funnels into one private path builder. Apart from the public flag, the
 * only state kept lives in client properties of the labels passed in.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import com.nokia.laf.HighlightLabelUI;
import com.nokia.widgets.labels.highlight.HighlightState;
import com.nokia.widgets.util.ImageLoader;

/**
 * Static painting helpers of the look-and-feel: colours, rendering state, shapes, images, text and
 * component predicates.
 * <p>
 * Shapes take the flat sides as compass values ({@link SwingConstants#NORTH}, {@code EAST},
 * {@code SOUTH}, {@code WEST}): a corner is rounded unless one of its two sides is flat. Arcs are
 * diameters, as for {@link RoundRectangle2D}.
 */
public final class GraphicsUtils {

    /** Flow flag read by the button helpers; stays false. */
    public static boolean controlFlag;

    /**
     * Side i runs clockwise from corner i to corner i+1 of the path builder's corner arrays (0
     * top-left, 1 top-right, 2 bottom-right, 3 bottom-left). DX and DY give the unit step along
     * that side, so side 1, EAST, runs downwards as (0, 1).
     */
    private static final int[] SIDES = {SwingConstants.NORTH, SwingConstants.EAST, SwingConstants.SOUTH, SwingConstants.WEST};
    private static final int[] DX = {1, 0, -1, 0};
    private static final int[] DY = {0, 1, 0, -1};
    /** Control-point factor of a quarter circle drawn with a cubic curve. */
    private static final double KAPPA = 0.5523;
    /**
     * Private client-property key for the label text saved by applyLabelText; as a plain Object
     * compared by identity it can't clash with any string key.
     */
    private static final Object SAVED_TEXT = new Object();

    private GraphicsUtils() {
    }

    // ---------------------------------------------------------------- colours

    /**
     * Parses a colour written as hex ({@code #RRGGBB}, {@code 0xRRGGBB}, {@code RRGGBB}, with
     * {@code AARRGGBB} for alpha) or as comma-separated {@code r,g,b[,a]}.
     * @return null for null; opaque black for text that can't be parsed
     */
    public static Color parseColor(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            // Three or more comma-separated parts select the decimal form; with fewer, the whole
            // text goes to the hex branch, so "1,2" fails hex parsing and yields black.
            String[] parts = s.split(",");
            if (parts.length >= 3) {
                int[] v = new int[4];
                v[3] = 255;
                // Only the first four parts are read, and a missing fourth keeps alpha 255, so
                // "255, 0, 0" becomes opaque red.
                for (int i = 0; i < Math.min(4, parts.length); i++) {
                    v[i] = Integer.parseInt(parts[i].trim());
                }
                // Color throws IllegalArgumentException for a component outside 0-255, which is
                // caught below, so "300,0,0" also gives black.
                return new Color(v[0], v[1], v[2], v[3]);
            }
            // The 0x prefix matches in either letter case; text shorter than two characters simply
            // fails the region match and is parsed as it is.
            s = s.startsWith("#") ? s.substring(1) : s.regionMatches(true, 0, "0x", 0, 2) ? s.substring(2) : s;
            // Parsing as a long lets eight digits with the top bit set, such as 80FF0000, parse
            // before the cast keeps their 32 bits.
            int value = (int) Long.parseLong(s, 16);
            // Alpha is taken from the top byte only when more than six digits are given, so
            // 80FF0000 is red at alpha 128 while FF0000 is opaque red.
            return new Color(value, s.length() > 6);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** Parses each string with {@link #parseColor(String)}. */
    public static Color[] parseColors(String[] texts) {
        // texts must not be null; a null entry gives a null colour in the same slot.
        Color[] colors = new Color[texts.length];
        for (int i = 0; i < texts.length; i++) {
            colors[i] = parseColor(texts[i]);
        }
        return colors;
    }

    /** Like {@link #parseColor(String)}, but never null (black for null). */
    public static Color decodeColor(String text) {
        Color color = parseColor(text);
        return color != null ? color : Color.BLACK;
    }

    /** The same RGB with the given alpha (0-255). */
    public static Color withAlpha(Color color, int alpha) {
        // Out-of-range alpha is clamped, so 300 becomes 255 and -5 becomes 0; color must not be
        // null.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    /** A gray of the given lightness in percent (0 black, 100 white). */
    public static Color grayShade(int percent) {
        // Example: 50 percent gives round(127.5) = 128. Values below 0 or above 100 clamp to black
        // or white.
        int v = Math.max(0, Math.min(255, Math.round(percent * 2.55f)));
        return new Color(v, v, v);
    }

    /** The UIManager colour under the key, or the theme's control shadow when there is none. */
    public static Color getColor(String key) {
        Object value = UIManager.get(key);
        // A missing key and a value of any other type both fall back to the Metal control shadow.
        return value instanceof Color ? (Color) value : MetalLookAndFeel.getControlShadow();
    }

    /** The UIManager colour stops under the key; a pair of nulls, which paints nothing, when there are none. */
    public static Color[] getColors(String key) {
        Object value = UIManager.get(key);
        return value instanceof Color[] ? (Color[]) value : new Color[2];
    }

    /** The theme colour under the key; see {@link #getColor(String)}. */
    public static Color getThemeColor(String key) {
        return getColor(key);
    }

    /** Track colour of a scroll bar beside a table: the table background. */
    public static Color getTableScrollColor(JScrollPane scrollPane) {
        Component view = viewOf(scrollPane);
        // With no viewport, or a view that is not a table, the scroll pane's own background is
        // used.
        return view instanceof JTable ? view.getBackground() : scrollPane.getBackground();
    }

    /** Edge colour of a scroll pane showing a table: the table's grid colour. */
    public static Color getTableBorderColor(JScrollPane scrollPane) {
        Component view = viewOf(scrollPane);
        return view instanceof JTable ? getSeparatorColor((JTable) view) : MetalLookAndFeel.getControlShadow();
    }

    /** Outline colour of a scroll pane: the focus colour while its view has the focus. */
    public static Color getBorderColor(JScrollPane scrollPane) {
        // isFocused is also true when a descendant of the view owns the focus, such as a cell
        // editor added to a table.
        return isFocused(viewOf(scrollPane)) ? MetalLookAndFeel.getFocusColor() : getTableBorderColor(scrollPane);
    }

    /** Colour of the lines between columns: the table's grid colour. */
    public static Color getSeparatorColor(JTable table) {
        // A null table or a null grid colour falls back to the control shadow.
        return table != null && table.getGridColor() != null ? table.getGridColor() : MetalLookAndFeel.getControlShadow();
    }

    private static Component viewOf(JScrollPane scrollPane) {
        // Null when there is no viewport; the callers' instanceof tests and isFocused's null check
        // absorb it.
        return scrollPane.getViewport() != null ? scrollPane.getViewport().getView() : null;
    }

    // ------------------------------------------------------- rendering state

    /** Saves the rendering state and turns antialiasing on; undo with any restore method. */
    public static Object enableAntialiasing(Graphics g) {
        return save(g, true);
    }

    /** Saves the rendering state and applies the antialiasing hints. */
    public static Object applyRenderingHints(Graphics g) {
        return save(g, true);
    }

    /** Saves the rendering state and applies antialiasing and quality rendering. */
    public static Object applyQualityHints(Graphics g) {
        // The quality hint is set after the snapshot, so restoring removes it along with
        // antialiasing.
        Object state = save(g, true);
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
        return state;
    }

    /** Saves the rendering state and prepares antialiased painting. */
    public static Object setupGraphics(Graphics g) {
        return save(g, true);
    }

    /** Saves hints, colour, paint, stroke, composite and font. */
    public static Object saveState(Graphics g) {
        // The same snapshot as the enabling methods, but the hints are left as they are.
        return save(g, false);
    }

    /** Saves hints, colour, paint, stroke, composite and font. */
    public static Object saveRenderingState(Graphics g) {
        return save(g, false);
    }

    /** Restores a state saved by this class. */
    public static void restoreAntialiasing(Graphics g, Object state) {
        restore(g, state);
    }

    /** Restores a state saved by this class. */
    public static void restoreRenderingHints(Graphics g, Object state) {
        restore(g, state);
    }

    /** Restores a state saved by this class. */
    public static void restoreHints(Graphics g, Object state) {
        restore(g, state);
    }

    /** Restores a state saved by this class. */
    public static void restoreGraphics(Graphics g, Object state) {
        restore(g, state);
    }

    /** Restores a state saved by this class. */
    public static void restoreState(Graphics g, Object state) {
        restore(g, state);
    }

    /** Restores a state saved by this class. */
    public static void restoreRenderingState(Graphics g, Object state) {
        restore(g, state);
    }

    /** Sets the component's font and foreground on the graphics. */
    public static void prepareGraphics(Graphics g, JComponent c) {
        g.setFont(c.getFont());
        g.setColor(c.getForeground());
    }

    /**
     * Snapshot of the Graphics2D attributes the helpers change. It is handed to callers as an
     * opaque Object, so only restore reads it.
     */
    private static class State {
        private final RenderingHints hints;
        private final Color color;
        private final Paint paint;
        private final Stroke stroke;
        private final Composite composite;
        private final Font font;

        State(RenderingHints hints, Color color, Paint paint, Stroke stroke, Composite composite, Font font) {
            this.hints = hints;
            this.color = color;
            this.paint = paint;
            this.stroke = stroke;
            this.composite = composite;
            this.font = font;
        }
    }

    private static Object save(Graphics g, boolean antialias) {
        if (!(g instanceof Graphics2D)) {
            // A plain Graphics has none of these attributes; null is returned and later ignored by
            // restore, which accepts only a State.
            return null;
        }
        Graphics2D g2 = (Graphics2D) g;
        // The snapshot is taken before antialiasing is switched on, so restoring also returns that
        // hint to its earlier value.
        State state = new State(g2.getRenderingHints(), g2.getColor(), g2.getPaint(), g2.getStroke(), g2.getComposite(), g2.getFont());
        if (antialias) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return state;
    }

    private static void restore(Graphics g, Object saved) {
        if (g instanceof Graphics2D && saved instanceof State) {
            Graphics2D g2 = (Graphics2D) g;
            State s = (State) saved;
            // setRenderingHints replaces the whole hint set, dropping any hint added since the
            // save.
            g2.setRenderingHints(s.hints);
            g2.setColor(s.color);
            // Paint is set after colour because setting a colour also replaces the paint; this
            // order keeps a saved gradient as the active paint.
            g2.setPaint(s.paint);
            g2.setStroke(s.stroke);
            g2.setComposite(s.composite);
            g2.setFont(s.font);
        }
    }

    // ---------------------------------------------------------------- shapes

    /** A rounded rectangle whose given sides are flat. */
    public static Shape createRoundShape(JComponent c, int x, int y, int w, int h, int arc, int flatSide) {
        return path(x, y, w, h, arc, false, flatSide);
    }

    /** As {@link #createRoundShape(JComponent, int, int, int, int, int, int)}; an open shape leaves the flat side out. */
    public static Shape createRoundShape(JComponent c, int x, int y, int w, int h, int arc, int flatSide, boolean open) {
        // Only the first flat side in NORTH, EAST, SOUTH, WEST order is left open; any further
        // flat side is still drawn.
        return path(x, y, w, h, arc, open, flatSide);
    }

    /** A rounded rectangle whose given sides are flat. */
    public static Shape createRoundedShape(JComponent c, int x, int y, int w, int h, int arc, int... flatSides) {
        return path(x, y, w, h, arc, false, flatSides);
    }

    /** The component's rounded outline, widened by dw and heightened by dh. */
    public static RectangularShape createRoundedShape(JComponent c, int dw, int dh) {
        return createBorderShape(c, dw, dh);
    }

    /** A rounded rectangle with one flat side. */
    public static Shape createRoundedSideShape(JComponent c, int x, int y, int w, int h, int arc, int flatSide) {
        return path(x, y, w, h, arc, false, flatSide);
    }

    /** A rectangle rounded only at the corner away from both flat sides. */
    public static Shape createCornerShape(JComponent c, int x, int y, int w, int h, int arc, int... flatSides) {
        return path(x, y, w, h, arc, false, flatSides);
    }

    /** A rounded rectangle with one flat side (an edge of a rounded frame). */
    public static Shape createEdgeShape(JComponent c, int x, int y, int w, int h, int arc, int flatSide) {
        return path(x, y, w, h, arc, false, flatSide);
    }

    /** A rounded rectangle with two flat sides, square where it joins its neighbour. */
    public static Shape createNotchedShape(JComponent c, int x, int y, int w, int h, int arc, int... flatSides) {
        return path(x, y, w, h, arc, false, flatSides);
    }

    /** A rounded rectangle with one flat side. */
    public static Shape createPartialRoundRect(JComponent c, int x, int y, int w, int h, int arc, int flatSide) {
        return path(x, y, w, h, arc, false, flatSide);
    }

    /** A rounded rectangle with flat sides, one of them against the scroll bar. */
    public static Shape createRoundRectWithScrollBar(JScrollPane c, int x, int y, int w, int h, int arc, int... flatSides) {
        return path(x, y, w, h, arc, false, flatSides);
    }

    /** A rounded rectangle. */
    public static RectangularShape createRoundRect(JComponent c, int x, int y, int w, int h, int arc) {
        // Both arc width and height are the given diameter, so arc 8 rounds each corner with
        // radius 4.
        return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
    }

    /** A rounded rectangle with a flat side, left open if asked. */
    public static Shape createRoundRect(JComponent c, int x, int y, int w, int h, int arc, int flatSide, boolean open) {
        return path(x, y, w, h, arc, open, flatSide);
    }

    /** A plain rectangle. */
    public static Shape createRectangle(JComponent c, int x, int y, int w, int h) {
        return new Rectangle(x, y, w, h);
    }

    /** A rectangle rounded with the component's arc. */
    public static Shape createShape(Component c, int x, int y, int w, int h) {
        // The arc comes from the component's height: 12 above 20 pixels, else 8, also for a null
        // component.
        return new RoundRectangle2D.Double(x, y, w, h, arc(c), arc(c));
    }

    /** The outline of a bordered component in the given bounds. */
    public static Shape createBorderShape(JComponent c, int x, int y, int w, int h) {
        return createShape(c, x, y, w, h);
    }

    /** The outline of a bordered component, widened by dw and heightened by dh. */
    public static RectangularShape createBorderShape(JComponent c, int dw, int dh) {
        // The minus one keeps a one-pixel stroke inside the component: a 100 x 30 component with
        // dw = dh = 0 gives a 99 x 29 outline with arc 12.
        return new RoundRectangle2D.Double(0, 0, c.getWidth() - 1 + dw, c.getHeight() - 1 + dh, arc(c), arc(c));
    }

    /** The component's own rounded outline. */
    public static Shape getShape(JComponent c) {
        return createShape(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1);
    }

    /** Antialiases g and gives a w x h tab at the bottom left of c, rounded at its top right. */
    public static GeneralPath createPath(Graphics g, JComponent c, int w, int h) {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // With SOUTH and WEST flat, the bottom-left, bottom-right and top-left corners are square
        // and only the top-right is round. Doubling arc(c) asks for radius 12 on a component over
        // 20 pixels high, which path caps at half the tab's shorter side.
        return new GeneralPath(path(0, c.getHeight() - h, w, h, 2 * arc(c), false, SwingConstants.SOUTH, SwingConstants.WEST));
    }

    /** Centres a w x h rectangle in a box of outer's size at the origin. */
    public static Rectangle centerRect(Rectangle outer, int w, int h, Rectangle reuse) {
        Rectangle r = reuse != null ? reuse : new Rectangle();
        // Coordinates are relative to the origin, not to outer.x and outer.y. A 16 x 16 box in a
        // 100 x 40 outer lands at (42, 12), and a box larger than outer gets negative offsets.
        r.setBounds((outer.width - w) / 2, (outer.height - h) / 2, w, h);
        return r;
    }

    /** Sets the rectangle to (0, 0, 0, 0). */
    public static void reset(Rectangle r) {
        r.setBounds(0, 0, 0, 0);
    }

    private static int arc(Component c) {
        // Null, or at most 20 pixels high, gives 8; taller gives 12.
        return c != null && c.getHeight() > 20 ? 12 : 8;
    }

    /** Clockwise path from corner (s+1) around to corner s, where s is the first flat side. */
    private static Path2D path(double x, double y, double w, double h, double arc, boolean open, int... flat) {
        double[] cx = {x, x + w, x + w, x};
        double[] cy = {y, y, y + h, y + h};
        boolean[] isFlat = new boolean[4];
        int s = -1;
        // Corner k sits between side (k+3)%4, which arrives at it, and side k, which leaves it. s
        // becomes the first flat side in NORTH, EAST, SOUTH, WEST order; values other than these
        // four are ignored.
        for (int i = 0; i < 4; i++) {
            for (int side : flat) {
                isFlat[i] |= side == SIDES[i];
            }
            s = s < 0 && isFlat[i] ? i : s;
        }
        // Without flat sides, s = 3 makes corner 0 the start; the path begins r to the right of it
        // on the top edge and runs all the way round back to that point.
        boolean closed = s < 0;
        s = closed ? 3 : s;
        // r is the radius: half the arc, capped at half the shorter side so opposite corners never
        // overlap. A negative size or arc gives 0, and every corner becomes square.
        double r = Math.max(0, Math.min(arc / 2, Math.min(w, h) / 2));
        int k0 = (s + 1) % 4;
        // When a side is flat, the start corner k0 ends flat side s, so it is square and the path
        // starts exactly on it.
        double r0 = isFlat[s] ? 0 : r;
        Path2D p = new Path2D.Double();
        p.moveTo(cx[k0] + DX[k0] * r0, cy[k0] + DY[k0] * r0);
        // An open-ended walk visits the three corners after k0 and stops at corner s; the closed
        // case visits four, ending back at the start. Example: a 20 x 10 box at the origin with
        // arc 8 and NORTH flat starts at (20, 0), lines to (20, 6), curves to (16, 10), lines to
        // (4, 10), curves to (0, 6) and lines to (0, 0); closePath then draws the flat top.
        for (int j = 2; j <= (closed ? 5 : 4); j++) {
            int k = (s + j) % 4;
            int prev = (k + 3) % 4;
            // A corner is rounded only when neither adjoining side is flat and the radius is
            // positive; otherwise the path runs straight into it.
            if (isFlat[prev] || isFlat[k] || r == 0) {
                p.lineTo(cx[k], cy[k]);
                continue;
            }
            // Point a lies r before the corner on the arriving side and b lies r after it on the
            // leaving side. The control points sit KAPPA * r from each towards the corner, the
            // usual cubic approximation of a quarter circle.
            double ax = cx[k] - DX[prev] * r, ay = cy[k] - DY[prev] * r;
            double bx = cx[k] + DX[k] * r, by = cy[k] + DY[k] * r;
            p.lineTo(ax, ay);
            p.curveTo(ax + DX[prev] * r * KAPPA, ay + DY[prev] * r * KAPPA, bx - DX[k] * r * KAPPA, by - DY[k] * r * KAPPA, bx, by);
        }
        // Leaving the path unclosed omits only side s, from corner s back to k0.
        if (!open) {
            p.closePath();
        }
        return p;
    }

    // -------------------------------------------------------------- painting

    /** Draws the button frame (a rounded outline in the current colour) in the bounds. */
    public static void paintBounds(Graphics2D g, JComponent c, int x, int y, int w, int h) {
        Object state = enableAntialiasing(g);
        // Passing the size less one keeps the one-pixel stroke within x to x + w - 1; the stroke
        // uses the caller's colour.
        g.draw(createBorderShape(c, x, y, w - 1, h - 1));
        restore(g, state);
    }

    /** Outer bevel: top and left in the first colour, bottom and right in the second. */
    public static void paintOuterBorder(Graphics g, Color topLeft, Color bottomRight, int x, int y, int w, int h) {
        bevel(g, topLeft, bottomRight, x, y, w, h);
    }

    /** Inner bevel: top and left in the first colour, bottom and right in the second. */
    public static void paintInnerBorder(Graphics g, Color topLeft, Color bottomRight, int x, int y, int w, int h) {
        bevel(g, topLeft, bottomRight, x, y, w, h);
    }

    /**
     * Edges are drawn at x + w and y + h, so the bevel covers w + 1 by h + 1 pixels. The top-right
     * and bottom-left corner pixels end up in the second colour, which is painted last.
     */
    private static void bevel(Graphics g, Color topLeft, Color bottomRight, int x, int y, int w, int h) {
        Color old = g.getColor();
        g.setColor(topLeft);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(bottomRight);
        g.drawLine(x, y + h, x + w, y + h);
        g.drawLine(x + w, y, x + w, y + h);
        g.setColor(old);
    }

    /** Draws an antialiased rounded outline in the colour. */
    public static void paintRoundRect(Graphics g, Color color, int x, int y, int w, int h, int arc) {
        Object state = enableAntialiasing(g);
        g.setColor(color);
        // drawRoundRect reaches x + w and y + h, so callers pass the size less one to stay inside
        // their bounds.
        g.drawRoundRect(x, y, w, h, arc, arc);
        restore(g, state);
    }

    /** Draws the drop-down arrow in the right-hand decoration area of a field, moved by dx, dy. */
    public static void paintArrow(Graphics g, JComponent c, int dx, int dy) {
        // The arrow is centred 15 pixels left of the right edge at mid height, 7 pixels wide.
        paintArrow(g, c, c.getWidth() - 15 + dx, c.getHeight() / 2 + dy, 7);
    }

    /** Fills a downward arrow of the given width, centred on (x, y), in the component's foreground. */
    public static void paintArrow(Graphics g, JComponent c, int x, int y, int size) {
        Object state = enableAntialiasing(g);
        g.setColor(c.getForeground());
        // With size 7, half is 3: the base runs from x - 3 to x + 4 at y - 1 and the tip is at (x,
        // y + 3), a triangle four rows tall.
        int half = size / 2;
        g.fillPolygon(new int[] {x - half, x + half + 1, x}, new int[] {y - half / 2, y - half / 2, y + (half + 1) / 2 + 1}, 3);
        restore(g, state);
    }

    /** Draws two rounded outlines with vertical gradients: the outer colours, then the inner ones inset by one. */
    public static void paintGradientFrame(Graphics2D g, Color[] outer, Color[] inner, int x, int y, int w, int h, int arc) {
        // The state is saved because setPaint installs a gradient that would otherwise stay on g
        // after the call.
        Object state = save(g, true);
        Color[][] layers = {outer, inner};
        for (int i = 0; i < 2; i++) {
            Color[] colors = layers[i];
            // Only the first and last colours are used. A null, empty or null-ended array skips
            // its layer, so the pair of nulls from getColors paints nothing.
            if (colors != null && colors.length > 0 && colors[0] != null && colors[colors.length - 1] != null) {
                g.setPaint(new GradientPaint(0, y, colors[0], 0, y + h, colors[colors.length - 1]));
                // The inner layer is inset by one pixel on every side: i = 1 shifts the origin by
                // 1 and shrinks the size by 2.
                g.draw(new RoundRectangle2D.Double(x + i, y + i, w - 2 * i, h - 2 * i, arc, arc));
            }
        }
        restore(g, state);
    }

    /** Draws one rounded outline per colour, outside in; each side steps in until its line units are used up. */
    public static void paintLayeredBorder(Graphics2D g, Color[] colors, Insets units, int x, int y, int w, int h, int arc) {
        if (colors == null) {
            return;
        }
        Color old = g.getColor();
        for (int i = 0; i < colors.length; i++) {
            // Example: with units top 2, left 1, bottom 2, right 1 and four colours, colour 3 is
            // inset 1 at left and right but 2 at top and bottom. Only the sides with units left
            // keep stepping inwards. units must not be null.
            int t = Math.min(i, units.top), l = Math.min(i, units.left);
            int b = Math.min(i, units.bottom), r = Math.min(i, units.right);
            g.setColor(colors[i]);
            // The minus one keeps each one-pixel outline within the w by h box.
            g.draw(new RoundRectangle2D.Double(x + l, y + t, w - 1 - l - r, h - 1 - t - b, arc, arc));
        }
        g.setColor(old);
    }

    /** Fills the shape with the component's background. */
    public static void drawShape(JComponent c, Graphics2D g, Shape shape) {
        Color old = g.getColor();
        // The old colour is put back afterwards, so an outline drawn next keeps the caller's
        // colour.
        g.setColor(c.getBackground());
        g.fill(shape);
        g.setColor(old);
    }

    /** Draws a horizontal line of width w in the current colour. */
    public static void paintSeparator(Graphics2D g, int x, int y, int w) {
        // The line ends at x + w - 1, so exactly w pixels are drawn.
        g.drawLine(x, y, x + w - 1, y);
    }

    /** Draws a shadow underline of the given thickness; a negative offset stops it short of the right edge. */
    public static void paintShadowLine(Graphics2D g, JComponent c, int offset, int thickness) {
        Color old = g.getColor();
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.fillRect(0, c.getHeight() - thickness, c.getWidth() + Math.min(0, offset), thickness);
        g.setColor(old);
    }

    /** Veils a disabled component with its half-transparent background. */
    public static void paintOverlay(Graphics g, JComponent c) {
        Color bg = c.getBackground();
        if (c.isEnabled() || bg == null) {
            return;
        }
        Color old = g.getColor();
        // Alpha 96 of 255 covers the component at about 38 percent, so the content shows through
        // faintly.
        g.setColor(withAlpha(bg, 96));
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        g.setColor(old);
    }

    /** Veils a disabled text component; see {@link #paintOverlay(Graphics, JComponent)}. */
    public static void paintTextOverlay(Graphics g, JTextComponent c) {
        paintOverlay(g, c);
    }

    /** Fills an opaque text component with its background. */
    public static void paintTextBackground(Graphics g, JTextComponent c) {
        // A non-opaque component is left unfilled so its parent shows through; the colour on g
        // stays changed.
        if (c.isOpaque()) {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
    }

    /** Draws a dashed focus rectangle in the focus colour. */
    public static void drawFocusRing(Graphics g, int x, int y, int w, int h) {
        dashed(g, null, x, y, w, h);
    }

    /** Draws a dashed focus rectangle around the row. */
    public static void drawFocusRectangle(Graphics2D g, Rectangle r) {
        dashed(g, null, r.x, r.y, r.width, r.height);
    }

    /** Draws a dashed focus rectangle in the bounds of a menu item, in the colour (the focus colour if null). */
    public static void paintFocus(Graphics g, JMenuItem item, int x, int y, int w, int h, Rectangle textRect, Color color) {
        dashed(g, color, x, y, w, h);
    }

    private static void dashed(Graphics g, Color color, int x, int y, int w, int h) {
        Color old = g.getColor();
        // A null colour means the Metal focus colour; the caller's colour is put back after the
        // dashes.
        g.setColor(color != null ? color : MetalLookAndFeel.getFocusColor());
        BasicGraphicsUtils.drawDashedRect(g, x, y, w, h);
        g.setColor(old);
    }

    /** Draws a rounded hover frame in the colour (the focus colour if null) and tints the inner rectangle. */
    public static void drawFocusFrame(Graphics g, Component c, int x, int y, int w, int h, Rectangle inner, Color color) {
        Object state = enableAntialiasing(g);
        Color frame = color != null ? color : MetalLookAndFeel.getFocusColor();
        // Alpha 40 of 255 gives a faint tint of the frame colour behind the content. The frame is
        // then drawn at full strength with the component's arc.
        g.setColor(withAlpha(frame, 40));
        g.fillRect(inner.x, inner.y, inner.width, inner.height);
        g.setColor(frame);
        g.drawRoundRect(x, y, w, h, arc(c), arc(c));
        restore(g, state);
    }

    /** Draws the text centred in the tree's visible area, in the inactive text colour. */
    public static void drawPlaceholder(Graphics g, JTree tree, String text) {
        if (text == null) {
            return;
        }
        Object state = saveState(g);
        g.setFont(tree.getFont());
        g.setColor(MetalLookAndFeel.getInactiveControlTextColor());
        FontMetrics fm = g.getFontMetrics();
        Rectangle r = tree.getVisibleRect();
        // The text is centred horizontally by its width and vertically by the font height, and
        // adding the ascent turns the text's top into the baseline drawString needs. Example:
        // visible height 200, font height 16 and ascent 12 put the baseline 104 below the visible
        // top.
        g.drawString(text, r.x + (r.width - fm.stringWidth(text)) / 2, r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent());
        restore(g, state);
    }

    /** Draws a line from the end of the label's text and icon to the right edge of the content, at mid height. */
    public static void paintDecoration(Graphics g, JComponent c, String text, Icon icon, int hTextPos, Rectangle content, Rectangle iconRect, int gap) {
        // The width is measured with the font already on g, which must be the one the text is
        // drawn in.
        int textWidth = text == null ? 0 : g.getFontMetrics().stringWidth(text);
        boolean textFirst = hTextPos == SwingConstants.LEFT || hTextPos == SwingConstants.LEADING;
        // With an icon, text placed before it ends at the icon's right edge, while text after it
        // adds the gap and its width. LEADING counts as left whatever the orientation. Example:
        // icon at 0 with width 16, gap 4 and text 50 wide after it end at 70, so the line runs
        // from 74.
        int end = icon == null ? content.x + textWidth : iconRect.x + iconRect.width + (textFirst ? 0 : gap + textWidth);
        int right = content.x + content.width - 1;
        // The line is drawn only when the gap still leaves room before the right edge.
        if (end + gap < right) {
            Color old = g.getColor();
            g.setColor(MetalLookAndFeel.getControlShadow());
            g.drawLine(end + gap, content.y + content.height / 2, right, content.y + content.height / 2);
            g.setColor(old);
        }
    }

    // ----------------------------------------------------------------- tables

    /** Paints the table's row stripes and grid lines into a viewport area, continuing below the last row. */
    public static void paintTableRows(Graphics g, JTable table, Rectangle bounds) {
        // table.getY() is the table's offset in its viewport, negative when scrolled, so bounds
        // are given in viewport coordinates.
        paintRows(g, table, bounds, table.getY());
    }

    /** Fills an area of a component: a table with its row stripes, others with their background. */
    public static void fillArea(Graphics g, JComponent c, Rectangle area) {
        if (c instanceof JTable) {
            // Top 0, because the area is already in the table's own coordinates.
            paintRows(g, (JTable) c, area, 0);
        } else {
            g.setColor(c.getBackground());
            g.fillRect(area.x, area.y, area.width, area.height);
        }
    }

    /** Fills the shape with the table background. */
    public static void paintTableBackground(Graphics2D g, JTable table, Shape shape) {
        drawShape(table, g, shape);
    }

    private static void paintRows(Graphics g, JTable table, Rectangle r, int top) {
        int count = table.getRowCount();
        // At least 1, so the step count for rows past the end never divides by zero.
        int rowHeight = Math.max(1, table.getRowHeight());
        // end is the bottom of the last real row, or 0 for an empty table.
        int end = count == 0 ? 0 : table.getCellRect(count - 1, 0, true).y + table.getRowHeight(count - 1);
        // The area's top is turned into table coordinates; max(0) keeps a point above the table on
        // the first row.
        int row = table.rowAtPoint(new Point(0, Math.max(0, r.y - top)));
        int y;
        if (row < 0) {
            // Below the last row rowAtPoint returns -1, and virtual rows of the default height
            // continue from end. Example: 10 rows ending at 200 with height 20 and an area top of
            // 250 give row 12 starting at 240, so the stripe parity carries on unbroken.
            row = count + Math.max(0, (r.y - top - end) / rowHeight);
            y = end + (row - count) * rowHeight;
        } else {
            y = table.getCellRect(row, 0, true).y;
        }
        Color bg = table.getBackground();
        // The stripe darkens each channel by 10, clamped at 0, so a white background gives a
        // stripe of 245, 245, 245.
        Color stripe = new Color(Math.max(0, bg.getRed() - 10), Math.max(0, bg.getGreen() - 10), Math.max(0, bg.getBlue() - 10));
        Color old = g.getColor();
        // Adding top returns y to the caller's coordinates. Rows are painted until the area's
        // bottom, even-numbered rows in the background and odd ones in the stripe.
        for (y += top; y < r.y + r.height; row++) {
            // Real rows keep their own height; virtual rows past the end use the default row
            // height.
            int h = row < count ? table.getRowHeight(row) : rowHeight;
            g.setColor(row % 2 == 0 ? bg : stripe);
            g.fillRect(r.x, y, r.width, h);
            if (table.getShowHorizontalLines()) {
                g.setColor(table.getGridColor());
                // The grid line takes the last pixel row of each row.
                g.drawLine(r.x, y + h - 1, r.x + r.width - 1, y + h - 1);
            }
            y += h;
        }
        g.setColor(old);
    }

    /** True when the table's background is the look-and-feel's, which a disabled look may replace. */
    public static boolean hasDisabledBackground(JTable table) {
        return table.getBackground() instanceof UIResource;
    }

    // ------------------------------------------------------------------- text

    /**
     * Draws the text with the mnemonic index underlined, first its shadow (if not null) moved down by
     * shadowDy, then the text in the foreground.
     */
    public static void drawString(Graphics g, String text, int mnemonicIndex, int x, int y, Color fg, Color shadow, int shadowDy) {
        if (text == null) {
            return;
        }
        // The shadow is drawn first so the text covers it; g's colour is left at fg afterwards.
        if (shadow != null) {
            g.setColor(shadow);
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y + shadowDy);
        }
        g.setColor(fg);
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
    }

    /** Same as {@link #drawString(Graphics, String, int, int, int, Color, Color, int)}. */
    public static void drawText(Graphics g, String text, int mnemonicIndex, int x, int y, Color fg, Color shadow, int shadowDy) {
        drawString(g, text, mnemonicIndex, x, y, fg, shadow, shadowDy);
    }

    /**
     * Draws a line of label text in the label's foreground, underlining the mnemonic key (0 for none).
     * @return true if a mnemonic was underlined
     */
    public static boolean drawString(JLabel label, Graphics g, String text, int x, int y, int mnemonic, int displayedIndex) {
        // g's colour is left at the label's foreground.
        g.setColor(label.getForeground());
        return drawPlainString(g, text, mnemonic, x, y, displayedIndex);
    }

    /**
     * Draws a line of text in the current colour, underlining the mnemonic key (0 for none) at the
     * displayed index when it is that character, else at its first occurrence.
     * @return true if a mnemonic was underlined
     */
    public static boolean drawPlainString(Graphics g, String text, int mnemonic, int x, int y, int displayedIndex) {
        int index = -1;
        if (mnemonic != 0 && text != null) {
            // A matching character at the displayed index wins, which lets a later occurrence be
            // underlined; otherwise the first case-insensitive match is used. Example: "Save As"
            // with mnemonic 'A' and displayed index 5 underlines the A of "As", not the a at 1.
            boolean atDisplayed = displayedIndex >= 0 && displayedIndex < text.length()
                    && Character.toUpperCase(text.charAt(displayedIndex)) == Character.toUpperCase((char) mnemonic);
            index = atDisplayed ? displayedIndex : text.toUpperCase().indexOf(Character.toUpperCase((char) mnemonic));
        }
        return underlined(g, text, index, x, y);
    }

    /**
     * Draws a line of text in the current colour over a text-highlight band behind the characters
     * from start to end, underlining the displayed mnemonic index.
     * @return true if a mnemonic was underlined
     */
    public static boolean drawHighlightedString(Graphics g, String text, int x, int y, int displayedIndex, int start, int end) {
        FontMetrics fm = g.getFontMetrics();
        // Start and end are clamped into the text, and an end before the start gives an empty
        // band, so substring never throws here; text must not be null.
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        int left = x + fm.stringWidth(text.substring(0, from));
        Color old = g.getColor();
        g.setColor(MetalLookAndFeel.getTextHighlightColor());
        // The band spans the font height, starting at the top of the ascent above baseline y.
        g.fillRect(left, y - fm.getAscent(), fm.stringWidth(text.substring(from, to)), fm.getHeight());
        // The colour is put back so the text is drawn over the band in the caller's colour.
        g.setColor(old);
        return underlined(g, text, displayedIndex, x, y);
    }

    private static boolean underlined(Graphics g, String text, int index, int x, int y) {
        if (text == null) {
            return false;
        }
        boolean valid = index >= 0 && index < text.length();
        // An out-of-range index becomes -1, which draws the text with no underline.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, valid ? index : -1, x, y);
        return valid;
    }

    /** The lines of the text, split at line breaks. */
    public static String[] splitLines(String text) {
        // \r\n is tried first, so it counts as one break. Limit -1 keeps trailing empty lines, so
        // "a\n" gives "a" and an empty string, and empty text gives one empty line.
        return text.split("\r\n|\r|\n", -1);
    }

    /**
     * The longest start of the text that fits the width, cut at a space when there is one, never
     * shorter than minChars characters.
     */
    public static String wrapText(String text, FontMetrics fm, int width, int minChars) {
        int min = Math.max(0, Math.min(minChars, text.length()));
        int end = text.length();
        // Characters are dropped one at a time and the start measured again, until it fits or only
        // min remain; the result can therefore be wider than width.
        while (end > min && fm.stringWidth(text.substring(0, end)) > width) {
            end--;
        }
        // lastIndexOf from end also finds a space at end itself, the first character that did not
        // fit. Example: if "hello wo" is the longest fitting start of "hello world", the space at
        // 5 cuts it to "hello".
        int space = text.lastIndexOf(' ', end);
        // A space at index min or below is ignored, so with min 0 a leading space never yields an
        // empty result; text that fits whole is never cut.
        if (end < text.length() && space > min) {
            end = space;
        }
        return text.substring(0, end);
    }

    /**
     * Lays out icon and text as {@link SwingUtilities#layoutCompoundLabel} does, with a text block
     * textHeight pixels high (several lines).
     * @return the text, clipped to the view unless it wraps
     */
    public static String layoutCompoundLabel(JComponent c, FontMetrics fm, String text, Icon icon, int vAlign, int hAlign,
            int vTextPos, int hTextPos, Rectangle view, Rectangle iconRect, Rectangle textRect, int gap, int textHeight, boolean wrap) {
        // For a block taller than one line, a FontMetrics reporting textHeight as its height makes
        // SwingUtilities reserve the whole block, while widths still come from fm.
        FontMetrics metrics = textHeight <= fm.getHeight() ? fm : new FontMetrics(fm.getFont()) {
            @Override
            public int getHeight() {
                return textHeight;
            }

            @Override
            public int charWidth(char ch) {
                return fm.charWidth(ch);
            }

            @Override
            public int stringWidth(String s) {
                return fm.stringWidth(s);
            }

            @Override
            public FontRenderContext getFontRenderContext() {
                return fm.getFontRenderContext();
            }
        };
        // iconRect and textRect are filled by this layout whether or not wrapping is on.
        String clipped = SwingUtilities.layoutCompoundLabel(c, metrics, text, icon, vAlign, hAlign, vTextPos, hTextPos, view, iconRect, textRect, gap);
        // When wrapping, the full text is returned for the caller to break into lines, instead of
        // the single clipped line.
        return wrap ? text : clipped;
    }

    /**
     * Lays out the label inside its insets: view gets the inner area, iconRect the icon and out the
     * text bounds, joined with the icon's if includeIcon.
     */
    public static void layoutLabel(JLabel label, FontMetrics fm, Rectangle view, Rectangle iconRect, Rectangle out, boolean includeIcon) {
        Insets in = label.getInsets();
        // The view is the label's size less its insets, and can get negative extents when the
        // insets exceed the size.
        view.setBounds(in.left, in.top, label.getWidth() - in.left - in.right, label.getHeight() - in.top - in.bottom);
        // A disabled label is laid out with its disabled icon.
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        SwingUtilities.layoutCompoundLabel(label, fm, label.getText(), icon, label.getVerticalAlignment(), label.getHorizontalAlignment(),
                label.getVerticalTextPosition(), label.getHorizontalTextPosition(), view, iconRect, out, label.getIconTextGap());
        if (includeIcon && icon != null) {
            // Rectangle.add makes out the union of the text and icon bounds.
            out.add(iconRect);
        }
    }

    /** Replaces the label text by its client property of that name (if set), saving the text for {@link #restoreLabelText}. */
    public static void applyLabelText(JLabel label, String property) {
        Object text = label.getClientProperty(property);
        // The text is wrapped in a one-element array because putting null as a client property
        // removes it. Without the wrapper, a null text could not be told apart from nothing saved.
        // Each call overwrites the saved text, so calls must alternate with restoreLabelText.
        label.putClientProperty(SAVED_TEXT, new String[] {label.getText()});
        if (text != null) {
            label.setText(text.toString());
        }
    }

    /** Puts back the text saved by {@link #applyLabelText}. */
    public static void restoreLabelText(JLabel label) {
        Object saved = label.getClientProperty(SAVED_TEXT);
        if (saved instanceof String[]) {
            // Clearing the key first makes a second restore do nothing.
            label.putClientProperty(SAVED_TEXT, null);
            label.setText(((String[]) saved)[0]);
        }
    }

    /**
     * Highlights the characters from..to of the label text with a background colour: the range is
     * added to the label's {@link HighlightState}, which its {@link HighlightLabelUI} paints.
     * Ranges add up until the state is cleared.
     */
    public static void applyHighlight(JLabel label, int from, int to, Color color) {
        Object key = HighlightLabelUI.HIGHLIGHT_STATE_KEY;
        Object value = label.getClientProperty(key);
        // An existing state is reused, so ranges accumulate; on first use a fresh one is stored
        // under the UI's key.
        HighlightState state = value instanceof HighlightState ? (HighlightState) value : new HighlightState();
        state.addHighlight(from, to, color);
        label.putClientProperty(key, state);
        // The repaint lets the UI delegate paint the new ranges.
        label.repaint();
    }

    /** Same as {@link #applyHighlight}. */
    public static void highlightText(JLabel label, int from, int to, Color color) {
        applyHighlight(label, from, to, color);
    }

    /** Same as {@link #applyHighlight}. */
    public static void paintHighlight(JLabel label, int from, int to, Color color) {
        applyHighlight(label, from, to, color);
    }

    /** Binds the platform shortcuts for copy, cut, paste and select-all to the editor-kit actions. */
    public static void installTextActions(JTextComponent c) {
        // shouldSwapShortcut reads the same mask.
        int mask = shortcutMask();
        InputMap map = c.getInputMap();
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), DefaultEditorKit.copyAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask), DefaultEditorKit.cutAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask), DefaultEditorKit.pasteAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, mask), DefaultEditorKit.selectAllAction);
    }

    private static int shortcutMask() {
        // Toolkit.getMenuShortcutKeyMaskEx throws HeadlessException without a display, so headless
        // runs use Ctrl.
        return GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }

    // -------------------------------------------------------- images and icons

    /** Loads an image resource as {@link ImageLoader#load(String)} does; a blank 16 x 16 image if it can't be loaded. */
    public static Image loadImage(String name) {
        return ImageLoader.load(name);
    }

    /** Loads an icon resource; a blank 16 x 16 icon if it can't be loaded. */
    public static Icon loadIcon(String name) {
        return new ImageIcon(loadImage(name));
    }

    // ------------------------------------------------------------- predicates

    /** True for a visible component. False for null. */
    public static boolean isVisible(Component c) {
        return c != null && c.isVisible();
    }

    /** True for a visible component that has a size. False for null. */
    public static boolean isDisplayed(Component c) {
        // A visible component with a zero width or height, such as one not yet laid out, is not
        // displayed.
        return isVisible(c) && c.getWidth() > 0 && c.getHeight() > 0;
    }

    /** True when the component or one of its children has the keyboard focus. False for null. */
    public static boolean isFocused(Component c) {
        // isDescendingFrom is also true when the focus owner is c itself; with no focus owner the
        // result is false.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return c != null && owner != null && SwingUtilities.isDescendingFrom(owner, c);
    }

    /** True when the button fills its content area. */
    public static boolean isPaintable(AbstractButton b) {
        return b.isContentAreaFilled();
    }

    /** True for an icon-only button, which is drawn fully rounded. */
    public static boolean isRoundStyle(JComponent c) {
        if (!(c instanceof AbstractButton)) {
            return false;
        }
        AbstractButton b = (AbstractButton) c;
        // An empty string counts as no text, so an icon button with "" text is round as well.
        return b.getIcon() != null && (b.getText() == null || b.getText().isEmpty());
    }

    /** True for a margin the look-and-feel may replace (null or a UIResource). */
    public static boolean isDefaultMargin(Insets insets) {
        // Values set by the application are not UIResource instances, so they count as not
        // replaceable.
        return insets == null || insets instanceof UIResource;
    }

    /** True for a font the look-and-feel may replace (null or a UIResource). */
    public static boolean isDefaultFont(Font font) {
        return font == null || font instanceof UIResource;
    }

    /** True for an icon the look-and-feel may replace (null or a UIResource). */
    public static boolean isDefaultIcon(Icon icon) {
        return icon == null || icon instanceof UIResource;
    }

    /** True for a border the look-and-feel may replace (null or a UIResource). */
    public static boolean isReplaceableBorder(Border border) {
        return border == null || border instanceof UIResource;
    }

    /** True when the component keeps the theme's background. False for null. */
    public static boolean isThemed(JComponent c) {
        // A background set by the application is not a UIResource, so that component counts as not
        // themed.
        return c != null && c.getBackground() instanceof UIResource;
    }

    /** True for an editor inside a combo box or spinner. False for null. */
    public static boolean isEmbedded(Component c) {
        // A combo box counts only as the direct parent, while a spinner counts anywhere among the
        // ancestors.
        return c != null && (c.getParent() instanceof JComboBox || SwingUtilities.getAncestorOfClass(JSpinner.class, c) != null);
    }

    /** True when the field leaves its decorations to its container (an embedded editor). */
    public static boolean hidesDecorations(JComponent c) {
        return isEmbedded(c);
    }

    /** True when the root pane's frame is maximized. */
    public static boolean isMaximized(JRootPane rootPane) {
        Window window = SwingUtilities.getWindowAncestor(rootPane);
        // Both the horizontal and vertical bits must be set; a window that is not a Frame, or a
        // frame maximized in one direction only, gives false.
        return window instanceof Frame
                && (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    /** True when the combo box is painted in its disabled style (it is disabled). */
    public static boolean isDisabledStyle(JComboBox<?> comboBox) {
        return !comboBox.isEnabled();
    }

    /** True while the mouse is over the combo box. */
    public static boolean isHighlighted(JComboBox<?> comboBox) {
        // getMousePosition(true) also reports the pointer over the combo box's child components;
        // the showing check is evaluated first.
        return comboBox.isShowing() && comboBox.getMousePosition(true) != null;
    }

    /** True for a combo box offering the choices of an option pane. */
    public static boolean isOptionComboBox(JComboBox<?> comboBox) {
        return SwingUtilities.getAncestorOfClass(JOptionPane.class, comboBox) != null;
    }

    /** True when the menu-shortcut key is down during the mouse event. */
    public static boolean shouldSwapShortcut(MouseEvent e) {
        // Uses the same platform mask as installTextActions; other modifiers may be down as well.
        return (e.getModifiersEx() & shortcutMask()) != 0;
    }

    /** Whether the scroll bar is shown, as a Boolean. */
    public static Object getScrollBarState(JScrollBar scrollBar) {
        // Boxed as a Boolean: true only for a visible bar with a non-zero size.
        return Boolean.valueOf(isDisplayed(scrollBar));
    }
}
