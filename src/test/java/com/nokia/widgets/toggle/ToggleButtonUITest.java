/*
 * Shows a ToggleButton under NokiaLookAndFeel in a real frame and checks by screen pixels that a
 * click moves the handle from one side of the ring to the other, and that HTML text still gets its
 * BasicHTML view.
 */
package com.nokia.widgets.toggle;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ToggleButtonUITest {

    @Test
    void clickingSlidesTheSeenHandleAcrossTheRing() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        ToggleButton t = onEdt(() -> new ToggleButton("On"));
        t.setPreferredSize(new Dimension(80, 24));
        JPanel p = onEdt(() -> new JPanel());
        p.add(t);
        JFrame f = show(p, new Dimension(200, 80));
        try {
            // On the 80 by 24 button, x 20 and x 60 at mid-height sample the left and right
            // halves.
            Color handle = pixel(t, 20, 12), ring = pixel(t, 60, 12);
            assertNotEquals(handle, ring);
            assertNotEquals(pixel(p, 1, 1), ring);
            click(t);
            // Waiting for the animation timer to stop reads the pixels at the end position, not
            // mid-slide; afterwards the two colors have swapped sides.
            waitFor(() -> !((ToggleButtonUI) t.getUI()).getAnimationTimer().isRunning());
            assertTrue(t.getState());
            assertEquals(ring, pixel(t, 20, 12));
            assertEquals(handle, pixel(t, 60, 12));
        } finally {
            close(f);
        }
    }

    @Test
    void theBaseListenerStillHandlesProperties() {
        ToggleButton t = new ToggleButton();
        t.setText("<html><b>On</b></html>");
        assertNotNull(t.getClientProperty(BasicHTML.propertyKey));
    }
}
