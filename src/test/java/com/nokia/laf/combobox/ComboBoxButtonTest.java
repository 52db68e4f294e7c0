/*
 * Checks the arrow button of the combo box delegate: whether it paints as icon only, its colours
 * in rollover and disabled states, and a line along its top while the popup is open. combo()
 * builds each combo and gives it a parent, and button() installs the delegate, lays the combo out
 * at 120 by 23 and takes the arrow button back from the delegate. Pixels are read by painting the
 * button into a fresh RGB image of its own size.
 */
package com.nokia.laf.combobox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.laf.NokiaLookAndFeel;

class ComboBoxButtonTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * Installs a new delegate and lays out before fetching the button, so the button has a real
     * size for pixel() to paint into.
     */
    static ComboBoxButton button(JComboBox<String> combo) {
        combo.setUI((NokiaComboBoxUI) NokiaComboBoxUI.createUI(combo));
        combo.setSize(120, 23);
        combo.doLayout();
        return (ComboBoxButton) ((NokiaComboBoxUI) combo.getUI()).getArrowButton();
    }

    /** Paints the button and returns the colour at x, half way down, or at x, y. */
    static int pixel(ComboBoxButton b, int x) {
        // Half the height, rounded down; for a 23 pixel tall button that is row 11.
        return pixel(b, x, b.getHeight() / 2);
    }

    static int pixel(ComboBoxButton b, int x, int y) {
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        b.paint(img.getGraphics());
        return img.getRGB(x, y);
    }

    static JComboBox<String> combo(boolean editable, boolean enabled) {
        JComboBox<String> combo = new JComboBox<>(new String[] {"one", "two"});
        combo.setEditable(editable);
        combo.setEnabled(enabled);
        // The combo gets a parent panel, which is never displayed.
        new JPanel().add(combo);
        return combo;
    }

    @Test
    void paintsByState() {
        ComboBoxButton b = button(combo(false, true));
        assertFalse(b.isIconOnly());
        // These three paints, normal, rollover and pressed, only have to complete; their pixels
        // are not compared.
        pixel(b, 0);
        b.getModel().setRollover(true);
        pixel(b, 0);
        b.getModel().setArmed(true);
        b.getModel().setPressed(true);
        pixel(b, 0);

        // the separator of an editable combo: at its left edge, in the hover or the disabled colour
        ComboBoxButton editable = button(combo(true, true));
        // An enabled editable combo gives an icon-only button, while the disabled editable one
        // below does not.
        assertTrue(editable.isIconOnly());
        pixel(editable, 0);
        editable.getModel().setRollover(true);
        assertEquals(ColorPalette.getHoverColor().getRGB(), pixel(editable, 0));
        ComboBoxButton disabled = button(combo(true, false));
        assertFalse(disabled.isIconOnly());
        // The x sampled is the width minus the height capped at 23, plus one; for a 23 by 23
        // button that is 23 - 23 + 1 = 1.
        assertEquals(ColorPalette.getDisabledColor().getRGB(), pixel(disabled, disabled.getWidth() - Math.min(disabled.getHeight(), 23) + 1));
    }

    @Test
    void paintsATopLineWhileThePopupIsOpen() throws Exception {
        JFrame frame = new JFrame();
        JComboBox<String> combo = combo(false, true);
        combo.setPreferredSize(new Dimension(120, 23));
        ComboBoxButton b = button(combo);
        // The line colour is the Metal control shadow, compared as a packed RGB value.
        int line = MetalLookAndFeel.getControlShadow().getRGB();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(combo);
                frame.pack();
                frame.setVisible(true);
            });
            // Row 1 at x 10 must not have the line colour before the popup opens and must have it
            // after; each step runs on the event thread after the previous one finishes.
            SwingUtilities.invokeAndWait(() -> assertNotEquals(line, pixel(b, 10, 1)));
            SwingUtilities.invokeAndWait(combo::showPopup);
            SwingUtilities.invokeAndWait(() -> assertEquals(line, pixel(b, 10, 1)));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
