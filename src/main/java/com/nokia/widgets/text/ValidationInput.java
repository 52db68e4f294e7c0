package com.nokia.widgets.text;

import javax.swing.text.Document;

/**
 * The input handed to a {@link Validator}: the document holding the text.
 */
public interface ValidationInput {

    /** Returns the document to validate, or null when there is none. */
    Document getDocument();
}
