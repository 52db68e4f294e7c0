/*
 * Spacing border whose insets are 1 at the top and 2 on the left, bottom and right, in
 * BaseBorder's top, left, bottom, right order.
 */
package com.nokia.laf.borders;

/**
 * Look and feel border that only spaces a panel's content from its edges:
 * it paints nothing. Also used around scroll panes inside split panes.
 */
public class EmptyPanelBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public EmptyPanelBorder() {
        super(1, 2, 2, 2);
    }
}
