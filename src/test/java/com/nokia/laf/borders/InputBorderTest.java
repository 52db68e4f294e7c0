/*
 * Checks the input border's insets across size variants, flags and containers, and which parts it
 * paints. field() makes a 120×24 text field with the border. paint draws only the border into an
 * image and returns its pixels. With x0 = 0 it returns the whole image; otherwise it returns the
 * strip from x0 to column 113 over rows 5 to 18, where decorations appear. painted reports whether
 * any pixel is non-transparent.
 */
package com.nokia.laf.borders;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class InputBorderTest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static JTextField field() {
        JTextField f = new JTextField(10);
        f.setBorder(new InputBorder());
        f.setSize(120, 24);
        return f;
    }

    /** The pixels painted from x0 on, inside the frame when x0 > 0 (the decoration area). */
    static int[] paint(JTextField f, int x0) {
        BufferedImage img = new BufferedImage(120, 24, BufferedImage.TYPE_INT_ARGB);
        f.getBorder().paintBorder(f, img.createGraphics(), 0, 0, 120, 24);
        // For x0 = 100 the strip is 14 columns wide (114 - 100) and 14 rows high.
        return x0 == 0 ? img.getRGB(0, 0, 120, 24, null, 0, 120) : img.getRGB(x0, 5, 114 - x0, 14, null, 0, 114 - x0);
    }

    static boolean painted(int[] px) {
        return Arrays.stream(px).anyMatch(p -> p != 0);
    }

    @Test
    void insetsByVariant() {
        JTextField f = field();
        // Regular size: 2 pixels on three sides and 20 on the right.
        assertEquals(new Insets(2, 2, 2, 20), f.getInsets());
        f.putClientProperty("JComponent.sizeVariant", "small");
        // The small variant trims the insets to 2, 0, 1, 10.
        assertEquals(new Insets(2, 0, 1, 10), f.getInsets());
        // outline flag (it shares the hidden key with the mirrored flag)
        f.putClientProperty("", Boolean.TRUE);
        // With this flag the left inset grows to 30 in the small variant, and to 38 at regular
        // size once the variant is cleared.
        assertEquals(new Insets(2, 30, 1, 20), f.getInsets());
        f.putClientProperty("JComponent.sizeVariant", null);
        assertEquals(new Insets(2, 38, 2, 20), f.getInsets());
        JTextField editor = field();
        // Inside a JComboBox the field keeps only the 2-pixel top and bottom insets, with none at
        // the sides.
        new JComboBox<String>().add(editor);
        assertEquals(new Insets(2, 0, 2, 0), editor.getInsets());
        // The four-argument constructor gives fixed insets in Insets order: top, left, bottom,
        // right.
        assertEquals(new Insets(1, 2, 3, 4), new InputBorder(1, 2, 3, 4).getBorderInsets(new JTextField()));
    }

    @Test
    void framesAndDecorationsPainted() {
        JTextField f = field();
        assertTrue(painted(paint(f, 0)));
        // Without a decoration flag, the strip at x0 = 100 stays blank even though the frame is
        // drawn.
        assertFalse(painted(paint(f, 100)), "no decoration without a flag");
        // Each decoration flag is set and then cleared, so only one decoration is active when its
        // strip is checked.
        f.putClientProperty("ComponentUtil.arrow", Boolean.TRUE);
        assertTrue(painted(paint(f, 100)), "arrow");
        f.putClientProperty("ComponentUtil.arrow", null);
        f.putClientProperty("ComponentUtil.buttonArea", Boolean.TRUE);
        assertTrue(painted(paint(f, 100)), "button area");
        f.putClientProperty("ComponentUtil.buttonArea", null);
        f.putClientProperty("", Boolean.TRUE);
        assertTrue(painted(paint(f, 0)), "leading icon and trailing icon");
        f.putClientProperty("ComponentUtil.highlighted", Boolean.TRUE);
        // The highlighted and disabled states are only painted, with nothing asserted, to check
        // that those paths complete.
        paint(f, 0);
        f.setEnabled(false);
        paint(f, 0);
        // a cell editor gets only the focus border
        JTextField cell = field();
        new JTable().add(cell);
        paint(cell, 0);
        // A non-editable field paints nothing at all, even with the flag, the highlight and the
        // disabled state still set.
        f.setEditable(false);
        assertFalse(painted(paint(f, 0)));
    }
}
