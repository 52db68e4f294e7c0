/*
 * Builds each icon once, at class initialisation, by filling antialiased java.awt shapes of one
 * colour into transparent images, and hands the same instances out through static getters.
 * Outlines are turned into fillable shapes by stroke, because the icon builder only fills. Several
 * getters return placeholders: the shared transparent BLANK, or new blank images and icons.
 * forComponent adapts an existing icon to a component's enabled state, and createIcon(JComponent,
 * Object) turns a keyed icon into an image icon.
 */
package com.nokia.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

import com.nokia.widgets.util.IconImageUtil;

/**
 * The named icons of the widgets and the look-and-feel. Each is drawn plainly with java.awt as
 * a simple shape, or is a blank placeholder of its size where its name suggests no shape.
 */
public final class IconFactory {

    private static final Color BLUE = new Color(0x3a6fc4);
    private static final Color GREEN = new Color(0x3c9a3c);
    private static final Color ORANGE = new Color(0xe8a317);
    private static final Color RED = new Color(0xcc3333);
    private static final Color GREY = new Color(0x808080);
    private static final Color DARK = new Color(0x505050);

    /**
     * These instances are shared: every getter returns the same object to every caller and never
     * makes a copy.
     */
    private static final ImageIcon INFORMATION = icon(16, 16, BLUE, new Ellipse2D.Double(1, 1, 14, 14));
    /**
     * A diamond through the midpoints of the four edges of the 16-pixel box.
     */
    private static final ImageIcon QUESTION = icon(16, 16, BLUE, polygon(8, 0, 16, 8, 8, 16, 0, 8));
    private static final ImageIcon WARNING = icon(16, 16, ORANGE, polygon(8, 1, 16, 15, 0, 15));
    private static final ImageIcon ERROR = icon(16, 16, RED, new Ellipse2D.Double(1, 1, 14, 14));
    /**
     * A ring: the circle's outline, 2 pixels wide, is filled as a shape.
     */
    private static final ImageIcon WAITING = icon(16, 16, GREY, stroke(new Ellipse2D.Double(3, 3, 10, 10), 2));
    private static final ImageIcon RUNNING = icon(16, 16, GREEN, polygon(4, 2, 14, 8, 4, 14));
    /**
     * A check mark, stroked along a path from (2,8) down to (6,12) and up to (14,4).
     */
    private static final ImageIcon DONE = icon(16, 16, GREEN, stroke(path(2, 8, 6, 12, 14, 4), 2.5f));
    private static final ImageIcon STOPPED = icon(16, 16, GREY, new Rectangle(3, 3, 10, 10));
    /**
     * Two shapes filled in order: a ring for the lens and a thicker stroked line for the handle.
     */
    private static final ImageIcon SEARCH = icon(16, 16, DARK, stroke(new Ellipse2D.Double(2, 2, 8, 8), 2),
            stroke(new Line2D.Double(10, 10, 14, 14), 2.5f));
    /**
     * A 2-pixel pole with a triangular pennant at its top.
     */
    private static final ImageIcon FLAG = icon(16, 16, RED, new Rectangle(3, 1, 2, 14), polygon(5, 1, 14, 4, 5, 8));
    private static final ImageIcon MARKER = icon(16, 16, BLUE, new Ellipse2D.Double(5, 5, 6, 6));
    /**
     * Six points outline a funnel: the wide top edge narrows to a 2-pixel stem from y 6 to y 11.
     */
    private static final ImageIcon FILTER = icon(12, 12, DARK, polygon(0, 1, 12, 1, 7, 6, 7, 11, 5, 11, 5, 6));
    /**
     * An outer radius of 6 around (6, 6) puts the star's top point on the icon's top edge.
     */
    private static final ImageIcon FAVORITE = icon(12, 12, ORANGE, star(6, 6, 6, 2.5));
    private static final ImageIcon CELL_WARNING = icon(12, 12, RED, polygon(6, 0, 12, 11, 0, 11));
    /**
     * Portrait and landscape share one 32-pixel box and swap the sheet's width and height.
     */
    private static final ImageIcon PORTRAIT = page(32, 32, 22, 30);
    private static final ImageIcon LANDSCAPE = page(32, 32, 30, 22);
    /**
     * A new ARGB image is fully transparent, so this is an invisible 16x16 icon shared by all
     * placeholders.
     */
    private static final ImageIcon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    /**
     * A private object compared by identity, so no UIManager key can be taken for it.
     */
    private static final Object SEARCH_KEY = new Object();

    private IconFactory() {
    }

    /** The message icon for information. */
    public static ImageIcon informationIcon() {
        return INFORMATION;
    }

    /** The message icon for a question. */
    public static ImageIcon questionIcon() {
        return QUESTION;
    }

    /** The message icon for a warning; also the progress state "warning". */
    public static ImageIcon warningIcon() {
        return WARNING;
    }

    /** The progress state "error". */
    public static ImageIcon errorIcon() {
        return ERROR;
    }

    /** The progress state "waiting". */
    public static ImageIcon waitingIcon() {
        return WAITING;
    }

    /** The progress state "running". */
    public static ImageIcon runningIcon() {
        return RUNNING;
    }

    /** The progress state "done". */
    public static ImageIcon doneIcon() {
        return DONE;
    }

    /** The progress state "stopped". */
    public static ImageIcon stoppedIcon() {
        return STOPPED;
    }

    /** A magnifying glass. */
    public static ImageIcon searchIcon() {
        return SEARCH;
    }

    /** The image of a toolbar icon: an 18x18 placeholder. */
    public static Image toolbarIcon() {
        // A new image on each call, so a caller may draw into it without affecting others.
        return new BufferedImage(18, 18, BufferedImage.TYPE_INT_ARGB);
    }

    /** The icon at the leading side of an input field (a placeholder). */
    public static ImageIcon getLeadingIcon() {
        return BLANK;
    }

    /** The alternate icon at the leading side of an input field (a placeholder). */
    public static ImageIcon getAlternateLeadingIcon() {
        return BLANK;
    }

    /** The icon at the trailing side of an input field (a placeholder). */
    public static Icon getTrailingIcon() {
        return BLANK;
    }

    /** A flag, marking a flagged field. */
    public static Icon getFlagIcon() {
        return FLAG;
    }

    /** A dot, marking a field. */
    public static Icon getMarkerIcon() {
        return MARKER;
    }

    /**
     * Returns the icon as the component shows it: its disabled form while the component is
     * disabled.
     */
    public static Icon forComponent(JComponent c, Icon icon) {
        // A null icon is passed through unchanged. A non-null icon needs a non-null component,
        // whose enabled state is read.
        if (icon == null || c.isEnabled()) {
            return icon;
        }
        // The look and feel may offer no disabled form; then the normal icon is shown.
        Icon disabled = UIManager.getLookAndFeel().getDisabledIcon(c, icon);
        return disabled != null ? disabled : icon;
    }

    /** The primary table cell icon: a star. */
    public static Icon getPrimaryCellIcon() {
        return FAVORITE;
    }

    /** The secondary table cell icon: a warning triangle. */
    public static Icon getSecondaryCellIcon() {
        return CELL_WARNING;
    }

    /** The primary cell icon as a look-and-feel resource. */
    public static Icon createPrimaryIcon() {
        // Wrapping in IconUIResource marks the icon as a look-and-feel default that a UI update
        // may replace. The wrapped ImageIcon is still the shared one.
        return new IconUIResource(FAVORITE);
    }

    /** The secondary cell icon as a look-and-feel resource. */
    public static Icon createSecondaryIcon() {
        return new IconUIResource(CELL_WARNING);
    }

    /** The icon of an indeterminate vertical progress bar (a placeholder). */
    public static Icon createVerticalIcon() {
        return new BlankIcon(16, 16);
    }

    /** A funnel, showing that a table column is filtered. */
    public static Icon getFilterIcon() {
        return FILTER;
    }

    /** A new funnel icon, for the filter indicator of a table summary. */
    public static Icon createIcon() {
        // The new ImageIcon wraps the same image as FILTER, so only the icon object is new.
        return new ImageIcon(FILTER.getImage());
    }

    /** The information icon of a table's info toggle. */
    public static Icon getInfoIcon() {
        return INFORMATION;
    }

    /** A portrait page, for the print orientation. */
    public static Icon getPortraitIcon() {
        return PORTRAIT;
    }

    /** A landscape page, for the print orientation. */
    public static Icon getLandscapeIcon() {
        return LANDSCAPE;
    }

    /** The key of the icon that a combo box shows at its right side: the search icon. */
    public static Object getIconKey() {
        return SEARCH_KEY;
    }

    /**
     * Creates an image icon of the icon with the given key ({@link #getIconKey()} or a
     * {@code UIManager} key) as painted for the component; blank when there is no such icon.
     */
    public static ImageIcon createIcon(JComponent c, Object key) {
        // Identity comparison picks SEARCH for the private key. Any other key is looked up in the
        // UIManager defaults.
        Icon icon = key == SEARCH_KEY ? SEARCH : UIManager.getIcon(key);
        // A missing or zero-sized icon gives a new icon around the shared transparent BLANK image
        // instead of null.
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return new ImageIcon(BLANK.getImage());
        }
        return new ImageIcon(IconImageUtil.toImage(c, icon));
    }

    private static ImageIcon icon(int width, int height, Color color, Shape... shapes) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // Shapes are filled in the given order with one colour, so later shapes cover earlier ones
        // where they overlap.
        for (Shape shape : shapes) {
            g.fill(shape);
        }
        g.dispose();
        return new ImageIcon(image);
    }

    /** A sheet of paper of the given size, centred in the icon. */
    private static ImageIcon page(int width, int height, int pageWidth, int pageHeight) {
        // Example, portrait: the sheet starts at ((32-22)/2, (32-30)/2) = (5, 1) and is 21 by 29.
        // Drawing a rectangle's outline covers one pixel more than its size, so the outlined sheet
        // spans 22 by 30 pixels, while the fill leaves the right and bottom edges to the outline.
        Rectangle sheet = new Rectangle((width - pageWidth) / 2, (height - pageHeight) / 2, pageWidth - 1, pageHeight - 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fill(sheet);
        g.setColor(DARK);
        g.draw(sheet);
        g.dispose();
        return new ImageIcon(image);
    }

    private static Polygon polygon(int... xy) {
        Polygon p = new Polygon();
        // Values are read as x,y pairs. An odd count fails on the last pair with an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xy.length; i += 2) {
            p.addPoint(xy[i], xy[i + 1]);
        }
        return p;
    }

    private static Path2D path(double... xy) {
        Path2D p = new Path2D.Double();
        // The first pair starts the path and each later pair adds a straight segment, so at least
        // one pair is needed.
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            p.lineTo(xy[i], xy[i + 1]);
        }
        return p;
    }

    private static Shape stroke(Shape shape, float width) {
        // Turns a shape's outline into a filled area of the given width, with rounded ends and
        // corners, so icon() can fill it.
        return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(shape);
    }

    /** A five-pointed star around (cx, cy). */
    private static Shape star(double cx, double cy, double outer, double inner) {
        Path2D p = new Path2D.Double();
        // Ten vertices alternate between outer and inner radius at 36-degree steps, starting
        // straight up at -90 degrees, so the even vertices are the five points.
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? outer : inner;
            double a = Math.PI * i / 5 - Math.PI / 2;
            if (i == 0) {
                p.moveTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
            } else {
                p.lineTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
            }
        }
        p.closePath();
        return p;
    }
}
