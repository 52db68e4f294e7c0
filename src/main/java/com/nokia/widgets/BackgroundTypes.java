/*
 * Holds constants for background painting modes; the private constructor blocks instances.
 */
package com.nokia.widgets;

/**
 * The ways a component's background can be painted.
 */
public final class BackgroundTypes {

    /** A solid fill in the background colour, instead of the painted background. */
    public static final Integer SOLID = 1;

    private BackgroundTypes() {
    }
}
