/*
 * Checks the scroll pane border's insets in three settings: a plain scroll pane around a list, one
 * whose view is a panel or whose client property flag is set, and one inside a split pane. It also
 * paints the border into a 100 by 60 image and samples single pixels, using the list's red
 * background to show which area the border fills.
 */
package com.nokia.laf.borders;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ScrollPaneBorderTest {

    /**
     * Paints only the border at the pane's own 100 by 60 size, so pixel coordinates map straight
     * onto the border's area and row 59 is the last row.
     */
    static BufferedImage paint(JScrollPane sp) {
        sp.setSize(100, 60);
        BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB);
        sp.getBorder().paintBorder(sp, img.createGraphics(), 0, 0, 100, 60);
        return img;
    }

    @Test
    void scrollPaneBorderInsetsAndPainting() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JList<String> list = new JList<>();
        list.setBackground(Color.RED);
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(new ScrollPaneBorder());
        // A list view with no viewport border gets one pixel of inset at the bottom and none
        // elsewhere.
        assertEquals(new Insets(0, 0, 1, 0), sp.getInsets());
        assertTrue(ScrollPaneBorder.isViewportBorderZero(sp));
        sp.setViewportBorder(BorderFactory.createLineBorder(Color.BLUE));
        assertFalse(ScrollPaneBorder.isViewportBorderZero(sp));
        // Even with a viewport border set, the bottom row at x 50 is drawn; a zero ARGB value
        // there would mean nothing was painted.
        assertNotEquals(0, paint(sp).getRGB(50, 59), "bottom line");
        // a panel view with no viewport border, or the flag set: no insets
        JScrollPane panelPane = new JScrollPane(new JPanel());
        panelPane.setBorder(new ScrollPaneBorder());
        assertEquals(new Insets(0, 0, 0, 0), panelPane.getInsets());
        sp.putClientProperty("", Boolean.TRUE);
        assertEquals(new Insets(0, 0, 0, 0), sp.getInsets());
        // The flag is cleared again so the split-pane checks below start from the default insets.
        sp.putClientProperty("", null);
        // inside a split pane: the empty panel border, and the list's background in a rounded area
        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sp, new JPanel());
        assertEquals(new EmptyPanelBorder().getBorderInsets(sp), sp.getInsets());
        // The centre pixel (50, 30) must be exactly the list's red, so the border fills its inner
        // area with the view's background.
        assertEquals(Color.RED.getRGB(), paint(sp).getRGB(50, 30));
    }
}
