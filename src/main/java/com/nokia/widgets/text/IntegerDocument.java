/*
 * Restricts the digit-only document to integer text checked against a bounded range that the
 * setters can change after construction. Every edit is judged on its full resulting text, and
 * unfinished input is let through.
 */
package com.nokia.widgets.text;

/**
 * A document that accepts only an integer, with a leading minus sign when the
 * minimum is negative. Text whose value can no longer reach the range by further
 * typing (a positive value above the maximum, a negative one below the minimum)
 * is refused; the rest of the range check is left to a {@link RangeValidator}.
 */
public class IntegerDocument extends NumericDocument {

    private int minimum;
    private int maximum;

    public IntegerDocument(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    @Override
    protected boolean isAcceptable(String text) {
        // The minus sign is allowed only when the minimum is negative, so with a minimum of 0 the
        // text "-5" is refused outright.
        if (!text.matches(minimum < 0 ? "-?\\d*" : "\\d*")) {
            return false;
        }
        // Empty text and a lone minus are unfinished input and always pass.
        if (text.isEmpty() || text.equals("-")) {
            return true;
        }
        try {
            // Text too long for a long makes parseLong throw, and such text is refused below.
            long value = Long.parseLong(text);
            // With range [10, 99], "5" passes because more digits can still reach the range, but
            // "150" fails. With [-20, 50], "-5" passes and "-30" fails. "0" and "-0" parse to 0
            // and always pass.
            return value > 0 ? value <= maximum : value == 0 || value >= minimum;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
