/*
 * Holds one package-wide static switch; the private constructor forbids instances.
 */
package com.nokia.widgets.datepicker;

/**
 * Switch read by the painting code of the date picker; it stays false, which ends each painting branch.
 */
final class ControlFlags {

    static boolean alternate;

    private ControlFlags() {
    }
}
