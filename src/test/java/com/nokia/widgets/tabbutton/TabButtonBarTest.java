/*
 * Checks a bar that lays toggle buttons edge to edge, enables and disables them as a whole, and
 * tells whether the button after a given one is under the mouse. By default it groups the buttons
 * so only one is selected; the constructor given false leaves each button selectable on its own.
 */
package com.nokia.widgets.tabbutton;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class TabButtonBarTest {

    @Test
    void aRowOfButtonsInOneGroupThatIsEnabledAsOne() {
        JToggleButton a = new JToggleButton("A"), b = new JToggleButton("B"), c = new JToggleButton("C");
        TabButtonBar bar = new TabButtonBar(Arrays.asList(a, b, c));
        bar.setSize(bar.getPreferredSize());
        bar.doLayout();
        assertEquals(a.getX() + a.getWidth(), b.getX());
        assertEquals(b.getX() + b.getWidth(), c.getX());
        a.setSelected(true);
        b.setSelected(true);
        // Selecting b deselects a because they share one group.
        assertFalse(a.isSelected());
        b.getModel().setRollover(true);
        // b comes after a and is rolled over, so a answers true; c, which comes after b, is not
        // rolled over.
        assertTrue(bar.isNextRollover(a));
        assertFalse(bar.isNextRollover(b));
        bar.setEnabled(false);
        assertFalse(bar.isEnabled() || a.isEnabled() || c.isEnabled());
        bar.removeButton(b);
        assertEquals(2, bar.getComponentCount());
        // With b removed, a's neighbour is c, which is not rolled over.
        assertFalse(bar.isNextRollover(a));
    }

    @Test
    void ungroupedButtonsAreSelectedIndependently() {
        JToggleButton a = new JToggleButton("A"), b = new JToggleButton("B");
        new TabButtonBar(Arrays.asList(a, b), false);
        a.setSelected(true);
        b.setSelected(true);
        // Without a group, selecting b leaves a selected.
        assertTrue(a.isSelected());
    }
}
