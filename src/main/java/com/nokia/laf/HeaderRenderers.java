package com.nokia.laf;

import javax.swing.plaf.UIResource;

import com.nokia.widgets.table.HeaderCellRenderer;

/**
 * The table header renderers of the look-and-feel.
 */
public class HeaderRenderers {

    /**
     * The header renderer that the table header UI installs in place of the look-and-feel's
     * default one: a header cell with sort icons and mnemonics.
     */
    public static class DefaultRenderer extends HeaderCellRenderer implements UIResource {
    }
}
