/*
 * Tests the option pane delegate with a two-part message, an information icon and yes/no/cancel
 * options. It walks the component tree to find the labels and buttons, then shows the pane in a
 * frame to check the icon's on-screen bounds against the message label and to wait for the first
 * button to become the default button. Metal is restored after each test, because this test
 * installs the custom look and feel itself.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.OptionPaneUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;

class NokiaOptionPaneUITest {

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    /**
     * Depth-first walk that collects every descendant of the given type, including matches that
     * are themselves containers.
     */
    private static void collect(Container c, Class<?> type, List<Component> out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(child);
            }
            if (child instanceof Container) {
                collect((Container) child, type, out);
            }
        }
    }

    @Test
    void buildsMessageIconAndButtonsAndMakesInitialButtonDefault() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        JOptionPane pane = new JOptionPane(new Object[] { "title", "body" }, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION);
        pane.setUI((OptionPaneUI) NokiaOptionPaneUI.createUI(pane));
        List<Component> labels = new ArrayList<>();
        collect(pane, JLabel.class, labels);
        List<Object> texts = new ArrayList<>();
        JLabel icon = null;
        JLabel body = null;
        for (Component label : labels) {
            texts.add(((JLabel) label).getText());
            // Keeps the last label that has an icon and the last label whose text is "body"; both
            // are used later for the screen-bounds checks.
            icon = ((JLabel) label).getIcon() != null ? (JLabel) label : icon;
            body = "body".equals(((JLabel) label).getText()) ? (JLabel) label : body;
        }
        // "title", the first element of the message array, must not become a label's text.
        assertFalse(texts.contains("title"));
        List<Component> buttons = new ArrayList<>();
        collect(pane, JButton.class, buttons);
        // YES_NO_CANCEL_OPTION gives three buttons.
        assertEquals(3, buttons.size());

        JFrame frame = UserInput.show(pane, null);
        try {
            Rectangle i = UserInput.screenBounds(icon);
            // The icon label must be at least as large as its icon and must end at or before the
            // message label's left edge.
            assertTrue(i.width >= icon.getIcon().getIconWidth() && i.height >= icon.getIcon().getIconHeight(), "the icon has room");
            assertTrue(i.x + i.width <= UserInput.screenBounds(body).x, "the icon is left of the message");
            // Waited for rather than asserted once, since the default button is read after the
            // frame has been shown.
            UserInput.waitFor(() -> frame.getRootPane().getDefaultButton() == buttons.get(0));
        } finally {
            UserInput.close(frame);
        }
    }
}
