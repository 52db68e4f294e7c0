/*
 * Internal frame delegate that builds one instance per frame and swaps the basic title bar for
 * InternalFrameTitlePane; everything else is BasicInternalFrameUI.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame delegate of the look and feel: a basic internal frame with the look and feel's
 * {@link InternalFrameTitlePane} as its title bar.
 */
public class NokiaInternalFrameUI extends BasicInternalFrameUI {

    public NokiaInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }

    public static ComponentUI createUI(JComponent c) {
        // A new delegate is made per frame because BasicInternalFrameUI keeps the frame it was
        // built for; the cast requires a JInternalFrame.
        return new NokiaInternalFrameUI((JInternalFrame) c);
    }

    @Override
    protected JComponent createNorthPane(JInternalFrame frame) {
        return new InternalFrameTitlePane(frame);
    }
}
