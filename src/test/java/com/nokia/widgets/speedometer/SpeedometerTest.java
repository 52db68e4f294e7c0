/*
 * Checks a generic gauge component: its constructors, its clamping range model, property change
 * events, the formatters for tick labels and the value, and the look settings. Looks are checked
 * by painting into an image and reading pixels. paint sizes the gauge to its preferred size and
 * renders it off screen, angle maps a value to the gauge's screen angle, and at reads the pixel at
 * that angle and distance from the image centre. The Recording formatter notes every value it is
 * asked to format, which reveals which labels were drawn.
 */
package com.nokia.widgets.speedometer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.InternationalFormatter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class SpeedometerTest {

    static LookAndFeel previous;

    @BeforeAll
    static void laf() throws Exception {
        previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterAll
    static void restore() throws Exception {
        UIManager.setLookAndFeel(previous);
    }

    /** Paints at the preferred size (dial centre 184,184 and radius 160 by default). */
    static BufferedImage paint(Speedometer<?> s) {
        // A component's size stays zero until set, so without this the dial would have no area to
        // paint into.
        Dimension d = s.getPreferredSize();
        s.setSize(d);
        BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        s.paint(g);
        g.dispose();
        return img;
    }

    /** The pixel at a distance from the centre along a screen angle. */
    static Color at(BufferedImage img, double angle, double dist) {
        // The centre is taken from the width alone, which relies on the square preferred size (368
        // by 368 for centre 184).
        double c = img.getWidth() / 2.0;
        return new Color(img.getRGB((int) (c + dist * Math.cos(angle)), (int) (c + dist * Math.sin(angle))), true);
    }

    static double angle(Speedometer<?> s, double v) {
        // Linear map: for minimum 0, maximum 100 and value 42, t = 0.42, so the angle lies 42
        // percent of the way from the minimum angle to the maximum angle.
        double t = (v - s.getMinimum().doubleValue()) / (s.getMaximum().doubleValue() - s.getMinimum().doubleValue());
        return s.getMinAngle() + t * (s.getMaxAngle() - s.getMinAngle());
    }

    /**
     * Records each value passed to valueToString and returns "#", or throws ParseException when
     * fail is set, to exercise the gauge's fallback text.
     */
    static class Recording extends InternationalFormatter {
        final List<Object> values = new ArrayList<>();
        boolean fail;

        @Override
        public String valueToString(Object value) throws ParseException {
            values.add(value);
            if (fail) {
                throw new ParseException("x", 0);
            }
            return "#";
        }
    }

    @Test
    void gaugeFromEachConstructorSetsFiresAndPaints() {
        Speedometer<Double> d = new Speedometer<>();
        assertEquals(0.0, d.getValue());
        assertEquals(100.0, d.getMaximum());
        assertTrue(d.getUI() instanceof SpeedometerUI);
        Speedometer<Integer> i = new Speedometer<>(10, 90);
        assertEquals(10, i.getValue());
        assertEquals("42", i.formatValue(42.0));
        assertEquals(7, new Speedometer<>(7, 0, 10).getValue());
        Speedometer<Integer> m = new Speedometer<>(new DefaultRangeModel<>(3, 0, 5));
        assertEquals(5, m.getMaximum());

        List<PropertyChangeEvent> events = new ArrayList<>();
        d.addPropertyChangeListener(events::add);
        d.setValue(42.0);
        // Setting an equal value fires nothing, so two value calls plus two range calls give three
        // events.
        d.setValue(42.0);
        d.setMinimum(-10.0);
        d.setMaximum(110.0);
        assertEquals(3, events.size());
        assertEquals(42.0, events.get(0).getNewValue());
        d.setMinimum(0.0);
        d.setMaximum(100.0);

        Recording ticks = new Recording();
        Recording value = new Recording();
        d.setTickLabelFormatter(ticks);
        d.setValueFormatter(value);
        BufferedImage img = paint(d);
        // The pointer pixel, 70 from the centre along the angle for 42, must be red by default.
        assertEquals(Color.RED, at(img, angle(d, 42), 70));
        assertTrue(at(img, angle(d, 0), 155).getRed() > 128, "major tick");
        assertTrue(at(img, angle(d, 2.5), 145).getRed() > 128, "minor tick");
        // The 21 recorded tick values equal one label per step of 5 from 0 to 100, the same count
        // rule that gives 0, 50 and 100 for spacing 50 below.
        assertEquals(21, ticks.values.size());
        assertEquals(List.of(42.0), value.values);
    }

    @Test
    void lookSettersReachThePainting() throws Exception {
        Speedometer<Double> s = new Speedometer<>(42.0, 0.0, 100.0);
        Recording ticks = new Recording();
        Recording value = new Recording();
        s.setTickLabelFormatter(ticks);
        s.setValueFormatter(value);
        // At angle 0 and distance 164, just outside radius 160, a nonzero alpha means the outer
        // glow is painted.
        assertTrue(at(paint(s), 0, 164).getAlpha() > 0, "glow");
        ticks.values.clear();
        value.values.clear();
        s.setPointerColor(Color.GREEN);
        s.setShowOuterGlow(false);
        s.setPaintMajorTicks(false);
        s.setPaintLabels(false);
        s.setValueIsDisplayed(false);
        BufferedImage img = paint(s);
        assertEquals(Color.GREEN, at(img, angle(s, 42), 70));
        assertEquals(0, at(img, 0, 164).getAlpha());
        assertTrue(at(img, angle(s, 0), 155).getRed() < 64, "no major tick");
        // With labels and the value text turned off, neither formatter is called.
        assertTrue(ticks.values.isEmpty() && value.values.isEmpty());

        s.setMinAngle(0);
        s.setMaxAngle(Math.PI);
        s.setInnerMargin(40);
        s.setPaintMajorTicks(true);
        s.setPaintMinorTicks(false);
        s.setPaintLabels(true);
        s.setTickSpacing(50.0);
        img = paint(s);
        // With the dial running from angle 0 to pi, the value 42 maps to 0.42 pi.
        assertEquals(Color.GREEN, at(img, 0.42 * Math.PI, 60));
        // Value 50 sits at pi / 2, and its major tick is sought at 125 from the centre, nearer
        // than the 155 used with the default margin.
        assertTrue(at(img, Math.PI / 2, 125).getRed() > 128, "major tick across the wider margin");
        assertTrue(at(img, 0.05 * Math.PI, 145).getRed() < 64, "no minor tick");
        assertEquals(List.of(0.0, 50.0, 100.0), ticks.values);

        JFrame f = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                f.setLayout(new FlowLayout());
                f.add(s);
                f.pack();
                // The radius is changed after packing, and validate then runs in a second
                // event-thread task so the new preferred size takes effect.
                s.setRadius(100);
            });
            SwingUtilities.invokeAndWait(() -> f.validate());
            // Worked number: the default width 368 is 2 x 160 + 48, so radius 100 gives 2 x 100 +
            // 48 = 248.
            assertEquals(new Dimension(248, 248), s.getSize());
        } finally {
            f.dispose();
        }
    }

    @Test
    void formatHelpersWithAndWithoutFormatters() {
        Speedometer<Double> s = new Speedometer<>();
        assertEquals("5", s.formatTickLabel(5.0));
        // The default value formatter shows one decimal, with a dot or a comma depending on the
        // locale's separator.
        assertTrue(s.formatValue(5.0).matches("5[.,]0"));
        s.setTickLabelFormatter(null);
        assertEquals(s.formatValue(2.25), s.formatTickLabel(2.25));
        s.setValueFormatter(null);
        assertEquals("2.25", s.formatValue(2.25));
        Recording failing = new Recording();
        failing.fail = true;
        s.setValueFormatter(failing);
        s.setTickLabelFormatter(failing);
        // When a formatter throws, both helpers fall back to the plain text of the number.
        assertEquals("2.25", s.formatValue(2.25));
        assertEquals("2.25", s.formatTickLabel(2.25));
    }

    @Test
    void rangeModelKeepsTheValueInsideTheRange() {
        Speedometer<Integer> s = new Speedometer<>(0, 10);
        s.setValue(15);
        // The value is clamped into the range: 15 becomes the maximum 10, and lowering the maximum
        // to 8 pulls the value down with it.
        assertEquals(10, s.getValue());
        s.setMaximum(8);
        assertEquals(8, s.getValue());
        s.setMinimum(8);
        // The minimum now equals the maximum, and painting this empty range must complete without
        // throwing.
        paint(s);
    }
}
