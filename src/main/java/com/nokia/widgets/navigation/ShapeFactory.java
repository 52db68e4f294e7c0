/*
 * A static helper that makes the rounded-rectangle outline of a navigation sheet; it has no state
 * and cannot be instantiated.
 */
package com.nokia.widgets.navigation;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Creates the outline of a navigation sheet.
 */
final class ShapeFactory {

    /**
     * The width and height of the corner arcs; an arc of 14 gives corners with a radius of 7.
     */
    private static final double ARC = 14.0;

    private ShapeFactory() {
    }

    /**
     * Returns a rectangle of the given size with rounded corners, at the origin.
     *
     * @param width the width
     * @param height the height
     * @return the shape
     */
    static Shape createShape(int width, int height) {
        return new RoundRectangle2D.Double(0, 0, width, height, ARC, ARC);
    }
}
