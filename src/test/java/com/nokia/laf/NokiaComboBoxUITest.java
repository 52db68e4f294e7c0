/*
 * Tests the combo box delegate in its two forms: non-editable, where the arrow button covers the
 * whole combo, and editable, where a text-field editor sits beside a square arrow button. Two
 * tests work through the searchable list popup: one opens it with the SPACE action and selects
 * with a synthetic mouse release, the other drives a real mouse through the UserInput helpers.
 * Each combo is laid out and painted once so that child bounds exist before they are checked. Work
 * on shown frames runs on the event dispatch thread, and frames are disposed in finally blocks.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.combobox.ComboBoxButton;
import com.nokia.laf.combobox.ComboRenderers;
import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.test.UserInput;
import com.nokia.widgets.text.PTextField;

class NokiaComboBoxUITest {

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    /**
     * Builds a three-item combo, installs the delegate, then sizes, lays out and paints it once
     * offscreen, so the arrow button and editor have real bounds before the assertions read them.
     */
    static JComboBox<String> combo(boolean editable) {
        JComboBox<String> combo = new JComboBox<>(new String[] {"one", "two", "three"});
        combo.setEditable(editable);
        new JPanel().add(combo);
        combo.setUI((NokiaComboBoxUI) NokiaComboBoxUI.createUI(combo));
        combo.setSize(combo.getPreferredSize());
        combo.doLayout();
        combo.paint(new BufferedImage(combo.getWidth(), combo.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        return combo;
    }

    @Test
    void nonEditableComboIsAllButton() {
        JComboBox<String> combo = combo(false);
        NokiaComboBoxUI ui = (NokiaComboBoxUI) combo.getUI();
        assertTrue(ui.getArrowButton() instanceof ComboBoxButton);
        assertTrue(combo.getRenderer() instanceof ComboRenderers.ComboRenderer);
        assertTrue(ui.getListPopup() instanceof SearchComboPopup);
        // In the non-editable form the arrow button is as wide as the whole combo, so the entire
        // control acts as one button.
        assertEquals(combo.getWidth(), ui.getArrowButton().getWidth());
    }

    @Test
    void editableComboHasTextFieldEditorAndSquareButton() {
        JComboBox<String> combo = combo(true);
        NokiaComboBoxUI ui = (NokiaComboBoxUI) combo.getUI();
        Component editor = combo.getEditor().getEditorComponent();
        assertTrue(editor instanceof PTextField);
        assertEquals(3, ((PTextField) editor).getMargin().left);
        // Editable layout: the arrow is square, sits flush with the right edge, and the editor
        // ends at or before the arrow's left edge, so the two never overlap.
        assertEquals(ui.getArrowButton().getHeight(), ui.getArrowButton().getWidth());
        assertEquals(combo.getWidth(), ui.getArrowButton().getX() + ui.getArrowButton().getWidth());
        assertTrue(editor.getX() + editor.getWidth() <= ui.getArrowButton().getX());
    }

    @Test
    void selectingAnItemFromThePopup() throws Exception {
        JFrame frame = new JFrame();
        try {
            JComboBox<String> combo = combo(false);
            // invokeAndWait keeps each step on the event dispatch thread and finishes it before
            // the next one starts, so the popup exists before it is used.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(combo);
                frame.pack();
                frame.setVisible(true);
            });
            // SPACE opens the popup of a non-editable combo
            KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
            // Looks up the action bound to SPACE in the WHEN_FOCUSED input map and calls it
            // directly with a null event, which needs no real keyboard focus.
            SwingUtilities.invokeAndWait(() -> combo.getActionMap().get(combo.getInputMap(JComponent.WHEN_FOCUSED).get(space)).actionPerformed(null));
            SearchComboPopup popup = ((NokiaComboBoxUI) combo.getUI()).getListPopup();
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(popup.isVisible());
                // Index 2 is "three"; the selection is set first, then a mouse release 2 px inside
                // that cell's corner is sent to the list, which commits the choice and closes the
                // popup.
                popup.getList().setSelectedIndex(2);
                Rectangle r = popup.getList().getCellBounds(2, 2);
                popup.getList().dispatchEvent(new MouseEvent(popup.getList(), MouseEvent.MOUSE_RELEASED,
                        0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            });
            // Read after invokeAndWait has returned, so the release has already been handled on
            // the event thread.
            assertEquals("three", combo.getSelectedItem());
            assertFalse(popup.isVisible());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void clickOnAnEditableCombosArrowOpensItsListEachTime() throws Exception {
        // The combo is built and given the delegate inside UserInput.onEdt, which returns the
        // value of the lambda.
        JComboBox<String> combo = UserInput.onEdt(() -> {
            JComboBox<String> c = new JComboBox<>(new String[] {"apple", "banana", "cherry", "date", "fig"});
            c.setEditable(true);
            c.setUI((NokiaComboBoxUI) NokiaComboBoxUI.createUI(c));
            return c;
        });
        JFrame frame = UserInput.show(combo, null);
        try {
            JButton arrow = ((NokiaComboBoxUI) combo.getUI()).getArrowButton();
            // the arrow shows (Metal's combo arrow where the icon is hidden)
            UserInput.waitForDarkPixels(arrow);
            UserInput.moveTo(arrow, 4, 4);
            // Press and release are separate robot steps, so the pressed state of the arrow's
            // model can be checked between them.
            UserInput.robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
            UserInput.idle();
            // the button's delegate passes the press to its model
            assertTrue(arrow.getModel().isPressed());
            UserInput.robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            UserInput.idle();
            assertTrue(combo.isPopupVisible());
            JList<?> list = ((NokiaComboBoxUI) combo.getUI()).getListPopup().getList();
            // Cell 4 is "fig"; the click lands 4 px in from its left edge and halfway down its
            // height.
            Rectangle fig = list.getCellBounds(4, 4);
            UserInput.click(list, fig.x + 4, fig.y + fig.height / 2);
            assertEquals("fig", combo.getSelectedItem());
            assertFalse(combo.isPopupVisible());
            // After a selection has closed the list, a second click on the arrow must open it
            // again.
            UserInput.click(arrow);
            assertTrue(combo.isPopupVisible());
        } finally {
            UserInput.close(frame);
        }
    }
}
