/*
 * Tests the IP address field in every version, its editor inside an editable combo box, and the
 * document filter that limits input. The class installs the project's look and feel once and
 * restores the earlier one at the end. type imitates keystrokes by inserting one character at a
 * time at the end, so the filter judges each insertion on its own. errorAfterFocusLost fires
 * focus-lost at the field's listeners and then probes the error indicator area. All Swing work
 * runs inside invokeAndWait.
 */
package com.nokia.widgets.ipfield;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Comparator;

import javax.swing.JComboBox;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.ValidatingTextComponent;

/** The addresses are documentation addresses of the tests' own; nothing is contacted. */
class IpAddressFieldTest {

    /**
     * Holds the look and feel that was active before, so that other tests in the same JVM get it
     * back.
     */
    static LookAndFeel previous;

    @BeforeAll
    static void laf() throws Exception {
        previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterAll
    static void restore() throws Exception {
        UIManager.setLookAndFeel(previous);
    }

    static void type(PTextField f, String keys) {
        for (char c : keys.toCharArray()) {
            // Moving the caret to the end first turns replaceSelection into an append, the same as
            // typing; a character the filter refuses leaves the text unchanged.
            f.setCaretPosition(f.getDocument().getLength());
            f.replaceSelection(String.valueOf(c));
        }
    }

    static boolean errorAfterFocusLost(PTextField f) {
        for (FocusListener l : f.getFocusListeners()) {
            // The listeners are called directly rather than moving real focus, so no window has to
            // be shown.
            l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        }
        // The field needs real bounds for the hit test; the probe point lies 5 pixels inside the
        // right edge of a 200-pixel-wide field.
        f.setSize(200, 24);
        return f.isInIndicatorArea(new Point(195, 5));
    }

    @Test
    void ipAddressFieldEachVersion() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Covers every version constant from VERSION_0 to VERSION_3 inclusive, which assumes
            // the constants are consecutive ints.
            for (int v = IpAddressField.VERSION_0; v <= IpAddressField.VERSION_3; v++) {
                IpAddressField f = new IpAddressField("192.0.2.17", v);
                assertEquals("192.0.2.17", f.getAddress());
                assertFalse(errorAfterFocusLost(f));
                f.setAddress("");
                // The trailing letter is refused, so the address is exactly the text before it.
                type(f, "198.51.100.2x");
                assertEquals("198.51.100.2", f.getAddress());
                // The "5" makes the last group 25 and is kept; the "6" would make it 256 and is
                // refused, as the next assertion shows.
                type(f, "56");
                assertEquals("198.51.100.25", f.getAddress());
                // Three groups are an incomplete address and show the error after focus is lost;
                // empty text, two lines below, does not.
                f.setAddress("198.51.100");
                assertTrue(errorAfterFocusLost(f));
                f.setAddress("");
                assertFalse(errorAfterFocusLost(f));
                // Preferred, minimum and maximum sizes are equal, so layouts cannot stretch or
                // squeeze the field.
                assertEquals(f.getPreferredSize(), f.getMinimumSize());
                assertEquals(f.getPreferredSize(), f.getMaximumSize());
                @SuppressWarnings("unchecked")
                Comparator<Object> c = (Comparator<Object>) f.getClientProperty(WidgetConstants.VALUE_COMPARATOR_PROPERTY);
                // The comparator works group by group on numbers: a leading zero changes nothing,
                // and 2 < 10 in the third group gives a negative result, even though the text
                // "2..." sorts after "1...".
                assertEquals(0, c.compare("010.0.2.1", "10.0.2.1"));
                assertTrue(c.compare("10.0.2.1", "10.0.10.1") < 0);
            }
            IpAddressField f = new IpAddressField(IpAddressField.VERSION_2);
            // Lowering the supported version below the one given to the constructor changes
            // getVersion to VERSION_1; with four groups complete, the trailing dot is then
            // refused.
            f.setSupportedVersion(IpAddressField.VERSION_1);
            assertEquals(IpAddressField.VERSION_1, f.getVersion());
            type(f, "203.0.113.9.");
            assertEquals("203.0.113.9", f.getAddress());
            f.setAddress("203.0.113");
            assertTrue(errorAfterFocusLost(f));
        });
    }

    @Test
    void ipAddressEditorInEditableCombo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<String> combo = new JComboBox<>(new String[] {"192.0.2.1", "192.0.2.2"});
            combo.setEditable(true);
            combo.setEditor(new IpAddressEditor());
            IpAddressField f = (IpAddressField) combo.getEditor().getEditorComponent();
            combo.setSelectedIndex(1);
            assertEquals("192.0.2.2", f.getText());
            // The letter is refused and the digit is appended to the selected item's text; the
            // editor's getItem returns the edited field text.
            type(f, "a5");
            assertEquals("192.0.2.25", combo.getEditor().getItem());
        });
    }

    @Test
    void ipAddressFilterRules() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A one-element array gives the anonymous listener a counter it can change from inside
            // the lambda.
            int[] rejected = new int[1];
            PTextField f = new PTextField();
            IpAddressFilter filter = new IpAddressFilter(new ValidatingTextComponent() {
                public void indicateError() {
                }

                public void notifyRejected() {
                    rejected[0]++;
                }
            });
            ((AbstractDocument) f.getDocument()).setDocumentFilter(filter);
            // digits and dots, empty groups allowed; a dot can be typed
            type(f, "1..0");
            assertEquals("1..0", f.getText());
            assertEquals(0, rejected[0]);
            f.setText("");
            assertEquals("", f.getText());
            // letters, a fifth group, four digits and values over 255 are refused
            type(f, "a-192.0.2.255.1");
            assertEquals("192.0.2.255", f.getText());
            assertEquals(4, rejected[0]);
            f.setText("");
            // A fourth digit in one group is refused, so rejected becomes 5; in the next case 256
            // is over 255, so the '6' is refused and rejected becomes 6.
            type(f, "1234");
            assertEquals("123", f.getText());
            f.setText("");
            type(f, "256");
            assertEquals("25", f.getText());
            // With notification off, the 'x' is still refused but not counted, so the total stays
            // at 6.
            filter.setNotifyOnReject(false);
            type(f, "x");
            assertEquals(6, rejected[0]);
        });
    }
}
