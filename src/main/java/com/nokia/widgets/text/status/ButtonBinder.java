/*
 * Links a button's selection to a status binder, reporting the selection as a Boolean and
 * refreshing on every item event.
 */
package com.nokia.widgets.text.status;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/** Status binder of a button: the value is its selected state as a Boolean. */
public class ButtonBinder extends StatusBinder implements ItemListener {

    private AbstractButton button;

    public ButtonBinder(AbstractButton button) {
        super(button);
        this.button = button;
        // install runs only after the field is assigned, because it registers on the button.
        install();
    }

    protected void install() {
        super.install();
        // The superclass part is installed first.
        button.addItemListener(this);
    }

    protected void uninstall() {
        super.uninstall();
        button.removeItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
        // Every selection change re-reads the value through readValue.
        refresh();
    }

    public Object readValue() {
        return Boolean.valueOf(button.isSelected());
    }
}
