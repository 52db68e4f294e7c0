/*
 * Tests the panel delegate: it is one shared instance, it paints the background, panel-style
 * client properties set the background and border, and a TransparentPanelBorder makes the panel
 * non-opaque with a translucent fill. Panels are painted into a 40 by 30 ARGB image and sampled at
 * the centre (20,15).
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.PanelUI;

import org.junit.jupiter.api.Test;

import com.nokia.laf.borders.EmptyPanelBorder;
import com.nokia.laf.borders.TransparentPanelBorder;
import com.nokia.widgets.PanelStyle;

class NokiaPanelUITest {

    /**
     * Fixed 40 by 30 size so the centre pixel (20,15) is always inside the panel.
     */
    static BufferedImage paint(JPanel p) {
        p.setSize(40, 30);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        p.paint(img.createGraphics());
        return img;
    }

    static JPanel panel() {
        JPanel p = new JPanel();
        p.setUI((PanelUI) NokiaPanelUI.createUI(p));
        return p;
    }

    @Test
    void backgroundByStyleTransparencyAndProperties() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JPanel p = panel();
        // createUI returns the same delegate for a different panel, so the delegate holds no state
        // for a single panel.
        assertSame(p.getUI(), NokiaPanelUI.createUI(new JPanel()));
        p.setBackground(new ColorUIResource(Color.RED));
        // A ColorUIResource background is painted as-is, so the centre pixel is exactly red.
        assertEquals(Color.RED.getRGB(), paint(p).getRGB(20, 15));
        // the style's colour (under the hidden key none is set) replaces a look-and-feel background ...
        p.putClientProperty("", PanelStyle.SECONDARY);
        assertEquals(UIManager.getColor(""), p.isBackgroundSet() ? p.getBackground() : null);
        // clearing the (shared) property gives the panel the empty panel border
        p.putClientProperty("", null);
        assertTrue(p.getBorder() instanceof EmptyPanelBorder);
        // a background the client set stays
        JPanel client = panel();
        client.setBackground(Color.BLUE);
        client.putClientProperty("", PanelStyle.TERTIARY);
        // A background set by the client, not a UIResource, is not replaced by the style.
        assertEquals(Color.BLUE, client.getBackground());

        // a transparent panel border makes the panel non-opaque and paints a translucent background
        JPanel glass = new JPanel();
        glass.setBorder(new TransparentPanelBorder());
        glass.setUI((PanelUI) NokiaPanelUI.createUI(glass));
        assertFalse(glass.isOpaque());
        glass.setBackground(Color.GREEN);
        // >>> 24 keeps only the alpha byte; a value strictly between 0 and 255 means the fill is
        // translucent, neither skipped nor opaque.
        int alpha = paint(glass).getRGB(20, 15) >>> 24;
        assertTrue(alpha > 0 && alpha < 255, "alpha " + alpha);
        glass.setOpaque(true);
        // Even after setOpaque(true), setting this property makes the panel non-opaque again and
        // leaves the transparent border in place.
        glass.putClientProperty("", Boolean.TRUE);
        assertFalse(glass.isOpaque());
        assertTrue(glass.getBorder() instanceof TransparentPanelBorder);
    }
}
