/*
 * Builds the list cell renderer under the custom look and feel within a time limit, then checks
 * that a rendered cell is a label carrying the cell's text and that its border is not the look and
 * feel's focus-highlight border. It also checks that the nested UIResourceRenderer subclass counts
 * as a UIResource and renders text the same way.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import org.junit.jupiter.api.Test;

class NoFocusBorderRendererTest {

    @Test
    void rendersListCellsWithoutFocusBorder() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
        // the class's decoder once looped forever on its empty strings
        NoFocusBorderRenderer r = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new NoFocusBorderRenderer());
        JList<String> list = new JList<>(new String[] {"a", "b"});
        list.setCellRenderer(r);
        JLabel cell = (JLabel) r.getListCellRendererComponent(list, "a", 0, false, false);
        assertEquals("a", cell.getText());
        assertNotSame(UIManager.getBorder("List.focusCellHighlightBorder"), cell.getBorder());
        // Being a UIResource lets Swing treat this renderer as installed by the look and feel
        // rather than chosen by the client.
        NoFocusBorderRenderer ui = new NoFocusBorderRenderer.UIResourceRenderer();
        assertTrue(ui instanceof UIResource);
        assertEquals("b", ((JLabel) ui.getListCellRendererComponent(list, "b", 1, true, false)).getText());
    }
}
