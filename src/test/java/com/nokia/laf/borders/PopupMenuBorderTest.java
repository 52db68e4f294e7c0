/*
 * Checks a popup-menu border. The border decides whether a popup's invoker is a top-level menu in
 * a menu bar, finds the invoker of another component, reports insets and paints something visible.
 * The paint helper sizes the component, paints only its border into a transparent 100 by 80 image
 * and reports whether any pixel changed.
 */
package com.nokia.laf.borders;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class PopupMenuBorderTest {

    /**
     * Returns true when at least one ARGB pixel is non-zero; the image starts fully transparent,
     * so any drawing at all counts, whatever its colour.
     */
    static boolean paint(JComponent c) {
        c.setSize(100, 80);
        BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
        c.getBorder().paintBorder(c, img.createGraphics(), 0, 0, 100, 80);
        return Arrays.stream(img.getRGB(0, 0, 100, 80, null, 0, 100)).anyMatch(p -> p != 0);
    }

    @Test
    void popupOfTopLevelMenu() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("File");
        JMenu sub = new JMenu("Sub");
        menu.add(sub);
        bar.add(menu);
        // The invoker menu gets a non-empty size before its popup is queried and painted.
        menu.setSize(40, 20);
        PopupMenuBorder border = new PopupMenuBorder();
        menu.getPopupMenu().setBorder(border);
        // Only the menu placed directly in the menu bar counts as a top-level invoker; the nested
        // Sub menu does not.
        assertTrue(border.hasTopLevelMenuInvoker(menu.getPopupMenu(), menu));
        assertFalse(border.hasTopLevelMenuInvoker(sub.getPopupMenu(), sub));
        assertEquals(new Insets(5, 4, 10, 4), menu.getPopupMenu().getInsets());
        assertTrue(paint(menu.getPopupMenu()));
        // The same border instance is shared by both popups, so painting must also work for a
        // submenu's popup.
        sub.getPopupMenu().setBorder(border);
        assertTrue(paint(sub.getPopupMenu()));
        // another component names its invoker by client property
        JPanel panel = new JPanel();
        panel.setBorder(border);
        JMenuItem invoker = new JMenuItem("i");
        invoker.setSize(30, 20);
        panel.putClientProperty("", invoker);
        assertSame(invoker, border.getInvokerComponent(panel));
        assertTrue(paint(panel));
    }
}
