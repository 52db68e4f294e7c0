/*
 * Paints two vertical gradient bands split at half the height, each on its own graphics copy, so
 * neither paint nor translation reaches the caller. The constructor stores exactly four colours
 * and repeats the last one given: {a, b} becomes a, b, b, b, so the lower band is plain b. Through
 * ComponentPainter, the painter is also a Color equal to the first colour.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A background painter in two bands, as on a glossy bar: the upper half runs from the first
 * colour to the second, the lower half from the third to the fourth (a shorter array repeats
 * its last colour). {@link Horizontal} paints them across a horizontal bar. As a colour it is
 * the first of them.
 */
public abstract class BackgroundPainter extends ComponentPainter {

    /**
     * Always four entries: upper start, upper end, lower start and lower end.
     */
    private final Color[] colors;

    /**
     * Creates the painter.
     * @param colors the band colours, at least one
     */
    protected BackgroundPainter(Color[] colors) {
        // An empty array fails here on the first index, before any colour is stored.
        super(colors[0]);
        this.colors = new Color[4];
        for (int i = 0; i < 4; i++) {
            this.colors[i] = colors[Math.min(i, colors.length - 1)];
        }
    }

    /**
     * Paints the upper and the lower band across the area.
     */
    @Override
    public void paintArea(Graphics g, JComponent c, int width, int height) {
        // Integer division gives the upper band the smaller half on odd heights: height 21 gives
        // an upper band of 10 rows and a lower band of 11.
        int half = height / 2;
        Graphics2D upper = (Graphics2D) g.create();
        upper.setPaint(GradientPainter.createPaint(new Color[] { colors[0], colors[1] }, 0, 0, 0, half));
        upper.fillRect(0, 0, width, half);
        upper.dispose();
        Graphics2D lower = (Graphics2D) g.create();
        // The lower copy is shifted down by half, so its gradient and fill can start at 0 just
        // like the upper band.
        lower.translate(0, half);
        lower.setPaint(GradientPainter.createPaint(new Color[] { colors[2], colors[3] }, 0, 0, 0, height - half));
        lower.fillRect(0, 0, width, height - half);
        lower.dispose();
    }

    /**
     * The background of a horizontal bar: an upper and a lower band.
     */
    public static class Horizontal extends BackgroundPainter {

        public Horizontal(Color[] colors) {
            super(colors);
        }
    }
}
