/*
 * Links a spinner to a status binder, reporting the spinner's value and refreshing on every change
 * event.
 */
package com.nokia.widgets.text.status;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Status binder of a spinner: the value is the spinner's value. */
public class SpinnerBinder extends StatusBinder implements ChangeListener {

    private JSpinner spinner;

    public SpinnerBinder(JSpinner spinner) {
        super(spinner);
        this.spinner = spinner;
        // Called after the field is set, because install registers on the spinner.
        install();
    }

    protected void install() {
        super.install();
        spinner.addChangeListener(this);
    }

    protected void uninstall() {
        super.uninstall();
        spinner.removeChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        // Each change event makes the binder read the value afresh.
        refresh();
    }

    public Object readValue() {
        return spinner.getValue();
    }
}
