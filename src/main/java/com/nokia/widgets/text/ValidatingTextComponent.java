package com.nokia.widgets.text;

/**
 * A text component that can show validation feedback: the look and feel calls
 * {@link #indicateError()} from its error feedback, input filters call
 * {@link #notifyRejected()} when they refuse an edit.
 */
public interface ValidatingTextComponent {

    /** Marks the component visibly as being in error for a moment. */
    void indicateError();

    /** Gives the feedback for an edit that an input filter has rejected. */
    void notifyRejected();
}
