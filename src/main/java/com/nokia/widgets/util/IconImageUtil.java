package com.nokia.widgets.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Images made from icons, and icons derived from others (grey, lighter, darker, tinted). */
public class IconImageUtil {

    /** Size of the navigation arrow images. */
    private static final int ARROW_SIZE = 16;

    /** A translucent image of at least 1 x 1 pixels. */
    public static BufferedImage createImage(int width, int height) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    /** The icon painted into a new image of its size. */
    public static BufferedImage toImage(Component c, Icon icon) {
        BufferedImage image = createImage(icon.getIconWidth(), icon.getIconHeight());
        Graphics2D g = image.createGraphics();
        icon.paintIcon(c, g, 0, 0);
        g.dispose();
        return image;
    }

    /** The image scaled smoothly to the given size. */
    public static Image scale(BufferedImage image, int width, int height) {
        BufferedImage scaled = createImage(width, height);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        return scaled;
    }

    /** The icon with half of the colour laid over its opaque pixels. */
    public static ImageIcon tint(JComponent c, ImageIcon icon, Color color) {
        BufferedImage image = toImage(c, icon);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return new ImageIcon(image);
    }

    /** The icon with its colours multiplied by the factor, alpha kept. */
    private static Icon rescale(Component c, Icon icon, float factor) {
        BufferedImage image = toImage(c, icon);
        float[] scales = {factor, factor, factor, 1f};
        return new ImageIcon(new RescaleOp(scales, new float[4], null).filter(image, null));
    }

    private static Icon grey(Component c, Icon icon) {
        return new ImageIcon(GrayFilter.createDisabledImage(toImage(c, icon)));
    }

    /** The icon as the button's state shows it: grey when disabled, darker pressed, lighter on rollover. */
    public static Icon createDerivedIcon(JComponent c, Icon icon) {
        if (!(c instanceof AbstractButton)) {
            return c != null && !c.isEnabled() ? grey(c, icon) : icon;
        }
        ButtonModel model = ((AbstractButton) c).getModel();
        if (!model.isEnabled()) {
            return grey(c, icon);
        } else if (model.isPressed() && model.isArmed()) {
            return rescale(c, icon, 0.8f);
        } else if (model.isRollover()) {
            return rescale(c, icon, 1.2f);
        }
        return icon;
    }

    /** The icon filtered to grey. */
    public static Icon filterIcon(JLabel label, Icon icon) {
        return grey(label, icon);
    }

    /** The icon adjusted to the label: grey when the label is disabled, else lighter. */
    public static Icon adjustIcon(JLabel label, Icon icon) {
        return label != null && !label.isEnabled() ? grey(label, icon) : rescale(label, icon, 1.2f);
    }

    /** A triangle pointing down (next) or up (previous) in the colour, or the default text colour. */
    private static Image createArrowImage(Color color, boolean down) {
        BufferedImage image = createImage(ARROW_SIZE, ARROW_SIZE);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color != null ? color : Color.DARK_GRAY);
        int top = down ? 5 : 11;
        int bottom = down ? 11 : 5;
        g.fill(new Polygon(new int[] {3, 13, 8}, new int[] {top, top, bottom}, 3));
        g.dispose();
        return image;
    }

    /** The image of the "next" navigation button. The style is not used. */
    public static Image createNextImage(Color color, Object style) {
        return createArrowImage(color, true);
    }

    /** The image of the "previous" navigation button. The style is not used. */
    public static Image createPreviousImage(Color color, Object style) {
        return createArrowImage(color, false);
    }
}
