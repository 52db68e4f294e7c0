package com.nokia.widgets.util;

import javax.swing.SwingWorker;

/**
 * A job computed off the event dispatch thread. {@link #finished()} runs on the event dispatch
 * thread when the job ends or is cancelled; {@link #get()} then gives the result, or throws the
 * computation's exception or a CancellationException.
 *
 * @param <T> the result type
 */
public abstract class BackgroundTask<T> extends SwingWorker<T, Void> {

    /** Computes the result, off the event dispatch thread. */
    protected abstract T compute() throws Exception;

    /** Called on the event dispatch thread once the job has ended or been cancelled. */
    protected void finished() {
    }

    /** Starts the job on a worker thread. */
    public void start() {
        execute();
    }

    @Override
    protected final T doInBackground() throws Exception {
        return compute();
    }

    @Override
    protected final void done() {
        finished();
    }
}
