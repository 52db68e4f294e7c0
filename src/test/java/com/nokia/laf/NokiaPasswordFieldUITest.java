/*
 * Tests the password field delegate: it is non-opaque, uses PasswordCaret, accepts typed
 * characters, paints, and removes its focus listener when another UI replaces it. A second field
 * with a digits-only DocumentFilter checks that the keymap is a FilteredKeymap and that a rejected
 * key gives error feedback. A look and feel subclass counts the feedback calls, and the plain look
 * and feel is reinstalled in finally.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

import com.nokia.laf.text.FilteredKeymap;
import com.nokia.laf.text.caret.PasswordCaret;

class NokiaPasswordFieldUITest {

    /**
     * Static because the anonymous look and feel subclass increments it; a rejected key should
     * raise it by exactly one.
     */
    static int feedback;

    /**
     * Redispatches a KEY_TYPED event straight to the field on the event thread, so no real
     * keyboard focus is needed.
     */
    static void type(JPasswordField pf, char ch) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .redispatchEvent(pf, new KeyEvent(pf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
    }

    @Test
    void typingCaretAndPainting() throws Exception {
        // Overriding provideErrorFeedback turns error feedback into a countable side effect.
        UIManager.setLookAndFeel(new NokiaLookAndFeel() {
            @Override
            public void provideErrorFeedback(java.awt.Component c) {
                feedback++;
            }
        });
        try {
            JPasswordField pf = new JPasswordField(10);
            pf.setUI((TextUI) NokiaPasswordFieldUI.createUI(pf));
            assertFalse(pf.isOpaque());
            assertTrue(pf.getCaret() instanceof PasswordCaret);
            type(pf, 'a');
            type(pf, 'b');
            assertEquals("ab", new String(pf.getPassword()));
            // Two typed characters leave the caret after them, at position 2.
            assertEquals(2, pf.getCaretPosition());
            pf.setSize(pf.getPreferredSize());
            BufferedImage img = new BufferedImage(pf.getWidth(), pf.getHeight(), BufferedImage.TYPE_INT_ARGB);
            pf.paint(img.createGraphics());
            assertTrue(Arrays.stream(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())).anyMatch(p -> p != 0));
            pf.setUI(new BasicPasswordFieldUI());
            // After the swap to BasicPasswordFieldUI no PasswordFieldListener is left among the
            // focus listeners, so uninstall removed it.
            assertFalse(Arrays.stream(pf.getFocusListeners()).anyMatch(l -> l instanceof PasswordFieldListener));

            // a field whose document filters the input: a rejected key gives the error feedback
            PlainDocument doc = new PlainDocument();
            // Only all-digit text reaches the document; anything else is dropped without an
            // exception.
            doc.setDocumentFilter(new DocumentFilter() {
                @Override
                public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                    if (text.chars().allMatch(Character::isDigit)) {
                        super.replace(fb, offset, length, text, attrs);
                    }
                }
            });
            JPasswordField pin = new JPasswordField(doc, null, 4);
            pin.setUI((TextUI) NokiaPasswordFieldUI.createUI(pin));
            assertTrue(pin.getKeymap() instanceof FilteredKeymap);
            type(pin, '1');
            type(pin, 'x');
            assertEquals("1", new String(pin.getPassword()));
            // '1' is accepted and gives no feedback; 'x' is dropped by the filter, so the text
            // stays "1" and feedback is called exactly once.
            assertEquals(1, feedback);
        } finally {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
        }
    }
}
