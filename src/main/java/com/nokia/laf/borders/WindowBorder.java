/*
 * Paints the decorated frame of a JRootPane: nested line borders, a top highlight, a gradient
 * title band, and small accent and corner marks. paintWindowFrame draws the outer rings first,
 * lighter or darker depending on whether the window is active. paintBorder then picks colour
 * arrays through getFrameColorKey and getAccentColorKey. These map the warning and error dialog
 * styles to their own keys and every other style to a default key. The component must be a
 * JRootPane, since it is cast without a check, and all keys come from lookupKeys filled by the
 * static initializer.
 */
package com.nokia.laf.borders;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Look and feel window border.
 * 
 */
public class WindowBorder extends com.nokia.laf.borders.BaseBorder {
    /**
     * Nine keys. Index 0 is the active bottom line, 1–3 are frame colours for default, error and
     * warning, and 4 is the warning top line. Indexes 5–7 are accent colours for warning, error
     * and default, and 8 is the corner-mark colour array.
     */
    private static final String[] lookupKeys;

    /**
     * Default constructor.
     */
    public WindowBorder() {
        // The top inset of 4 is where the gradient starts unless the root pane is maximized.
        super(4, 4, 5, 4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        int flag = BaseBorder.flowFlag;
        Window window = SwingUtilities.getWindowAncestor(component);
        JRootPane rootPane = (JRootPane) component;
        paintWindowFrame(component, g, x, y, width, height, window);
        Color[] colors = GraphicsUtils.getColors(getFrameColorKey(rootPane));
        // Set whenever a white highlight row is filled. It later repaints rows 2 and 3 white after
        // the gradient and allows corner marks.
        boolean lineSkinHack = false;
        // With flag zero, a warning dialog keeps the warning colour and breaks out. With flag
        // nonzero, a warning dialog falls into the else branch, and its colour is replaced by
        // white. An error dialog uses colors[1], adding the white row only when flag is nonzero.
        styleColor: {
            if (rootPane.getWindowDecorationStyle() == JRootPane.WARNING_DIALOG) {
                g.setColor(GraphicsUtils.getColor(lookupKeys[4]));
                if (flag == 0)
                    break styleColor;
            }
            if (rootPane.getWindowDecorationStyle() == JRootPane.ERROR_DIALOG) {
                g.setColor(colors[1]);
                if (flag != 0) {
                    lineSkinHack = true;
                    g.setColor(NokiaLookAndFeel.getWhite());
                    g.fillRect(x + 1, y + 2, width - 2, 1);
                }
            } else {
                lineSkinHack = true;
                g.setColor(NokiaLookAndFeel.getWhite());
                g.fillRect(x + 1, y + 2, width - 2, 1);
            }
        }
        // The top line at y + 1 uses whichever colour the block above left set.
        g.drawLine(x + 1, y + 1, width - 2, y + 1);
        Insets insets = getBorderInsets(component);
        // The band always ends at y + 32. For example, top 4 gives height 28, while maximized uses
        // top 2 and height 30.
        int top = GraphicsUtils.isMaximized(rootPane) ? 2 : insets.top;
        BackgroundPainter.paintGradient((JComponent) component, g, colors, x + 5, y + top, width - 6, 32 - top);
        g.setColor(colors[0]);
        // A 4 × 9 block in colors[0] covers the left edge from y + 2 to y + 10.
        g.fillRect(x + 1, y + 2, 4, 9);
        if (lineSkinHack) {
            g.setColor(NokiaLookAndFeel.getWhite());
            // These rows are absolute 2 and 3, not offset by y.
            g.drawLine(x + 1, 2, x + width - 2, 2);
            g.drawLine(x + 1, 3, x + width - 2, 3);
        }
        paintAccents(g, x, y, width, rootPane);
        // Corner marks appear only with the white highlight, on an active window that is not
        // maximized.
        if (lineSkinHack && window != null && window.isActive() && !GraphicsUtils.isMaximized(rootPane))
            paintCornerMarks(g);
    }

    /**
     * Draws a 4 px line at the left on y + 10, a 4 px line at the right on y + 31, and one white
     * pixel at (x + width - 4, y + 32).
     */
    private void paintAccents(Graphics g, int x, int y, int width, JRootPane rootPane) {
        Color colors[] = GraphicsUtils.getColors(getAccentColorKey(rootPane));
        g.setColor(colors[0]);
        g.drawLine(x + 1, y + 10, x + 4, y + 10);
        g.setColor(colors[1]);
        g.drawLine(x + width - 5, y + 31, x + width - 2, y + 31);
        g.setColor(NokiaLookAndFeel.getWhite());
        g.drawLine(x + width - 4, y + 32, x + width - 4, y + 32);
    }

    /**
     * Each 4, 3 and 1 px line border paints over the last. For an active window this leaves ring 0
     * in BORDER_COLOR, rings 1–2 white and ring 3 at 250 gray, above a bottom line that shortens
     * frameHeight by 1. Inactive or null windows get 235 gray rings 1–2, a white ring 3 and full
     * height.
     */
    private void paintWindowFrame(Component component, Graphics g, int x, int y, int width, int height, Window window) {
        int frameHeight;
        frameHeight = height;
        if (window == null)
            ;
        else if (window.isActive()) {
            g.setColor(UIManager.getColor(lookupKeys[0]));
            g.drawLine(0, frameHeight - 1, width - 1, frameHeight - 1);
            frameHeight--;
            javax.swing.border.Border border = BorderFactory.createLineBorder(new Color(250, 250, 250), 4);
            border.paintBorder(component, g, x, y, width, frameHeight);
            border = BorderFactory.createLineBorder(new Color(255, 255, 255), 3);
            border.paintBorder(component, g, x, y, width, frameHeight);
            border = BorderFactory.createLineBorder(ColorPalette.BORDER_COLOR, 1);
            border.paintBorder(component, g, x, y, width, frameHeight);
            // When flowFlag is zero the active frame stays. Otherwise the inactive layers below
            // paint over it.
            if (BaseBorder.flowFlag == 0)
                return;
        }
        javax.swing.border.Border border = BorderFactory.createLineBorder(new Color(255, 255, 255), 4);
        border.paintBorder(component, g, x, y, width, frameHeight);
        border = BorderFactory.createLineBorder(new Color(235, 235, 235), 3);
        border.paintBorder(component, g, x, y, width, frameHeight);
        border = BorderFactory.createLineBorder(ColorPalette.BORDER_COLOR, 1);
        border.paintBorder(component, g, x, y, width, frameHeight);
    }

    /**
     * Paints a white 3 × 3 square at (1, 8), then the three colours of lookupKeys[8] on rows 8, 9
     * and 10, all at absolute positions.
     */
    private void paintCornerMarks(Graphics g) {
        g.setColor(NokiaLookAndFeel.getWhite());
        g.fillRect(1, 8, 3, 3);
        Object value = UIManager.get(lookupKeys[8]);
        Color colors[] = value instanceof Color[] ? (Color[]) value : new Color[3];
        g.setColor(colors[0]);
        g.drawLine(1, 8, 3, 8);
        g.setColor(colors[1]);
        g.drawLine(1, 9, 3, 9);
        g.setColor(colors[2]);
        g.drawLine(1, 10, 3, 10);
    }

    /**
     * Warning maps to key 5 and error to key 6; every other decoration style uses key 7.
     */
    private String getAccentColorKey(JRootPane rootPane) {
        int style = rootPane.getWindowDecorationStyle();
        if (style == JRootPane.WARNING_DIALOG)
            return lookupKeys[5];
        if (style == JRootPane.ERROR_DIALOG)
            return lookupKeys[6];
        else
            return lookupKeys[7];
    }

    /**
     * Warning maps to key 3 and error to key 2; every other decoration style uses key 1.
     */
    private String getFrameColorKey(JRootPane rootPane) {
        int style = rootPane.getWindowDecorationStyle();
        if (style == JRootPane.WARNING_DIALOG)
            return lookupKeys[3];
        if (style == JRootPane.ERROR_DIALOG)
            return lookupKeys[2];
        else
            return lookupKeys[1];
    }

    // Decodes the UI lookup keys.
    static {
        // The nine keys are decoded with the same per-character XOR scheme, using this class's own
        // five masks.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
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
                    mask = 125;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 74;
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
