/*
 * Provides a regular-expression test for plain decimal number text.
 */
package com.nokia.widgets.text.utils;

import java.util.regex.Pattern;

/** Checks on number texts. */
public class NumberUtils {

    /** A decimal number: optional sign, digits with an optional fraction, optional exponent. */
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

    /** True when the text is a decimal number, which Double.parseDouble accepts. */
    public static boolean isNumeric(String text) {
        // Null gives false. The whole text must match: "1.", ".5" and "-2e10" pass, while ".",
        // "1e", "NaN", "Infinity" and padded text fail.
        return text != null && NUMBER.matcher(text).matches();
    }
}
