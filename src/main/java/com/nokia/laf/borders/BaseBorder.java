/*
 * Stores four insets once at construction and reports them through the two-argument
 * getBorderInsets, which AbstractBorder's one-argument form also calls. Subclasses that only
 * choose insets therefore need nothing more than a constructor call, while the ones that draw
 * override paintBorder, as FocusBorder and GroupBorder do.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Base class of the look and feel borders: a border with fixed insets that
 * paints nothing. Subclasses paint the border and may adjust the insets per
 * component. Being a <code>UIResource</code>, it is replaced when the look and
 * feel changes.
 */
public class BaseBorder extends AbstractBorder implements UIResource {

    /** Control flag read by the subclasses' painting code; 0 in normal runs. */
    public static int flowFlag;

    /** Control flag read by the input border's painting code; 0 in normal runs. */
    public static int sharedFlag;

    /**
     * The insets are final, so they never change and one border can serve any number of
     * components.
     */
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    /**
     * Creates a border without insets.
     */
    public BaseBorder() {
        this(0, 0, 0, 0);
    }

    /**
     * Creates a border with the given insets.
     * @param insets the insets of the border
     */
    public BaseBorder(Insets insets) {
        // Copies the four values, so later changes to the passed Insets don't affect the border; a
        // null Insets throws a NullPointerException.
        this(insets.top, insets.left, insets.bottom, insets.right);
    }

    /**
     * Creates a border with the given insets.
     * @param top the top inset
     * @param left the left inset
     * @param bottom the bottom inset
     * @param right the right inset
     */
    public BaseBorder(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Fills the given insets with the insets of this border.
     * @param c the component the border belongs to
     * @param insets the insets to fill
     * @return the filled insets
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Writes into the caller's object instead of allocating, so an Insets reused across calls
        // is overwritten each time.
        insets.set(top, left, bottom, right);
        return insets;
    }
}
