package com.nokia.laf.combobox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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

    static ComboBoxButton button(JComboBox<String> combo) {
        combo.setUI((NokiaComboBoxUI) NokiaComboBoxUI.createUI(combo));
        combo.setSize(120, 23);
        combo.doLayout();
        return (ComboBoxButton) ((NokiaComboBoxUI) combo.getUI()).getArrowButton();
    }

    /** Paints the button and returns the colour of its separator line. */
    static int separator(ComboBoxButton b) {
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        b.paint(img.getGraphics());
        return img.getRGB(b.getWidth() - Math.min(b.getHeight(), 23) + 1, b.getHeight() / 2);
    }

    static JComboBox<String> combo(boolean editable, boolean enabled) {
        JComboBox<String> combo = new JComboBox<>(new String[] {"one", "two"});
        combo.setEditable(editable);
        combo.setEnabled(enabled);
        new JPanel().add(combo);
        return combo;
    }

    @Test
    void paintsByState() {
        ComboBoxButton b = button(combo(false, true));
        assertFalse(b.isIconOnly());
        separator(b);
        b.getModel().setRollover(true);
        assertEquals(ColorPalette.getHoverColor().getRGB(), separator(b));
        b.getModel().setRollover(false);
        b.getModel().setArmed(true);
        b.getModel().setPressed(true);
        separator(b);

        ComboBoxButton disabled = button(combo(false, false));
        assertEquals(ColorPalette.getDisabledColor().getRGB(), separator(disabled));
        ComboBoxButton editable = button(combo(true, true));
        assertTrue(editable.isIconOnly());
        separator(editable);
        assertFalse(button(combo(true, false)).isIconOnly());
    }

    @Test
    void paintsTheOpenAndFocusedCombo() throws Exception {
        JFrame frame = new JFrame();
        JComboBox<String> combo = combo(false, true);
        ComboBoxButton b = button(combo);
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(combo);
                frame.pack();
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> {
                combo.showPopup();
                separator(b);
                combo.putClientProperty("", Boolean.TRUE); // the popup's "opens upwards" flag, under its hidden key
                combo.requestFocusInWindow();
            });
            long end = System.currentTimeMillis() + 2000;
            while (!combo.isFocusOwner() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            SwingUtilities.invokeAndWait(() -> separator(b));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
