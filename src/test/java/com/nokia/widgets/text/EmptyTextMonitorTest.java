/*
 * Reads the private static lookupStrings array by reflection to get the client property keys. Once
 * key 1 is set to TRUE on an empty field, key 0 must read TRUE, and typing text must turn it
 * FALSE.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class EmptyTextMonitorTest {

    @Test
    void emptyStateFollowsText() throws Exception {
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
}
