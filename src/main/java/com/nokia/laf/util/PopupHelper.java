/*
 * install creates one KeyHandler, attaches it to the field and attaches the shared mouse handler
 * to the list; uninstall removes those same two listeners and hides the popup. The handler field
 * is kept so that uninstall can find the key listener it must remove. Inside KeyHandler, userText
 * holds the typed text while list items are shown in the field. select, Escape and keyReleased all
 * read or write it, and applyText is the one path through which text reaches the field, so a
 * subclass can override it.
 */
package com.nokia.laf.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Drives a list popup under a text field from the keyboard and the mouse. Down shows the popup or
 * moves the selection down, Up moves it up, each showing the selected item in the field; Enter takes
 * the selection and Escape restores the text the user typed, both hiding the popup. Any other key that
 * changes the text records it as the user's text and updates the popup. A click on an item takes it.
 */
public class PopupHelper {

    protected final JTextField edit;
    protected final JList<?> list;
    protected final JPopupMenu popup;
    protected KeyHandler keyHandler;
    /**
     * JList.locationToIndex gives the nearest row, so a release below the last of three items
     * still picks index 2; it gives -1 only for an empty list, which is then ignored.
     */
    private final MouseListener listHandler = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            int index = list.locationToIndex(e.getPoint());
            if (index >= 0) {
                applyText(String.valueOf(list.getModel().getElementAt(index)));
                popup.setVisible(false);
                // Focus goes back to the field so its key handler keeps receiving the keys that
                // follow.
                edit.requestFocusInWindow();
            }
        }
    };

    public PopupHelper(JTextField edit, JList<?> list, JPopupMenu popup) {
        this.edit = edit;
        this.list = list;
        this.popup = popup;
    }

    /** Adds the key handler to the field and the mouse handler to the list. */
    public void install() {
        edit.addKeyListener(createKeyHandler());
        list.addMouseListener(listHandler);
    }

    public void uninstall() {
        edit.removeKeyListener(keyHandler);
        list.removeMouseListener(listHandler);
        popup.setVisible(false);
    }

    /** Creates the key handler, and keeps it in {@link #keyHandler}. */
    protected KeyAdapter createKeyHandler() {
        keyHandler = new KeyHandler();
        return keyHandler;
    }

    /** Puts the chosen text in the field. */
    protected void applyText(String text) {
        edit.setText(text);
    }

    /** Key handling of the field while the helper is installed. */
    public class KeyHandler extends KeyAdapter {

        private String userText;

        /** The text the user typed, before any list item was shown in the field. */
        protected String getUserText() {
            // A null userText means no list item has replaced the field's text yet, so the field
            // still holds what the user typed.
            return userText != null ? userText : edit.getText();
        }

        protected void setUserText(String text) {
            userText = text;
        }

        /** Shows or refreshes the popup for the current text. */
        protected void updatePopup() {
            // y equals the field's height, so the popup opens flush under the field's bottom-left
            // corner.
            popup.show(edit, 0, edit.getHeight());
        }

        private void select(int index) {
            // The typed text is captured only on the first navigation step, so repeated Down and
            // Up presses keep the original text for Escape to restore.
            if (userText == null) {
                userText = edit.getText();
            }
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
            applyText(String.valueOf(list.getSelectedValue()));
        }

        @Override
        public void keyPressed(KeyEvent e) {
            int size = list.getModel().getSize();
            switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                if (!popup.isVisible()) {
                    updatePopup();
                } else if (size > 0) {
                    // With nothing selected the index is -1, so the first Down picks 0; with three
                    // items and index 2 selected, min(3, 2) stays on the last item.
                    select(Math.min(list.getSelectedIndex() + 1, size - 1));
                }
                // The event is consumed even when Down only opens the popup, so the field does not
                // handle the key too.
                e.consume();
                break;
            case KeyEvent.VK_UP:
                if (popup.isVisible() && size > 0) {
                    // max clamps at the first item, so Up on index 0, or with no selection (-1),
                    // selects index 0.
                    select(Math.max(list.getSelectedIndex() - 1, 0));
                    e.consume();
                }
                break;
            case KeyEvent.VK_ENTER:
                if (popup.isVisible()) {
                    // Enter with no selection keeps the field's current text and only closes the
                    // popup.
                    if (list.getSelectedIndex() >= 0) {
                        applyText(String.valueOf(list.getSelectedValue()));
                    }
                    popup.setVisible(false);
                    e.consume();
                }
                break;
            case KeyEvent.VK_ESCAPE:
                if (popup.isVisible()) {
                    applyText(getUserText());
                    popup.setVisible(false);
                    e.consume();
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            int code = e.getKeyCode();
            // Navigation keys are skipped because they put item text into the field, which would
            // otherwise differ from userText and be recorded as typed text.
            if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_UP || code == KeyEvent.VK_ENTER
                    || code == KeyEvent.VK_ESCAPE) {
                return;
            }
            String text = edit.getText();
            // Keys that leave the text unchanged, such as Left or Shift, do not refresh the popup.
            if (!text.equals(getUserText())) {
                setUserText(text);
                updatePopup();
            }
        }
    }
}
