/*
 * A fixed pairing of a progress model and an optional action, given to a progress view so that it
 * knows which model to follow and what its button runs.
 */
package com.nokia.widgets.progress;

import com.nokia.widgets.progress.models.ProgressModel;

import javax.swing.Action;

/**
 * What a progress view shows and controls: the model it follows, and the action its button runs.
 */
public class ProgressConfig {

    private final ProgressModel model;
    private final Action action;

    /**
     * @param model the model the view follows
     * @param action the action of the view's button, or {@code null}
     */
    public ProgressConfig(ProgressModel model, Action action) {
        // Neither argument is checked here; a null action is documented as allowed.
        this.model = model;
        this.action = action;
    }

    /** @return the model the view follows */
    public ProgressModel getModel() {
        return model;
    }

    /** @return the action of the view's button, or {@code null} */
    public Action getAction() {
        return action;
    }
}
