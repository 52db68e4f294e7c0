package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class GradientHeaderPanelTest {

    @Test
    void showsTitleAndCloseButtonOverAGradient() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        GradientHeaderPanel h = new GradientHeaderPanel("Header");
        assertTrue(Arrays.stream(h.getComponents())
                .anyMatch(c -> c instanceof JLabel && "Header".equals(((JLabel) c).getText())));
        JButton close = h.getCloseButton();
        assertFalse(close.isFocusable());
        assertEquals(new Dimension(22, 22), close.getPreferredSize());
        AtomicBoolean clicked = new AtomicBoolean();
        close.addActionListener(e -> clicked.set(true));
        close.doClick();
        assertTrue(clicked.get());
        h.setSize(400, 90);
        h.doLayout();
        BufferedImage img = new BufferedImage(400, 90, BufferedImage.TYPE_INT_RGB);
        h.paint(img.createGraphics());
        int top = img.getRGB(398, 1) & 0xff, below = img.getRGB(398, 23) & 0xff;
        assertTrue(top < below && below > 250, top + " " + below);
    }
}
