/*
 * Checks the toolbar separator delegate. It must keep a separator size set before installation and
 * paint a shadow-and-white line pair near the middle of a 10×20 area in each orientation. It must
 * also be picked as the class default for a new toolbar separator. Each test installs the look and
 * feel itself, and the restore step puts the Metal look and feel back after every test, so
 * UIManager changes do not leak between tests.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.SeparatorUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ToolBarSeparatorUITest {

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    /**
     * The delegate paints straight into an ARGB image sized like the separator, so pixels it
     * leaves alone stay 0 (fully transparent).
     */
    private static BufferedImage paint(JToolBar.Separator separator) {
        separator.setSize(10, 20);
        BufferedImage image = new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        separator.getUI().paint(g, separator);
        g.dispose();
        return image;
    }

    @Test
    void installsKeepingSetSizeAndPaintsMiddleLines() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JToolBar.Separator separator = new JToolBar.Separator(new Dimension(7, 9));
        separator.setUI((SeparatorUI) ToolBarSeparatorUI.createUI(separator));
        // The 7×9 size given to the constructor survives the install.
        assertEquals(new Dimension(7, 9), separator.getSeparatorSize());

        separator.setOrientation(SwingConstants.VERTICAL);
        BufferedImage image = paint(separator);
        // Vertical: at row 10, column 5 (the middle of width 10) is the shadow color, column 6 is
        // white, and column 2 is left untouched.
        assertEquals(ColorPalette.getShadowColor().getRGB(), image.getRGB(5, 10));
        assertEquals(NokiaLookAndFeel.getWhite().getRGB(), image.getRGB(6, 10));
        assertEquals(0, image.getRGB(2, 10));

        separator.setOrientation(SwingConstants.HORIZONTAL);
        image = paint(separator);
        // Horizontal: row 10 (the middle of height 20) holds the shadow line at x = 3, while row 5
        // stays transparent.
        assertEquals(ColorPalette.getShadowColor().getRGB(), image.getRGB(3, 10));
        assertEquals(0, image.getRGB(3, 5));
    }

    @Test
    void toolBarSeparatorWithoutSizeGetsTheDelegate() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        // as the class default, the delegate installs on a new separator that has no size yet
        UIManager.put("ToolBarSeparatorUI", ToolBarSeparatorUI.class.getName());
        try {
            JToolBar bar = new JToolBar();
            bar.addSeparator();
            assertTrue(((JToolBar.Separator) bar.getComponent(0)).getUI() instanceof ToolBarSeparatorUI);
        } finally {
            UIManager.put("ToolBarSeparatorUI", null);
        }
    }
}
