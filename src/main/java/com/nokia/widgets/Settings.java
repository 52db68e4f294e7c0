/*
 * A styled JPanel that keeps a panel type as a client property and, after its border, paints
 * optional separator lines on each edge and a rounded outline. Each setter stores its flag and
 * repaints. paintBorder reads the flags at paint time and resolves leading and trailing against
 * the component orientation. The class also carries public static switches shared across the
 * library.
 */
package com.nokia.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The styled panel that the widgets build on, and the holder of the library's global switches.
 * <p>
 * A panel has a type (one of the {@link PanelStyle} values, kept as the client property
 * {@code PanelStyle.class}), edges that can each show a separator line, and a sheet that can be
 * curved, with or without its outline.
 */
public class Settings extends JPanel {

    /** Global switches of the library. They are all off unless a caller turns them on. */
    public static boolean flag;
    public static boolean enabled;
    public static boolean invertToggles;
    public static boolean flowSwitch;
    public static boolean guardToggle;
    public static boolean flipOnUpdate;
    public static boolean active;
    public static boolean debugMode;
    public static boolean flipFlags;
    public static boolean guardFlag;
    public static boolean invertedSearch;
    public static boolean nameKey;
    public static boolean toggleFlag;
    public static boolean toggleState;
    public static boolean toggled;

    /**
     * Arc width and height, in pixels, of the outline's rounded corners.
     */
    private static final int SHEET_ARC = 14;

    /**
     * All false at first; leading and trailing become left or right only when painting.
     */
    private boolean upperEdge;
    private boolean leadingEdge;
    private boolean trailingEdge;
    private boolean lowerEdge;
    private boolean curvedSheet;
    /**
     * Starts true, so setCurvedSheet(true) alone already draws the outline.
     */
    private boolean paintSheetOutline = true;

    /**
     * Creates a panel with a flow layout.
     */
    public Settings() {
    }

    /**
     * Creates a panel with the given layout.
     *
     * @param layout the layout manager
     */
    public Settings(LayoutManager layout) {
        super(layout);
    }

    /** Adds the components in order. */
    public void addComponents(Component... components) {
        for (Component c : components) {
            add(c);
        }
    }

    /**
     * Sets the panel type, one of the {@link PanelStyle} values.
     *
     * @param type the panel type
     */
    public void setPanelType(Integer type) {
        // Keyed by the class object, so any code holding PanelStyle.class can read the type with
        // getClientProperty.
        putClientProperty(PanelStyle.class, type);
        repaint();
    }

    /** Shows or hides the separator line along the upper edge. */
    public void setVisibleUpperEdge(boolean visible) {
        upperEdge = visible;
        repaint();
    }

    /** Shows or hides the separator line along the leading edge. */
    public void setVisibleLeadingEdge(boolean visible) {
        leadingEdge = visible;
        repaint();
    }

    /** Shows or hides the separator line along the trailing edge. */
    public void setVisibleTrailingEdge(boolean visible) {
        trailingEdge = visible;
        repaint();
    }

    /** Shows or hides the separator line along the lower edge. */
    public void setVisibleLowerEdge(boolean visible) {
        lowerEdge = visible;
        repaint();
    }

    /** Sets whether the sheet has rounded corners. */
    public void setCurvedSheet(boolean curved) {
        curvedSheet = curved;
        repaint();
    }

    /** Sets whether the outline of a curved sheet is painted (true by default). */
    public void setPaintSheetOutline(boolean paint) {
        paintSheetOutline = paint;
        repaint();
    }

    /**
     * Paints the border, then the visible edges and the outline of a curved sheet.
     */
    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        // All lines use the Metal control shadow colour. It is set on g before the copy below, so
        // the copy inherits it too.
        g.setColor(MetalLookAndFeel.getControlShadow());
        // Minus one so lines fall on the last pixel inside the panel: a width of 100 draws the
        // right edge at x = 99.
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        if (curvedSheet && paintSheetOutline) {
            // A copy keeps the antialiasing hint off the caller's Graphics and off the straight
            // edge lines drawn next.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.drawRoundRect(0, 0, w, h, SHEET_ARC, SHEET_ARC);
            g2.dispose();
        }
        boolean ltr = getComponentOrientation().isLeftToRight();
        if (upperEdge) {
            g.drawLine(0, 0, w, 0);
        }
        if (lowerEdge) {
            g.drawLine(0, h, w, h);
        }
        // Leading is the left edge in left-to-right orientation and the right edge otherwise;
        // trailing is the opposite.
        if (ltr ? leadingEdge : trailingEdge) {
            g.drawLine(0, 0, 0, h);
        }
        if (ltr ? trailingEdge : leadingEdge) {
            g.drawLine(w, 0, w, h);
        }
    }
}
