/*
 * Shows a bar of four buttons in three groups at 420 by 100 pixels. Checks that its preferred
 * width fits, that every button lies within the bar's screen bounds, and that each button receives
 * a real mouse click.
 */
package com.nokia.widgets;

import static com.nokia.test.UserInput.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ButtonBarPanelTest {

    @Test
    void everyButtonIsPlacedOnceInsideTheBar() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        AtomicInteger clicks = new AtomicInteger();
        ButtonBarPanel bar = onEdt(() -> {
            JButton[] b = {new JButton("One"), new JButton("Two"), new JButton("Three"), new JButton("Four")};
            for (JButton x : b) {
                x.addActionListener(e -> clicks.incrementAndGet());
            }
            return new ButtonBarPanel(new AbstractButton[] {b[0]}, new AbstractButton[] {b[1], b[2]},
                    new AbstractButton[] {b[3]});
        });
        JFrame f = show(bar, new Dimension(420, 100));
        try {
            Rectangle inside = screenBounds(bar);
            // The preferred width is read on the event thread and must not exceed the width the
            // bar was actually given.
            assertTrue(onEdt(() -> bar.getPreferredSize().width) <= inside.width);
            for (int i = 0; i < 4; i++) {
                assertTrue(inside.contains(screenBounds(bar.getButton(i))), "button " + i);
                click(bar.getButton(i));
            }
            // Each real click adds one through the shared listener, so 4 means every button fired
            // exactly once.
            assertEquals(4, clicks.get());
        } finally {
            close(f);
        }
    }
}
