/*
 * Exercises the button delegate through real JButtons: its install settings, its preferred size,
 * its painting in each model state, and how client properties act on margins and the root pane's
 * default button. Buttons are painted into transparent ARGB images, and the pixel arrays are
 * compared to detect drawing and state changes. The look and feel is installed once before all
 * tests, because the delegate reads its colours and borders from UIManager. The last test checks
 * that a button flagged non-interactive gets no mouse or key handling and that reinstalling the
 * delegate does not pile up listeners.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NokiaButtonUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * Sizes the button to its preferred size because the pixel helper builds a BufferedImage from
     * the width and height, and a zero size would throw.
     */
    static JButton button(String text) {
        JButton b = new JButton(text);
        b.setUI((ButtonUI) NokiaButtonUI.createUI(b));
        b.setSize(b.getPreferredSize());
        return b;
    }

    /**
     * Every pixel starts as 0 (fully transparent) in an ARGB image, so any non-zero entry in the
     * returned row-major array was drawn by paint.
     */
    static int[] pixels(JComponent c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        c.paint(img.createGraphics());
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    static boolean painted(int[] px) {
        return Arrays.stream(px).anyMatch(p -> p != 0);
    }

    @Test
    void installsSizesAndPaintsEachState() {
        JButton b = button("OK");
        assertTrue(b.getUI() instanceof NokiaButtonUI);
        assertFalse(b.isOpaque());
        assertTrue(b.isRolloverEnabled());
        assertNotNull(b.getInputMap().get(javax.swing.KeyStroke.getKeyStroke("pressed SPACE")));
        Dimension d = b.getPreferredSize();
        // The preferred width must be more than the bare text width, so the delegate adds space
        // around the label; the height bound rules out a collapsed button.
        assertTrue(d.width > b.getFontMetrics(b.getFont()).stringWidth("OK") && d.height > 10, d.toString());
        int[] normal = pixels(b);
        assertTrue(painted(normal));
        b.getModel().setRollover(true);
        assertTrue(painted(pixels(b)));
        b.getModel().setRollover(false);
        b.getModel().setArmed(true);
        b.getModel().setPressed(true);
        int[] pressed = pixels(b);
        // Comparing whole arrays with the normal rendering shows that the pressed state changes
        // the output, not only that something was drawn.
        assertFalse(Arrays.equals(normal, pressed), "pressed text is shifted");
        b.getModel().setPressed(false);
        b.getModel().setArmed(false);
        JFrame f = new JFrame();
        f.add(b);
        f.getRootPane().setDefaultButton(b);
        // Making the button the root pane's default changes its rendering, so the pixels must
        // differ from the normal state.
        assertFalse(Arrays.equals(normal, pixels(b)), "default button text is white");
        b.setEnabled(false);
        assertTrue(painted(pixels(b)));
        f.dispose();
    }

    @Test
    void alternateUiWhenAskedFor() {
        JButton b = new JButton("x");
        // The property is set before createUI because the factory reads it when choosing a
        // delegate, and here it returns AlternateButtonUI.
        b.putClientProperty("", Boolean.TRUE);
        b.setUI((ButtonUI) NokiaButtonUI.createUI(b));
        assertTrue(b.getUI() instanceof AlternateButtonUI);
        b.setSize(b.getPreferredSize());
        assertTrue(painted(pixels(b)));
    }

    @Test
    void defaultButtonByClientProperty() {
        JFrame f = new JFrame();
        JButton a = button("a");
        JButton b = button("b");
        JPanel p = new JPanel();
        p.add(a);
        f.add(p);
        // On a button that already has a root pane, TRUE makes it that pane's default button at
        // once and FALSE clears the default again.
        a.putClientProperty("", Boolean.TRUE);
        assertSame(a, f.getRootPane().getDefaultButton());
        a.putClientProperty("", Boolean.FALSE);
        assertNull(f.getRootPane().getDefaultButton());
        // set before the button has a root pane: applied when it is added
        b.putClientProperty("", Boolean.TRUE);
        p.add(b);
        assertSame(b, f.getRootPane().getDefaultButton());
        f.dispose();
    }

    @Test
    void marginByClientProperty() {
        JButton b = button("m");
        Insets before = b.getMargin();
        b.putClientProperty("", Boolean.TRUE);
        // Only the vertical margin changes: top becomes 0 and bottom becomes 1, while left and
        // right keep their old values.
        assertEquals(new Insets(0, before.left, 1, before.right), b.getMargin());
    }

    @Test
    void inputDisabledButtonTakesNoMouseOrKeys() {
        JButton b = new JButton("n");
        // The flag is read while the delegate installs, so it must be set before setUI to stop the
        // mouse listeners and the SPACE binding from being added.
        b.putClientProperty("ComponentUtil.nonInteractive", Boolean.TRUE);
        b.setUI((ButtonUI) NokiaButtonUI.createUI(b));
        assertEquals(0, b.getMouseListeners().length);
        assertEquals(0, b.getMouseMotionListeners().length);
        assertNull(b.getInputMap().get(javax.swing.KeyStroke.getKeyStroke("pressed SPACE")));
        int[] clicks = {0};
        b.addActionListener(e -> clicks[0]++);
        b.setSize(40, 20);
        // A full press and release at (5,5) inside the 40 by 20 bounds would normally fire an
        // action, so a count of 0 shows that the mouse input is ignored.
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals(0, clicks[0]);
        // a new UI does not leave the old button listener behind
        b.setUI((ButtonUI) NokiaButtonUI.createUI(b));
        // Exactly one BasicButtonListener among the change listeners means that uninstalling the
        // old delegate removed its listener before the new one added its own.
        assertEquals(1, Arrays.stream(b.getChangeListeners()).filter(l -> l instanceof BasicButtonListener).count());
    }
}
