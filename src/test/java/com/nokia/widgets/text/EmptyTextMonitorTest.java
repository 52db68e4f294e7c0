/*
 * Tests that EmptyTextMonitor tracks whether a text field is empty, through a client property
 * keyed by its private lookupStrings array and through isEmpty after real keyboard input.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class EmptyTextMonitorTest {

    @Test
    void emptyStateFollowsText() throws Exception {
        // Reads the private static key array by reflection. Setting key 1 to TRUE makes the
        // monitor publish the empty state under key 0, which then follows the text.
        Field f = EmptyTextMonitor.class.getDeclaredField("lookupStrings");
        f.setAccessible(true);
        String[] keys = (String[]) f.get(null);
        JTextField text = new JTextField();
        new EmptyTextMonitor(text);
        text.putClientProperty(keys[1], Boolean.TRUE);
        assertEquals(Boolean.TRUE, text.getClientProperty(keys[0]));
        text.setText("a");
        assertEquals(Boolean.FALSE, text.getClientProperty(keys[0]));
    }

    @Test
    void emptyAgainAfterTypingAndDeleting() throws Exception {
        JTextField text = new JTextField(10);
        EmptyTextMonitor monitor = new EmptyTextMonitor(text);
        JFrame frame = UserInput.show(text, null);
        try {
            UserInput.focus(text);
            UserInput.type("a");
            // Typing a and deleting it leaves the field empty again, and the monitor must report
            // that.
            UserInput.key(KeyEvent.VK_BACK_SPACE);
            assertEquals("", UserInput.onEdt(() -> text.getText()));
            assertTrue(UserInput.onEdt(() -> monitor.isEmpty()));
        } finally {
            UserInput.close(frame);
        }
    }
}
