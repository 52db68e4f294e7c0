/*
 * Fills an area with a linear gradient whose stops are spaced evenly, running down the area, or
 * across it for Horizontal. The other painters also call the static createPaint to build the same
 * kind of paint. The constructor clones the array, so later edits to the caller's array do not
 * change the painter, and the painter's own Color value is the first stop.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A background painter that fills the area with a gradient through its colours, spread evenly
 * from top to bottom; {@link Horizontal} runs from left to right. As a colour it is the first
 * of them.
 */
public class GradientPainter extends ComponentPainter {

    private final Color[] colors;

    /**
     * Creates the painter.
     * @param colors the stops of the gradient, at least one
     */
    public GradientPainter(Color[] colors) {
        super(colors[0]);
        this.colors = colors.clone();
    }

    @Override
    public void paintArea(Graphics g, JComponent c, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;
        // The earlier paint is put back at the end because this paints on the caller's graphics,
        // not on a copy.
        Paint old = g2.getPaint();
        // Only one of dx and dy is non-zero: width for horizontal, height otherwise.
        g2.setPaint(createPaint(colors, 0, 0, isHorizontal() ? width : 0, isHorizontal() ? 0 : height));
        g2.fillRect(0, 0, width, height);
        g2.setPaint(old);
    }

    /**
     * Whether the gradient runs from left to right.
     * @return false: top to bottom
     */
    protected boolean isHorizontal() {
        return false;
    }

    /**
     * The paint of the stops spread evenly from (x, y) to (x + dx, y + dy), one of dx and dy 0; a
     * plain colour for one stop or an empty run.
     */
    public static Paint createPaint(Color[] stops, double x, double y, double dx, double dy) {
        // One stop, or a zero-length run such as a height of 0, returns the first stop as a plain
        // colour; LinearGradientPaint rejects equal start and end points.
        if (stops.length == 1 || dx + dy <= 0) {
            return stops[0];
        }
        float[] fractions = new float[stops.length];
        for (int i = 0; i < fractions.length; i++) {
            // The fractions run from 0 to 1 in equal steps: three stops give 0, 0.5 and 1.
            fractions[i] = (float) i / (fractions.length - 1);
        }
        return new LinearGradientPaint(new Point2D.Double(x, y), new Point2D.Double(x + dx, y + dy), fractions, stops);
    }

    /**
     * A gradient from left to right.
     */
    public static class Horizontal extends GradientPainter {

        public Horizontal(Color[] colors) {
            super(colors);
        }

        @Override
        protected boolean isHorizontal() {
            return true;
        }
    }
}
