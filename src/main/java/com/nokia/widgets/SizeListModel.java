/*
 * Presents a vector of size strings as a list model read by index; the vector is held, not copied.
 */
package com.nokia.widgets;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * The list model of the font chooser's sizes: the entries of a vector.
 */
class SizeListModel extends AbstractListModel<String> {

    private final Vector<String> sizes;

    SizeListModel(FontChooserDialog dialog, Vector<String> sizes) {
        this.sizes = sizes;
    }

    public int getSize() {
        return sizes.size();
    }

    public String getElementAt(int index) {
        // An index outside 0 to size minus one throws.
        return sizes.get(index);
    }
}
