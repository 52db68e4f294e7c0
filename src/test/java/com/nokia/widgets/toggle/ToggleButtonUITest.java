package com.nokia.widgets.toggle;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class ToggleButtonUITest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(ToggleButton t) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), 0, 10, 10, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    void clickingSlidesTheHandleBetweenItsEnds() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        ToggleButton t = new ToggleButton("On");
        ToggleButtonUI ui = (ToggleButtonUI) t.getUI();
        assertNotSame(ui, ToggleButtonUI.createUI(t));
        JFrame f = new JFrame();
        f.setLayout(null);
        f.add(t);
        t.setBounds(0, 0, 80, 24);
        f.setSize(200, 100);
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        try {
            SwingUtilities.invokeAndWait(() -> t.paint(new BufferedImage(80, 24, BufferedImage.TYPE_INT_ARGB).createGraphics()));
            assertEquals(ToggleButtonUI.STATE_ON, ui.getState());
            assertEquals(2, ui.getSlideOffset());
            click(t);
            assertEquals(ToggleButtonUI.STATE_TRANSITION_TO_OFF, ui.getState());
            waitFor(() -> ui.getState() == ToggleButtonUI.STATE_IDLE);
            assertEquals(40, ui.getSlideOffset());
            assertTrue(t.getState());
            click(t);
            waitFor(() -> ui.getState() == ToggleButtonUI.STATE_ON);
            assertEquals(2, ui.getSlideOffset());
            assertFalse(t.getState());
        } finally {
            f.dispose();
        }
    }

    @Test
    void theBaseListenerStillHandlesProperties() {
        ToggleButton t = new ToggleButton();
        t.setText("<html><b>On</b></html>");
        assertNotNull(t.getClientProperty(BasicHTML.propertyKey));
    }
}
