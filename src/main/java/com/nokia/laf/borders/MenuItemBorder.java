/*
 * Spacing border of 2 pixels on every side, used for both menus and menu items.
 */
package com.nokia.laf.borders;

/**
 * Border of menus and menu items: it spaces the item's text and icons from the popup edges,
 * and paints nothing (the item's delegate paints the selection).
 */
public class MenuItemBorder extends BaseBorder {

    /**
     * Creates the border.
     */
    public MenuItemBorder() {
        super(2, 2, 2, 2);
    }
}
