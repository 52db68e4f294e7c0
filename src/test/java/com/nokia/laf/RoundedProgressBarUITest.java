/*
 * Tests the progress bar UI under NokiaLookAndFeel, which laf installs once for the class and
 * doesn't reset. The tests cover the percent taken from the minimum, the fixed sizes, the fill and
 * the vertical string on screen, an indeterminate animation that follows the window, icon-only
 * mode, and clearing the style. bar builds a 10 to 20 bar at 15 with the string shown, installs
 * the UI and paints it once offscreen.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class RoundedProgressBarUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static JProgressBar bar(int orientation, boolean indeterminate) {
        // In the range 10 to 20, the value 15 is halfway, so the percent is 50.
        JProgressBar bar = new JProgressBar(orientation, 10, 20);
        bar.setValue(15);
        bar.setStringPainted(true);
        bar.setIndeterminate(indeterminate);
        bar.setUI((RoundedProgressBarUI) RoundedProgressBarUI.createUI(bar));
        bar.setSize(bar.getPreferredSize()); // unparented: the bar keeps a font
        bar.paint(new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        return bar;
    }

    /**
     * Reads the UI's private percent field by reflection. The test breaks if that field is renamed
     * or stops being a field that getInt can read.
     */
    static int percent(JProgressBar bar) throws Exception {
        Field f = RoundedProgressBarUI.class.getDeclaredField("percent");
        f.setAccessible(true);
        return f.getInt(bar.getUI());
    }

    @Test
    void determinateBarPaintsFillAndPercentFromTheMinimum() throws Exception {
        JProgressBar bar = bar(JProgressBar.HORIZONTAL, false);
        assertEquals(50, percent(bar), "the percent is known from the install on");
        bar.setValue(12);
        // For 12 in 10 to 20: (12 - 10) / (20 - 10) gives 20 percent.
        assertEquals(20, percent(bar));
        assertEquals(new Dimension(146, 15), bar.getPreferredSize());
        assertEquals(new Dimension(10, 15), bar.getMinimumSize());
        // The height stays 15 for all three sizes, while the width is 146 preferred, 10 minimum
        // and 32767 maximum.
        assertEquals(new Dimension(32767, 15), bar.getMaximumSize());
    }

    @Test
    void shownBarFillsWithTheValueAndShowsTheVerticalString() throws Exception {
        JProgressBar h = bar(JProgressBar.HORIZONTAL, false);
        JProgressBar v = bar(JProgressBar.VERTICAL, false);
        v.setValue(10);
        // A vertical bar swaps the axes, so 146 and 10 become heights.
        assertEquals(146, v.getPreferredSize().height);
        assertEquals(10, v.getMinimumSize().height);
        JPanel panel = new JPanel();
        panel.add(h);
        panel.add(v);
        JFrame frame = UserInput.show(panel, null);
        try {
            // At 50 percent, three quarters of the width is in the empty part, and x = 10 is in
            // the filled part.
            int x = h.getWidth() * 3 / 4;
            int y = h.getHeight() / 2;
            Color empty = UserInput.pixel(h, x, y);
            assertNotEquals(empty, UserInput.pixel(h, 10, y), "the filled part differs from the empty part");
            UserInput.onEdt(() -> h.setValue(19));
            Point p = UserInput.onScreen(h, 0, y);
            // At 19, which is 90 percent, the fill passes three quarters of the width, so both
            // sample points show the fill color. The wait polls because the repaint is
            // asynchronous.
            UserInput.waitFor(() -> UserInput.robot().getPixelColor(p.x + 10, p.y).equals(UserInput.robot().getPixelColor(p.x + x, p.y)));
            assertEquals(UserInput.pixel(h, 10, y), UserInput.pixel(h, x, y), "the fill moves with the value");
            Rectangle r = UserInput.screenBounds(v);
            // Captures the middle third of the vertical bar, where the rotated string is looked
            // for.
            BufferedImage img = UserInput.robot().createScreenCapture(new Rectangle(r.x, r.y + r.height / 3, r.width, r.height / 3));
            // At value 10, the minimum, the vertical bar is empty, so this pixel near its top
            // gives the track color.
            Color track = UserInput.pixel(v, r.width / 2, 8);
            boolean text = false;
            // Any pixel in the capture that differs from the track color counts as drawn text.
            for (int i = 0; i < img.getWidth() * img.getHeight(); i++) {
                text |= img.getRGB(i % img.getWidth(), i / img.getWidth()) != track.getRGB();
            }
            assertTrue(text, "the rotated string is seen on the empty bar");
        } finally {
            UserInput.close(frame);
        }
    }

    @Test
    void indeterminateAnimationFollowsDisplayability() throws Exception {
        JProgressBar bar = bar(JProgressBar.HORIZONTAL, true);
        RoundedProgressBarUI ui = (RoundedProgressBarUI) bar.getUI();
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(bar);
                frame.pack();
            });
            // Polls for up to 3 seconds for the frame counter to leave 0 after the bar gets a
            // displayable window.
            long end = System.currentTimeMillis() + 3000;
            while (ui.getFrame() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertNotEquals(0, ui.getFrame(), "the animation runs once the bar is displayable");
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        // After dispose, a 250 ms pause lets a tick still in progress finish. Then the counter
        // must stay the same for 300 ms.
        Thread.sleep(250);
        int stopped = ui.getFrame();
        Thread.sleep(300);
        assertEquals(stopped, ui.getFrame(), "the animation stops with the window");
    }

    @Test
    void iconOnlyBar() {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.putClientProperty("", Boolean.TRUE); // the icon-mode key is hidden (empty) at run time
        bar.setUI((RoundedProgressBarUI) RoundedProgressBarUI.createUI(bar));
        // In icon-only mode, the indeterminate bar is a fixed 37 by 37 square.
        assertEquals(new Dimension(37, 37), bar.getPreferredSize());
        bar.setSize(37, 37);
        bar.paint(new BufferedImage(37, 37, BufferedImage.TYPE_INT_ARGB).getGraphics());
        // Setting a null UI uninstalls the rounded UI, which must not throw.
        bar.setUI(null);
    }

    /** Issue 29, finds 3 and 17: clearing the style, with icon mode never set, keeps the bar working. */
    @Test
    void clearedStyleKeepsTheDefaultStyle() throws Exception {
        JProgressBar bar = UserInput.onEdt(() -> {
            JProgressBar b = new JProgressBar(10, 20);
            b.putClientProperty("", "x"); // the style key is hidden (empty) at run time
            b.setUI((RoundedProgressBarUI) RoundedProgressBarUI.createUI(b));
            return b;
        });
        // The preferred size is taken before the property is cleared, and it must be the same
        // afterwards.
        Dimension size = UserInput.onEdt(() -> bar.getPreferredSize());
        JFrame frame = UserInput.show(bar, null);
        // NokiaLookAndFeel.flag is static, so its value is saved here and put back in finally.
        int flag = NokiaLookAndFeel.flag;
        NokiaLookAndFeel.flag = 1; // the listener reaches the icon-mode and style keys only then
        try {
            UserInput.onEdt(() -> bar.putClientProperty("", null));
            assertEquals(size, UserInput.onEdt(() -> bar.getPreferredSize()));
        } finally {
            NokiaLookAndFeel.flag = flag;
            UserInput.close(frame);
        }
    }
}
