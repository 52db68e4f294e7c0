/*
 * Adds nothing to JSpinner: the no-argument constructor gets JSpinner's default number model,
 * which starts at integer 0 with no bounds and a step of 1.
 */
package com.nokia.widgets.spinner;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * The spinner of the widgets, for numbers by default and for any spinner model.
 */
public class NumberSpinner extends JSpinner {

    /**
     * Creates a spinner of integers starting at 0.
     */
    public NumberSpinner() {
        super();
    }

    /**
     * Creates a spinner for a model.
     *
     * @param model the model
     */
    public NumberSpinner(SpinnerModel model) {
        super(model);
    }
}
