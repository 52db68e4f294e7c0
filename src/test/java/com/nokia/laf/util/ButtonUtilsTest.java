/*
 * Checks the static button helpers: state tests that read the button model and client properties,
 * size and shape calculations, border painting and default installation. Buttons are built
 * directly, their model and properties changed, and the helpers called on them; nothing is shown
 * on screen.
 */
package com.nokia.laf.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ButtonUtilsTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @Test
    void stateTests() {
        JButton b = new JButton("s");
        assertTrue(ButtonUtils.isActive(b));
        // One button serves every state check, so each step adds to the state left by the one
        // before.
        b.putClientProperty("ComponentUtil.inactive", Boolean.TRUE);
        assertTrue(ButtonUtils.isNotActive(b));
        b.getModel().setArmed(true);
        // Armed alone is not pressed; the pressed flag is needed.
        assertFalse(ButtonUtils.isPressed(b));
        b.getModel().setPressed(true);
        assertTrue(ButtonUtils.isPressed(b));
        assertTrue(ButtonUtils.isPressedArmed(b));
        b.getModel().setRollover(true);
        assertTrue(ButtonUtils.isRollover2(b));
        assertFalse(ButtonUtils.isDefaultButton2(b));
        b.putClientProperty("", Boolean.TRUE);
        assertTrue(ButtonUtils.isDefaultButton2(b));
        assertFalse(ButtonUtils.hasFocusRing(b));
        b.setSelected(true);
        assertTrue(ButtonUtils.isSelectedButton(b));
    }

    @Test
    void sizesAndShapes() {
        JButton b = new JButton("size");
        b.setBorder(null);
        // With the border removed, the computed width is exactly the text's width in the button's
        // font.
        Dimension d = ButtonUtils.computeSize(b, 4, false);
        assertEquals(b.getFontMetrics(b.getFont()).stringWidth("size"), d.width);
        // A circular button is sized square and shaped as an ellipse.
        b.putClientProperty("ComponentUtil.circular", Boolean.TRUE);
        Dimension sq = ButtonUtils.computeButtonSize(b, 4);
        assertEquals(sq.width, sq.height);
        b.setSize(sq);
        assertTrue(ButtonUtils.createOutlineShape(b) instanceof Ellipse2D);
        assertTrue(ButtonUtils.createShape(b) instanceof Ellipse2D);
        BufferedImage img = new BufferedImage(sq.width, sq.height, BufferedImage.TYPE_INT_ARGB);
        ButtonUtils.paintBorder(img.createGraphics(), b, java.awt.Color.RED);
        // Either of the top two rows at mid-width must be drawn, so the outline may land on row 0
        // or row 1.
        assertNotEquals(0, img.getRGB(sq.width / 2, 0) | img.getRGB(sq.width / 2, 1));
        // a button with children is sized by its layout
        b.add(new JLabel("child"));
        assertNull(ButtonUtils.computeButtonSize(b, 4));
    }

    @Test
    void installDefaultsKeepsClientMarginAndSetsCircularMargin() {
        JButton b = new JButton("d");
        Insets client = new Insets(9, 9, 9, 9);
        b.setMargin(client);
        ButtonUtils.installDefaults(b, "Button.");
        // A margin set by the client, not a UI resource, is kept as it was.
        assertEquals(client, b.getMargin());
        JButton c = new JButton("c");
        c.putClientProperty("ComponentUtil.circular", Boolean.TRUE);
        c.setMargin(new InsetsUIResource(1, 1, 1, 1));
        ButtonUtils.installDefaults(c, "Button.");
        // A UI-resource margin on a circular button is replaced with 3 on every side.
        assertEquals(new Insets(3, 3, 3, 3), c.getMargin());
    }
}
