package com.nokia.widgets.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads images from class path resources. A name "/a/b.png" is absolute, others are relative to
 * this package. A resource that is missing or unreadable gives a blank 16 x 16 image.
 */
public class ImageLoader {

    /** Size of the blank image given for a missing resource. */
    static final int PLACEHOLDER_SIZE = 16;

    public static Image load(String name) {
        URL url = name == null ? null : ImageLoader.class.getResource(name);
        if (url != null) {
            try {
                Image image = ImageIO.read(url);
                if (image != null) {
                    return image;
                }
            } catch (Exception e) {
                // not an image: fall back to the blank one
            }
        }
        return new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB);
    }
}
