/*
 * Tests a modal font chooser dialog: its five constructors, the live preview driven by the size
 * list, the Bold box and the colour button, the size limits, and the values that OK and Cancel
 * leave behind. Dialogs are built and read on the event thread. A shown dialog is opened with
 * invokeLater, because setVisible on a modal dialog only returns once it closes; the test thread
 * then polls for the state it expects. Some tests use doClick, others real mouse clicks through
 * UserInput.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.test.UserInput;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ComponentUtil;

public class FontChooserDialogTest {

    @BeforeAll
    public static void lookAndFeel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new NokiaLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The components of a kind under a container, depth first. */
    public static <T> List<T> find(Container root, Class<T> kind, boolean exact) {
        // When exact is true, the class must match exactly, so subclasses of JButton are skipped;
        // otherwise instanceof is used. Matches come in depth-first order, a parent before its
        // children, which the tests rely on when they pick an element by index.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (exact ? c.getClass() == kind : kind.isInstance(c)) {
                found.add(kind.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, kind, exact));
            }
        }
        return found;
    }

    /** Polls (on the event thread) until the value is non-null and true where Boolean. */
    public static <T> T await(Callable<T> probe) throws Exception {
        // Polls at most 200 times, 25 ms apart, which is about five seconds plus event-thread
        // time. A null or Boolean.FALSE result keeps polling. Any other value, including a
        // non-Boolean, is returned, so one probe can both wait for a component and fetch it.
        for (int i = 0; i < 200; i++) {
            AtomicReference<T> value = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    value.set(probe.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (value.get() != null && !Boolean.FALSE.equals(value.get())) {
                return value.get();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    public static void onEdt(Runnable r) throws Exception {
        // Unlike UserInput.onEdt, an exception thrown by r reaches the caller wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    void eachConstructorBuildsTheDialog() throws Exception {
        onEdt(() -> {
            JFrame frame = new JFrame();
            Font serif = new Font(Font.SERIF, Font.BOLD, 18);
            FontChooserDialog[] dialogs = { new FontChooserDialog(), new FontChooserDialog((Window) frame),
                new FontChooserDialog(frame, serif), new FontChooserDialog(frame, serif, Color.RED),
                new FontChooserDialog((Frame) frame, serif, Color.RED) };
            for (int i = 0; i < dialogs.length; i++) {
                FontChooserDialog d = dialogs[i];
                assertTrue(d.isModal());
                // The second text field holds the size. The first two constructors take no font
                // and show 12; the rest show the 18 of the bold serif font. Only the last two pass
                // a colour, so only indices 3 and 4 end with red.
                assertEquals(i < 2 ? "12" : "18", find(d, PTextField.class, false).get(1).getText());
                assertEquals(i > 2, Color.RED.equals(d.colorButton.getColor()));
                assertEquals(d.colorButton.getColor(), d.previewArea.getForeground());
                assertTrue(d.previewArea.getParent().getHeight() > 0, "preview laid out");
                assertTrue(find(d, JList.class, false).get(0).getHeight() > 0, "font list laid out");
                d.dispose();
            }
            frame.dispose();
        });
    }

    @Test
    void choicesUpdateThePreviewAndOkReturnsThem() throws Exception {
        AtomicReference<FontChooserDialog> ref = new AtomicReference<>();
        onEdt(() -> {
            FontChooserDialog d = new FontChooserDialog(null, new Font(Font.SERIF, Font.PLAIN, 12), Color.BLUE);
            d.setMinFontSize(10);
            d.setMaxFontSize(50);
            ref.set(d);
        });
        FontChooserDialog d = ref.get();
        SwingUtilities.invokeLater(() -> d.setVisible(true));
        // The exact class match keeps out JButton subclasses, which leaves OK at index 0 and
        // Cancel at 1.
        JButton ok = find(d, JButton.class, true).get(0);
        await(ok::isEnabled); // the font names are loaded
        PTextField size = find(d, PTextField.class, false).get(1);
        onEdt(() -> {
            List<JList> lists = find(d, JList.class, false);
            lists.get(0).getPreferredSize(); // the loaded font list lays out
            JList<?> sizes = lists.get(1);
            assertEquals("10", sizes.getModel().getElementAt(0));
            assertEquals("48", sizes.getModel().getElementAt(sizes.getModel().getSize() - 1));
            sizes.setSelectedValue("24", false);
            assertEquals("24", size.getText());
            // The first check box is Bold. Both it and the chosen 24 must reach the preview, which
            // may happen after this event, hence the await below.
            find(d, JCheckBox.class, false).get(0).doClick();
        });
        await(() -> d.previewArea.getFont().getSize() == 24 && d.previewArea.getFont().isBold());
        onEdt(() -> {
            size.selectAll();
            size.replaceSelection("72"); // above the maximum: refused
            assertEquals("24", size.getText());
        });
        // The click is posted with invokeLater so that the test thread can go on to find the
        // chooser window it opens and answer it.
        SwingUtilities.invokeLater(() -> d.colorButton.doClick());
        JColorChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                List<JColorChooser> c = w.isShowing() ? find(w, JColorChooser.class, false) : List.of();
                if (!c.isEmpty()) {
                    return c.get(0);
                }
            }
            return null;
        });
        onEdt(() -> {
            // The chooser dialog's default button accepts the colour and closes the dialog.
            chooser.setColor(Color.ORANGE);
            ((JDialog) SwingUtilities.getWindowAncestor(chooser)).getRootPane().getDefaultButton().doClick();
        });
        await(() -> Color.ORANGE.equals(d.previewArea.getForeground()));
        onEdt(ok::doClick);
        await(() -> !d.isDisplayable());
        // After OK, the dialog gives back what was chosen: bold at 24, in orange.
        assertEquals(new Font(null, Font.BOLD, 24), d.getSelectedFont());
        assertEquals(Color.ORANGE, d.getSelectedFontColor());
    }

    /** Shows the dialog as a caller does, waits for the font names and widens it by 30 px. */
    static FontChooserDialog showLoadedAndWidened() throws Exception {
        FontChooserDialog d = UserInput.onEdt(() -> new FontChooserDialog(null, new Font(Font.SERIF, Font.PLAIN, 12), Color.BLUE));
        SwingUtilities.invokeLater(() -> d.setVisible(true));
        JButton ok = find(d, JButton.class, true).get(0);
        // Real clicks need the dialog both focused and loaded, so both are waited for. waitFor
        // fails after five seconds.
        UserInput.waitFor(() -> ok.isEnabled() && d.isFocused());
        onEdt(() -> {
            // The width grows by 30 and is validated. The loop below then checks that OK and
            // Cancel still lie within the content pane's screen bounds before any real click lands
            // on them.
            d.setSize(d.getWidth() + 30, d.getHeight());
            d.validate();
        });
        UserInput.idle();
        for (JButton b : find(d, JButton.class, true).subList(0, 2)) { // OK and Cancel
            Rectangle r = UserInput.screenBounds(b);
            assertTrue(UserInput.screenBounds(d.getContentPane()).contains(r), "inside the dialog: " + r);
        }
        return d;
    }

    @Test
    void widenedAfterLoadingOkAndCancelAreClickedInsideTheDialog() throws Exception {
        FontChooserDialog d = showLoadedAndWidened();
        // Real mouse clicks on Bold and then on OK at index 0. Size and colour keep their initial
        // 12 and blue.
        UserInput.click(find(d, JCheckBox.class, false).get(0)); // Bold
        UserInput.click(find(d, JButton.class, true).get(0));
        UserInput.waitFor(() -> !d.isDisplayable());
        assertEquals(new Font(null, Font.BOLD, 12), d.getSelectedFont());
        assertEquals(Color.BLUE, d.getSelectedFontColor());
        FontChooserDialog c = showLoadedAndWidened();
        // Cancel, at index 1, leaves no selected font.
        UserInput.click(find(c, JButton.class, true).get(1));
        UserInput.waitFor(() -> !c.isDisplayable());
        assertNull(c.getSelectedFont());
    }

    @Test
    void cancelReturnsNothing() throws Exception {
        AtomicReference<FontChooserDialog> ref = new AtomicReference<>();
        onEdt(() -> ref.set(new FontChooserDialog()));
        FontChooserDialog d = ref.get();
        SwingUtilities.invokeLater(() -> d.setVisible(true));
        JButton ok = find(d, JButton.class, true).get(0);
        await(ok::isEnabled);
        onEdt(() -> find(d, JButton.class, true).get(1).doClick());
        await(() -> !d.isDisplayable());
        assertNull(d.getSelectedFont());
        assertNull(d.getSelectedFontColor());
    }

    @Test
    void sizesBelowTheMinimumAreFlagged() throws Exception {
        onEdt(() -> {
            FontChooserDialog d = new FontChooserDialog();
            d.setMinFontSize(10);
            PTextField size = find(d, PTextField.class, false).get(1);
            for (String text : new String[] { "9", "10" }) {
                size.setText(text);
                // Focus loss is simulated by calling the field's focus listeners directly. This
                // runs the check without a shown window or real focus.
                for (FocusListener l : size.getFocusListeners()) {
                    l.focusLost(new FocusEvent(size, FocusEvent.FOCUS_LOST));
                }
                // 9 is one below the minimum of 10 and must raise the indicator; 10 itself must
                // not.
                assertEquals(text.equals("9"), ComponentUtil.isIndicatorShown(size), text);
            }
            d.dispose();
        });
    }
}
