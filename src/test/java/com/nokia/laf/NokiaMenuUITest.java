/*
 * Tests the menu delegate on a top-level menu and on a submenu with an icon. It checks that
 * rollover is enabled, that the icon gets wrapped in InsetIcon, that the preferred height makes
 * room for the icon, and that each state paints. InsetIcon is tested alone for where it places its
 * image, at the right edge of the item or at its left inset when the item is marked left-aligned.
 * A final test opens the menu on screen and checks that a disabled submenu still shows its greyed
 * icon.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.plaf.MenuItemUI;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;
import com.nokia.widgets.MenuPanel;

class NokiaMenuUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * A 12 by 12 icon filled with opaque 0xff0000ff, so any pixel it covers can be recognised by
     * that exact value.
     */
    static ImageIcon icon() {
        BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 12; x++) for (int y = 0; y < 12; y++) img.setRGB(x, y, 0xff0000ff);
        return new ImageIcon(img);
    }

    /**
     * Sizes the menu to its preferred size first, since the image needs a non-zero width and
     * height.
     */
    static BufferedImage paint(JMenu m) {
        m.setSize(m.getPreferredSize());
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_ARGB);
        m.paint(img.createGraphics());
        return img;
    }

    /**
     * Reads the columns from x0 up to x1 over the full height and reports whether any pixel was
     * drawn.
     */
    static boolean painted(BufferedImage img, int x0, int x1) {
        return Arrays.stream(img.getRGB(x0, 0, x1 - x0, img.getHeight(), null, 0, x1 - x0)).anyMatch(p -> p != 0);
    }

    @Test
    void menuLook() {
        JMenuBar bar = new JMenuBar();
        JMenu top = new JMenu("File");
        JMenu sub = new JMenu("Recent");
        sub.setIcon(icon());
        top.add(sub);
        bar.add(top);
        top.setUI((MenuItemUI) NokiaMenuUI.createUI(top));
        sub.setUI((MenuItemUI) NokiaMenuUI.createUI(sub));
        assertTrue(top.isRolloverEnabled());
        // Installing the delegate replaced the submenu's icon with an InsetIcon wrapper.
        assertTrue(sub.getIcon() instanceof NokiaMenuUI.InsetIcon);
        Dimension d = sub.getPreferredSize();
        // The preferred height holds at least the 12 px icon plus the top and bottom insets.
        assertTrue(d.height >= 12 + sub.getInsets().top + sub.getInsets().bottom);
        assertTrue(painted(paint(top), 0, top.getWidth()));
        top.setSelected(true);
        assertTrue(painted(paint(top), 0, top.getWidth()));
        sub.setSelected(true);
        assertTrue(painted(paint(sub), 0, sub.getWidth()));
        sub.setSelected(false);
        sub.setEnabled(false);
        assertTrue(painted(paint(sub), 0, sub.getWidth()));
        // items in a menu panel are not opaque
        JMenu inPanel = new JMenu("p");
        new MenuPanel().add(inPanel);
        inPanel.setUI((MenuItemUI) NokiaMenuUI.createUI(inPanel));
        // Inside a MenuPanel the delegate makes the item non-opaque.
        assertFalse(inPanel.isOpaque());
    }

    @Test
    void insetIconAtTheItemEdge() {
        ImageIcon plain = icon();
        NokiaMenuUI.InsetIcon inset = new NokiaMenuUI.InsetIcon(plain);
        // The wrapper keeps the original icon and reports its width of 12.
        assertSame(plain, inset.getIcon());
        assertEquals(12, inset.getIconWidth());
        JMenu m = new JMenu("m");
        m.setSize(100, 20);
        BufferedImage img = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB);
        inset.paintIcon(m, img.createGraphics(), 0, 0);
        // Although painted at x = 0, the icon ends up against the right inset: its last column is
        // at 100 minus the right inset minus 1.
        assertEquals(0xff0000ff, img.getRGB(100 - m.getInsets().right - 1, 5), "right edge");
        m.putClientProperty("ComponentUtil.leftAligned", Boolean.TRUE);
        img = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB);
        inset.paintIcon(m, img.createGraphics(), 0, 0);
        // With the left-aligned property the icon starts right at the left inset.
        assertEquals(0xff0000ff, img.getRGB(m.getInsets().left, 5), "left inset");
    }

    @Test
    void shownDisabledSubmenuShowsItsIcon() throws Exception {
        JMenuBar bar = new JMenuBar();
        JMenu top = new JMenu("File");
        JMenu sub = new JMenu("Recent files");
        sub.setIcon(icon());
        sub.setUI((MenuItemUI) NokiaMenuUI.createUI(sub));
        sub.setEnabled(false);
        top.add(sub);
        bar.add(top);
        JFrame frame = UserInput.show(bar, new Dimension(300, 200));
        try {
            UserInput.click(top);
            UserInput.waitFor(sub::isShowing);
            // The right sample is 11 px in from the right inset, inside the 12 px icon; the left
            // sample is at the left inset, so the two differ only when the greyed icon has been
            // painted.
            int y = sub.getHeight() / 2;
            assertNotEquals(UserInput.pixel(sub, sub.getInsets().left, y),
                    UserInput.pixel(sub, sub.getWidth() - sub.getInsets().right - 11, y), "the grey icon is painted");
        } finally {
            UserInput.close(frame);
        }
    }
}
