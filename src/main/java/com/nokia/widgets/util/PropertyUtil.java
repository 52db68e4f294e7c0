/*
 * Reads client properties of a Swing component as booleans or integers, and installs look-and-feel
 * defaults as client properties. Every read goes through one null-safe lookup, then a type check
 * picks either the stored value or a fallback. So a property of the wrong type behaves exactly
 * like a missing one. The many same-shaped methods all delegate to isTrue or the three-argument
 * getIntProperty, so a change to those changes every alias at once.
 */
package com.nokia.widgets.util;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.nokia.widgets.WidgetConstants;

/**
 * Typed reads of client properties. A flag is set when its value is Boolean.TRUE; a value of another
 * type counts as absent. The component may be null.
 */
public class PropertyUtil {

    /** Returned by the Integer reads without a default when the property holds no Integer. */
    private static final Integer UNSET = WidgetConstants.DEFAULT_ALIGNMENT;

    /**
     * A null component yields null, which every caller treats as absent.
     */
    private static Object get(JComponent c, Object key) {
        return c == null ? null : c.getClientProperty(key);
    }

    // --- flags

    public static boolean isTrue(JComponent c, Object key) {
        // Only Boolean.TRUE counts: a missing property, Boolean.FALSE or the String "true" all
        // give false.
        return Boolean.TRUE.equals(get(c, key));
    }

    /** The Boolean value of the property, or the default when it holds no Boolean. */
    public static boolean isTrue(JComponent c, Object key, boolean defaultValue) {
        Object value = get(c, key);
        // A stored Boolean.FALSE returns false even when the default is true; only a non-Boolean
        // value falls back.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    /**
     * The boolean methods from here on are aliases of the two isTrue reads: the two-argument ones
     * give false when unset, the three-argument ones give the caller's default.
     */
    public static boolean getBoolean(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean getBoolean(JComponent c, Object key, boolean defaultValue) {
        return isTrue(c, key, defaultValue);
    }

    public static boolean getBooleanProperty(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean getBooleanProperty(JComponent c, Object key, boolean defaultValue) {
        return isTrue(c, key, defaultValue);
    }

    public static boolean getFlag(JComponent c, Object key, boolean defaultValue) {
        return isTrue(c, key, defaultValue);
    }

    public static boolean isPropertyTrue(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean isFlagSet(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean isEnabled(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean isSet(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean isPropertySet(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean isClientPropertySet(JComponent c, Object key) {
        return isTrue(c, key);
    }

    public static boolean hasProperty(JComponent c, Object key) {
        return isTrue(c, key);
    }

    // --- integers

    /** The Integer value of the property, or the default when it holds no Integer. */
    public static Integer getIntProperty(JComponent c, Object key, Integer defaultValue) {
        Object value = get(c, key);
        // The check is for Integer exactly, so a Long, a Short or a numeric String falls back to
        // the default.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /** The int value of the property, or a negative value when it holds no Integer. */
    public static int getIntProperty(JComponent c, Object key) {
        // Falls back to UNSET, then unboxes it.
        return getIntProperty(c, key, UNSET).intValue();
    }

    public static Integer getInteger(JComponent c, Object key) {
        return getIntProperty(c, key, UNSET);
    }

    public static Integer getIntegerProperty(JComponent c, Object key) {
        return getIntProperty(c, key, UNSET);
    }

    /** The int value of the property, or 0 when it holds no Integer. */
    public static int getInt(JComponent c, Object key) {
        // Here an absent or non-Integer property reads as 0, unlike the overloads above that use
        // UNSET.
        return getIntProperty(c, key, Integer.valueOf(0)).intValue();
    }

    public static int getInt(JComponent c, Object key, Integer defaultValue) {
        return getIntProperty(c, key, defaultValue).intValue();
    }

    // --- defaults

    /** Installs the look-and-feel default of the key as the property, unless the client has set it. */
    public static void setProperty(JComponent c, Object key) {
        // Leaves any value the client already set, so calling this on every UI install does not
        // overwrite an application's choice.
        if (c != null && c.getClientProperty(key) == null) {
            Object value = UIManager.get(key);
            // Without a look-and-feel default for the key, nothing is stored.
            if (value != null) {
                c.putClientProperty(key, value);
            }
        }
    }
}
