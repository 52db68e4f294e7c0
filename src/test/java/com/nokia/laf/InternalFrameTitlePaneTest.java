/*
 * Installs the Nokia look and feel and places an internal frame with all four window flags on a
 * desktop. It then checks the InternalFrameTitlePane that the frame's UI puts in its north pane:
 * its insets, the right-to-left placement of its buttons, that it paints, and its insets once
 * iconified.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InternalFrameTitlePaneTest {

    @AfterEach
    void restore() throws Exception {
        // The look and feel is global, so Metal is restored after each test for the tests that
        // follow.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    @Test
    void titleBarLaysOutButtonsFromTheRightAndPaints() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        // Resizable, closable, maximizable and iconifiable are all on, and three title buttons are
        // expected.
        JInternalFrame frame = new JInternalFrame("A long title of the frame", true, true, true, true);
        new JDesktopPane().add(frame);
        frame.setBounds(0, 0, 300, 200);
        frame.setVisible(true);
        frame.doLayout();
        InternalFrameTitlePane pane = (InternalFrameTitlePane) ((BasicInternalFrameUI) frame.getUI()).getNorthPane();
        pane.doLayout();
        assertSame(frame, pane.getFrame());
        assertEquals(new Insets(1, 1, 1, 1), pane.getInsets());

        List<Rectangle> buttons = new ArrayList<>();
        for (Component c : pane.getComponents()) {
            if (c instanceof JButton) {
                buttons.add(c.getBounds());
            }
        }
        assertEquals(3, buttons.size());
        // Sorted by x, right-most first, to walk the buttons from the right edge.
        buttons.sort((a, b) -> b.x - a.x);
        // The first button ends 3 pixels inside the right edge, and each next one ends 2 pixels
        // left of the previous: in a 300-pixel pane with 16-pixel buttons, x is 281, 263 and 245.
        int right = pane.getWidth() - 3;
        for (Rectangle button : buttons) {
            assertEquals(right - button.width, button.x);
            right = button.x - 2;
        }

        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        pane.paint(g);
        g.dispose();
        // The alpha of the centre pixel is non-zero, so the pane paints something there.
        assertNotEquals(0, image.getRGB(pane.getWidth() / 2, pane.getHeight() / 2) >>> 24);

        frame.setIcon(true);
        // An iconified frame gets a bottom inset of 2.
        assertEquals(2, pane.getInsets().bottom);
    }
}
