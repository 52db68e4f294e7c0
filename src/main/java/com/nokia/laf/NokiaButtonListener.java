/*
 * Button listener that keeps the basic behaviour and then reinstalls the button's defaults through
 * ButtonUtils whenever its icon or text changes, using the property prefix given at construction.
 */
package com.nokia.laf;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

import com.nokia.laf.util.ButtonUtils;

/**
 * The button listener of the look and feel: besides the basic behaviour, it
 * installs the margin and font defaults again when the button's icon or text
 * changes, since they depend on them.
 */
public class NokiaButtonListener extends BasicButtonListener {

    private final String propertyPrefix;

    public NokiaButtonListener(AbstractButton b, String propertyPrefix) {
        super(b);
        this.propertyPrefix = propertyPrefix;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The basic handling runs first, so the defaults are reinstalled only after it has reacted
        // to the change.
        super.propertyChange(e);
        String name = e.getPropertyName();
        if (AbstractButton.ICON_CHANGED_PROPERTY.equals(name) || AbstractButton.TEXT_CHANGED_PROPERTY.equals(name)) {
            ButtonUtils.installDefaults((AbstractButton) e.getSource(), propertyPrefix);
        }
    }
}
