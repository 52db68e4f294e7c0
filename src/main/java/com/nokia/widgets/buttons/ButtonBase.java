/*
 * A JButton with a tool-button flag. While the flag is set, isContentAreaFilled answers false
 * except on rollover, press or selection, so UI delegates that ask it skip the background.
 */
package com.nokia.widgets.buttons;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The base of the widget push buttons. A tool button fills its background only while it is
 * rolled over, pressed or selected, like a button of a tool bar.
 */
public class ButtonBase extends JButton {

    /** Control-flow switch shared by the buttons; 0 keeps the plain flow. */
    public static int flowState;

    /**
     * False by default, so a new button paints like a plain JButton.
     */
    private boolean toolButton;

    /**
     * Creates a button without text or icon.
     */
    public ButtonBase() {
        super();
    }

    /**
     * Creates a button with a text.
     *
     * @param text the text
     */
    public ButtonBase(String text) {
        super(text);
    }

    /**
     * Creates a button with a text and an icon.
     *
     * @param text the text
     * @param icon the icon
     */
    public ButtonBase(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the icon
     */
    public ButtonBase(Icon icon) {
        super(icon);
    }

    /**
     * Sets whether this is a tool button.
     *
     * @param toolButton {@code true} to fill the background only on rollover, press or selection
     */
    public void setToolButton(boolean toolButton) {
        this.toolButton = toolButton;
        // Repaints so the fill appears or disappears at once.
        repaint();
    }

    /**
     * Returns whether the background is painted now: always for a plain button, and for a
     * tool button while it is rolled over, pressed or selected.
     *
     * @return {@code true} if the background is painted
     */
    public boolean isBgPainted() {
        return !toolButton || getModel().isRollover() || getModel().isPressed() || isSelected();
    }

    @Override
    public boolean isContentAreaFilled() {
        // Both must hold: a fill the caller turned off stays off, even on rollover.
        return super.isContentAreaFilled() && isBgPainted();
    }
}
