package com.nokia.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box with a size variant, an optional popup as wide as its widest item, and access to its
 * text field and arrow button. As a property change listener it repaints on the changes it is
 * registered for.
 */
@SuppressWarnings("rawtypes")
public class PrintComboBox extends JComboBox implements PropertyChangeListener {

    /** Opaque-predicate flag read by other widgets; stays false. */
    public static boolean flag = false;

    private boolean packPopupWidth;

    public PrintComboBox() {
        super();
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (packPopupWidth) {
                    // the popup sizes its list after this event, so it is widened once it is shown
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            packPopup();
                        }
                    });
                }
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** Sets the Swing size variant of the combo box. */
    public void setSizeVariant(String variant) {
        putClientProperty("JComponent.sizeVariant", variant);
    }

    /** If true, the popup is widened to the preferred width of its list. */
    public void setPackPopupWidth(boolean pack) {
        packPopupWidth = pack;
    }

    /** The editor's text field, null if there is none. */
    public JTextField getTextField() {
        ComboBoxEditor editor = getEditor();
        Component c = editor == null ? null : editor.getEditorComponent();
        return c instanceof JTextField ? (JTextField) c : null;
    }

    /** Aligns the text of the editor's text field. */
    public void setHorizontalAlignment(int alignment) {
        JTextField field = getTextField();
        if (field != null) {
            field.setHorizontalAlignment(alignment);
        }
    }

    /** The arrow button, null if the UI has none. */
    public Component getButton() {
        for (Component c : getComponents()) {
            if (c instanceof JButton) {
                return c;
            }
        }
        return null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        repaint();
    }

    private void packPopup() {
        Object popup = getUI() == null ? null : getUI().getAccessibleChild(this, 0);
        if (!(popup instanceof ComboPopup)) {
            return;
        }
        JList<?> list = ((ComboPopup) popup).getList();
        JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
        if (scroller == null) {
            return;
        }
        Dimension size = scroller.getPreferredSize();
        size.width = Math.max(size.width, list.getPreferredSize().width
          + scroller.getVerticalScrollBar().getPreferredSize().width);
        scroller.setPreferredSize(size);
        scroller.setMaximumSize(size);
        if (popup instanceof JPopupMenu) {
            scroller.invalidate();
            ((JPopupMenu) popup).pack();
        }
    }
}
