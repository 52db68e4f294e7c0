/*
 * Shows a series as a small colour square and its name. While editing is on, a click opens a
 * colour chooser and stores the choice as the series style, which GraphModel.getColor then
 * returns. The icon reads the colour on every paint, so it follows the new style without being
 * rebuilt. dispose detaches the click handler.
 */
package com.nokia.widgets.chart.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * A legend entry: the colour and the name of a series. While editing is enabled, a click on it
 * lets the user choose the colour of the series.
 */
@SuppressWarnings("serial")
class LegendEntry extends JLabel {

    private final ChartPanel chart;
    private final GraphModel model;
    private boolean editing;

    private final MouseListener editor = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (editing) {
                Color color = JColorChooser.showDialog(LegendEntry.this, model.getName(), model.getColor());
                // JColorChooser.showDialog returns null when the dialog is cancelled, and the
                // style then stays as it was.
                if (color != null) {
                    model.getSeries().setStyle(color);
                    repaint();
                    // The plot is repainted too, because the renderers draw in the series colour
                    // as well.
                    chart.repaintGraph();
                }
            }
        }
    };

    LegendEntry(ChartPanel chart, GraphModel model) {
        super(model.getName());
        this.chart = chart;
        this.model = model;
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(LegendEntry.this.model.getColor());
                // A 10-pixel square inset by 1 inside the 12-pixel icon.
                g.fillRect(x + 1, y + 1, 10, 10);
            }

            @Override
            public int getIconWidth() {
                return 12;
            }

            @Override
            public int getIconHeight() {
                return 12;
            }
        });
        addMouseListener(editor);
    }

    void setEditingEnabled(boolean edit) {
        editing = edit;
    }

    /** Shows the name and colour of the series again. */
    void refreshAppearance() {
        setText(model.getName());
        repaint();
    }

    /** Stops listening to the mouse. */
    void dispose() {
        removeMouseListener(editor);
    }
}
