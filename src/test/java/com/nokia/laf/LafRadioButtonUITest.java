/*
 * Checks two radio button UIs of the Nokia look and feel, LafRadioButtonUI and
 * LafRadioButtonAltUI, through one shared routine. The routine covers the listeners installed, the
 * preferred size, painting in both orientations and the icon chosen for each button state. Further
 * tests check that a non-interactive button gets no mouse listener and no duplicated listener on
 * reinstall. A screen test checks that the text starts right of the circle icon. The look and feel
 * is set once for the whole class.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicRadioButtonUI;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class LafRadioButtonUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static BufferedImage paint(JRadioButton r) {
        BufferedImage img = new BufferedImage(r.getWidth(), r.getHeight(), BufferedImage.TYPE_INT_ARGB);
        r.paint(img.createGraphics());
        return img;
    }

    /**
     * A solid 10 by 10 icon of one colour, so a painted pixel of that colour proves the icon was
     * chosen.
     */
    static ImageIcon icon(int rgb) {
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) img.setRGB(x, y, rgb);
        return new ImageIcon(img);
    }

    void check(JRadioButton r, ButtonUI ui) {
        // The button gets a parent before the UI is installed.
        new javax.swing.JPanel().add(r);
        r.setUI(ui);
        // Installing the UI turns rollover on, which the rollover icon check below needs.
        assertTrue(r.isRolloverEnabled());
        // the binder listens to the button (it shares the hidden key "" with the UI, see the report)
        assertEquals(1, r.getItemListeners().length, "status binder attached");
        Dimension d = r.getPreferredSize();
        assertTrue(d.width >= r.getFontMetrics(r.getFont()).stringWidth("radio"));
        r.setSize(d);
        // At least one pixel of the painted button is not fully transparent.
        assertTrue(Arrays.stream(paint(r).getRGB(0, 0, d.width, d.height, null, 0, d.width)).anyMatch(p -> p != 0));
        r.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        // Right-to-left painting only has to finish.
        paint(r);
        // icon by state
        r.setIcon(icon(0xff0000ff));
        r.setSelectedIcon(icon(0xff00ff00));
        r.setRolloverSelectedIcon(icon(0xffff0000));
        r.setSelected(true);
        r.setSize(r.getPreferredSize());
        // Selected without rollover shows the selected icon's green.
        assertTrue(hasColor(paint(r), 0xff00ff00));
        r.getModel().setRollover(true);
        // Rollover on a selected button switches to the rollover-selected icon's red.
        assertTrue(hasColor(paint(r), 0xffff0000));
        r.setText(null);
        // Without text, the preferred size is the 10 by 10 icon plus the insets, so no room is
        // kept for text.
        assertEquals(new Dimension(10 + r.getInsets().left + r.getInsets().right, 10 + r.getInsets().top + r.getInsets().bottom), r.getPreferredSize());
        // Installing the basic UI uninstalls the tested one and so runs its uninstall path.
        r.setUI(new BasicRadioButtonUI());
    }

    static boolean hasColor(BufferedImage img, int rgb) {
        return Arrays.stream(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())).anyMatch(p -> p == rgb);
    }

    @Test
    void radioButtonLook() {
        JRadioButton r = new JRadioButton("radio");
        check(r, (ButtonUI) LafRadioButtonUI.createUI(r));
    }

    @Test
    void alternateRadioButtonLook() {
        JRadioButton r = new JRadioButton("radio");
        check(r, (ButtonUI) LafRadioButtonAltUI.createUI(r));
    }

    @Test
    void nonInteractiveRadioButtonLeavesNoListenerBehind() {
        JRadioButton r = new JRadioButton("n");
        r.putClientProperty("ComponentUtil.nonInteractive", Boolean.TRUE);
        r.setUI((ButtonUI) LafRadioButtonUI.createUI(r));
        // With the nonInteractive flag, no mouse listener is installed.
        assertEquals(0, r.getMouseListeners().length);
        r.setUI((ButtonUI) LafRadioButtonUI.createUI(r));
        // After the reinstall exactly one BasicButtonListener is among the change listeners, so
        // the previous UI's listener was removed rather than left behind.
        assertEquals(1, Arrays.stream(r.getChangeListeners()).filter(l -> l instanceof BasicButtonListener).count());
    }

    @Test
    void shownTextStartsRightOfTheCircle() throws Exception {
        JRadioButton r = new JRadioButton("Radio one");
        r.setUI((ButtonUI) LafRadioButtonUI.createUI(r));
        JFrame frame = UserInput.show(r, null);
        try {
            Rectangle s = UserInput.screenBounds(r);
            BufferedImage img = UserInput.robot().createScreenCapture(s);
            int text = s.width;
            // Scans the capture row by row and keeps the left-most x of any pixel in the
            // foreground colour; text starts at s.width, so the assertion also fails when no such
            // pixel exists.
            for (int i = 0; i < s.width * s.height; i++) {
                if (img.getRGB(i % s.width, i / s.width) == r.getForeground().getRGB()) {
                    text = Math.min(text, i % s.width);
                }
            }
            // The circle ends after the left inset plus the width of the UI's default icon.
            int circleEnd = r.getInsets().left + ((LafRadioButtonUI) r.getUI()).getDefaultIcon().getIconWidth();
            assertTrue(text >= circleEnd && text < s.width, "the text starts at x " + text + ", the circle ends at " + circleEnd);
        } finally {
            UserInput.close(frame);
        }
    }
}
