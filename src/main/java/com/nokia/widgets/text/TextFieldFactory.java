/*
 * Builds ready-made PTextField instances without exposing construction details.
 */
package com.nokia.widgets.text;

/**
 * Creates preconfigured text fields.
 */
public final class TextFieldFactory {

    private TextFieldFactory() {
    }

    /** Creates a field that accepts only integers typed towards the range [min, max]. */
    public static PTextField createIntegerField(int min, int max) {
        // The integer document is passed in place of the default one. The null initial text leaves
        // the field empty.
        return new PTextField(new IntegerDocument(min, max), null, 0);
    }
}
