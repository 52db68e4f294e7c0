package com.nokia.widgets.util;

/**
 * Desktop-wide settings of the widgets. Each one can be changed with a system property
 * ("nokia.widgets." and the setting's name, "true" or "false"); otherwise it has its default.
 */
public class DesktopUtil {

    private static boolean setting(String name, boolean defaultValue) {
        String value = System.getProperty("nokia.widgets." + name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** True when the desktop's own text anti-aliasing wins over the look-and-feel's setting. */
    public static boolean ignoresTextAntialiasHint() {
        return setting("ignoreTextAntialiasHint", false);
    }

    /** True when the desktop's font rendering hints are used. */
    public static boolean useDesktopHints() {
        return setting("desktopHints", true);
    }

    /** True when visual effects (derived state icons) are painted. */
    public static boolean isEffectsEnabled() {
        return setting("effects", true);
    }

    /** True when label icon adjustments are enabled. */
    public static boolean isEnabled() {
        return setting("iconAdjustment", true);
    }

    /** True when table row indices are mapped through the table's own conversion method. */
    public static boolean isRowMappingEnabled() {
        return setting("rowMapping", true);
    }

    /** True when menus leave room for a wide icon column. */
    public static boolean isWideMenuLayout() {
        return setting("wideMenus", false);
    }

    /** True when dialogs and button bars use the compact spacing. */
    public static boolean useCompactSpacing() {
        return setting("compactSpacing", false);
    }

    /** True when popups use the default look (no extra height). */
    public static boolean isDefaultLook() {
        return setting("defaultLook", true);
    }
}
