/*
 * Checks the arrow buttons of the scroll bar delegate: size, opacity, direction, arrow colour on
 * rollover and border insets per edge. buttons() installs the delegate, lays out the pane and bar
 * at 200 by 150 and returns the two buttons with child index 1 first, so for a vertical bar the
 * north button comes first. count() paints a button and counts pixels of one colour.
 */
package com.nokia.laf.scrollbar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.NokiaScrollBarUI;

class ScrollBarButtonTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static ScrollBarButton[] buttons(JScrollPane sp, JScrollBar sb) {
        sb.setUI((NokiaScrollBarUI) NokiaScrollBarUI.createUI(sb));
        sp.setSize(200, 150);
        sp.doLayout();
        sb.doLayout();
        // Child 1 comes first, so v[0] points north and v[1] south, as the direction checks
        // confirm.
        return new ScrollBarButton[] {(ScrollBarButton) sb.getComponent(1), (ScrollBarButton) sb.getComponent(0)};
    }

    static int count(ScrollBarButton b, int rgb) {
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        b.paint(img.getGraphics());
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Only the low 24 bits are compared, because an RGB image reports its pixels as
                // opaque and the palette colour's alpha bits may differ.
                n += (img.getRGB(x, y) & 0xffffff) == (rgb & 0xffffff) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void sizeArrowByStateAndBorder() {
        JScrollPane sp = new JScrollPane(new JTable(50, 3));
        ScrollBarButton[] v = buttons(sp, sp.getVerticalScrollBar());
        assertEquals(new Dimension(17, 17), v[0].getPreferredSize());
        assertFalse(v[0].isOpaque());
        assertEquals(SwingConstants.NORTH, v[0].getDirection());
        assertEquals(SwingConstants.SOUTH, v[1].getDirection());

        int rollover = ColorPalette.getRolloverColor().getRGB();
        // No pixel has the rollover colour until the model's rollover flag is set, and some do
        // afterwards.
        assertEquals(0, count(v[0], rollover));
        v[0].getModel().setRollover(true);
        assertTrue(count(v[0], rollover) > 0, "the arrow takes the rollover colour");
        v[0].getModel().setRollover(false);
        // These counts only make the south button paint enabled and disabled, and both horizontal
        // buttons paint; their results are not checked.
        count(v[1], 0);
        v[1].setEnabled(false);
        count(v[1], 0);
        // The horizontal bar is always shown and there is no vertical bar, so only the horizontal
        // buttons are laid out here.
        JScrollPane hp = new JScrollPane(new JTable(3, 30), JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        ScrollBarButton[] h = buttons(hp, hp.getHorizontalScrollBar());
        count(h[0], 0);
        count(h[1], 0);

        // the outer edge gets 2 pixels, the others 1; each call has its own insets
        Insets north = v[0].getBorder().getBorderInsets(v[0]);
        Insets south = v[1].getBorder().getBorderInsets(v[1]);
        // h[1] is the east-pointing button, the one that comes from child 0 of the horizontal bar.
        Insets east = h[1].getBorder().getBorderInsets(h[1]);
        assertEquals(new Insets(2, 1, 1, 1), north);
        assertEquals(new Insets(1, 1, 2, 1), south);
        assertEquals(new Insets(1, 1, 1, 2), east);
    }
}
