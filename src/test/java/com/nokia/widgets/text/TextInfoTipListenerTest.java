package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.infotip.InfoTip;

class TextInfoTipListenerTest {

    @Test
    void infoTipOverErrorIndicator() throws Exception {
        PTextField f = new PTextField("42", 10);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(f);
                frame.pack();
                frame.setVisible(true);
                f.addValidator(in -> {
                    throw new InvalidInputException("out of range");
                });
                f.setValidateOnFocusLost(true);
                RangeValidatorTest.focusLost(f);
            });
            Field keys = TextInfoTipListener.class.getDeclaredField("strings");
            keys.setAccessible(true);
            f.putClientProperty(((String[]) keys.get(null))[0], Boolean.TRUE);
            TextInfoTipListener listener = null;
            for (MouseMotionListener l : f.getMouseMotionListeners()) {
                if (l instanceof TextInfoTipListener) {
                    listener = (TextInfoTipListener) l;
                }
            }
            Field tipField = TextInfoTipListener.class.getDeclaredField("tip");
            tipField.setAccessible(true);
            InfoTip tip = (InfoTip) tipField.get(listener);
            SwingUtilities.invokeAndWait(() -> {
                move(f, MouseEvent.MOUSE_MOVED, f.getWidth() - 3);
                assertTrue(tip.isVisible());
                move(f, MouseEvent.MOUSE_PRESSED, f.getWidth() - 3);
                assertFalse(tip.isVisible());
                move(f, MouseEvent.MOUSE_MOVED, f.getWidth() - 3);
                move(f, MouseEvent.MOUSE_MOVED, 3);
                assertFalse(tip.isVisible());
            });
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    static void move(PTextField f, int id, int x) {
        f.dispatchEvent(new MouseEvent(f, id, 0, 0, x, f.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
    }
}
