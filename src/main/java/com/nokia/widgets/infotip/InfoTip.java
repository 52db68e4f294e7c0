/*
 * Shows a balloon for one owner component in a Swing Popup placed in screen coordinates worked out
 * from the owner's position. A mouse listener added in the constructor shows and hides the tip
 * while the display strategy is 0, and dispose removes that listener again. Each show hides any
 * current popup and creates a new one, so a non-null popup is what marks the tip as visible. The
 * Balloon label paints its own rounded shape and arrow, and show tells it through arrowOffset
 * where the arrow goes.
 */
package com.nokia.widgets.infotip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.UIManager;

/**
 * A balloon tip for an owner component: its content in a rounded balloon whose arrow points up
 * at the owner, shown in a popup below the owner (or at a preferred location). With the default
 * display strategy the tip shows while the mouse is over the owner; with any other strategy the
 * owner's code shows and hides it.
 */
public class InfoTip {

    /** The display strategy that shows the tip while the mouse is over the owner. */
    private static final int FOLLOW_MOUSE = 0;

    /**
     * The arrow's height and half its base width in pixels; it also sets the room left above the
     * text and keeps the arrow clear of the rounded corners.
     */
    private static final int ARROW = 6;

    private final JComponent owner;
    private final Balloon balloon = new Balloon();
    /**
     * The strategy is read when each event arrives, so changing it later takes effect at the next
     * enter or exit.
     */
    private final MouseAdapter mouseHandler = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
            if (displayStrategy == FOLLOW_MOUSE) {
                show();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (displayStrategy == FOLLOW_MOUSE) {
                setVisible(false);
            }
        }
    };
    private int displayStrategy = FOLLOW_MOUSE;
    private Point preferredLocation;
    /**
     * The arrow's x in owner coordinates; -1 means unset, and show then places the arrow at a
     * fixed offset from the balloon's left edge.
     */
    private int arrowX = -1;
    /**
     * Non-null only while the tip is shown; hide drops it, and every show creates a new popup.
     */
    private Popup popup;

    /**
     * Creates a tip for an owner.
     *
     * @param owner the owner
     * @param content the text of the tip
     */
    public InfoTip(JComponent owner, String content) {
        this.owner = owner;
        balloon.setText(content);
        owner.addMouseListener(mouseHandler);
    }

    /**
     * Sets the text of the tip; a shown tip is shown again at its new size.
     *
     * @param content the text
     */
    public void setTipContent(String content) {
        balloon.setText(content);
        // Showing again builds a new popup, which is sized from the balloon's preferred size for
        // the new text.
        if (isVisible()) {
            show();
        }
    }

    /**
     * Sets how the tip is shown.
     *
     * @param strategy 0 to show the tip while the mouse is over the owner, another value to
     *        leave showing and hiding to the caller
     */
    public void setDisplayStrategy(int strategy) {
        displayStrategy = strategy;
    }

    /**
     * Sets where the tip shows, relative to the owner; {@code null} shows it just below the owner.
     *
     * @param location the location of the tip's top left corner in the owner
     */
    public void setPreferredLocation(Point location) {
        preferredLocation = location;
    }

    /**
     * Sets where the balloon's arrow points.
     *
     * @param x the x coordinate in the owner
     */
    public void setArrowXLocation(int x) {
        arrowX = x;
    }

    /** @return the insets of the balloon around its content */
    public Insets getInsets() {
        return balloon.getInsets();
    }

    /** @return the preferred size of the balloon */
    public Dimension getPreferredSize() {
        return balloon.getPreferredSize();
    }

    /**
     * Shows the tip if the owner is showing.
     */
    public void show() {
        // The popup position needs the owner's screen location, which is only available for a
        // showing component; otherwise the call does nothing.
        if (!owner.isShowing()) {
            return;
        }
        // Hides any current popup first, so repeated calls never leave two popups open.
        hide();
        // By default the tip's top-left corner is one pixel below the owner's bottom edge.
        Point location = preferredLocation != null ? new Point(preferredLocation)
                : new Point(0, owner.getHeight() + 1);
        // Turns the owner-relative arrow x into balloon coordinates: with the tip at x 10 and
        // arrowX 50, the arrow sits at 40 in the balloon. When arrowX is unset the arrow sits 12
        // pixels in.
        balloon.arrowOffset = arrowX >= 0 ? arrowX - location.x : 2 * ARROW;
        Point screen = owner.getLocationOnScreen();
        // Popup coordinates are screen coordinates, so the owner-relative location is added to the
        // owner's screen position.
        popup = PopupFactory.getSharedInstance().getPopup(owner, balloon,
                screen.x + location.x, screen.y + location.y);
        popup.show();
    }

    /**
     * Shows or hides the tip.
     *
     * @param visible {@code true} to show it
     */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /** @return {@code true} if the tip is shown */
    public boolean isVisible() {
        return popup != null;
    }

    /**
     * Hides the tip and detaches it from its owner.
     */
    public void dispose() {
        hide();
        // Without removing the listener, the owner would keep showing the tip whenever the mouse
        // enters it.
        owner.removeMouseListener(mouseHandler);
    }

    private void hide() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    /** The balloon: the text over a rounded shape with an arrow at the top. */
    private static class Balloon extends JLabel {
        /**
         * The arrow tip's x within the balloon, set by show before the popup is created;
         * paintComponent clamps it.
         */
        int arrowOffset;

        Balloon() {
            // The top border leaves the arrow's height plus 4 pixels above the text, so the text
            // sits inside the rounded body rather than level with the arrow.
            setBorder(BorderFactory.createEmptyBorder(ARROW + 4, 8, 5, 8));
            // Takes the tooltip colours from the look and feel, falling back to pale yellow and
            // black when it defines none.
            Color background = UIManager.getColor("ToolTip.background");
            Color foreground = UIManager.getColor("ToolTip.foreground");
            setBackground(background != null ? background : new Color(255, 255, 225));
            setForeground(foreground != null ? foreground : Color.BLACK);
        }

        @Override
        protected void paintComponent(Graphics g) {
            int w = getWidth();
            int h = getHeight();
            // Clamps the arrow so its base stays between the rounded corners: in a balloon 100
            // wide, x stays within 10..89.
            int x = Math.max(ARROW + 4, Math.min(w - ARROW - 5, arrowOffset));
            // The body starts ARROW pixels down. The triangle's base at ARROW + 1 overlaps the
            // body by one pixel, so the union has no seam, and its apex at 0 is the top of the
            // label.
            Area shape = new Area(new RoundRectangle2D.Float(0, ARROW, w - 1, h - ARROW - 1, 8, 8));
            shape.add(new Area(new Polygon(new int[] {x - ARROW, x, x + ARROW},
                    new int[] {ARROW + 1, 0, ARROW + 1}, 3)));
            // Paints on a copy so that the antialiasing hint and the colours don't carry over into
            // the text painting that follows.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fill(shape);
            g2.setColor(getForeground());
            g2.draw(shape);
            g2.dispose();
            // The label's own painting comes last, so the text is drawn over the filled and
            // outlined shape.
            super.paintComponent(g);
        }
    }
}
