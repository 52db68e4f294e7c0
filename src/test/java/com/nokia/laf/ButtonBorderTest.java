/*
 * Installs the Nokia look and feel, then paints a ButtonBorder on a plain button and on a toggle
 * button under several client-property settings, and checks the insets. paintStates drives the
 * button model through its plain, rollover, selected, armed-and-pressed and disabled states. After
 * each change it paints the border into one shared image.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class ButtonBorderTest {

    /**
     * Every state paints into the same image, so the final check only proves that some state left
     * a non-transparent pixel; each paintBorder call must also finish without an exception.
     */
    static void paintStates(AbstractButton b) {
        b.setBorder(new ButtonBorder());
        b.setEnabled(true);
        b.getModel().setSelected(false);
        b.setSize(80, 24);
        BufferedImage img = new BufferedImage(80, 24, BufferedImage.TYPE_INT_ARGB);
        b.getBorder().paintBorder(b, img.createGraphics(), 0, 0, 80, 24);
        b.getModel().setRollover(true);
        b.getBorder().paintBorder(b, img.createGraphics(), 0, 0, 80, 24);
        b.getModel().setRollover(false);
        b.getModel().setSelected(true);
        b.getBorder().paintBorder(b, img.createGraphics(), 0, 0, 80, 24);
        b.getModel().setArmed(true);
        b.getModel().setPressed(true);
        b.getBorder().paintBorder(b, img.createGraphics(), 0, 0, 80, 24);
        b.setEnabled(false);
        b.getBorder().paintBorder(b, img.createGraphics(), 0, 0, 80, 24);
        assertTrue(java.util.Arrays.stream(img.getRGB(0, 0, 80, 24, null, 0, 80)).anyMatch(p -> p != 0), "frame painted");
    }

    @Test
    void insetsAndPaintingOfSingleAndGroupedButtons() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JButton single = new JButton("a");
        paintStates(single);
        // With the border set, the button's insets are those of the border: zero on every side.
        assertEquals(new Insets(0, 0, 0, 0), single.getInsets());
        // in a horizontal group (the position property set, no vertical orientation)
        JToggleButton grouped = new JToggleButton("b");
        grouped.putClientProperty("", "");
        paintStates(grouped);
        // Queried from a fresh border instance, so the result depends only on the button's client
        // properties.
        assertEquals(new Insets(0, 0, 0, 0), new ButtonBorder().getBorderInsets(grouped));
        // a vertical group with the hidden position keys: no position matches
        grouped.putClientProperty("", 1);
        paintStates(grouped);
    }
}
