/*
 * Listens to the search field and list of a SearchComboPopup and shares its skipNextHide flag. A
 * stopped search refilters the list, and a left-button release in the list or Enter commits the
 * list selection to the combo. Up and Down pressed in the search field move the selection, and
 * Escape closes the popup. A permanent focus loss to anything outside the combo and popup also
 * closes it. A press on an unfocused search field sets skipNextHide, and the next focus gain
 * clears it.
 */
package com.nokia.laf.combobox;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Listener of a {@link SearchComboPopup} with a search field: filters the list when a search
 * stops, picks the clicked or chosen item (never the "no results" entry), moves the list
 * selection with Up/Down from the field, closes on Escape, and keeps the popup open while the
 * field takes the focus from the combo.
 */
public class SearchPopupHandler extends MouseAdapter implements FocusListener, KeyListener, SearchListener {

    /**
     * The popup whose field, list, combo and skipNextHide flag every handler method uses.
     */
    private final SearchComboPopup popup;

    public SearchPopupHandler(SearchComboPopup popup) {
        this.popup = popup;
    }

    public void searchStopped(SearchEvent e) {
        popup.filterList(null);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only a press that arrives while the field is not yet the focus owner sets the flag;
        // presses on a focused field leave it as it is.
        if (e.getSource() == popup.searchField && !popup.searchField.isFocusOwner()) {
            popup.skipNextHide = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        JList list = popup.getList();
        // The release point must lie inside the list, so a drag that ends outside it commits
        // nothing.
        if (e.getSource() == list && SwingUtilities.isLeftMouseButton(e) && list.contains(e.getPoint())) {
            commit();
        }
    }

    public void focusGained(FocusEvent e) {
        popup.skipNextHide = false;
    }

    public void focusLost(FocusEvent e) {
        Component opposite = e.getOppositeComponent();
        // The popup stays open on a temporary loss, on a null opposite, and when focus moves to
        // the combo itself or to any component inside the popup.
        if (!e.isTemporary() && opposite != null && opposite != popup.getComboBox() && !SwingUtilities.isDescendingFrom(opposite, popup)) {
            popup.getComboBox().setPopupVisible(false);
        }
    }

    public void keyPressed(KeyEvent e) {
        // While the popup is hidden, keys are left unconsumed for the combo's own handling.
        if (!popup.isVisible()) {
            return;
        }
        JList list = popup.getList();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                if (e.getSource() == popup.searchField) {
                    // Up subtracts one and Down adds one. With nothing selected (-1), Down gives 0
                    // and Up gives -2, which the range check drops. On the last row Down is
                    // dropped too, so the selection never wraps.
                    int index = list.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
                    if (index >= 0 && index < list.getModel().getSize()) {
                        list.setSelectedIndex(index);
                        list.ensureIndexIsVisible(index);
                    }
                    // The key is consumed even when the index is out of range, so it goes no
                    // further.
                    e.consume();
                }
                break;
            case KeyEvent.VK_ENTER:
                // Enter commits from any source the handler listens to, not only from the search
                // field.
                commit();
                e.consume();
                break;
            case KeyEvent.VK_ESCAPE:
                popup.getComboBox().setPopupVisible(false);
                e.consume();
                break;
            default:
                break;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /** Selects the list's selected item in the combo and closes the popup, unless it is no item. */
    private void commit() {
        // Compares by identity against every model entry, so a list value that is not in the model
        // leaves the combo and popup untouched. Such a value is, for example, a "no results"
        // entry, or no selection (null), unless the model holds a null element.
        Object value = popup.getList().getSelectedValue();
        JComboBox comboBox = popup.getComboBox();
        ComboBoxModel model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) == value) {
                comboBox.setSelectedItem(value);
                comboBox.setPopupVisible(false);
                return;
            }
        }
    }
}
