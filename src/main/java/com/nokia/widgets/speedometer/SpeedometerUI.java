/*
 * Draws the whole dial in paint from the speedometer's current properties and keeps no painting
 * state between calls. paint fits the dial into the inset area, then draws the glow, face and rim,
 * the scale arc, the minor and major ticks with labels, and the text and value. The pointer and
 * hub come last, on top. angle maps a value to its screen angle, while spacing and ticks derive
 * the tick values. A property listener installed on each component triggers revalidate and
 * repaint.
 */
package com.nokia.widgets.speedometer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Paints a {@link Speedometer}: a round dial whose scale runs on an arc from the minimum to the
 * maximum angle (radians, clockwise on screen from the 3 o'clock direction), with major and minor
 * ticks between the scale arc and the rim, tick labels inside the scale, a pointer at the value,
 * the value and the text under the centre, and an optional glow around the rim. The component
 * is repainted on any of its property changes.
 *
 * @param <T> the type of the speedometer's numbers
 */
public class SpeedometerUI<T extends Number> extends ComponentUI {

    /** When non-zero, each new speedometer flips {@code Settings.invertToggles}; it stays 0. */
    public static int invertFlag;

    /** Width of the glow around the rim. */
    private static final int GLOW = 8;
    /** Gap between the scale arc and the tick labels. */
    private static final int LABEL_GAP = 4;

    /**
     * Shared by every component this UI is installed on. It revalidates as well as repaints
     * because the preferred size depends on the radius.
     */
    private final PropertyChangeListener changeHandler = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            JComponent c = (JComponent) e.getSource();
            c.revalidate();
            c.repaint();
        }
    };

    @Override
    public void installUI(JComponent c) {
        c.addPropertyChangeListener(changeHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.removePropertyChangeListener(changeHandler);
    }

    /** The dial's diameter plus the insets. */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Insets in = c.getInsets();
        // Uses the full radius; paint shrinks the dial if the component ends up smaller.
        int d = 2 * ((Speedometer<?>) c).getRadius();
        return new Dimension(d + in.left + in.right, d + in.top + in.bottom);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void paint(Graphics g, JComponent c) {
        Speedometer<T> s = (Speedometer<T>) c;
        Insets in = c.getInsets();
        int w = c.getWidth() - in.left - in.right;
        int h = c.getHeight() - in.top - in.bottom;
        // The dial fits the smaller side: radius 100 in a 150 by 300 area paints with r = 75, and
        // an area under 2 pixels wide gives r = 0, so nothing is drawn.
        int r = Math.min(s.getRadius(), Math.min(w, h) / 2);
        if (r <= 0) {
            return;
        }
        double cx = in.left + w / 2.0;
        double cy = in.top + h / 2.0;
        int inner = r - s.getInnerMargin();
        // Draws on a copy of the Graphics so the hints, stroke and paint set here don't leak back
        // to the caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color fg = c.getForeground();
        if (s.isShowOuterGlow()) {
            // Fades from alpha 160 at the rim to 0 at r + GLOW; the first stop is the rim's share
            // of that radius, 100/108 for r = 100.
            g2.setPaint(new RadialGradientPaint(new Point2D.Double(cx, cy), r + GLOW,
                    new float[] {(float) r / (r + GLOW), 1f},
                    new Color[] {new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), 160),
                        new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), 0)}));
            g2.fill(circle(cx, cy, r + GLOW));
        }
        // The face is filled after the glow so it covers the glow's inside.
        g2.setColor(c.getBackground());
        g2.fill(circle(cx, cy, r));
        g2.setColor(fg);
        g2.setStroke(new BasicStroke(2f));
        g2.draw(circle(cx, cy, r));
        // Arc2D measures degrees counterclockwise on screen, so the clockwise radian angles are
        // negated. A 0 to π scale draws the lower half, from 3 o'clock through 6 o'clock to 9.
        g2.draw(new Arc2D.Double(cx - inner, cy - inner, 2 * inner, 2 * inner,
                -Math.toDegrees(s.getMinAngle()), -Math.toDegrees(s.getMaxAngle() - s.getMinAngle()), Arc2D.OPEN));

        double min = s.getMinimum().doubleValue();
        double max = s.getMaximum().doubleValue();
        // A positive tick spacing wins; otherwise the range is split by the major tick count, so 0
        // to 100 with a count of 10 gives a step of 10 and ticks at 0, 10 and so on through 100.
        double major = spacing(s.getTickSpacing(), (max - min) / s.getMajorTickCount());
        if (s.isPaintMinorTicks()) {
            // Falls back to the major step split by the minor count; minor ticks reach from the
            // scale arc halfway to the rim.
            double minor = spacing(s.getMinorTickSpacing(), major / s.getMinorTickCount());
            g2.setStroke(new BasicStroke(1f));
            for (double v : ticks(min, max, minor)) {
                g2.draw(ray(cx, cy, angle(s, v), inner, inner + s.getInnerMargin() / 2.0));
            }
        }
        g2.setStroke(new BasicStroke(2f));
        // Major ticks run from the scale arc to 2 pixels inside the rim, over the minor ones.
        for (double v : ticks(min, max, major)) {
            double a = angle(s, v);
            if (s.isPaintMajorTicks()) {
                g2.draw(ray(cx, cy, a, inner, r - 2));
            }
            if (s.isPaintLabels()) {
                g2.setFont(c.getFont());
                FontMetrics fm = g2.getFontMetrics();
                String label = s.formatTickLabel(v);
                // The label's centre is pulled in by half its larger extent, so its box stays
                // roughly LABEL_GAP inside the scale arc at any angle.
                double half = Math.max(fm.stringWidth(label), fm.getAscent()) / 2.0;
                double d = inner - LABEL_GAP - half;
                drawCentered(g2, label, cx + d * Math.cos(a), cy + d * Math.sin(a));
            }
        }

        String text = s.getText();
        if (text != null && !text.isEmpty()) {
            g2.setFont(s.getTextFont());
            // The text is set 0.8 r and the value 0.5 r below the centre, since screen y grows
            // downward.
            drawCentered(g2, text, cx, cy + r * 0.8);
        }
        double value = s.getValue().doubleValue();
        if (s.isValueDisplayed()) {
            g2.setFont(s.getCurrentValueFont());
            drawCentered(g2, s.formatValue(value), cx, cy + r * 0.5);
        }

        // The pointer is drawn last so it lies over the ticks, labels and text.
        double a = angle(s, value);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        double tip = inner - 2;
        Path2D.Double pointer = new Path2D.Double();
        pointer.moveTo(cx + tip * cos, cy + tip * sin);
        // The base corners sit 12 pixels behind the centre and 4 to each side along the
        // perpendicular (-sin, cos), giving a triangle 8 pixels wide at its base.
        pointer.lineTo(cx - 4 * sin - 12 * cos, cy + 4 * cos - 12 * sin);
        pointer.lineTo(cx + 4 * sin - 12 * cos, cy - 4 * cos - 12 * sin);
        pointer.closePath();
        g2.setColor(s.getPointerColor());
        g2.fill(pointer);
        // Hub circle of radius 7 at the centre, in the pointer colour.
        g2.fill(circle(cx, cy, 7));
        g2.dispose();
    }

    /** The screen angle of a value, the value held inside the range. */
    private static double angle(Speedometer<?> s, double value) {
        double min = s.getMinimum().doubleValue();
        double max = s.getMaximum().doubleValue();
        // Out-of-range values are clamped first, and an empty range maps every value to the
        // minimum angle. With 0 to 100 and angles 0 to π, the value 25 maps to π/4.
        double t = max == min ? 0 : (Math.max(min, Math.min(max, value)) - min) / (max - min);
        return s.getMinAngle() + t * (s.getMaxAngle() - s.getMinAngle());
    }

    /** The given spacing when positive, else the fallback. */
    private static double spacing(Number spacing, double fallback) {
        return spacing != null && spacing.doubleValue() > 0 ? spacing.doubleValue() : fallback;
    }

    /** The tick values from min to max in steps; none for an empty range or step. */
    private static double[] ticks(double min, double max, double step) {
        // The negated tests also reject NaN, which fails every comparison.
        if (!(step > 0) || !(max > min)) {
            return new double[0];
        }
        // The 1e-9 keeps rounding from dropping the last tick: (0.3 - 0) / 0.1 is
        // 2.9999999999999996, which still floors to 3, giving ticks 0, 0.1, 0.2 and about 0.3.
        int n = (int) Math.floor((max - min) / step + 1e-9);
        double[] values = new double[n + 1];
        for (int i = 0; i <= n; i++) {
            // Each value is min + i * step rather than a running sum, so rounding errors don't
            // build up.
            values[i] = min + i * step;
        }
        return values;
    }

    private static Ellipse2D circle(double cx, double cy, double r) {
        return new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
    }

    private static Line2D ray(double cx, double cy, double a, double from, double to) {
        return new Line2D.Double(cx + from * Math.cos(a), cy + from * Math.sin(a),
                cx + to * Math.cos(a), cy + to * Math.sin(a));
    }

    private static void drawCentered(Graphics2D g2, String text, double x, double y) {
        FontMetrics fm = g2.getFontMetrics();
        // The baseline goes half of ascent minus descent below y, which centres the glyphs'
        // visible height on y.
        g2.drawString(text, (float) (x - fm.stringWidth(text) / 2.0),
                (float) (y + (fm.getAscent() - fm.getDescent()) / 2.0));
    }
}
