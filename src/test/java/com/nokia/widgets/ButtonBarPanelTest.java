package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ButtonBarPanelTest {

    @Test
    void groupsOfButtonsAreLaidOutInOneRowOfOneSize() {
        JButton ok = new JButton("OK"), apply = new JButton("Apply changes"), cancel = new JButton("Cancel");
        ButtonBarPanel p = new ButtonBarPanel(new AbstractButton[] {ok}, new AbstractButton[] {apply},
                new AbstractButton[] {cancel});
        assertSame(apply, p.getButton(1));
        assertNull(p.getButton(3));
        assertEquals(PanelStyle.DEFAULT, p.getClientProperty(PanelStyle.class));
        p.setSize(1200, p.getPreferredSize().height);
        p.doLayout();
        assertEquals(apply.getPreferredSize().width, ok.getWidth());
        assertEquals(ok.getSize(), cancel.getSize());
        assertTrue(ok.getX() < apply.getX() && apply.getX() < cancel.getX());
        assertTrue(cancel.getX() + cancel.getWidth() < 1200);
    }
}
