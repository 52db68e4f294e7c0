/*
 * Keeps a list of coloured character ranges and paints them for a JLabel in two passes that share
 * one routine: paintUnder fills boxes before the text is drawn and paintOver frames them
 * afterwards, so the text sits between the fill and the frame. Box positions come from the font
 * metrics of the label's text, measured from the left of the text rectangle along a single line.
 */
package com.nokia.widgets.labels.highlight;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * The highlighted character ranges of a label, kept as a client property of the label and
 * painted by its delegate: a filled box under the glyphs of each range before the text is
 * drawn, and a frame around it after.
 */
public class HighlightState {

    /**
     * Ranges are kept in insertion order, so later ones paint over earlier ones; overlaps and
     * duplicates are kept as given.
     */
    private final List<Range> ranges = new ArrayList<>();

    /**
     * Adds a highlighted range.
     *
     * @param from the index of the first character
     * @param to the index after the last character
     * @param color the highlight colour
     */
    public void addHighlight(int from, int to, Color color) {
        // No checks are made here; out-of-range or reversed indexes are clamped when painting.
        ranges.add(new Range(from, to, color));
    }

    /**
     * Removes all ranges.
     */
    public void clear() {
        ranges.clear();
    }

    /**
     * Fills the boxes of the ranges; called before the text is painted.
     *
     * @param g the graphics
     * @param label the label
     * @param textRect the bounds of the label's text
     */
    public void paintUnder(Graphics g, JLabel label, Rectangle textRect) {
        paint(g, label, textRect, true);
    }

    /**
     * Frames the boxes of the ranges; called after the text is painted.
     *
     * @param g the graphics
     * @param label the label
     * @param textRect the bounds of the label's text
     */
    public void paintOver(Graphics g, JLabel label, Rectangle textRect) {
        paint(g, label, textRect, false);
    }

    private void paint(Graphics g, JLabel label, Rectangle textRect, boolean fill) {
        String text = label.getText();
        // Nothing is painted without text or text bounds.
        if (text == null || textRect == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics(label.getFont());
        // Saved here and restored at the end so the caller's colour is unchanged when the text is
        // painted.
        Color old = g.getColor();
        for (Range r : ranges) {
            // Clamps both ends into the text: with the text "abc", range 2..10 becomes 2..3, and a
            // reversed range 3..1 becomes 3..3 and is skipped.
            int from = Math.max(0, Math.min(r.from, text.length()));
            int to = Math.max(from, Math.min(r.to, text.length()));
            if (from == to) {
                continue;
            }
            // The box starts at the width of the text before the range and is as wide as the
            // range's own text.
            int x = textRect.x + fm.stringWidth(text.substring(0, from));
            int w = fm.stringWidth(text.substring(from, to));
            // The height is one line of the font, capped by the text rectangle.
            int h = Math.min(textRect.height, fm.getHeight());
            if (fill) {
                g.setColor(r.color);
                g.fillRect(x, textRect.y, w, h);
            } else {
                // The frame uses a darker shade of the fill colour; the width and height less one
                // make the outline cover the same pixels as the filled box.
                g.setColor(r.color.darker());
                g.drawRect(x, textRect.y, w - 1, h - 1);
            }
        }
        g.setColor(old);
    }

    private static final class Range {
        final int from;
        final int to;
        final Color color;

        Range(int from, int to, Color color) {
            this.from = from;
            this.to = to;
            this.color = color;
        }
    }
}
