/*
 * Checks the list popup of the combo box delegate, with and without its search field. Each test
 * gets a fresh frame with a three-item combo built on the event thread, and every assertion runs
 * there too. With search on, typing filters the list, arrow keys move the selection, Enter and a
 * mouse release pick an item, Escape closes the popup, and showing it again resets the filter. Key
 * presses are delivered by calling the field's key listeners directly, not through the event
 * queue.
 */
package com.nokia.laf.combobox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.NokiaScrollBarUI;

class SearchComboPopupTest {

    /**
     * These fields are reassigned by open() before each test and read by the helpers.
     */
    JFrame frame;
    JComboBox<String> combo;
    SearchComboPopup popup;

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            combo = new JComboBox<>(new String[] {"one", "two", "three"});
            combo.setUI((NokiaComboBoxUI) NokiaComboBoxUI.createUI(combo));
            // The popup comes from the delegate installed just above, so the test works on the
            // same instance the combo shows.
            popup = ((NokiaComboBoxUI) combo.getUI()).getListPopup();
            frame.add(combo);
            frame.setSize(300, 300);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Copies the list model into an array so filtered contents can be compared with
     * assertArrayEquals.
     */
    static Object[] items(JList<?> list) {
        ListModel<?> m = list.getModel();
        Object[] items = new Object[m.getSize()];
        for (int i = 0; i < items.length; i++) {
            items[i] = m.getElementAt(i);
        }
        return items;
    }

    /**
     * Builds a KEY_PRESSED event on the search field and passes it to every registered key
     * listener in turn; focus and dispatch play no part, so only key listeners react.
     */
    void key(int code) {
        KeyEvent e = new KeyEvent(popup.searchField, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : popup.searchField.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void listPopupShowsAPlaceholderAndTheListAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            combo.showPopup();
            assertTrue(popup.isVisible());
            // Search stays off until setSearchField() is called.
            assertFalse(popup.isSearchEnabled());
            JLabel loading = new JLabel();
            // Any component, here an empty label, can replace the content in slot 0 while the
            // popup stays open, and showList() puts the scroll pane back.
            popup.setComponent(loading);
            assertSame(loading, popup.getComponent(0));
            popup.showList();
            assertTrue(popup.getComponent(0) instanceof JScrollPane);
            assertTrue(popup.isVisible());

            // the scroll bar delegate paints in the popup's scroller, which holds the popup's flags
            JScrollBar bar = ((JScrollPane) popup.getComponent(0)).getVerticalScrollBar();
            // The scroll bar only has to paint without throwing inside this scroller.
            bar.setUI((NokiaScrollBarUI) NokiaScrollBarUI.createUI(bar));
            bar.setSize(17, 60);
            bar.doLayout();
            bar.paint(new BufferedImage(17, 60, BufferedImage.TYPE_INT_ARGB).getGraphics());
        });
    }

    @Test
    void searchFieldFiltersTheListAndPicksAnItem() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            popup.setSearchField();
            combo.showPopup();
            assertTrue(popup.isSearchEnabled());
            assertTrue(popup.isVisible());
            JList<?> list = popup.getList();
            popup.searchField.setText("T");
            // Filtering ignores case: T matches two and three but not one.
            assertArrayEquals(new Object[] {"two", "three"}, items(list));
            key(KeyEvent.VK_DOWN);
            // Down selects index 1, the second filtered row.
            assertEquals(1, list.getSelectedIndex());

            popup.searchField.setText("x");
            // x matches nothing, leaving one entry; Enter on it changes no selection and the popup
            // stays open.
            assertEquals(1, list.getModel().getSize(), "the no-results entry");
            key(KeyEvent.VK_ENTER);
            assertEquals("one", combo.getSelectedItem(), "the no-results entry is no item");
            assertTrue(popup.isVisible());

            popup.searchField.setText("");
            // An empty filter brings back every item in model order.
            assertArrayEquals(new Object[] {"one", "two", "three"}, items(list));
            popup.searchField.setText("hr");
            java.awt.Rectangle r = list.getCellBounds(0, 0);
            // A release one pixel inside the first cell of the hr-filtered list picks three and
            // closes the popup.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 1, r.y + 1, 1, false, MouseEvent.BUTTON1));
            assertEquals("three", combo.getSelectedItem());
            assertFalse(popup.isVisible());

            combo.showPopup();
            assertArrayEquals(new Object[] {"one", "two", "three"}, items(list), "the search is reset on show");
            key(KeyEvent.VK_ESCAPE);
            assertFalse(popup.isVisible());
        });
    }
}
