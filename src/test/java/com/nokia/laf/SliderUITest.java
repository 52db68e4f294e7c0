/*
 * Checks the slider delegate. The slider helper builds a slider ranging from 0 to 100 at value 50,
 * with ticks, labels and a filled track, optionally flagged read-only through a client property.
 * It then installs the delegate, sizes the slider and paints it offscreen. An interactive slider
 * must keep BasicSliderUI's TrackListener and a focused input map, and a press in its track must
 * move the value. A read-only slider must have neither and must ignore mouse and key input. The
 * last test shows a slider and counts non-background pixels down single screen columns.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class SliderUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static JSlider slider(int orientation, boolean readOnly) {
        JSlider s = new JSlider(orientation, 0, 100, 50);
        if (readOnly) {
            // The flag is put before setUI, so it is present when the delegate installs.
            s.putClientProperty("ComponentUtil.readOnly", Boolean.TRUE); // ComponentUtil's read-only flag
        }
        s.setMajorTickSpacing(50);
        s.setMinorTickSpacing(10);
        s.setPaintTicks(true);
        s.setPaintLabels(true);
        s.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        s.setUI((SliderUI) SliderUI.createUI(s));
        s.setSize(s.getPreferredSize());
        s.doLayout();
        s.paint(new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        return s;
    }

    static boolean hasTrackListener(JSlider s) {
        // A press in the track is handled by BasicSliderUI's TrackListener, so its presence among
        // the mouse listeners shows that mouse input is wired.
        for (Object l : s.getMouseListeners()) {
            if (l instanceof BasicSliderUI.TrackListener) {
                return true;
            }
        }
        return false;
    }

    @Test
    void paintsTrackFillThumbAndTicksAndTakesInput() {
        JSlider h = slider(JSlider.HORIZONTAL, false);
        slider(JSlider.VERTICAL, false);
        assertTrue(hasTrackListener(h));
        assertNotNull(SwingUtilities.getUIInputMap(h, JComponent.WHEN_FOCUSED));
        // The press is two pixels from the right end, beyond the thumb at 50, so a live track
        // listener moves the value upward.
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, h.getWidth() - 2, h.getHeight() / 4, 1, false, MouseEvent.BUTTON1));
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0, 0, h.getWidth() - 2, h.getHeight() / 4, 1, false, MouseEvent.BUTTON1));
        assertTrue(h.getValue() > 50, "a press in the track moves the thumb");
    }

    @Test
    void readOnlySliderTakesNoInput() {
        JSlider s = slider(JSlider.HORIZONTAL, true);
        assertFalse(hasTrackListener(s));
        assertNull(SwingUtilities.getUIInputMap(s, JComponent.WHEN_FOCUSED));
        // The same press plus a right-arrow key would raise the value on an interactive slider, so
        // an unchanged 50 shows that both are ignored.
        s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, s.getWidth() - 2, s.getHeight() / 4, 1, false, MouseEvent.BUTTON1));
        s.dispatchEvent(new KeyEvent(s, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        assertEquals(50, s.getValue());
    }

    /** The pixels of the shown slider's column that differ from its background. */
    static int painted(JSlider s, int x) throws Exception {
        Rectangle r = UserInput.screenBounds(s);
        // A one-pixel-wide capture of the whole height yields one column of screen pixels.
        BufferedImage img = UserInput.robot().createScreenCapture(new Rectangle(r.x + x, r.y, 1, r.height));
        int n = 0;
        for (int y = 0; y < r.height; y++) {
            // The background color is read from the slider itself, so any drawn track, thumb or
            // tick counts.
            n += img.getRGB(0, y) != s.getBackground().getRGB() ? 1 : 0;
        }
        return n;
    }

    @Test
    void shownSliderShowsItsTrackAndThumb() throws Exception {
        JSlider s = new JSlider(0, 100, 50);
        s.setUI((SliderUI) SliderUI.createUI(s));
        JFrame frame = UserInput.show(s, new Dimension(220, 80));
        try {
            // At a quarter of the width the column crosses only the track; at half the width, with
            // the value at 50, it also crosses the thumb, so more pixels differ there.
            int track = painted(s, s.getWidth() / 4);
            assertTrue(track > 0, "the track is seen");
            assertTrue(painted(s, s.getWidth() / 2) > track, "the thumb is seen on the track");
        } finally {
            UserInput.close(frame);
        }
    }
}
