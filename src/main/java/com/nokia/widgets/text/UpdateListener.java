/*
 * A document listener with one extra call asking it to recompute what it derives.
 */
package com.nokia.widgets.text;

import javax.swing.event.DocumentListener;

/**
 * A document listener that can also be told to refresh what it derives from
 * the text, such as the completion proposals.
 */
public interface UpdateListener extends DocumentListener {

    void refresh();
}
