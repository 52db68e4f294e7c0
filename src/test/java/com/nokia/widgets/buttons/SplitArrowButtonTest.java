/*
 * Drives a split arrow button with synthetic mouse events and checks when its popup menu opens and
 * when its own action fires. In the first test a plain button opens the menu on any click, and
 * choosing an item fires the item and hides the menu. Once split mode is on, a click near the left
 * edge fires the button's action without the menu, and a click near the right edge opens the menu.
 * The second test checks that a small size variant still opens its popup, and that split mode
 * widens a regular button by 12 pixels and turning it off restores the width.
 */
package com.nokia.widgets.buttons;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.test.UserInput;

class SplitArrowButtonTest {

    /**
     * Sends press, release and click at (x, 5) straight to the component on the event thread, so
     * the x position alone decides which part of the button is hit.
     */
    private static void click(java.awt.Component b, int x) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), 0, x, 5, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    void clickingShowsThePopupAndChoosingAnItemFiresIt() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        SplitArrowButton b = new SplitArrowButton("Act");
        AtomicInteger chosen = new AtomicInteger(), acted = new AtomicInteger();
        JMenuItem item = b.addMenuItem(new JMenuItem("Item"));
        item.addActionListener(e -> chosen.incrementAndGet());
        b.addActionListener(e -> acted.incrementAndGet());
        b.setSizeVariant("small");
        JFrame f = new JFrame();
        f.setLayout(new FlowLayout());
        f.add(b);
        f.setSize(300, 200);
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        try {
            click(b, 5);
            assertTrue(b.isPopupMenuVisible());
            click(item, 5);
            assertEquals(1, chosen.get());
            assertFalse(b.isPopupMenuVisible());

            SwingUtilities.invokeAndWait(() -> b.setSplitButton(true));
            // Cleared so the count checked below reflects only the click made in split mode.
            acted.set(0);
            click(b, 5);
            assertFalse(b.isPopupMenuVisible());
            assertEquals(1, acted.get());
            click(b, b.getWidth() - 5);
            assertTrue(b.isPopupMenuVisible());
        } finally {
            f.dispose();
        }
    }

    @Test
    void compactButtonOpensItsPopupAndMarginsFollowTheSize() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        SplitArrowButton compact = new SplitArrowButton("Act"), regular = new SplitArrowButton("Act");
        compact.addMenuItem(new JMenuItem("Item"));
        compact.putClientProperty("JComponent.sizeVariant", "small");
        JPanel p = new JPanel(new FlowLayout());
        p.add(compact);
        p.add(regular);
        JFrame f = UserInput.show(p, new java.awt.Dimension(300, 200));
        try {
            UserInput.click(compact);
            UserInput.waitFor(compact::isPopupMenuVisible);

            int width = regular.getWidth();
            UserInput.onEdt(() -> regular.setSplitButton(true));
            // Width is polled rather than read once, because the change only shows after the
            // layout has run again.
            UserInput.waitFor(() -> regular.getWidth() == width + 12);
            UserInput.onEdt(() -> regular.setSplitButton(false));
            UserInput.waitFor(() -> regular.getWidth() == width);
        } finally {
            UserInput.close(f);
        }
    }
}
