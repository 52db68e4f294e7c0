/*
 * Reuses the parent's rounded outline but switches to the shadow colour while an enabled button is
 * selected. Any other component keeps the parent's colour choice.
 */
package com.nokia.laf.borders;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;

import com.nokia.laf.ColorPalette;

/**
 * Rounded outline of toggle buttons, check boxes and radio buttons: darker while the button is
 * selected.
 */
public class ToggleBorder extends RoundBorder {

    @Override
    protected Color paintColor(Component c) {
        // Enabled is tested first, so a selected but disabled button still gets the disabled
        // colour from the parent.
        if (c.isEnabled() && c instanceof AbstractButton && ((AbstractButton) c).isSelected()) {
            return ColorPalette.getShadowColor();
        }
        return super.paintColor(c);
    }
}
