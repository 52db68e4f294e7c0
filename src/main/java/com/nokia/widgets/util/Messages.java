package com.nokia.widgets.util;

import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Localised texts, mnemonics and icons by key, from the resource bundle
 * "com.nokia.widgets.util.messages". A key that the bundle lacks (or no bundle) gives the key itself
 * as text, no mnemonic and a blank icon.
 */
public class Messages {

    private static final String BUNDLE = "com.nokia.widgets.util.messages";
    private static final String MNEMONIC_SUFFIX = ".mnemonic";

    private static ResourceBundle bundle;
    private static boolean loaded;

    private static synchronized ResourceBundle bundle() {
        if (!loaded) {
            loaded = true;
            try {
                bundle = ResourceBundle.getBundle(BUNDLE);
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        return bundle;
    }

    /** The localised text of the key, or the key when there is none. */
    public static String getString(String key) {
        ResourceBundle b = bundle();
        return b != null && key != null && b.containsKey(key) ? b.getString(key) : key;
    }

    public static String get(String key) {
        return getString(key);
    }

    public static String getMessage(String key) {
        return getString(key);
    }

    /** The key code of the mnemonic given for the key (entry key + ".mnemonic"), or 0. */
    public static int getMnemonic(String key) {
        String text = key == null ? null : getString(key + MNEMONIC_SUFFIX);
        if (text == null || text.isEmpty() || text.equals(key + MNEMONIC_SUFFIX)) {
            return 0;
        }
        return KeyEvent.getExtendedKeyCodeForChar(text.charAt(0));
    }

    /** The icon whose resource name is the text of the key; blank when the resource is missing. */
    public static ImageIcon loadIcon(String key) {
        return new ImageIcon(ImageLoader.load(getString(key)));
    }

    public static Icon getIcon(String key) {
        return loadIcon(key);
    }
}
