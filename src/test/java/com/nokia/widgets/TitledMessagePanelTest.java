/*
 * Shows a warning message panel at the top of a frame, opens it with restore, checks that the
 * message sits beside the close button, and closes it with that button. Opening and closing take
 * time, so the test waits for isOpen and for the panel to hide rather than checking at once.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.test.UserInput;

class TitledMessagePanelTest {

    /**
     * Depth-first search that returns the first JButton found, or null if there is none.
     */
    private static JButton findButton(Container c) {
        for (Component child : c.getComponents()) {
            JButton b = child instanceof JButton ? (JButton) child
                    : child instanceof Container ? findButton((Container) child) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void restoreSlidesOpenAndTheCloseButtonDismisses() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        TitledMessagePanel m = new TitledMessagePanel("Title", "Message", TitledMessagePanel.TYPE_WARNING);
        assertEquals("Message", m.getMessageText());
        AtomicInteger closed = new AtomicInteger();
        m.setCloseVisible(true, e -> closed.incrementAndGet());
        // A delay of 1 keeps the timed opening and closing well within waitFor's five-second
        // limit.
        m.setTimerDelay(1);
        JFrame f = new JFrame();
        f.add(m, BorderLayout.NORTH);
        f.setSize(400, 300);
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        try {
            assertFalse(m.isOpen() || m.isVisible());
            SwingUtilities.invokeAndWait(m::restore);
            UserInput.waitFor(m::isOpen);
            assertTrue(m.isVisible() && m.getHeight() > 0);
            SwingUtilities.invokeAndWait(f::validate);
            // Validating first gives the children their final widths.
            assertTrue(m.getComponent(0).getWidth() > m.getComponent(1).getWidth(), "the message beside the close button");
            JButton close = findButton(m);
            SwingUtilities.invokeAndWait(close::doClick);
            assertEquals(1, closed.get());
            UserInput.waitFor(() -> !m.isVisible());
            assertFalse(m.isOpen());
        } finally {
            f.dispose();
        }
    }
}
