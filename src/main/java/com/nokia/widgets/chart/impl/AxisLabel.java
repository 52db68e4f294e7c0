/*
 * Draws a label's text turned a quarter turn, so it runs along a vertical axis, centred in the
 * component.
 */
package com.nokia.widgets.chart.impl;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * The title of a y axis, written upwards beside the plot (downwards when clockwise).
 */
@SuppressWarnings("serial")
class AxisLabel extends JLabel {

    private final boolean clockwise;

    AxisLabel(String text, boolean clockwise, ChartPanel chart) {
        super(text);
        this.clockwise = clockwise;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width and height are swapped because the text is laid out sideways, so its length
        // becomes the component's height.
        Dimension size = super.getPreferredSize();
        return new Dimension(size.height, size.width);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (getText() == null || getText().isEmpty()) {
            return;
        }
        // Works on a copy of the graphics so the translation and rotation don't leak into other
        // painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(getFont());
        g2.setColor(getForeground());
        if (clockwise) {
            g2.translate(getWidth(), 0);
            g2.rotate(Math.PI / 2);
        } else {
            // Moving the origin to the bottom-left and rotating by minus a quarter turn makes the
            // text's x run upward along the height.
            g2.translate(0, getHeight());
            g2.rotate(-Math.PI / 2);
        }
        FontMetrics fm = g2.getFontMetrics();
        // x centres the text along the height; y places the baseline so the glyphs sit centred
        // across the width, e.g. width 20, ascent 12 and descent 3 give baseline 14.
        g2.drawString(getText(), (getHeight() - fm.stringWidth(getText())) / 2,
                (getWidth() + fm.getAscent() - fm.getDescent()) / 2);
        g2.dispose();
    }
}
