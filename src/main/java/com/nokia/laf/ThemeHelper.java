/*
 * Static factories for the look's icons. Most reuse Metal's painted icons, while arrows are drawn
 * with ArrowIcon in the theme's colours. Message and search icons come from IconFactory wrapped as
 * IconUIResource, and image icons are looked up as class resources. StateIcon picks one of four
 * images from the button model each time it paints, so one icon follows the button through its
 * states.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalIconFactory;

import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.icons.BlankIcon;
import com.nokia.widgets.icons.IconFactory;

/**
 * The icons of the look and feel's component defaults. Controls get Metal's painted icons,
 * arrows and message icons are drawn; the class is also the anchor of the theme's image
 * resources. Every icon is a <code>UIResource</code>.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static Icon defaultIcon() {
        return MetalIconFactory.getRadioButtonIcon();
    }

    public static Icon infoIcon() {
        return new IconUIResource(IconFactory.informationIcon());
    }

    public static Icon toolBarIcon() {
        return new BlankIcon(16, 16);
    }

    public static Icon checkIcon() {
        return MetalIconFactory.getCheckBoxIcon();
    }

    public static Icon checkSelectedIcon() {
        return MetalIconFactory.getCheckBoxMenuItemIcon();
    }

    public static Icon radioIcon() {
        return MetalIconFactory.getRadioButtonMenuItemIcon();
    }

    public static Icon errorIcon() {
        return new IconUIResource(IconFactory.errorIcon());
    }

    public static Icon dropDownIcon() {
        // Points south in ThemeValues.arrowColor, which is the palette's icon gray.
        return new ArrowIcon(8, 4, ThemeValues.arrowColor, SwingConstants.SOUTH);
    }

    public static Icon closeIcon() {
        return MetalIconFactory.getInternalFrameCloseIcon(16);
    }

    public static Icon minimizeIcon() {
        return MetalIconFactory.getInternalFrameMinimizeIcon(16);
    }

    public static Icon maximizeIcon() {
        return MetalIconFactory.getInternalFrameMaximizeIcon(16);
    }

    public static Icon expandedIcon() {
        // false gives the expanded control and true the collapsed one, matching the isCollapsed
        // flag of MetalIconFactory.getTreeControlIcon.
        return MetalIconFactory.getTreeControlIcon(false);
    }

    public static Icon collapsedIcon() {
        return MetalIconFactory.getTreeControlIcon(true);
    }

    public static Icon horizontalThumbIcon() {
        return MetalIconFactory.getHorizontalSliderThumbIcon();
    }

    public static Icon verticalThumbIcon() {
        return MetalIconFactory.getVerticalSliderThumbIcon();
    }

    /**
     * A sort arrow: pointing up for <code>true</code>, down for <code>false</code>.
     */
    public static Icon createIcon(boolean up) {
        // Uses the same size arguments as dropDownIcon, and iconColor is the same palette gray as
        // arrowColor.
        return new ArrowIcon(8, 4, ThemeValues.iconColor, up ? SwingConstants.NORTH : SwingConstants.SOUTH);
    }

    public static Icon createLazyIcon() {
        return new IconUIResource(IconFactory.searchIcon());
    }

    /**
     * A button icon of four images, one per state: normal, rollover, pressed and disabled.
     * Names that can't be loaded give blank images.
     */
    public static Icon stateIcon(String normal, String rollover, String pressed, String disabled) {
        // The argument order fixes the image index that StateIcon reads: 0 normal, 1 rollover, 2
        // pressed, 3 disabled.
        return new StateIcon(GraphicsUtils.loadImage(normal), GraphicsUtils.loadImage(rollover),
                GraphicsUtils.loadImage(pressed), GraphicsUtils.loadImage(disabled));
    }

    /**
     * The icon of the first of the resource names (relative to this class) that can be loaded,
     * or a blank 16 x 16 icon.
     */
    public static Object resolveDefault(String first, String second, String third) {
        // Tries the names in order and stops at the first hit; null and empty names are skipped
        // without a lookup.
        for (String name : new String[] { first, second, third }) {
            // Class.getResource resolves a name without a leading slash against this class's
            // package, and one with a leading slash from the classpath root.
            URL url = name == null || name.isEmpty() ? null : ThemeHelper.class.getResource(name);
            if (url != null) {
                return new IconUIResource(new ImageIcon(url));
            }
        }
        // When none of the names load, the caller still gets an icon with a 16 by 16 size.
        return new BlankIcon(16, 16);
    }

    /** Paints the image of the button's state, at the size of the normal image. */
    private static class StateIcon implements Icon, UIResource {
        /**
         * Must hold four images, since paintIcon can index up to 3.
         */
        private final Image[] images;

        StateIcon(Image... images) {
            this.images = images;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Components that aren't buttons always paint the normal image.
            int state = 0;
            if (c instanceof AbstractButton) {
                ButtonModel model = ((AbstractButton) c).getModel();
                // The checks run from disabled to rollover and the first that holds wins. For
                // example, a disabled button under the mouse paints image 3, and a pressed one
                // under the mouse paints image 2.
                state = !model.isEnabled() ? 3 : model.isPressed() ? 2 : model.isRollover() ? 1 : 0;
            }
            // Every state image is drawn at the normal image's size, so state images of other
            // sizes are scaled to it.
            g.drawImage(images[state], x, y, getIconWidth(), getIconHeight(), c);
        }

        public int getIconWidth() {
            // The size comes from image 0 alone, and getWidth(null) gives -1 while the image's
            // size isn't known yet.
            return images[0].getWidth(null);
        }

        public int getIconHeight() {
            return images[0].getHeight(null);
        }
    }
}
