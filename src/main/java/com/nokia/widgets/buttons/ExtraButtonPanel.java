/*
 * A transparent panel that holds a dialog's extra buttons in a row.
 */
package com.nokia.widgets.buttons;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The area of a dialog's button bar for extra buttons, such as help; a dialog button layout
 * places it at the leading side. The buttons added to it sit in a row.
 */
public class ExtraButtonPanel extends JPanel {

    /**
     * Creates an empty, transparent button area.
     */
    public ExtraButtonPanel() {
        // Buttons run from the leading side with 6 pixels between them and no vertical gap. The
        // panel is not opaque, so the bar behind it shows.
        super(new FlowLayout(FlowLayout.LEADING, 6, 0));
        setOpaque(false);
    }
}
