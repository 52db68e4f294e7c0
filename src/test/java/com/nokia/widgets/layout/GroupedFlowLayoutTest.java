/*
 * Checks GroupedFlowLayout with buttons of fixed preferred sizes. One case puts a leading and a
 * trailing button into a 600 by 50 panel and checks uniform sizing, spacing, position and
 * preferred height. The other case uses minimum and maximum sizes with uniform sizing off, and
 * checks clamping and vertical centring.
 */
package com.nokia.widgets.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class GroupedFlowLayoutTest {

    /**
     * Creates a button whose preferred size is fixed, so the expected numbers do not depend on the
     * look and feel.
     */
    private static JButton button(int w, int h) {
        JButton b = new JButton();
        b.setPreferredSize(new Dimension(w, h));
        return b;
    }

    @Test
    void groupsAreSpacedByTheGapWithinTheMarginsInOneSize() {
        JPanel p = new JPanel(new GroupedFlowLayout(4, 10, 6));
        JButton a = button(60, 20), b = button(80, 24);
        p.add(a, GroupedFlowLayout.LEADING_GROUP_KEY);
        p.add(b, GroupedFlowLayout.TRAILING_GROUP_KEY);
        p.setSize(600, 50);
        p.doLayout();
        // Uniform sizing gives both buttons the largest preferred size, 80 by 24, so the 60 by 20
        // button grows.
        assertEquals(new Dimension(80, 24), a.getSize());
        assertEquals(b.getSize(), a.getSize());
        // Trace of the x position: two 80-pixel buttons plus the 4-pixel gap make 164, and (600 -
        // 164) / 2 = 218 = 300 - 82.
        assertEquals(a.getX() + 80 + 4, b.getX());
        assertEquals(300 - 82, a.getX());
        // The top is at 6, not at the vertical centre (50 - 24) / 2 = 13.
        assertEquals(6, a.getY());
        assertEquals(24 + 2 * 6 - 3, p.getPreferredSize().height);
    }

    @Test
    void sizesAreClampedAndNotUniformWhenAsked() {
        // The minimum is 70 by 10, the maximum 75 by 30, and false turns uniform sizing off, so
        // each button keeps its own size within those bounds.
        JPanel p = new JPanel(new GroupedFlowLayout(new Dimension(70, 10), new Dimension(75, 30), false));
        JButton a = button(60, 20), b = button(80, 24);
        p.add(a, GroupedFlowLayout.CENTER_GROUP_KEY);
        p.add(b, GroupedFlowLayout.CENTER_GROUP_KEY);
        p.setSize(600, 60);
        p.doLayout();
        // The width 60 is raised to 70 and the width 80 is cut to 75; both heights are already
        // within 10 to 30 and are kept.
        assertEquals(new Dimension(70, 20), a.getSize());
        assertEquals(new Dimension(75, 24), b.getSize());
        // The buttons are centred vertically, so the 24-pixel button sits (24 - 20) / 2 = 2 pixels
        // higher than the 20-pixel one.
        assertEquals(a.getY() - 2, b.getY());
    }
}
