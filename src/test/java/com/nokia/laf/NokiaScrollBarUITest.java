/*
 * Checks the custom scroll bar delegate in both orientations. The pane helper builds a scroll pane
 * over a 100-item list and installs the delegate on the chosen bar. The paint helper renders the
 * pane offscreen, so paint code runs without a screen. The first two tests send synthetic mouse
 * events straight to the bar and read the delegate's thumbHovered and thumbPressed fields, which
 * record whether an event landed on the thumb. The last test shows the pane in a window and
 * compares sampled screen pixels.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.scrollbar.ScrollBarButton;
import com.nokia.test.UserInput;

class NokiaScrollBarUITest {

    /**
     * The look and feel is installed once, before any test, so every component built here takes
     * its defaults from it.
     */
    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    static JScrollPane pane(int orientation) {
        Object[] items = new Object[100];
        for (int i = 0; i < items.length; i++) {
            items[i] = "item " + i + " with a long long long long long long text";
        }
        // One hundred long items overflow the 200×150 pane both ways, so each bar has a thumb
        // smaller than its track; the ALWAYS policies keep both bars present.
        JScrollPane sp = new JScrollPane(new JList<>(items), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        JScrollBar sb = orientation == JScrollBar.VERTICAL ? sp.getVerticalScrollBar() : sp.getHorizontalScrollBar();
        // The cast fails fast if createUI returns some other delegate type.
        sb.setUI((NokiaScrollBarUI) NokiaScrollBarUI.createUI(sb));
        // With no window, the sizes and layouts are set by hand: the pane places its viewport and
        // bars, then the bar places its buttons and thumb; without this every child bound stays
        // zero.
        sp.setSize(200, 150);
        sp.doLayout();
        sb.doLayout();
        return sp;
    }

    static void paint(JScrollPane sp) {
        BufferedImage img = new BufferedImage(sp.getWidth(), sp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The image is thrown away; the call only checks that painting in the current state
        // completes.
        sp.paint(img.getGraphics());
    }

    @Test
    void verticalBarLaysOutPaintsAndTracksHoverAndPress() {
        JScrollPane sp = pane(JScrollBar.VERTICAL);
        JScrollBar sb = sp.getVerticalScrollBar();
        NokiaScrollBarUI ui = (NokiaScrollBarUI) sb.getUI();
        assertFalse(sb.isOpaque());
        // The test relies on the decrease button being child 1 and the increase button child 0.
        ScrollBarButton decr = (ScrollBarButton) sb.getComponent(1);
        ScrollBarButton incr = (ScrollBarButton) sb.getComponent(0);
        assertEquals(0, decr.getY());
        // The decrease button covers rows 0 to 16, so row 17 is the one-pixel gap and, at value 0,
        // row 18 is the first thumb row.
        assertEquals(17, decr.getHeight());
        assertEquals(sb.getHeight() - 17, incr.getY());
        paint(sp);

        // the thumb starts one pixel below the decrease button
        int x = sb.getWidth() / 2;
        // Row 17 is the gap, so no hover is expected; row 18 on the next event is on the thumb.
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_MOVED, 0, 0, x, 17, 0, false));
        assertFalse(ui.thumbHovered);
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_MOVED, 0, 0, x, 18, 0, false));
        assertTrue(ui.thumbHovered);
        paint(sp);
        // Row 20 lies inside the thumb, so a button-1 press there must set thumbPressed, and the
        // release at the same point clears it.
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, 20, 1, false, MouseEvent.BUTTON1));
        assertTrue(ui.thumbPressed);
        paint(sp);
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_RELEASED, 0, 0, x, 20, 1, false, MouseEvent.BUTTON1));
        assertFalse(ui.thumbPressed);
        // Leaving the bar must clear the hover even though the last move was over the thumb.
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false));
        assertFalse(ui.thumbHovered);
    }

    @Test
    void horizontalBarKeepsTheThumbOffTheButtons() {
        JScrollPane sp = pane(JScrollBar.HORIZONTAL);
        JScrollBar sb = sp.getHorizontalScrollBar();
        NokiaScrollBarUI ui = (NokiaScrollBarUI) sb.getUI();
        int y = sb.getHeight() / 2;
        // At the maximum the thumb sits against the increase button; the layout is redone so the
        // thumb bounds match the new value before the hit tests.
        sb.setValue(sb.getMaximum());
        sb.doLayout();
        // right is the increase button's left edge. As in the vertical case, right - 1 is the gap
        // column and right - 2 is the thumb's last column.
        int right = sb.getWidth() - 17;
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_MOVED, 0, 0, right - 1, y, 0, false));
        assertFalse(ui.thumbHovered);
        sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_MOVED, 0, 0, right - 2, y, 0, false));
        assertTrue(ui.thumbHovered);
        paint(sp);
    }

    @Test
    void shownThumbDiffersFromTheTrackAndFollowsTheValue() throws Exception {
        JScrollPane sp = pane(JScrollBar.VERTICAL);
        JScrollBar sb = sp.getVerticalScrollBar();
        // The pane is shown in a real window so that UserInput.pixel can read painted screen
        // colors.
        JFrame frame = UserInput.show(sp, new Dimension(220, 180));
        try {
            int x = sb.getWidth() / 2;
            // low is 22 pixels above the bottom, inside the track while the value is 0; row 22
            // near the top is on the thumb then.
            int low = sb.getHeight() - 22;
            Color thumb = UserInput.pixel(sb, x, 22);
            assertNotEquals(thumb, UserInput.pixel(sb, x, low), "the thumb differs from the track");
            // The value changes on the event thread, and idle waits for the repaint before the
            // bottom pixel is sampled again, now expected to be thumb-colored.
            UserInput.onEdt(() -> sb.setValue(sb.getMaximum()));
            UserInput.idle();
            assertEquals(thumb, UserInput.pixel(sb, x, low), "the thumb follows the value");
        } finally {
            // The window is closed even when an assertion fails.
            UserInput.close(frame);
        }
    }
}
