/*
 * Checks a panel that stacks components in a viewport between an up arrow and a down arrow,
 * showing each arrow only when the view can move that way. Children are reached by index: 0 is up,
 * 1 is down and 2 is the viewport. The first test puts six 40-pixel labels in a 200-pixel frame so
 * they overflow. It then clicks, scrolls to the last and first item with and without animation,
 * and shrinks the list to one item. The second test paints an empty panel and one built from null.
 */
package com.nokia.widgets.navigation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.Settings;
import com.nokia.test.UserInput;

class NavigationScrollPanelTest {

    /**
     * Shows the frame through invokeAndWait so the panel is laid out and visible before the test
     * goes on; the caller must dispose it.
     */
    private static JFrame show(NavigationScrollPanel p, int height) throws Exception {
        JFrame f = new JFrame();
        f.add(p);
        f.setSize(200, height);
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        return f;
    }

    private static void paint(Component c) throws Exception {
        // Painting into a 200 by 300 off-screen image drives the panel's paint code and the arrow
        // updates it triggers.
        SwingUtilities.invokeAndWait(() -> c.paint(new BufferedImage(200, 300, BufferedImage.TYPE_INT_ARGB).createGraphics()));
    }

    @Test
    void arrowsStepThroughTheStackAndShowOnlyWhenNeeded() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        List<Component> items = new ArrayList<>();
        // Six items of 40 px make a 240 px stack, taller than the 200 px frame, so the view has to
        // scroll.
        for (int i = 0; i < 6; i++) {
            JLabel l = new JLabel("item " + i);
            l.setPreferredSize(new Dimension(100, 40));
            items.add(l);
        }
        NavigationScrollPanel p = new NavigationScrollPanel(items);
        AbstractButton up = (AbstractButton) p.getComponent(0), down = (AbstractButton) p.getComponent(1);
        JViewport viewport = (JViewport) p.getComponent(2);
        JFrame f = show(p, 200);
        try {
            paint(p);
            // At the top only the down arrow may show.
            UserInput.waitFor(() -> down.isVisible() && !up.isVisible());
            SwingUtilities.invokeAndWait(down::doClick);
            UserInput.waitFor(() -> viewport.getViewPosition().y > 0 && up.isVisible());
            SwingUtilities.invokeAndWait(() -> p.scrollToComponent(items.get(5)));
            // the hidden down button gives its room to the viewport, which then keeps the view at the bottom
            UserInput.waitFor(() -> !down.isVisible()
                    && viewport.getViewPosition().y == p.sheet.getHeight() - viewport.getExtentSize().height);

            // With animation off, scrollToComponent moves the view at once, so the assertions
            // below need no waiting.
            p.setEnableAnimation(false);
            SwingUtilities.invokeAndWait(() -> p.scrollToComponent(items.get(0)));
            assertEquals(0, viewport.getViewPosition().y);
            assertFalse(up.isVisible());
            assertTrue(down.isVisible());

            // One 40 px item fits, so neither arrow shows.
            SwingUtilities.invokeAndWait(() -> p.setComponentList(items.subList(0, 1)));
            UserInput.waitFor(() -> !up.isVisible() && !down.isVisible());
        } finally {
            f.dispose();
        }
    }

    @Test
    void anEmptyPanelPaints() throws Exception {
        NavigationScrollPanel p = new NavigationScrollPanel(), none = new NavigationScrollPanel(null);
        JFrame f = show(p, 200), g = show(none, 200);
        try {
            paint(p);
            paint(none);
            // These are static flags, so the finally block resets both and later tests do not see
            // them.
            NavigationScrollPanel.guardFlag = 1;
            UserInput.onEdt(() -> new NavigationScrollPanel().setComponentList(Collections.EMPTY_LIST));
        } finally {
            NavigationScrollPanel.guardFlag = 0;
            Settings.guardToggle = false;
            f.dispose();
            g.dispose();
        }
    }
}
