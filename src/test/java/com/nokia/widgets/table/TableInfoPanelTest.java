/*
 * Wraps a table's scroll pane in a TableInfoPanel. Checks that the info toggle sits on the leading
 * side in either orientation, that a click fires a property change carrying TRUE on the table, and
 * that the toggle paints a separator at its right edge.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;

class TableInfoPanelTest {

    @Test
    void infoToggleBesideTheTableShowsTheInfoRow() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        EnhancedTable t = new EnhancedTable(EnhancedTableTest.data());
        JScrollPane sp = new JScrollPane(t);
        Object[] row = {"i", 0, false};
        TableInfoPanel p = new TableInfoPanel(sp, row);
        assertSame(row, p.getInfoRow());
        // Component 1 is taken to be the toggle, so this relies on the panel's child order.
        AbstractButton toggle = (AbstractButton) p.getComponent(1);
        JFrame f = new JFrame();
        f.add(p);
        f.setSize(400, 200);
        // The frame is shown and validated so layout has set real x positions before they are
        // compared.
        f.setVisible(true);
        f.validate();
        assertTrue(toggle.getX() < sp.getX(), "leading in LTR");
        p.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        // doLayout is called so positions reflect the new orientation before the second
        // comparison.
        p.doLayout();
        assertTrue(toggle.getX() > sp.getX(), "trailing in RTL");
        List<Object> fired = new ArrayList<>();
        t.addPropertyChangeListener(e -> fired.add(e.getNewValue()));
        toggle.doClick();
        // Only the last fired value is checked, since the click may fire other property changes
        // first.
        assertEquals(Boolean.TRUE, fired.get(fired.size() - 1));
        p.getInfoRow();
        BufferedImage img = new BufferedImage(toggle.getWidth(), toggle.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Rollover is cleared so the toggle paints in its plain state; the pixel read is in the
        // rightmost column, two rows down.
        toggle.getModel().setRollover(false);
        toggle.paint(g);
        g.dispose();
        f.dispose();
        assertEquals(ColorPalette.getSeparatorColor().getRGB(), img.getRGB(toggle.getWidth() - 1, 2), "separator at the toggle's edge");
    }
}
