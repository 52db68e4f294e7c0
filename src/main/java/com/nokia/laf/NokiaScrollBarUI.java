/*
 * Paints and lays out a Swing scroll bar as a BasicScrollBarUI delegate. installDefaults reads an
 * arc size and a unit increment from UIManager, and update paints background strips before calling
 * paint, which turns antialiasing on around the base class's track and thumb painting. paintTrack
 * and paintThumb draw rounded shapes inset by CORNER_RADIUS, and the thumb colours follow hover
 * and press flags that the inner TrackMouseListener keeps current and repaints for.
 * layoutVScrollbar and layoutHScrollbar place the buttons, the track and the thumb themselves,
 * keeping the thumb one pixel clear of each button. Several painting and layout paths branch on a
 * static flag of the look-and-feel class.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.laf.scrollbar.ScrollBarButton;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.util.PropertyUtil;

public class NokiaScrollBarUI extends BasicScrollBarUI implements PropertyChangeListener {

    /**
     * Set while the pointer is over the thumb; paintThumb uses it to pick hover colours and to
     * skip the grip line.
     */
    protected boolean thumbHovered = false;
    /**
     * Hover state at the last repaint, so the mouse handlers repaint the thumb only when hovering
     * actually changes.
     */
    protected boolean wasThumbHovered = false;
    /**
     * True from a press that lands on the thumb until the next release; in paintThumb it overrides
     * the hover colours.
     */
    protected boolean thumbPressed = false;
    /**
     * Shared by every instance and filled by the first configureScrollBarColors call that finds it
     * null, so later UIManager changes are not picked up.
     */
    private static Color trackColor;
    /**
     * Inset in pixels from the track edges to the rounded track and thumb shapes; the inner
     * thickness is the cross size minus twice this.
     */
    protected final static int CORNER_RADIUS = 5;

    private JButton lastDecreaseButton;
    private JButton lastIncreaseButton;

    /**
     * Passed to each arrow button and used as the offset of the background strips in update.
     */
    private int arcSize;

    /**
     * Corner arc of the rounded track and thumb shapes, read once when the class loads.
     */
    protected final static int thumbArc = ColorPalette.getArcSize();

    /**
     * Table of UI keys and property names that the rest of the class reads by index.
     */
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        // The decoded table matches the encoded one index for index, so the positions used
        // elsewhere stay fixed.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat
     * along the string; for example index 7 gives 7 % 5 = 2 and key 83. Running the same XOR twice
     * gives back the input.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * Each scroll bar gets its own delegate, since the delegate holds per-bar hover and press
     * state and the bar's buttons.
     */
    public static ComponentUI createUI(JComponent c) {
        return new NokiaScrollBarUI();
    }

    @Override
    protected void installDefaults() {
        // UIManager.getInt returns 0 when the key is missing or not an Integer, so the check below
        // covers both cases with the fallback of 17.
        arcSize = UIManager.getInt(strings[13]);
        if (arcSize <= 0) {
            arcSize = 17;
        }
        // The superclass step calls configureScrollBarColors, which fills trackColor on first use.
        super.installDefaults();
        // The unit increment is replaced only when the bar lacks the client property at index 15
        // set to TRUE and UIManager gives a positive value.
        if (!Boolean.TRUE.equals(scrollbar.getClientProperty(strings[15]))) {
            int nbIncrement = UIManager.getInt(strings[14]);
            if (nbIncrement > 0) {
                // Detaching around setUnitIncrement keeps the property event from this change away
                // from propertyChange; the listener is attached only on this path.
                scrollbar.removePropertyChangeListener(this);
                scrollbar.setUnitIncrement(nbIncrement);
                scrollbar.addPropertyChangeListener(this);
            }
        }
        scrollbar.putClientProperty(strings[16], Boolean.TRUE);
        // Because the bar is not opaque, update skips the full background fill unless opacity is
        // turned back on later.
        scrollbar.setOpaque(false);
    }

    @Override
    protected void uninstallDefaults() {
        // Removing a listener that was never added has no effect, so this also runs when
        // installDefaults skipped the increment override.
        super.uninstallDefaults();
        if (scrollbar != null) {
            scrollbar.removePropertyChangeListener(this);
        }
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // The full background is painted only for an opaque bar whose client property at index 17
        // is not set.
        if (scrollbar.isOpaque() && !PropertyUtil.isClientPropertySet(c, strings[17])) {
            BackgroundPainter.paintBackground(c, g);
        }

        // The strip painters run with the background colour, so the caller's colour is saved and
        // restored before paint.
        Color oldColor = g.getColor();
        g.setColor(c.getBackground());
        // The strip leaves room for the buttons at each end: with arcSize 17 and height 200 it
        // starts at y 16 and is 167 high, ending at 183, and it spans x 1 to the right edge.
        if (isVertical()) {
            BackgroundPainter.paintVerticalStrip(c, g, strings[18],
                    0 + 1,
                    arcSize - 1,
                    c.getWidth() - 1,
                    c.getHeight() - 2 * arcSize + 1);
            // With a zero flag a vertical bar stops after its vertical strip; otherwise it also
            // gets the horizontal strip below.
            if (NokiaLookAndFeel.flag == 0) {
                g.setColor(oldColor);
                paint(g, c);
                return;
            }
        }
        // Mirrors the vertical strip on the other axis: x from arcSize - 1 with width minus 2 *
        // arcSize + 1, and y from 1 with height minus 2.
        BackgroundPainter.paintHorizontalStrip(c, g, strings[19],
                arcSize - 1,
                0 + 1,
                c.getWidth() - 2 * arcSize + 1,
                c.getHeight() - 2);
        g.setColor(oldColor);
        paint(g, c);
    }

    @Override
    protected void configureScrollBarColors() {
        super.configureScrollBarColors();
        if (trackColor == null) {
            trackColor = UIManager.getColor(strings[4]);
        }
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        // The button is kept in a field and given the current arcSize, which installDefaults has
        // already set.
        lastDecreaseButton = new ScrollBarButton(orientation,arcSize);
        return lastDecreaseButton;
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        lastIncreaseButton = new ScrollBarButton(orientation,arcSize);
        return lastIncreaseButton;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g, c);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // The helpers draw at 0,0 relative to the track, so the translation is undone at the end
        // of the method.
        g.translate(trackBounds.x, trackBounds.y);
        Color topColor = getTrackColor(c);
        Color bottomColor = getFocusAwareColor(c);

        if (isVertical()) {
            paintVerticalTrack(g, c, trackBounds, topColor, bottomColor);
            // With a nonzero flag a vertical bar also paints the horizontal track over the same
            // bounds.
            if (NokiaLookAndFeel.flag != 0) {
                paintHorizontalTrack(g, c, trackBounds, topColor, bottomColor);                
            }
        } else {
            paintHorizontalTrack(g, c, trackBounds, topColor, bottomColor);
        }

        g.translate(-trackBounds.x, -trackBounds.y);
    }

    private Color getTrackColor(JComponent c) {
        return c.isEnabled() ? trackColor : trackColor;
    }

    /**
     * Picks the colour of the far edge line: a bar in a scroll pane whose view is a JTable uses
     * the table scroll colour; a bar with the property at index 10 whose grandparent is a
     * SearchComboPopup uses the theme focus colour while that popup's combo box has focus;
     * otherwise the track colour is used.
     */
    private Color getFocusAwareColor(JComponent c) {
        if (c.getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane)c.getParent();
            if(scrollPane.getViewport().getView() instanceof JTable) {
                return GraphicsUtils.getTableScrollColor(scrollPane);
            }
        }
        if( PropertyUtil.isClientPropertySet(c,strings[10]) &&
                c.getParent() != null && c.getParent().getParent() instanceof SearchComboPopup) {
            SearchComboPopup searchComboPopup = (SearchComboPopup)c.getParent().getParent();
            if (GraphicsUtils.isFocused(searchComboPopup.getComboBox())) {
                return NokiaLookAndFeel.getCurrentTheme().getFocusColor();
            }
        }

        return getTrackColor(c);
    }

    /**
     * Draws the top edge in topColor and the bottom edge in bottomColor, then a rounded strip
     * CORNER_RADIUS below the top; with a height of 17 the strip is 7 high, from y 5 to 12.
     */
    private void paintHorizontalTrack(Graphics g, JComponent c,
            Rectangle trackBounds, Color topColor, Color bottomColor) {
        g.setColor(topColor);
        int inSize = getInnerSize(trackBounds);
        g.drawLine(0, 0, trackBounds.width, 0);
        g.setColor(bottomColor);
        g.drawLine(0, trackBounds.height - 1, trackBounds.width, trackBounds.height - 1);
        g.setColor(UIManager.getColor(strings[12]));
        RoundRectangle2D.Double rect = new RoundRectangle2D.Double(0, CORNER_RADIUS, trackBounds.width, inSize, thumbArc, thumbArc);
        BackgroundPainter.paintHorizontalShape(c,g, strings[11], rect);
    }

    /**
     * Vertical counterpart of paintHorizontalTrack, with the edge lines on the left and right and
     * the strip inset from the left.
     */
    private void paintVerticalTrack(Graphics g, JComponent c,
            Rectangle trackBounds, Color topColor, Color bottomColor) {
        g.setColor(topColor);
        int inSize = getInnerSize(trackBounds);
        g.drawLine(0, 0, 0, trackBounds.height);
        g.setColor(bottomColor);
        g.drawLine(trackBounds.width - 1, 0, trackBounds.width - 1, trackBounds.height);
        g.setColor(UIManager.getColor(strings[2]));
        RoundRectangle2D.Double rect = new RoundRectangle2D.Double(CORNER_RADIUS, 0, inSize, trackBounds.height, thumbArc, thumbArc);
        BackgroundPainter.paintVerticalShape(c,g, strings[3], rect);
    }

    /**
     * Chooses the axis from the bar's orientation, not from the rectangle's shape; for a cross
     * size below 10 the result is negative.
     */
    private int getInnerSize(Rectangle trackBounds) {
        if (isVertical()) {
            return trackBounds.width - 2 * CORNER_RADIUS;
        }
        return trackBounds.height - 2 * CORNER_RADIUS;
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.translate(thumbBounds.x, thumbBounds.y);
        // Press beats hover and hover beats the normal colours, because the pressed set replaces
        // whatever was chosen first.
        Color[] color = thumbHovered ? GraphicsUtils.getColors(strings[9])
                : GraphicsUtils.getColors(strings[8]);
        if (thumbPressed) {
            color = GraphicsUtils.getColors(strings[5]);
        }
        // Only the first element is checked; a null there switches to a single Metal shadow
        // colour.
        if (color[0] == null) {
            color = new Color[] {MetalLookAndFeel.getPrimaryControlShadow()};
        }

        int inSize = getInnerSize(thumbBounds);
        if (isVertical()) {
            BackgroundPainter.fillVerticalShape(c,g, color, new RoundRectangle2D.Double(CORNER_RADIUS,
                0, inSize, thumbBounds.height, thumbArc, thumbArc));

            // A hovered thumb gets no grip line, and each early return first undoes the translate
            // made at the top.
            if (thumbHovered) {
                g.translate(-thumbBounds.x, -thumbBounds.y);
                return;
            }
            g.setColor(UIManager.getColor(strings[7]));
            // The grip line runs along the inset edge from y 3 to 4 pixels above the thumb's end.
            g.drawLine(CORNER_RADIUS, 3, CORNER_RADIUS, thumbBounds.height - 4);
            // With a zero flag a vertical thumb is finished here; otherwise it goes on to the
            // horizontal fill and line below.
            if (NokiaLookAndFeel.flag == 0) {
                g.translate(-thumbBounds.x, -thumbBounds.y);
                return;
            }
        }

        BackgroundPainter.fillHorizontalShape(c,g, color, new RoundRectangle2D.Double(0,
                CORNER_RADIUS, thumbBounds.width, inSize, thumbArc, thumbArc));

        if (thumbHovered) {
            g.translate(-thumbBounds.x, -thumbBounds.y);
            return;
        }
        g.setColor(UIManager.getColor(strings[6]));
        // Horizontal grip line from x 3 to 4 pixels before the thumb's right end, on the inset
        // edge.
        g.drawLine(3, CORNER_RADIUS, thumbBounds.width - 4, CORNER_RADIUS);
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    private boolean isVertical() {
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            return true;
        }
        return false;
    }

    @Override
    protected TrackListener createTrackListener() {
        return new TrackMouseListener();
    }

    /**
     * Extends the base track listener to keep thumbPressed and thumbHovered current and repaint
     * the thumb area when they change.
     */
    protected class TrackMouseListener extends TrackListener {

        @Override
        public void mousePressed(MouseEvent e) {
            // The base handler runs first, so currentMouseX and currentMouseY already hold this
            // press when they are tested against the thumb.
            super.mousePressed(e);
            if (!scrollbar.isEnabled()) {
                return;
            }
            // View the mouse position with the thumb
            thumbPressed = thumbRect.contains(currentMouseX, currentMouseY);
            scrollbar.repaint(thumbRect);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            // Any release clears the pressed state, even if the press began off the thumb.
            thumbPressed = false;
            scrollbar.repaint(thumbRect);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Entering resets both hover fields and then tests the thumb bounds; no repaint is
            // made here.
            thumbHovered = false;
            wasThumbHovered = false;
            if (getThumbBounds().contains(e.getX(), e.getY())) {
                thumbHovered = true;
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Clears hover and repaints only if the last repaint showed the thumb as hovered.
            thumbHovered = false;

            if (thumbHovered != wasThumbHovered) {
                scrollbar.repaint(thumbRect);
                wasThumbHovered = thumbHovered;
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // Hover is set during a drag over the thumb but not cleared here, so it lasts until a
            // move or exit clears it.
            if (getThumbBounds().contains(e.getX(), e.getY())) {
                thumbHovered = true;
            }
            super.mouseDragged(e);

            // After each drag step a horizontal bar is repainted in full rather than only the
            // thumb area.
            if(scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
                scrollbar.repaint();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Repaints thumbRect only when the hover state differs from the one recorded at the
            // last repaint, then records the new state.
            if (getThumbBounds().contains(e.getX(), e.getY())) {
                thumbHovered = true;
                if (thumbHovered == wasThumbHovered) {
                    return;
                }
                scrollbar.repaint(thumbRect);
                wasThumbHovered = thumbHovered;
                if (NokiaLookAndFeel.flag == 0) {
                    return;
                }
            }
            // Off the thumb, hover is cleared and one repaint is made if the thumb was last shown
            // as hovered.
            thumbHovered = false;

            if (thumbHovered != wasThumbHovered) {
                scrollbar.repaint(thumbRect);
                wasThumbHovered = thumbHovered;
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // When the property named at index 0 changes, the bar gets the client property at index 1
        // set to TRUE; the bar is checked for null first.
        if (strings[0].equals(evt.getPropertyName())) {
            if (scrollbar != null) {
                scrollbar.putClientProperty(strings[1], Boolean.TRUE);
            }
        }
    }

    @Override
    protected void scrollByUnit(int direction) {
        super.scrollByUnit(direction);

        // The whole bar is repainted after each unit step, not just the thumb.
        scrollbar.repaint();
    }

    /** Layout a vertical scrollbar.*/
    @Override
    protected void layoutVScrollbar(JScrollBar sb) {
        // Worked example with zero insets, height 200 and 17-pixel buttons: trackH is 166; extent
        // 10 over range 100 gives a thumb of 16 before the size limits; value 45 then gives (45 /
        // 90) * 150 + 0.5, which is 75, plus 17, so thumbY is 92.
        Dimension sbSize = sb.getSize();
        Insets sbInsets = sb.getInsets();

        /* Width and left edge of the buttons and thumb.
         */
        int itemW = sbSize.width - (sbInsets.left + sbInsets.right);
        int itemX = sbInsets.left;

        /* Nominal locations of the buttons, assuming their preferred
         * size will fit.
         */
        int decrButtonH = decrButton.getPreferredSize().height;
        int decrButtonY = sbInsets.top;

        int incrButtonH = incrButton.getPreferredSize().height;
        int incrButtonY = sbSize.height -  (sbInsets.bottom + incrButtonH);

        /* The thumb must fit within the dead space between the buttons.
         */
        int sbInsetsH = sbInsets.top + sbInsets.bottom;
        int sbButtonsH = decrButtonH + incrButtonH;
        float trackH = sbSize.height - (sbInsetsH + sbButtonsH);

        /* Compute the height and origin of the thumb.   The case
         * where the thumb is at the bottom edge is handled specially
         * to avoid numerical problems in computing thumbY.  Enforce
         * the thumbs min/max dimensions.  If the thumb doesn't
         * fit in the track (trackH) we'll hide it later.
         */
        float min = sb.getMinimum();
        float extent = sb.getVisibleAmount();
        float range = sb.getMaximum() - min;
        float value = sb.getValue();

        // A zero or negative range uses the largest thumb size, which also avoids dividing by
        // zero.
        int thumbH = (range <= 0) ? getMaximumThumbSize().height : (int)(trackH * (extent / range));
        thumbH = Math.max(thumbH, getMinimumThumbSize().height);
        thumbH = Math.min(thumbH, getMaximumThumbSize().height);

        // The bottom position is kept when the value is at or past maximum minus extent, which
        // skips the division by range - extent, zero when extent fills the range.
        int thumbY = incrButtonY - thumbH;
        if (sb.getValue() < (sb.getMaximum() - sb.getVisibleAmount())) {
            float thumbRange = trackH - thumbH;
            thumbY = (int)(0.5f + ((value - min) / (range - extent) * thumbRange));
            thumbY += decrButtonY + decrButtonH;
        }

        /* If the buttons don't fit, allocate half of the available
         * space to each and move the lower one (incrButton) down.
         */
        int sbAvailButtonH = (sbSize.height - sbInsetsH);
        // When the buttons don't fit, each gets half the space; the thumb was sized from the
        // preferred heights before this step.
        if (sbAvailButtonH < sbButtonsH) {
            incrButtonH = decrButtonH = sbAvailButtonH / 2;
            incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
        }

        decrButton.setBounds(itemX, decrButtonY, itemW, decrButtonH);
        incrButton.setBounds(itemX, incrButtonY, itemW, incrButtonH);

        /* Update the trackRect field.
         */
        int itrackY = decrButtonY + decrButtonH;
        int itrackH = incrButtonY - itrackY;
        trackRect.setBounds(itemX, itrackY, itemW, itrackH);

        // A thumb that fills the track is hidden with zero bounds; with a zero flag the method
        // returns there, otherwise the clamps below run and the last setThumbBounds replaces the
        // zero bounds.
        if (thumbH >= (int)trackH) {
            setThumbBounds(0, 0, 0, 0);
            if (NokiaLookAndFeel.flag == 0) {
                return;
            }
        }

        // Make sure that the thumb fits entirely within the space
        // between the buttons.
        if (thumbY + thumbH > incrButtonY - 1) {
            thumbY = incrButtonY - thumbH - 1;
        }
        if (thumbY < (decrButtonY + decrButtonH) + 1) {
            thumbY = decrButtonY + decrButtonH + 1;
        }

        setThumbBounds(itemX, thumbY, itemW, thumbH);
    }

    /** Layout a horizontal scrollbar.*/
    @Override
    protected void layoutHScrollbar(JScrollBar sb) {
        // The base layout runs first, and every bound it sets is computed again below and
        // overwritten.
        super.layoutHScrollbar(sb);
        Dimension sbSize = sb.getSize();
        Insets sbInsets = sb.getInsets();

        /* Height and top edge of the buttons and thumb.
         */
        int itemH = sbSize.height - (sbInsets.top + sbInsets.bottom);
        int itemY = sbInsets.top;

        // Decides which button sits on the left: in right-to-left order the increment button is on
        // the left.
        boolean ltr = sb.getComponentOrientation().isLeftToRight();

        /* Nominal locations of the buttons, assuming their preferred
         * size will fit.
         */
        JButton ltrButton = (ltr ? decrButton : incrButton);
        JButton rtlButton = (ltr ? incrButton : decrButton);
        int ltrButtonW = ltrButton.getPreferredSize().width;
        int rtlButtonW = rtlButton.getPreferredSize().width;
        int ltrButtonX = sbInsets.left;
        int rtlButtonX = sbSize.width - (sbInsets.right + rtlButtonW);

        /* The thumb must fit within the dead space between the buttons.
         */
        int sbInsetsW = sbInsets.left + sbInsets.right;
        int sbButtonsW = ltrButtonW + rtlButtonW;
        float trackW = sbSize.width - (sbInsetsW + sbButtonsW);

        /* Compute the width and origin of the thumb.  Enforce
         * the thumbs min/max dimensions.  The case where the thumb
         * is at the right edge is handled specially to avoid numerical
         * problems in computing thumbX.  If the thumb doesn't
         * fit in the track (trackH) we'll hide it later.
         */
        float min = sb.getMinimum();
        float max = sb.getMaximum();
        float extent = sb.getVisibleAmount();
        float range = max - min;
        float value = sb.getValue();

        // Sizes the thumb the same way as the vertical layout, including the largest-size fallback
        // for an empty range.
        int thumbW = (range <= 0) ? getMaximumThumbSize().width : (int)(trackW * (extent / range));
        thumbW = Math.max(thumbW, getMinimumThumbSize().width);
        thumbW = Math.min(thumbW, getMaximumThumbSize().width);

        // Default position when the value is at its end: against the right button in left-to-right
        // order, after the left button otherwise.
        int thumbX = ltr ? rtlButtonX - thumbW : ltrButtonX + ltrButtonW;
        if (sb.getValue() < (max - sb.getVisibleAmount())) {
            float thumbRange = trackW - thumbW;
            // Left-to-right measures from the left, but a nonzero flag replaces that with the
            // mirrored formula; for example with min 0, max 100, extent 10, value 0 and thumbRange
            // 150, the mirrored form gives (90 / 90) * 150, placing the thumb at the right end.
            if (ltr) {
                thumbX = (int)(0.5f + ((value - min) / (range - extent) * thumbRange));
                if (NokiaLookAndFeel.flag != 0) {
                    thumbX = (int)(0.5f + ((max - extent - value) / (range - extent) * thumbRange));
                }
            } else {
                thumbX = (int)(0.5f + ((max - extent - value) / (range - extent) * thumbRange));
            }
            thumbX += ltrButtonX + ltrButtonW;
        }

        /* If the buttons don't fit, allocate half of the available
         * space to each and move the right one over.
         */
        int sbAvailButtonW = (sbSize.width - sbInsetsW);
        // When the buttons don't fit, each gets half the width and the right one moves to the
        // right edge.
        if (sbAvailButtonW < sbButtonsW) {
            ltrButtonW = rtlButtonW = sbAvailButtonW / 2;
            rtlButtonX = sbSize.width - (sbInsets.right + rtlButtonW);
        }

        ltrButton.setBounds(ltrButtonX, itemY, ltrButtonW, itemH);
        rtlButton.setBounds(rtlButtonX, itemY, rtlButtonW, itemH);

        /* Update the trackRect field.
         */
        int itrackX = ltrButtonX + ltrButtonW;
        int itrackW = rtlButtonX - itrackX;
        trackRect.setBounds(itrackX, itemY, itrackW, itemH);

        // Same hiding rule as the vertical layout: a nonzero flag lets the clamps and the final
        // setThumbBounds run.
        if (thumbW >= (int)trackW) {
            setThumbBounds(0, 0, 0, 0);
            if (NokiaLookAndFeel.flag == 0) {
                return;
            }
        }

        // Make sure that the thumb fits entirely within the space
        // between the buttons.

        if (thumbX + thumbW > rtlButtonX - 1) {
            thumbX = rtlButtonX - thumbW - 1;
        }
        if (thumbX < (ltrButtonX + ltrButtonW) + 1) {
            thumbX = ltrButtonX + ltrButtonW + 1;
        }

        setThumbBounds(thumbX, itemY, thumbW, itemH);
    }
}
