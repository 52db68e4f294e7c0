package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.OptionPaneUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NokiaOptionPaneUITest {

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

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
        boolean icon = false;
        for (Component label : labels) {
            texts.add(((JLabel) label).getText());
            icon |= ((JLabel) label).getIcon() != null;
        }
        assertTrue(texts.contains("body"));
        assertFalse(texts.contains("title"));
        assertTrue(icon);
        List<Component> buttons = new ArrayList<>();
        collect(pane, JButton.class, buttons);
        assertEquals(3, buttons.size());

        JFrame frame = new JFrame();
        frame.add(pane);
        frame.pack();
        frame.setVisible(true);
        try {
            for (int i = 0; i < 100 && frame.getRootPane().getDefaultButton() == null; i++) {
                SwingUtilities.invokeAndWait(() -> { });
                Thread.sleep(10);
            }
            assertSame(buttons.get(0), frame.getRootPane().getDefaultButton());
        } finally {
            frame.dispose();
        }
    }
}
