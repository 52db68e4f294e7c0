/*
 * Popup menu delegate that adds nothing to BasicPopupMenuUI; createUI gives each popup menu its
 * own instance.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Popup menu delegate of the look-and-feel; subclasses add their own defaults.
 */
public class NokiaPopupMenuUI extends BasicPopupMenuUI {

    public static ComponentUI createUI(JComponent c) {
        return new NokiaPopupMenuUI();
    }
}
