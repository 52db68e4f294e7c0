/*
 * Computes insets and paints borders for scroll panes in three layouts. A scroll pane directly
 * inside a JSplitPane takes its insets and painting from a shared EmptyPanelBorder, after filling
 * a rounded background behind list and tree views. A scroll pane wrapping a JPanel with an
 * invisible viewport border gets zero insets and paints nothing. Any other scroll pane may draw a
 * separator near its bottom, and a bottom line under a visible viewport border.
 * isBottomBorderEnabled decides both whether that separator is painted and whether the bottom
 * inset becomes bottomPadding, so insets and painting stay in step. Keys come from lookupKeys, and
 * the static initializer also creates the shared split-pane border.
 */
package com.nokia.laf.borders;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Look and feel border for scroll panes.
 * 
 */
public class ScrollPaneBorder extends com.nokia.laf.borders.BaseBorder {

    /**
     * Shared by all instances and created in the static initializer after the keys are decoded. It
     * is used for insets and painting whenever the scroll pane's parent is a JSplitPane.
     */
    private static Border splitPaneBorder;
    /**
     * This value is both the bottom inset and the separator's distance from the bottom. For
     * example, height 200 puts the separator at row 190.
     */
    private int bottomPadding = 10;
    /**
     * Key table. Index 0 is a client property forcing zero insets, and 1 is the UIManager colour
     * for the bottom line. Index 2 is the explicit bottom-border client property, 3 is the boolean
     * property read by PropertyUtil, and 4 is its UIManager default.
     */
    private static final String[] lookupKeys;

    /**
     * Default constructor.
     */
    public ScrollPaneBorder() {
        super(new Insets(0, 0, 1, 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(Component c) {
        // A fresh Insets is passed so the two-argument version fills a new object for this caller.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Overrides apply in order on top of the base insets. A split-pane parent returns early
        // with the shared border's insets, then the bottom padding applies, and the zero-insets
        // case comes last so it also cancels the padding.
        Insets borderInsets = super.getBorderInsets(c, insets);
        Container parent = c.getParent();
        if (parent instanceof JSplitPane) {
            Insets splitInsets = splitPaneBorder.getBorderInsets(c);
            borderInsets.top = splitInsets.top;
            borderInsets.left = splitInsets.left;
            borderInsets.right = splitInsets.right;
            borderInsets.bottom = splitInsets.bottom;
            return borderInsets;
        }
        if (isBottomBorderEnabled(c)) {
            borderInsets.bottom = bottomPadding;
            insets.bottom = borderInsets.bottom;
        }
        if (c instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) c;
            // All four sides become zero when the view is a JPanel whose viewport border shows
            // nothing, or when client property lookupKeys[0] is set. This matches paintBorder
            // skipping the JPanel case.
            if (((scrollPane.getViewport().getView() instanceof JPanel) && hasZeroInsetViewportBorder(scrollPane)) || PropertyUtil.isPropertySet(scrollPane, lookupKeys[0])) {
                borderInsets.top = 0;
                borderInsets.left = 0;
                borderInsets.right = 0;
                borderInsets.bottom = 0;
            }
        }
        return borderInsets;
    }

    /**
     * Returns true for a null border, an EmptyBorder, or any border reporting all-zero insets for
     * this scroll pane. It is the same test as isViewportBorderZero.
     */
    private boolean hasZeroInsetViewportBorder(JScrollPane scrollPane) {
        boolean result = false;
        Border viewportBorder = scrollPane.getViewportBorder();
        if (viewportBorder == null || (viewportBorder instanceof EmptyBorder))
            result = true;
        else {
            Insets insets = viewportBorder.getBorderInsets(scrollPane);
            if (insets.top == 0 && insets.left == 0 && insets.right == 0 && insets.bottom == 0)
                result = true;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Only scroll panes are painted; any other component gets nothing.
        if (!(c instanceof JScrollPane))
            return;
        JScrollPane scrollPane = (JScrollPane) c;
        // A split-pane child is checked first. Next, a JPanel view with an invisible viewport
        // border paints nothing, consistent with the zero insets it receives.
        if (scrollPane.getParent() instanceof JSplitPane)
            paintSplitPaneChild(scrollPane, g, x, y, width, height);
        else if (scrollPane.getViewport() != null && (scrollPane.getViewport().getView() instanceof JPanel) && hasZeroInsetViewportBorder(scrollPane))
            return;
        else {
            Color oldColor = g.getColor();
            g.setColor(UIManager.getColor(lookupKeys[1]));
            javax.swing.border.Border viewportBorder = scrollPane.getViewportBorder();
            // The separator is shortened by 1, plus the vertical bar's width when both bars show.
            // For example, with width 300 and a 16 px bar, paintSeparator receives 300 - 17 = 283.
            int bottomRightSpan = 1;
            if (GraphicsUtils.isDisplayed(scrollPane.getVerticalScrollBar()) && GraphicsUtils.isDisplayed(scrollPane.getHorizontalScrollBar()))
                bottomRightSpan += scrollPane.getVerticalScrollBar().getWidth();
            if (isBottomBorderEnabled(scrollPane)) {
                // The separator sits at height - bottomPadding, the top edge of the bottom inset.
                GraphicsUtils.paintSeparator((Graphics2D) g, x, height - bottomPadding, width - bottomRightSpan);
                // When flowFlag is zero the colour is restored and the viewport line below is
                // skipped.
                if (BaseBorder.flowFlag == 0) {
                    g.setColor(oldColor);
                    return;
                }
            }
            // This line is drawn only for a non-empty viewport border with a positive bottom
            // inset. It runs along the last row from x 4 to width - 6 in the lookupKeys[1] colour.
            if (viewportBorder != null && viewportBorder.getBorderInsets(c).bottom > 0 && !(viewportBorder instanceof EmptyBorder))
                g.drawLine(4, height - 1, width - 6, height - 1);
            // Puts back the caller's colour so later painting on this Graphics is unaffected.
            g.setColor(oldColor);
        }
    }

    /**
     * A list or tree view gets a rounded fill in its own background, inset 2 px left and right, 1
     * px top and 2 px bottom. The shared split-pane border is then painted over it.
     */
    private void paintSplitPaneChild(JScrollPane scrollPane, Graphics g, int x, int y, int width, int height) {
        Component view = scrollPane.getViewport().getView();
        if (view instanceof JList || (view instanceof JTree)) {
            g.setColor(view.getBackground());
            Object savedHints = GraphicsUtils.enableAntialiasing(g);
            java.awt.Shape shape = GraphicsUtils.createRoundRect(scrollPane, 2, 1, scrollPane.getWidth() - 4, scrollPane.getHeight() - 3, ColorPalette
                    .getDefaultArc());
            Graphics2D g2D = (Graphics2D) g;
            g2D.fill(shape);
            GraphicsUtils.restoreRenderingHints(g, savedHints);
        }
        splitPaneBorder.paintBorder(scrollPane, g, x, y, width, height);
    }

    /**
     * The checks run in order. Non-scroll-panes get false. Without the explicit lookupKeys[2]
     * property, text component views and zero viewport borders also get false. Otherwise the
     * lookupKeys[3] boolean property decides, falling back to UIManager's lookupKeys[4], which
     * getBoolean reports as false when absent.
     */
    private boolean isBottomBorderEnabled(Component c) {
        if (!(c instanceof JScrollPane))
            return false;
        JScrollPane scrollPane = (JScrollPane) c;
        Object bottomBorderValue = scrollPane.getClientProperty(lookupKeys[2]);
        if (bottomBorderValue == null && (scrollPane.getViewport().getView() instanceof JTextComponent))
            return false;
        if ((bottomBorderValue == null) && isViewportBorderZero(scrollPane))
            return false;
        return PropertyUtil.getBoolean(scrollPane, lookupKeys[3], UIManager.getBoolean(lookupKeys[4]));
    }

    /**
     * Checks if the viewport border is zero.
     * 
     * @param scrollPane
     *            the scroll pane to check.
     * @return true if the viewport border size is zero.
     */
    public static boolean isViewportBorderZero(JScrollPane scrollPane) {
        // A null border or EmptyBorder counts as zero without querying insets; any other border
        // must report 0 on all four sides.
        boolean result = false;
        if (scrollPane.getViewportBorder() == null || (scrollPane.getViewportBorder() instanceof EmptyBorder))
            result = true;
        else {
            Insets insets = scrollPane.getViewportBorder().getBorderInsets(scrollPane);
            if (insets.top == 0 && insets.bottom == 0 && insets.left == 0 && insets.right == 0)
                result = true;
        }
        return result;
    }

    // Decodes the UI lookup keys, then creates the border used inside split panes.
    static {
        // The five keys are decoded with the same per-character XOR scheme and their own five
        // masks. splitPaneBorder is created only after lookupKeys is assigned.
        String[] encoded = { "", "", "", "", "" };
        String[] keys = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            // strings of one character are transformed once without a bounds check
            boolean checkLength = length != 1;
            while (!checkLength || index < length) {
                int mask;
                switch (index % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 14;
                    break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
                checkLength = true;
            }
            keys[n] = new String(chars).intern();
        }
        lookupKeys = keys;
        splitPaneBorder = new EmptyPanelBorder();
    }
}
