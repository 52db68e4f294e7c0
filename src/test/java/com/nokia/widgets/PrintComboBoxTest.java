/*
 * Checks that a combo box with popup packing turned on opens a popup at least as wide as its
 * list's preferred width, even though the box itself is set narrower than its longest item. Every
 * Swing call runs on the event thread, and the shown window is closed in finally so a failed wait
 * does not leave it open.
 */
package com.nokia.widgets;

import static com.nokia.test.UserInput.*;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;

class PrintComboBoxTest {

    @Test
    @SuppressWarnings("unchecked")
    void packedPopupIsAsWideAsItsWidestItem() throws Exception {
        onEdt(() -> {
            UIManager.setLookAndFeel(new NokiaLookAndFeel());
            return null;
        });
        PrintComboBox combo = onEdt(() -> new PrintComboBox());
        JPanel panel = onEdt(() -> new JPanel(new FlowLayout()));
        onEdt(() -> {
            combo.addItem("a");
            combo.addItem("an item much wider than its combo box");
            combo.setPackPopupWidth(true);
            // The 60-pixel preferred width keeps the box narrower than the long item, so only
            // packing can make the popup wide enough.
            combo.setPreferredSize(new Dimension(60, 24));
            panel.add(combo);
        });
        show(panel, new Dimension(300, 200));
        try {
            click(combo.getButton());
            // The UI's first accessible child is taken as the popup, and the wait below casts that
            // same object to ComboPopup to read its list.
            JPopupMenu popup = onEdt(() -> (JPopupMenu) combo.getUI().getAccessibleChild(combo, 0));
            waitFor(() -> popup.isShowing()
                    && popup.getWidth() >= ((ComboPopup) popup).getList().getPreferredSize().width);
        } finally {
            close(SwingUtilities.getWindowAncestor(combo));
        }
    }
}
