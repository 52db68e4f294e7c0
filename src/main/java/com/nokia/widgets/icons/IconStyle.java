package com.nokia.widgets.icons;

/**
 * The style in which generated icon images are drawn; a new instance is the default style.
 */
public class IconStyle {
}
