/*
 * Runs test code synchronously on the event thread under NokiaLookAndFeel and passes anything it
 * throws back to the calling thread.
 */
package com.nokia.widgets.tree;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.function.Executable;

import com.nokia.laf.NokiaLookAndFeel;

/** Test support: runs code on the event thread under the Nokia look-and-feel. */
public final class Edt {

    private Edt() {
    }

    /** Runs the code on the event thread and rethrows what it throws. */
    public static void run(Executable code) throws Exception {
        // A one-element array, because the lambda cannot assign a captured local.
        Throwable[] err = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                if (!(UIManager.getLookAndFeel() instanceof NokiaLookAndFeel)) {
                    UIManager.setLookAndFeel(new NokiaLookAndFeel());
                }
                code.execute();
            } catch (Throwable t) {
                err[0] = t;
            }
        });
        // Errors, including failed assertions, are rethrown unchanged so JUnit reports them as
        // failures; other throwables come back wrapped in Exception.
        if (err[0] instanceof Error) {
            throw (Error) err[0];
        }
        if (err[0] != null) {
            throw new Exception(err[0]);
        }
    }
}
