/*
 * Renders combo items through the Basic label renderer, then copies the combo's orientation onto
 * itself. This makes right-to-left combos lay out items right to left, both in the popup list and
 * in the combo's own display. The nested ComboRenderer only adds the UIResource marker, so Swing
 * can swap it when the look and feel changes.
 */
package com.nokia.laf.combobox;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Label renderer of a combo box's items, in its popup list and in the combo itself (index -1),
 * following the combo's orientation. Subclasses adapt the text of special items.
 */
public class ComboRenderers extends BasicComboBoxRenderer {

    /**
     * The combo this renderer serves; each rendered cell reads its current orientation.
     */
    protected final JComboBox comboBox;

    public ComboRenderers(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The Basic call sets text, colours and font and returns this same renderer, so its result
        // is not needed here.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setComponentOrientation(comboBox.getComponentOrientation());
        return this;
    }

    /**
     * The renderer the combo box delegate installs by default.
     */
    public static class ComboRenderer extends ComboRenderers implements javax.swing.plaf.UIResource {

        public ComboRenderer(JComboBox comboBox) {
            super(comboBox);
        }
    }
}
