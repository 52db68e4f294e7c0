/*
 * Checks the viewport delegate. paintViewport wraps a view in a 60×80 scroll pane and installs the
 * delegate on its viewport. It gives the pane and the viewport distinct backgrounds and paints
 * through update into an image, so the pixel at (5, 5) shows which background was used. The tests
 * expect the viewport's own color behind a JPanel and the parent's color behind other views. They
 * also expect alternating stripes below a table and a non-opaque viewport around a table header.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ViewportUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ViewportUITest {

    /**
     * The two colors share no channel value, so any sampled pixel tells them apart.
     */
    private static final Color OWN = new ColorUIResource(10, 20, 30);
    private static final Color PARENT = new ColorUIResource(200, 100, 50);

    @BeforeEach
    void install() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    /** A scroll pane of the view, its viewport on the delegate, painted through update(). */
    private static BufferedImage paintViewport(Component view, JViewport[] out) {
        JScrollPane scrollPane = new JScrollPane(view);
        JViewport viewport = scrollPane.getViewport();
        viewport.setUI((ViewportUI) com.nokia.laf.ViewportUI.createUI(viewport));
        scrollPane.setBackground(PARENT);
        viewport.setBackground(OWN);
        scrollPane.setSize(60, 80);
        scrollPane.doLayout();
        // The one-element array hands the viewport back to the caller along with the image.
        out[0] = viewport;
        BufferedImage image = new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // update is called on the delegate directly, so the test sees the background that the
        // delegate itself fills.
        viewport.getUI().update(g, viewport);
        g.dispose();
        return image;
    }

    @Test
    void paintsOwnBackgroundBehindPanelAndParentsBehindOtherViews() {
        JViewport[] viewport = new JViewport[1];
        BufferedImage image = paintViewport(new JPanel(), viewport);
        // The delegate switches the viewport to simple scroll mode and makes it opaque.
        assertEquals(JViewport.SIMPLE_SCROLL_MODE, viewport[0].getScrollMode());
        assertTrue(viewport[0].isOpaque());
        assertEquals(OWN.getRGB(), image.getRGB(5, 5));
        assertEquals(PARENT.getRGB(), paintViewport(new JLabel("x"), viewport).getRGB(5, 5));
    }

    @Test
    void paintsTableRowsBelowTheTableAndLeavesHeaderTransparent() {
        JTable table = new JTable(1, 1);
        table.setBackground(new ColorUIResource(250, 250, 250));
        // Without horizontal grid lines no line can land on the sampled rows.
        table.setShowHorizontalLines(false);
        JViewport[] viewport = new JViewport[1];
        BufferedImage image = paintViewport(table, viewport);
        int h = table.getRowHeight();
        // Row 0 spans rows 0 to h - 1, so y = h + 2 falls in the first stripe painted below the
        // table, expected at 240 gray. y = 2h + 2 falls in the next stripe, which takes the
        // table's 250 background.
        assertEquals(new Color(240, 240, 240).getRGB(), image.getRGB(5, h + 2));
        assertEquals(new Color(250, 250, 250).getRGB(), image.getRGB(5, 2 * h + 2));

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setUI((ViewportUI) com.nokia.laf.ViewportUI.createUI(scrollPane.getViewport()));
        // When a table header is the view, the delegate makes the viewport non-opaque, so whatever
        // lies behind shows through.
        scrollPane.getViewport().setView(table.getTableHeader());
        assertFalse(scrollPane.getViewport().isOpaque());
    }
}
