/*
 * Narrows the digit-only document to decimal text by overriding its acceptance check.
 */
package com.nokia.widgets.text;

/**
 * A document that accepts only a decimal number: an optional leading minus
 * sign, digits and at most one decimal point.
 */
public class DecimalDocument extends NumericDocument {

    @Override
    protected boolean isAcceptable(String text) {
        // Unfinished forms such as "", "-", "." or "-3." match, while "1.2.3" or "3-" do not.
        return text.matches("-?\\d*(\\.\\d*)?");
    }
}
