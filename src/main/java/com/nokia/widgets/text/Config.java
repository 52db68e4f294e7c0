/*
 * Holds one static switch of the text package, false until set.
 */
package com.nokia.widgets.text;

/** Switches of the text package. They stay off unless a caller turns them on. */
public class Config {

    public static boolean alternateFlow;
}
