/*
 * Tests the title bar of internal frames under NokiaLookAndFeel. It checks how the buttons are
 * placed from the right edge with fixed gaps, the insets, painting, and, in right-to-left
 * orientation, where the title sits. Each test installs the look and feel itself, and restore puts
 * Metal back after every test.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class InternalFrameTitlePaneTest {

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    @Test
    void titleBarLaysOutButtonsFromTheRightAndPaints() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        // All four window flags are true, and the test expects three buttons in the title pane.
        JInternalFrame frame = new JInternalFrame("A long title of the frame", true, true, true, true);
        new JDesktopPane().add(frame);
        frame.setBounds(0, 0, 300, 200);
        frame.setVisible(true);
        // Nothing validates a component that isn't shown, so the frame and then the pane are laid
        // out explicitly.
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
        // Sorting by x in descending order makes the loop walk from the rightmost button to the
        // left.
        buttons.sort((a, b) -> b.x - a.x);
        // The first button ends 3 pixels before the right edge, and each next one ends 2 pixels
        // left of the previous one. For example, with a pane 298 wide and buttons 16 wide, the
        // buttons start at 279, 261 and 243.
        int right = pane.getWidth() - 3;
        for (Rectangle button : buttons) {
            assertEquals(right - button.width, button.x);
            right = button.x - 2;
        }

        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        pane.paint(g);
        g.dispose();
        // The ARGB image starts fully transparent, so a nonzero alpha in the center means the pane
        // painted there.
        assertNotEquals(0, image.getRGB(pane.getWidth() / 2, pane.getHeight() / 2) >>> 24);

        frame.setIcon(true);
        // An iconified frame's pane has a bottom inset of 2 instead of 1.
        assertEquals(2, pane.getInsets().bottom);
    }

    /** Issue 29, find 2: a right-to-left frame draws its title at the right end of the title bar. */
    @Test
    void rightToLeftTitleIsDrawnAtTheRight() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JDesktopPane desktop = UserInput.onEdt(() -> new JDesktopPane());
        JInternalFrame frame = UserInput.onEdt(() -> {
            // The long title of wide letters can't fit in the bar, so it must be cut.
            JInternalFrame f = new JInternalFrame("WWWW WWWW WWWW WWWW WWWW WWWW WWWW WWWW", true, true, true, true);
            f.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            f.setBounds(10, 10, 300, 200);
            f.setVisible(true);
            desktop.add(f);
            return f;
        });
        JFrame window = UserInput.show(desktop, new Dimension(400, 300));
        try {
            InternalFrameTitlePane pane = (InternalFrameTitlePane) ((BasicInternalFrameUI) frame.getUI()).getNorthPane();
            // Finds the rightmost edge of the buttons, which sit at the left in right-to-left
            // orientation.
            int buttonsEnd = UserInput.onEdt(() -> {
                int end = 0;
                for (Component c : pane.getComponents()) {
                    if (c instanceof JButton) {
                        end = Math.max(end, c.getX() + c.getWidth());
                    }
                }
                return end;
            });
            BufferedImage shot = UserInput.robot().createScreenCapture(UserInput.screenBounds(pane));
            int gap = 0, start = 0, end = 0; // pixels of text just past the buttons, where the title starts and ends
            for (int x = buttonsEnd; x < shot.getWidth() - 3; x++) {
                for (int y = 2; y < shot.getHeight() - 2; y++) {
                    // A pixel counts as text when it differs from the pixel in the same row 3
                    // columns from the right edge, which is taken as the background.
                    int text = shot.getRGB(x, y) != shot.getRGB(shot.getWidth() - 3, y) ? 1 : 0;
                    // gap counts the 3 columns right after the buttons, start counts the next 10
                    // columns, and end counts the columns within 16 of the right edge. The loop
                    // stops 3 columns short of that edge, so end covers 13 of them.
                    gap += x < buttonsEnd + 3 ? text : 0;
                    start += x >= buttonsEnd + 3 && x < buttonsEnd + 13 ? text : 0;
                    end += x >= shot.getWidth() - 16 ? text : 0;
                }
            }
            assertEquals(0, gap, "the long title is cut short of the buttons");
            assertTrue(start > 0 && end > 0, "the title fills the bar up to its right end");
        } finally {
            UserInput.close(window);
        }
    }
}
