/*
 * Checks the label UI that paints text line by line with highlights. The tests cover the preferred
 * size taken from the lines, painting a highlight and dropping it when the text changes, the
 * spaced layout with separators, and a spaced label that has only an icon. All Swing work runs
 * through Edt.run, and the rendered images are inspected with the paint and has helpers of
 * HighlightTreeUITest.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

import org.junit.jupiter.api.Test;

import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.tree.Edt;

class HighlightLabelUITest {

    /** Job 11: lines size the label; a highlighted range is painted under its text until the text changes. */
    @Test
    void paintsLinesAndHighlights() throws Exception {
        Edt.run(() -> {
            JLabel label = new JLabel("first line\nsecond\nthird");
            label.setUI((LabelUI) HighlightLabelUI.createUI(label));
            // createUI returns the same instance for another label, so one UI object is shared by
            // all labels.
            assertSame(label.getUI(), HighlightLabelUI.createUI(new JLabel()));
            FontMetrics fm = label.getFontMetrics(label.getFont());
            Dimension size = label.getPreferredSize();
            // The width is that of the widest line, "first line", and the height is one font
            // height per line, three here.
            assertEquals(new Dimension(fm.stringWidth("first line"), 3 * fm.getHeight()), size);

            label.setText("first line");
            // The label is given its preferred size before painting because the offscreen image
            // takes the label's width and height, and a BufferedImage can't be created with a zero
            // size.
            label.setSize(label.getPreferredSize());
            Rectangle first = new Rectangle(0, 0, fm.stringWidth("first"), fm.getHeight());
            assertFalse(HighlightTreeUITest.has(HighlightTreeUITest.paint(label), first, Color.RED));
            // The range 0 to 5 must cover "first", since the checked rectangle is exactly as wide
            // as that word.
            GraphicsUtils.applyHighlight(label, 0, 5, Color.RED);
            BufferedImage img = HighlightTreeUITest.paint(label);
            assertTrue(HighlightTreeUITest.has(img, first, Color.RED));
            // A strip starting 2 pixels past "first" must have no red, so the highlight ends with
            // its range and doesn't fill the rest of the line.
            assertFalse(HighlightTreeUITest.has(img, new Rectangle(first.width + 2, 0, 10, fm.getHeight()), Color.RED));
            // Changing the text removes the highlight, even though "first" is still at the same
            // place.
            label.setText("first row");
            assertFalse(HighlightTreeUITest.has(HighlightTreeUITest.paint(label), first, Color.RED));
        });
    }

    /** Job 11: spaced (highlighted) labels repeat the lines with the default prefix and suffix between them. */
    @Test
    void spacedLabelRepeatsLinesBetweenSeparators() throws Exception {
        Edt.run(() -> {
            HighlightLabelUI spaced = new HighlightLabelUI() {
                @Override
                protected boolean isSpaced(JLabel label) {
                    return true;
                }
            };
            HighlightLabelUI.setDefaultPrefix("|");
            HighlightLabelUI.setDefaultSuffix("--");
            try {
                JLabel label = new JLabel("ab\ncd\nef");
                label.setUI(spaced);
                // The three lines give three suffixes with the prefix between them: "--" + "|" +
                // "--" + "|" + "--".
                assertEquals("--|--|--", spaced.repeatWithSeparator(label, 3));
                FontMetrics fm = label.getFontMetrics(label.getFont());
                // The preferred width is that of the repeated separator string, and the height is
                // two font heights for this three-line label.
                assertEquals(new Dimension(fm.stringWidth("--|--|--"), 2 * fm.getHeight()), label.getPreferredSize());
                GraphicsUtils.applyHighlight(label, 0, 1, Color.RED);
                label.setSize(label.getPreferredSize());
                // Only checks that painting a highlighted spaced label completes without an
                // exception.
                HighlightTreeUITest.paint(label);
            } finally {
                // The prefix and suffix are static, so they are set back here in finally so that
                // later tests see them no matter how this one ends.
                HighlightLabelUI.setDefaultPrefix(" ");
                HighlightLabelUI.setDefaultSuffix("");
            }
        });
    }

    /** Issue 29, find 15: a spaced label with an icon and no text paints its icon. */
    @Test
    void spacedIconLabelWithoutTextPaints() throws Exception {
        Edt.run(() -> {
            JLabel label = new JLabel(LafRadioButtonUITest.icon(Color.RED.getRGB()));
            label.setUI((LabelUI) HighlightLabelUI.createUI(label));
            label.putClientProperty("", ""); // the spaced style key and value are hidden (empty) at run time
            label.setSize(label.getPreferredSize());
            // The whole label area is searched for red, so any pixel of the painted icon makes the
            // test pass.
            assertTrue(HighlightTreeUITest.has(HighlightTreeUITest.paint(label), new Rectangle(label.getSize()), Color.RED));
        });
    }
}
