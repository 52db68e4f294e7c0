/*
 * Puts a PTextField in error through real input, next to a plain field. By hovering, checks that
 * the info tip shows the validator's message only over the error indicator and only while the
 * field is in error. Tips are found by searching the component tree of every open window.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;
import com.nokia.widgets.infotip.InfoTip;

class TextInfoTipListenerTest {

    /** The text of the info tip shown on screen, or null when none shows. */
    static String shownTip(Component c) {
        if (c.isShowing() && c instanceof JLabel && c.getClass().getEnclosingClass() == InfoTip.class) {
            return ((JLabel) c).getText();
        }
        String found = null;
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; found == null && i < children.length; i++) {
            found = shownTip(children[i]);
        }
        return found;
    }

    static String shownTip() throws Exception {
        return UserInput.onEdt(() -> {
            String found = null;
            // Every window is searched, since a tip may show in a window of its own; the first one
            // found wins.
            for (Window w : Window.getWindows()) {
                found = found != null ? found : shownTip(w);
            }
            return found;
        });
    }

    /** A field in error shows the validator's message on hover over its indicator; out of error, none. */
    @Test
    void fieldInErrorShowsItsMessageOverTheIndicator() throws Exception {
        PTextField f = new PTextField(10);
        RangeValidator v = new RangeValidator(1, 10);
        JTextField other = new JTextField();
        JPanel panel = new JPanel(new GridLayout(2, 1));
        UserInput.onEdt(() -> {
            f.addValidator(v);
            f.setValidateOnFocusLost(true);
            panel.add(f);
            panel.add(other);
        });
        JFrame frame = UserInput.show(panel, new Dimension(300, 80));
        try {
            UserInput.click(f);
            // 42 is outside 1 to 10, and clicking the other field takes focus away so the field
            // validates.
            UserInput.type("42");
            UserInput.click(other);
            // Focus loss and validation happen on the event thread after the click, so the test
            // waits for the error icon.
            UserInput.waitFor(() -> f.isOverIcon(new Point(f.getWidth() - 5, 5)));
            // The expected message comes from validating the same text directly, so it is not
            // written into the test.
            String message = assertThrows(InvalidInputException.class, () -> v.validate(f)).getMessage();
            int y = f.getHeight() / 2;
            UserInput.moveTo(f, f.getWidth() - 5, y);
            assertEquals(message, shownTip());
            // Three pixels from the left is off the indicator, so no tip shows.
            UserInput.moveTo(f, 3, y);
            assertNull(shownTip());

            // The text is short, so a click at half the width puts the caret after it; Backspace
            // drops the 2 and leaves 4, which is in range.
            UserInput.click(f, f.getWidth() / 2, y);
            UserInput.key(KeyEvent.VK_BACK_SPACE);
            UserInput.click(other);
            UserInput.waitFor(() -> !f.isOverIcon(new Point(f.getWidth() - 5, 5)));
            UserInput.moveTo(f, f.getWidth() - 5, y);
            // Out of error, hovering the indicator's spot shows no tip.
            assertNull(shownTip());
        } finally {
            UserInput.close(frame);
        }
    }
}
