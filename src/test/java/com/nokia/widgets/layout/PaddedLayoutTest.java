/*
 * Checks PaddedLayout with four stacked rows: two rows of fixed height, a panel that wraps a
 * scroll pane, and a scroll pane. When space is short, the rows that scroll shrink first and the
 * fixed rows keep their height; only when even the fixed rows do not fit do all rows give way,
 * while the last row stays inside the container.
 */
package com.nokia.widgets.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class PaddedLayoutTest {

    /**
     * Fixes the preferred size at a width of 50 and the given height, so the arithmetic below does
     * not depend on the look and feel.
     */
    private static <T extends Component> T sized(T c, int height) {
        c.setPreferredSize(new Dimension(50, height));
        return c;
    }

    @Test
    void inAShortContainerTheScrollingRowsGiveWayFirstThenAllRows() {
        JPanel p = new JPanel(new PaddedLayout(0, 10, 0, 0));
        JLabel title = sized(new JLabel(), 20);
        JPanel wrapped = sized(new JPanel(), 100);
        // The panel counts as a scrolling row only through the scroll pane it contains.
        wrapped.add(new JScrollPane(new JList<Object>()));
        JScrollPane preview = sized(new JScrollPane(), 50);
        JLabel bar = sized(new JLabel(), 30);
        for (Component c : new Component[] { title, wrapped, preview, bar }) {
            p.add(c);
        }
        // 20 + 100 + 50 + 30 = 200 for the rows, plus 30, which matches a 10-pixel gap between
        // each of the three pairs of rows.
        assertEquals(230, p.getPreferredSize().height);
        // 30 pixels short: the fixed rows keep 20 and 30, while the scrolling rows lose 20% each,
        // 100 to 80 and 50 to 40, so the last row ends exactly at 200.
        p.setSize(80, 200);
        p.doLayout();
        assertEquals(20, title.getHeight());
        assertEquals(80, wrapped.getHeight());
        assertEquals(40, preview.getHeight());
        assertEquals(200, bar.getY() + bar.getHeight());
        p.setSize(80, 40); // shorter than the rows that don't scroll
        p.doLayout();
        // At 40, the fixed rows and gaps no longer fit, so the wrapped row is squeezed to zero;
        // the last row is only required to end within the height.
        assertEquals(0, wrapped.getHeight());
        assertTrue(bar.getY() + bar.getHeight() <= 40, "bar inside: " + bar.getBounds());
    }
}
