/*
 * Drives a sliding panel at the top of a visible frame through expand and collapse, and checks the
 * height it settles at and the states its listeners receive. Calls run through invokeAndWait on
 * the event thread, then UserInput.waitFor polls until the animation reaches its end.
 */
package com.nokia.widgets.slidingpanel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class SlidingPanelTest {

    /**
     * The content label prefers a height of 40. A null preferred size leaves the panel to choose
     * its own expanded height, and a timer delay of 1 keeps the animation short.
     */
    private static SlidingPanel panel(JFrame f, Dimension preferred) throws Exception {
        SlidingPanel p = new SlidingPanel();
        JLabel content = new JLabel();
        content.setPreferredSize(new Dimension(100, 40));
        p.add(content);
        p.setPreferredSize(preferred);
        p.setTimerDelay(1);
        f.add(p, BorderLayout.NORTH);
        f.setSize(300, 200);
        // The frame is shown on the event thread so that layout gives the panel real bounds.
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        return p;
    }

    @Test
    void expandAndCollapseAnimateTheHeightAndNotifyListeners() throws Exception {
        JFrame f = new JFrame();
        try {
            SlidingPanel p = panel(f, null);
            // Listener calls may arrive from the animation timer while the test thread reads the
            // list, hence a copy-on-write list.
            List<Integer> states = new CopyOnWriteArrayList<>();
            p.addListener(e -> states.add(e.getState()));
            assertFalse(p.isVisible());
            assertEquals(0, p.getHeight());
            SwingUtilities.invokeAndWait(p::expand);
            UserInput.waitFor(p::isExpanded);
            assertTrue(p.isVisible());
            // With no preferred size and 40-pixel content, the expanded height is expected to be
            // 50.
            assertEquals(50, p.getHeight());
            SwingUtilities.invokeAndWait(p::collapse);
            UserInput.waitFor(() -> !p.isVisible());
            assertEquals(0, p.getHeight());
            // Across one expand and one collapse the listener must see exactly these four states,
            // in this order.
            assertEquals(Arrays.asList(3, 1, 2, 0), states);
        } finally {
            f.dispose();
        }
    }

    @Test
    void aCallersPreferredSizeIsKept() throws Exception {
        JFrame f = new JFrame();
        try {
            SlidingPanel p = panel(f, new Dimension(200, 80));
            SwingUtilities.invokeAndWait(p::expand);
            UserInput.waitFor(p::isExpanded);
            // The caller's preferred height of 80 wins over the content's 40.
            assertEquals(80, p.getHeight());
        } finally {
            f.dispose();
        }
    }
}
