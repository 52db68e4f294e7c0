/*
 * Opens a modal colour chooser titled like the font dialog and preset to its colour button's
 * colour, then passes any chosen colour back to the dialog.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * Opens a colour chooser on the font chooser's colour; a chosen colour becomes the font colour.
 */
class ColorActionListener implements ActionListener {

    private final FontChooserDialog dialog;

    ColorActionListener(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(dialog, dialog.getTitle(), dialog.colorButton.getColor());
        // showDialog returns null on cancel, so cancelling leaves the font colour unchanged.
        if (color != null) {
            dialog.setSelectedFontColor(color);
        }
    }
}
