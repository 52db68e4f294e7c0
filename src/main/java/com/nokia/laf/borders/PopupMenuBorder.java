/*
 * Paints the rounded, layered frame around a popup menu, or around another component whose invoker
 * is stored in a client property. paintBorder turns on antialiasing and works out the invoker and
 * whether it is a top-level JMenu. It then draws three layers in a fixed order: the layered edge,
 * an outline, and a bottom edge shape. The outline is notched for top-level or non-popup cases.
 * Afterwards it restores the saved rendering hints. The static lookupKeys array, filled once in
 * the class initializer, supplies the client-property key and the UIManager key used while
 * painting.
 */
package com.nokia.laf.borders;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.util.GraphicsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Look and feel border for popup menu.
 * 
 */
public class PopupMenuBorder extends com.nokia.laf.borders.BaseBorder {
    /**
     * Key table filled once by the static initializer. Index 0 names the client property holding
     * the invoker of a non-popup component, and index 1 names the UIManager entry for the
     * upper-border colour array.
     */
    private static final String[] lookupKeys;

    /**
     * Default constructor.
     */
    public PopupMenuBorder() {
        // The bottom inset of 10 is deeper than the sides because paintBottomEdge draws a 12 px
        // shape starting 16 px above the bottom.
        super(new Insets(5, 4, 10, 4));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        // The previous hints are kept so they can be put back on the shared Graphics at the end,
        // after all three layers are drawn.
        Object savedHints = GraphicsUtils.enableAntialiasing(g);
        JComponent jc = (JComponent) component;
        int arc = ColorPalette.getArc(jc);
        Component invoker = getInvokerComponent(jc);
        boolean topLevelMenu = hasTopLevelMenuInvoker(jc, invoker);
        // The same per-side values go to every paintLayeredBorder call in paintPopupEdge.
        Insets lineUnits = new Insets(1, 4, 5, 4);
        Graphics2D g2D = (Graphics2D) g;
        // The edge is drawn first so the outline and bottom edge land on top of it.
        paintPopupEdge(g2D, jc, invoker, x, y, width, height, arc, lineUnits, topLevelMenu);
        paintOutline(g2D, jc, x, y, width, arc, topLevelMenu);
        paintBottomEdge(g2D, jc, x, y, width, height, arc);
        GraphicsUtils.restoreRenderingHints(g, savedHints);
    }

    /**
     * Returns true only for a JPopupMenu whose invoker is a JMenu reporting isTopLevelMenu. Any
     * other component, a null invoker or a non-JMenu invoker gives false, because instanceof is
     * false for null.
     */
    protected boolean hasTopLevelMenuInvoker(JComponent jc, Component invoker) {
        boolean topLevelMenu;
        if (jc instanceof JPopupMenu) {
            if ((invoker instanceof JMenu) && ((JMenu) invoker).isTopLevelMenu())
                topLevelMenu = true;
            else
                topLevelMenu = false;
        } else
            topLevelMenu = false;
        return topLevelMenu;
    }

    /**
     * A popup uses its own invoker; any other component reads one from client property
     * lookupKeys[0]. That gives null when the property is unset, and throws ClassCastException if
     * it holds a non-Component.
     */
    protected Component getInvokerComponent(JComponent jc) {
        if (jc instanceof JPopupMenu)
            return ((JPopupMenu) jc).getInvoker();
        else
            return (Component) jc.getClientProperty(lookupKeys[0]);
    }

    private void paintOutline(Graphics2D g2D, JComponent c, int x, int y, int width, int arc, boolean topLevelMenu) {
        java.awt.Shape shape = createOutlineShape(c, x, y, width, arc, topLevelMenu);
        GraphicsUtils.drawShape(c, g2D, shape);
    }

    private void paintBottomEdge(Graphics2D g2D, JComponent c, int x, int y, int width, int height, int arc) {
        // The shape is inset 4 px from the left, width - 7 wide and 12 tall, starting 16 px above
        // the bottom. For example, with y 0 and height 100 it covers rows 84 to 96.
        java.awt.Shape shape = GraphicsUtils.createEdgeShape(c, x + 4, (y + height) - 16, width - 7, 12, arc, 1);
        GraphicsUtils.drawShape(c, g2D, shape);
    }

    private java.awt.Shape createOutlineShape(JComponent c, int x, int y, int width, int arc, boolean topLevelMenu) {
        // Both shapes start at (x + 4, y + 1) with width - 7, height 9 and arc - 1. The notched
        // variant is chosen for a top-level menu popup or any non-popup component.
        if (topLevelMenu || !(c instanceof JPopupMenu))
            return GraphicsUtils.createNotchedShape(c, x + 4, y + 1, width - 7, 9, arc - 1, 5, 7);
        else
            return GraphicsUtils.createEdgeShape(c, x + 4, y + 1, width - 7, 9, arc - 1, 5);
    }

    private void paintPopupEdge(Graphics2D g2D, JComponent c, Component invoker, int x, int y, int width, int height, int arc,
            Insets lineUnits, boolean topLevelMenu) {
        // Any UIManager value that is not a Color[] becomes null and is passed on as such.
        Object colors = UIManager.get(lookupKeys[1]);
        Color[] adjustUpperBorderColors = colors instanceof Color[] ? (Color[]) colors : null;
        // This parses as (non-popup with a non-null invoker) or topLevelMenu. In both cases the
        // invoker is non-null, which the getWidth calls below rely on.
        if (!(c instanceof JPopupMenu) && (invoker != null) || topLevelMenu) {
            Shape oldClip = g2D.getClip();
            // The first pass is clipped to the invoker's width and draws the border 1000 px higher
            // and 1000 px taller. This pushes its rounded top out of view, so that column shows
            // straight sides only.
            g2D.clipRect(0, 1, invoker.getWidth(), height);
            GraphicsUtils.paintLayeredBorder(g2D, adjustUpperBorderColors, lineUnits, x, y - 1000, width, height + 1000, arc);
            g2D.setClip(oldClip);
            // The second pass covers everything right of the invoker with a normally placed border
            // using arc - 1. For example, a 60 px invoker under a 200 px popup gets an open top
            // over columns 0–59 and a rounded top from 60 on.
            g2D.clipRect(invoker.getWidth(), 0, width, height);
            GraphicsUtils.paintLayeredBorder(g2D, adjustUpperBorderColors, lineUnits, x, y, width, height, arc - 1);
            g2D.setClip(oldClip);
            // When BaseBorder.flowFlag is zero the split drawing is final. Otherwise the full
            // border below is painted over it.
            if (BaseBorder.flowFlag == 0)
                return;
        }
        // In the ordinary case a single full layered border is drawn with the component's own arc.
        GraphicsUtils.paintLayeredBorder(g2D, adjustUpperBorderColors, lineUnits, x, y, width, height, arc);
    }

    // Decodes the UI lookup keys.
    static {
        // Each entry is XORed character by character with one of five masks chosen by index modulo
        // 5, then interned, giving the two keys in lookupKeys.
        String[] encoded = { "", "" };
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
                    mask = 82;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 118;
                    break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
                checkLength = true;
            }
            keys[n] = new String(chars).intern();
        }
        lookupKeys = keys;
    }
}
