/*
 * Holds shared client property keys and values. The plain Object ones compare by identity, so no
 * string key can collide with them.
 */
package com.nokia.widgets;

/**
 * Constants that widgets and delegates share as client property keys and values.
 */
public final class WidgetConstants {

    /** Client property value that makes a label paint its highlighted range. */
    public static final Object HIGHLIGHT = new Object();

    /**
     * Alignment value meaning "no alignment set": the editor keeps its own alignment. It is not
     * one of the {@code SwingConstants} alignments; the combo delegate installs it as the default
     * and {@code PropertyUtil} gives it for an unset integer property.
     */
    public static final Integer DEFAULT_ALIGNMENT = -7;

    /** Client property key of the comparator that tells whether a field's value was modified. */
    public static final Object VALUE_COMPARATOR_PROPERTY = new Object();

    /**
     * Private, so the class only holds constants.
     */
    private WidgetConstants() {
    }
}
