/*
 * Checks that a Boolean column drawn with RadioCellRenderer takes its selection from the cell
 * value and its enabled state from both the cell and the table.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class RadioCellRendererTest {

    @Test
    void rendersBooleanCellsAsRadioButtons() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        EnhancedTable t = new EnhancedTable(HeaderCheckBoxRendererTest.model());
        t.setDefaultRenderer(Boolean.class, new RadioCellRenderer());
        RadioCellRenderer r = (RadioCellRenderer) t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2);
        assertTrue(r.isSelected() && r.isEnabled());
        // The same renderer is prepared again for row 1, so both states must be reset for each
        // cell; per the message, that row holds false and is read-only.
        t.prepareRenderer(r, 1, 2);
        assertFalse(r.isSelected() || r.isEnabled(), "false and read-only");
        // Disabling the table must disable the renderer even for row 2, whose value is true.
        t.setEnabled(false);
        t.prepareRenderer(r, 2, 2);
        assertTrue(r.isSelected() && !r.isEnabled());
    }
}
