/*
 * Shows a header panel at 400 by 150. Checks from a screen capture that its title stands out from
 * the header's background, then clicks its close button with the real mouse.
 */
package com.nokia.widgets;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class GradientHeaderPanelTest {

    @Test
    void titleIsSeenOnTheShapeAndTheCloseButtonClicks() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        GradientHeaderPanel h = onEdt(() -> new GradientHeaderPanel("Header"));
        AtomicBoolean closed = new AtomicBoolean();
        h.getCloseButton().addActionListener(e -> closed.set(true));
        JFrame f = show(h, new Dimension(400, 150));
        try {
            Rectangle title = onEdt(() -> h.getComponent(0).getBounds());
            BufferedImage img = robot().createScreenCapture(screenBounds(h));
            // The background colour is sampled two pixels in from the left and three up from the
            // bottom. Title pixels are counted inside the title label's bounds, which are relative
            // to the panel just as the capture is, and rows above 25 are skipped.
            int shape = img.getRGB(2, img.getHeight() - 3), text = 0;
            for (int x = title.x; x < title.x + title.width; x++) {
                for (int y = 25; y < title.y + title.height; y++) {
                    text += img.getRGB(x, y) != shape ? 1 : 0;
                }
            }
            assertTrue(text > 20, "title pixels off the shape colour: " + text);
            click(h.getCloseButton());
            assertTrue(closed.get());
        } finally {
            close(f);
        }
    }
}
