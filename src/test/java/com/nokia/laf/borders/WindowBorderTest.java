/*
 * Checks the border of decorated window root panes: a frame's insets, and that painting draws
 * pixels for a frame and for three dialog decoration styles. Painting goes to an off-screen 200 by
 * 100 ARGB image, so the checks only show whether anything was drawn.
 */
package com.nokia.laf.borders;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class WindowBorderTest {

    static int[] paint(JRootPane root) {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        root.getBorder().paintBorder(root, img.createGraphics(), 0, 0, 200, 100);
        return img.getRGB(0, 0, 200, 100, null, 0, 200);
    }

    @Test
    void decoratedFrameAndDialogBorders() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JFrame f = new JFrame();
        JDialog d = new JDialog(f);
        try {
            // The frame is configured and shown on the event thread, and the border is set after
            // the frame becomes visible.
            SwingUtilities.invokeAndWait(() -> {
                f.setUndecorated(true);
                f.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
                f.setSize(200, 100);
                f.setVisible(true);
                f.getRootPane().setBorder(new WindowBorder());
            });
            assertEquals(new Insets(4, 4, 5, 4), f.getRootPane().getInsets());
            // Polls up to 40 times, 50 ms apart (about two seconds), for the frame to become
            // active, then paints either way; the loop never fails when activation doesn't arrive.
            for (int i = 0; i < 40 && !f.isActive(); i++) {
                Thread.sleep(50);
            }
            int[] shown = paint(f.getRootPane());
            assertTrue(Arrays.stream(shown).anyMatch(p -> p != 0));
            // The dialog is never shown; only its root pane's decoration style changes between
            // paints.
            d.getRootPane().setBorder(new WindowBorder());
            for (int style : new int[] {JRootPane.WARNING_DIALOG, JRootPane.ERROR_DIALOG, JRootPane.PLAIN_DIALOG}) {
                d.getRootPane().setWindowDecorationStyle(style);
                assertTrue(Arrays.stream(paint(d.getRootPane())).anyMatch(p -> p != 0));
            }
        } finally {
            // Both windows are disposed even when an assertion fails, the dialog before the frame
            // that owns it.
            d.dispose();
            f.dispose();
        }
    }
}
