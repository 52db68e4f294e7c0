/*
 * Button delegate that differs from NokiaButtonUI only in the key of its default look, and hands
 * every button the same instance.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The alternate button look: a button that shows the default button's
 * background in its normal state.
 */
public class AlternateButtonUI extends NokiaButtonUI {

    private static final AlternateButtonUI sharedInstance = new AlternateButtonUI();

    public static ComponentUI createUI(JComponent c) {
        // One delegate serves all buttons, so it must keep no per-button state.
        return sharedInstance;
    }

    public AlternateButtonUI() {
        defaultKey = toolbarKey;
    }
}
