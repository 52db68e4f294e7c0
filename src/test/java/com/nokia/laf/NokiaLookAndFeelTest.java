/*
 * Covers what installing the custom look and feel changes around Swing, and whether switching to
 * Metal undoes it: the Metal theme, the default focus traversal policy, and property-change
 * listeners on UIManager, the UI defaults, the keyboard focus manager and the toolkit. Other tests
 * drive its static state (font-size delta, text antialiasing, main frame), disabled icons, error
 * feedback, key forwarding into table cell editors, focus exclusion and the alpha colour ramp.
 * Each test gets a fresh install, and afterwards the font size is reset and Metal is restored, so
 * static state cannot leak between tests.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.text.ValidatingTextComponent;

class NokiaLookAndFeelTest {

    private NokiaLookAndFeel laf;

    /**
     * A new instance per test, kept in a field so that instance methods such as getDisabledIcon
     * can be called on it.
     */
    @BeforeEach
    void install() throws Exception {
        laf = new NokiaLookAndFeel();
        UIManager.setLookAndFeel(laf);
    }

    @AfterEach
    void restore() throws Exception {
        // The font delta is static and outlives the look and feel, so it is reset before Metal is
        // installed.
        NokiaLookAndFeel.resetFontSize();
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    /**
     * Listeners added for a named property come back wrapped in PropertyChangeListenerProxy, so
     * the proxy is unwrapped; a match is the look and feel itself or any class nested inside it.
     */
    private static boolean hasLafListener(PropertyChangeListener[] listeners) {
        for (PropertyChangeListener l : listeners) {
            if (l instanceof PropertyChangeListenerProxy) {
                l = ((PropertyChangeListenerProxy) l).getListener();
            }
            if (l instanceof NokiaLookAndFeel || l.getClass().getEnclosingClass() == NokiaLookAndFeel.class) {
                return true;
            }
        }
        return false;
    }

    @Test
    void installRegistersAndSwitchUndoes() throws Exception {
        assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof ColorPalette);
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The default traversal policy is identified by its enclosing class being the look and
        // feel, which shows the installed policy is one of its nested classes.
        assertEquals(NokiaLookAndFeel.class, kfm.getDefaultFocusTraversalPolicy().getClass().getEnclosingClass());
        assertTrue(hasLafListener(UIManager.getPropertyChangeListeners()));
        assertTrue(hasLafListener(UIManager.getDefaults().getPropertyChangeListeners()));
        assertTrue(hasLafListener(kfm.getPropertyChangeListeners()));
        assertTrue(hasLafListener(Toolkit.getDefaultToolkit().getPropertyChangeListeners()));
        assertEquals(NokiaInternalFrameUI.class.getName(), UIManager.getString("InternalFrameUI"));

        // Installing Metal must restore the default Metal theme and remove every listener checked
        // above from all four sources.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        assertEquals(DefaultMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
        assertFalse(hasLafListener(UIManager.getPropertyChangeListeners()));
        assertFalse(hasLafListener(UIManager.getDefaults().getPropertyChangeListeners()));
        assertFalse(hasLafListener(kfm.getPropertyChangeListeners()));
        assertFalse(hasLafListener(Toolkit.getDefaultToolkit().getPropertyChangeListeners()));
    }

    @Test
    void fontSizeScalesDefaultsFramesAndTellsListeners() {
        JFrame frame = new JFrame();
        JLabel label = new JLabel("x");
        frame.add(label);
        int size = UIManager.getFont("Label.font").getSize();
        List<PropertyChangeEvent> events = new ArrayList<>();
        // The listener keeps every event, so both the number of notifications and their old and
        // new values can be checked.
        NokiaLookAndFeel.addThemeListener(events::add);
        try {
            NokiaLookAndFeel.increaseFontSize(2);
            assertEquals(2, NokiaLookAndFeel.getFontSizeDelta());
            assertEquals(size + 2, UIManager.getFont("Label.font").getSize());
            // The label already in a frame picks up the larger font, so the change reaches
            // existing components and not only the defaults.
            assertEquals(size + 2, label.getFont().getSize());
            NokiaLookAndFeel.setFontSizeDelta(3);
            assertEquals(size + 3, UIManager.getFont("Label.font").getSize());
            NokiaLookAndFeel.resetFontSize();
            assertEquals(size, label.getFont().getSize());
            // Three changes give three events: 0 to 2, 2 to 3, and 3 to 0; the second event
            // therefore carries old value 2 and new value 3.
            assertEquals(3, events.size());
            assertEquals(2, events.get(1).getOldValue());
            assertEquals(3, events.get(1).getNewValue());
            NokiaLookAndFeel.getFontSize();
        } finally {
            frame.dispose();
        }
    }

    @Test
    void textAntialiasingGoesIntoRenderingHints() {
        Graphics2D g = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // The setting is global; applyRenderingHints writes it into the given Graphics2D as the
        // text antialiasing hint, on or off.
        NokiaLookAndFeel.setTextAntialiasing(true);
        assertTrue(NokiaLookAndFeel.isTextAntialiasing());
        NokiaLookAndFeel.applyRenderingHints(g);
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        NokiaLookAndFeel.setTextAntialiasing(false);
        NokiaLookAndFeel.applyRenderingHints(g);
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        g.dispose();
    }

    @Test
    void mainFrameIsKept() {
        JFrame frame = new JFrame();
        NokiaLookAndFeel.setMainFrame(frame);
        assertSame(frame, NokiaLookAndFeel.getMainFrame());
        // Clears the static main frame so that a disposed frame is not kept for later tests.
        NokiaLookAndFeel.setMainFrame(null);
        frame.dispose();
    }

    @Test
    void disabledIconsAreGreyOfTheSameSize() {
        // An 8 by 6 image whose top three rows are red, so pixel (4,2) lies inside the red part.
        BufferedImage red = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 8, 3);
        g.dispose();
        JButton button = new JButton();
        // Both the image-based disabled icon and the disabled-selected icon made from a painted
        // ArrowIcon must keep the width of 8 and paint an opaque grey at (4,2).
        for (Icon icon : new Icon[] { laf.getDisabledIcon(button, new ImageIcon(red)),
                laf.getDisabledSelectedIcon(button, new ArrowIcon(8, 4, Color.BLUE)) }) {
            assertEquals(8, icon.getIconWidth());
            BufferedImage out = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D og = out.createGraphics();
            icon.paintIcon(button, og, 0, 0);
            og.dispose();
            Color c = new Color(out.getRGB(4, 2), true);
            // Grey here means fully opaque with equal red, green and blue, and with a level
            // between 180 and 245.
            assertEquals(255, c.getAlpha());
            assertEquals(c.getRed(), c.getGreen());
            assertEquals(c.getGreen(), c.getBlue());
            assertTrue(c.getRed() >= 180 && c.getRed() <= 245, "" + c);
        }
        // With a null icon there is nothing to grey out, so null comes back.
        assertNull(laf.getDisabledIcon(button, null));
    }

    @Test
    void errorFeedbackIndicatesErrorOnValidatingField() {
        // A local text field that counts indicateError calls, so the feedback routing can be
        // observed without any painting.
        class Field extends JTextField implements ValidatingTextComponent {
            int errors;
            public void indicateError() {
                errors++;
            }
            public void notifyRejected() {
            }
        }
        Field field = new Field();
        // For a ValidatingTextComponent the error feedback must call indicateError exactly once.
        UIManager.getLookAndFeel().provideErrorFeedback(field);
        assertEquals(1, field.errors);
    }

    @Test
    void editingTableForwardsKeysToComboAndSpinnerEditors() throws Exception {
        JComboBox<String> combo = new JComboBox<>();
        combo.setEditable(true);
        JSpinner spinner = new JSpinner();
        JTable table = new JTable(1, 2);
        // Column 0 edits with the editable combo; column 1 overrides the editor component to
        // return the spinner.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(combo));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField()) {
            public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r, int c) {
                return spinner;
            }
        });
        List<String> received = new ArrayList<>();
        // Key listeners on the inner text components record which editor actually received a
        // forwarded key.
        combo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                received.add("combo");
            }
        });
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                received.add("spinner");
            }
        });
        JFrame frame = new JFrame();
        frame.add(table);
        frame.pack();
        frame.setVisible(true);
        try {
            for (int column = 0; column < 2; column++) {
                table.editCellAt(0, column);
                table.requestFocusInWindow();
                // Polls focus at most 100 times with 20 ms sleeps, about two seconds, before
                // dispatching the key.
                for (int i = 0; i < 100 && !table.isFocusOwner(); i++) {
                    Thread.sleep(20);
                }
                // The key press goes to the table, not the editor, so it reaches an editor only if
                // the look and feel forwards it.
                SwingUtilities.invokeAndWait(() -> table.dispatchEvent(
                        new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x')));
            }
            // One entry per column, in order, shows that each editor got the key exactly once.
            assertEquals(List.of("combo", "spinner"), received);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void focusPolicySkipsExcludedComponents() {
        JPanel panel = new JPanel();
        JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c");
        panel.add(a);
        panel.add(b);
        panel.add(c);
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        try {
            // With b excluded, the default policy must skip it, so the component after a is c.
            b.putClientProperty("ComponentUtil.focusExcluded", Boolean.TRUE);
            FocusTraversalPolicy policy = KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
            assertSame(c, policy.getComponentAfter(frame, a));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void alphaRampStepsFromStart() {
        // Start alpha 42, step -4, ten entries: entry i has alpha 42 - 4i, so entry 9 is 42 - 36 =
        // 6; the RGB bits stay 0, which is black.
        Color[] ramp = NokiaLookAndFeel.createRoundAlphaColorArray(42, -4, 10);
        assertEquals(10, ramp.length);
        assertEquals(42, ramp[0].getAlpha());
        assertEquals(6, ramp[9].getAlpha());
        assertEquals(0, ramp[9].getRGB() & 0xFFFFFF);
    }
}
