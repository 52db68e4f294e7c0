/*
 * Checks DialogButtonLayout: a panel of extra buttons is placed at the left edge at its own
 * preferred size wherever it was added, while the other buttons all take the largest preferred
 * size among the components, are spaced 9 pixels apart and are centred vertically.
 */
package com.nokia.widgets.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.buttons.ExtraButtonPanel;

class DialogButtonLayoutTest {

    @Test
    void helpSitsLeftAndTheButtonsShareTheLargestSize() {
        JPanel p = new JPanel(new DialogButtonLayout());
        ExtraButtonPanel help = new ExtraButtonPanel();
        help.add(new JButton("?"));
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel this");
        p.add(ok);
        p.add(help);
        p.add(cancel);
        Dimension largest = LayoutUtils.getLargestPreferredSize(p.getComponents());
        // The preferred height is the tallest component plus VERTICAL_PADDING above and below.
        assertEquals(largest.height + 2 * DialogButtonLayout.VERTICAL_PADDING, p.getPreferredSize().height);
        p.setSize(600, 80);
        p.doLayout();
        assertEquals(help.getPreferredSize(), help.getSize());
        // The extra button panel starts 9 pixels from the left edge, although it was added second.
        assertEquals(9, help.getX());
        assertEquals(largest, ok.getSize());
        assertEquals(largest, cancel.getSize());
        // The right edge of the help panel is at 9 + width, so OK starts 26 pixels after it;
        // Cancel follows OK with a 9-pixel gap.
        assertEquals(26 + help.getWidth() + 9, ok.getX());
        assertEquals(ok.getX() + ok.getWidth() + 9, cancel.getX());
        // Centred in the 80-pixel height: (80 - largest.height) / 2.
        assertEquals((80 - largest.height) / 2, ok.getY());
    }
}
