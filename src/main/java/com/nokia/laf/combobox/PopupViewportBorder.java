/*
 * Draws a one-pixel rectangle round a combo popup's list and reserves exactly one pixel on each
 * side. The colour is read from the combo given at construction, not from the painted component,
 * so the outline shows whether the combo, not the list, owns the focus.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.border.AbstractBorder;

/**
 * Outline of the list in a combo box popup, in the focus colour while the combo has the focus.
 */
public class PopupViewportBorder extends AbstractBorder {

    /**
     * The combo whose focus decides the colour; it is fixed when the border is built.
     */
    private final JComboBox comboBox;

    public PopupViewportBorder(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(comboBox.isFocusOwner() ? NokiaLookAndFeel.getFocusColor() : ColorPalette.getBorderColor());
        // The minus one keeps the right and bottom lines inside the area.
        g.drawRect(x, y, width - 1, height - 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 1, 1, 1);
        return insets;
    }
}
