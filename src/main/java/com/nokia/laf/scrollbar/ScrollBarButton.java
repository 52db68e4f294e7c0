/*
 * Paints a scroll bar arrow button whose background, arrow and border shapes depend on the
 * enclosing scroll pane, which is taken to be the button's grandparent. paint turns on
 * antialiasing, then paints the background, the arrow icon and the border in that order, and
 * finally restores the previous hint. The background and border code read client properties on the
 * scroll bar and scroll pane, a scroll pane corner, and the viewport border. It uses
 * createClipShape, createArrowShape and isFlushViewport to choose between plain rectangles and
 * rounded outlines. Colors, corner radius and property keys are static and are loaded once, in the
 * static initializer, from UIManager and ColorPalette.
 */
package com.nokia.laf.scrollbar;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalScrollButton;

/**  Class ScrollBarButton is the arrow button of the scroll bar.
    <P>
    The button paints its background, arrow and border with shapes that depend on the enclosing scroll pane.
    <ul>
        <li>The arrow is painted in the rollover color from ColorPalette.getRolloverColor() when the mouse is over it</li>
        <li>Size of the arrow depends on the width of the button</li>
    </ul>
 */
public final class ScrollBarButton extends MetalScrollButton
{
   /** Creates button used as button arrow for the scrollbar.
    *  @param direction
    *  @param width of scroll bar needed to create shape of proper shape*/
    public ScrollBarButton(int direction, int width)
    {
        // The third argument sets the Metal button as free standing; width is the button width the
        // Metal base uses for its own sizing.
        super(direction, width, true);

        // The inner border reads this button's direction and size, so it is only meaningful on the
        // instance that created it.
        setBorder(new ScrollBarButtonBorder());
        // Non-opaque, so pixels outside the rounded clip shapes show the parent scroll bar instead
        // of a filled rectangle.
        setOpaque(false);
    }

    /** Paint button arrow and background using current L&F (colors, gradients etc.)
     *  @param g this is the current graphics context*/
    @Override
    public void paint(Graphics g)
    {
        // Keeps the previous antialiasing hint so the shared Graphics is handed back unchanged;
        // the border is painted last so its outline lies over the background and arrow.
        Object antialiasValue = GraphicsUtils.enableAntialiasing(g);

        paintBackground(g);
        paintArrowIcon(g);
        paintBorder(g);

        GraphicsUtils.restoreAntialiasing(g, antialiasValue);
    }

    private void paintBackground(Graphics g)
    {
        int height = getHeight();
        int width = getWidth();

        // The fill depends on the parent scroll bar's enabled state rather than the button's own
        // state.
        g.setColor(getParent().isEnabled() ? NokiaLookAndFeel.getWhite() : NokiaLookAndFeel.getControl());

        final JScrollPane scrollPane = getScrollPane(this);

        // The shape is null only for east or west buttons when the scrollable property is set and
        // neither full-rectangle case applies; in that case no background is painted.
        Shape shape = createClipShape(height, width, scrollPane,
                                      PropertyUtil.isPropertySet((JComponent)getParent(), strings[4]),
                                      PropertyUtil.isPropertySet(scrollPane, strings[2]));
        if(shape != null)
        {
            // Horizontal buttons get only the horizontal background. Vertical buttons get the
            // vertical one and stop there when the look-and-feel flag is zero; any other flag
            // value also paints the horizontal background over it.
            if(isVertical())
            {
                BackgroundPainter.paintVerticalBackground(this, g, strings[3], shape);
                if (NokiaLookAndFeel.flag == 0)
                {
                    return;
                }
            }
            BackgroundPainter.paintHorizontalBackground(this, g, strings[1], shape);
        }
    }

    /**
     * Returns true only when the scroll pane stores a JComponent under the first key, and that
     * component is visible and taller than zero; a null scroll pane gives false.
     */
    private boolean isScrollableVisible(JScrollPane scrollPane)
    {
        JComponent view = null;
        if(scrollPane != null && scrollPane.getClientProperty(strings[0]) instanceof JComponent)
            view = (JComponent)scrollPane.getClientProperty(strings[0]);
        return view != null && view.getHeight() > 0 && view.isVisible();
    }

    /**
     * Rules are checked in this order. A north button with a visible corner, or any other
     * direction with a visible scrollable, gets the full rectangle. Otherwise, if the scrollable
     * property is set, north gets a rounded shape when focused or a rectangle one pixel shorter
     * when not. South gets the full rectangle when focused or a rounded shape shifted up and
     * widened by one pixel when not. East and west return null. Without that property the arrow
     * shape is used.
     */
    private Shape createClipShape(int height, int width, JScrollPane scrollPane, boolean scrollableInScreen, boolean focus)
    {
        boolean isScrollableVisible = isScrollableVisible(scrollPane);
        if((getDirection() == NORTH && ScrollBarButton.this.hasVisibleCorner(scrollPane)) ||
           ((getDirection() == SOUTH || getDirection() == WEST || getDirection() == EAST) && isScrollableVisible))
        {
            return new Rectangle2D.Double(0.0D, 0.0D, width, height);
        }
        if(scrollableInScreen)
            if(getDirection() == NORTH)
                return focus ? GraphicsUtils.createRoundedShape(this, 0, 0, width, height, cornerRadius, 5, 7) : new Rectangle2D.Double(0.0D, 0.0D, width, height - 1);
            else
            if(getDirection() == SOUTH)
                return focus ? new Rectangle2D.Double(0.0D, 0.0D, width, height) : GraphicsUtils.createRoundedShape(this, 0, -1, width + 1, height + 1, cornerRadius, 1, 7);
            else
                return null;
        else
            return createArrowShape(width, height);
    }

    private void paintArrowIcon(Graphics g)
    {
        int width = getWidth();
        // Integer division, so a 17-pixel button gets an arrow size of 4, and a 7-pixel one gets
        // 1.
        int arrowSize =  width / 4;

        // Enabled buttons use the normal color, and rollover replaces it. Disabled buttons use the
        // disabled color; with a zero flag the labeled block is left at once, so rollover is
        // ignored. With a nonzero flag, rollover still overrides the disabled color.
        Color color = arrowColor;
        chooseColor:
        {
            if(!isEnabled())
            {
                color = disabledArrowColor;
                if(NokiaLookAndFeel.flag == 0)
                {
                    break chooseColor;
                }
            }
            if(getModel().isRollover())
            {
                color = ColorPalette.getRolloverColor();
            }
        }
        // The icon spans the full button width from the origin and is not inset by the border.
        ArrowIcon arrow = new ArrowIcon(width, arrowSize, color, getDirection());
        arrow.paintIcon(this, g, 0, 0);
    }

    /** Returns recommended size of scrollbar button*/
    @Override
    public Dimension getPreferredSize()
    {
        // Fixed size, whatever width was passed to the constructor.
        return new Dimension(17, 17);
    }

    /**
     * Flush viewports get a shape rounded on one side, others a shape rounded by two arguments.
     * Each direction insets the frame by one pixel on different sides. North uses one less than
     * the corner radius, and the final branch serves west and any other direction.
     */
    private Shape createArrowShape(int width, int height)
    {
        boolean drawWithoutBorder = isFlushViewport(getScrollPane(this));
        int direction = getDirection();
        if(direction == NORTH)
            return drawWithoutBorder ? GraphicsUtils.createRoundedSideShape(this, 1, 1, width - 1, height - 1, cornerRadius - 1, 5) : GraphicsUtils.createRoundedShape(this, 1, 1, width - 1, height - 1, cornerRadius - 1, 7, 5);
        else
        if(direction == SOUTH)
            return drawWithoutBorder ? GraphicsUtils.createRoundedSideShape(this, 1, 0, width - 1, height, cornerRadius, 1) : GraphicsUtils.createRoundedShape(this, 1, 0, width - 1, height, cornerRadius, 7, 1);
        else
        if(direction == EAST)
            return drawWithoutBorder ? GraphicsUtils.createRoundedSideShape(this, 0, 1, width, height - 1, cornerRadius, 7) : GraphicsUtils.createRoundedShape(this, 0, 1, width, height - 1, cornerRadius, 7, 1);
        else
            return drawWithoutBorder ? GraphicsUtils.createRoundedSideShape(this, 0, 1, width, height - 1, cornerRadius, 3) : GraphicsUtils.createRoundedShape(this, 0, 1, width, height - 1, cornerRadius, 3, 1);
    }

    private boolean isVertical()
    {
        return getDirection() == NORTH || getDirection() == SOUTH;
    }

    /**
     * Uses the scroll pane corner stored under the sixth key; a null pane gives false.
     */
    private boolean hasVisibleCorner(JScrollPane scrollPane)
    {
        return scrollPane != null && GraphicsUtils.isDisplayed(scrollPane.getCorner(strings[5]));
    }

    private JScrollPane getScrollPane(Component component)
    {
        // The component must have a parent. The grandparent is returned only when it is a
        // JScrollPane, so a scroll bar used outside one yields null.
        Container parent = component.getParent().getParent();
        if(parent instanceof JScrollPane)
            return (JScrollPane)parent;
        else
            return null;
    }

    /**
     * Checks run in order and the first match wins. A property set on the scroll bar forces false,
     * as does a null pane. No viewport border, or an EmptyBorder, gives true. South buttons return
     * false for table views, and false when a displayed vertical bar sits beside a viewport border
     * with a positive left inset. Otherwise south is flush only when the bottom inset is zero.
     * Other directions need all four insets to be zero; for example, a border with insets of one
     * pixel on every side gives false.
     */
    private boolean isFlushViewport(JScrollPane scrollPane)
    {
        if(PropertyUtil.isPropertySet((JComponent)getParent(), strings[6]))
        {
            return false;
        }
        if(scrollPane == null)
        {
            return false;
        }
        Border border = scrollPane.getViewportBorder();
        if(border == null)
        {
            return true;
        }
        Insets borderInsets = border.getBorderInsets(scrollPane);
        if(border instanceof EmptyBorder)
        {
            return true;
        }
        if(getDirection() == SOUTH)
        {
            if(scrollPane.getViewport().getView() instanceof JTable)
            {
                return false;
            }
            if(GraphicsUtils.isDisplayed(scrollPane.getVerticalScrollBar()) && scrollPane.getViewportBorder() != null
               && scrollPane.getViewportBorder().getBorderInsets(scrollPane).left > 0)
            {
                return false;
            }
            if(borderInsets.bottom == 0)
            {
                return true;
            }
            return false;
        }
        return borderInsets.equals(new Insets(0, 0, 0, 0));
    }


    /**
     * Non-static, so it reads the outer button's direction, size and corner radius rather than the
     * component argument alone.
     */
    private class ScrollBarButtonBorder extends AbstractBorder
    {
        /**
         * Moves a frame this far past the button so that its unwanted sides and rounded corners
         * land outside the painted bounds and only chosen edges show.
         */
        private final static int MAX_OFFSET = 1000;

        private static final String borderStrings[];
        static
        {
            // The border keys are built once when the class loads and are read by position below.
            String encoded[] = {"", "", "", "", "", "", "", ""};
            for(int index = 0; index < encoded.length; index++)
                encoded[index] = decodeBorderString(encoded[index]);
            borderStrings = encoded;
        }

        @Override
        public Insets getBorderInsets(Component component, Insets insets)
        {
            // With a zero flag, all insets start at one and only the direction's side becomes two:
            // north gives top 2, south bottom 2, north-east left 2, and every other direction
            // right 2. With a nonzero flag the checks accumulate and right is always set to 2, so
            // north ends with top 2 and right 2.
            insets.top = insets.left = insets.bottom = insets.right = 1;
            if (getDirection() == NORTH)
            {
                insets.top = 2;
                if (NokiaLookAndFeel.flag == 0)
                    return insets;
            }
            if (getDirection() == SOUTH)
            {
                insets.bottom = 2;
                if (NokiaLookAndFeel.flag == 0)
                    return insets;
            }
            if (getDirection() == NORTH_EAST)
            {
                insets.left = 2;
                if (NokiaLookAndFeel.flag == 0)
                    return insets;
            }
            insets.right = 2;
            return insets;
        }

        @Override
        public Insets getBorderInsets(Component component)
        {
            // A fresh Insets per call, so callers never share a mutable instance.
            return getBorderInsets(component, new Insets(0, 0, 0, 0));
        }

        @Override
        public void paintBorder(Component component, Graphics g, int x, int y, int width, int height)
        {
            g.translate(x, y);
            Object antialiasValue = GraphicsUtils.enableAntialiasing(g);
            Color currentColor = g.getColor();

            // The edge color is the table border color for table views and the plain border color
            // otherwise; a focus property on the scroll bar replaces it with the focus color.
            Color borderColor = UIManager.getColor(borderStrings[2]);

            JScrollPane scrollPane = getScrollPane(component);
            boolean tableView = scrollPane != null && scrollPane.getViewport().getView() instanceof JTable;

            final JComponent parent = (JComponent)ScrollBarButton.this.getParent();
            boolean focusFlag = PropertyUtil.isPropertySet(parent, borderStrings[1]);
            Color edgeColor = tableView ? GraphicsUtils.getTableBorderColor(scrollPane) : borderColor;

            g.setColor(borderColor);
            if (focusFlag)
            {
                edgeColor = NokiaLookAndFeel.getFocusColor();
            }
            boolean flushViewport = isFlushViewport(scrollPane);

            final Graphics2D g2d = (Graphics2D)g;
            final RoundRectangle2D.Double shape = new RoundRectangle2D.Double(x, y, width, height, cornerRadius, cornerRadius);
            if(getDirection() == NORTH)
            {
                paintUpBorder(component, g2d, width, height, shape, borderColor, scrollPane, edgeColor, focusFlag, flushViewport);
                // Each direction branch restores translation, color and antialiasing before
                // returning. With a nonzero flag the remaining direction checks cannot match, so
                // the common restore at the end runs instead.
                if (NokiaLookAndFeel.flag == 0) {
                    g.translate(-x, -y);
                    g.setColor(currentColor);
                    GraphicsUtils.restoreAntialiasing(g, antialiasValue);
                    return;
                }
                // Flips the shared static toggle each time a north border is painted with a
                // nonzero flag.
                Settings.toggled = !Settings.toggled;
            }
            if(getDirection() == SOUTH)
            {
                paintDownBorder(component, g2d, width, height, shape, borderColor, scrollPane, tableView, edgeColor, focusFlag, flushViewport);
                if (NokiaLookAndFeel.flag == 0) {
                    g.translate(-x, -y);
                    g.setColor(currentColor);
                    GraphicsUtils.restoreAntialiasing(g, antialiasValue);
                    return;
                }
            }

            if(getDirection() == EAST)
            {
                paintLeftBorder(g2d, scrollPane, width, height, shape, borderColor, edgeColor, flushViewport);
                if (NokiaLookAndFeel.flag == 0) {
                    g.translate(-x, -y);
                    g.setColor(currentColor);
                    GraphicsUtils.restoreAntialiasing(g, antialiasValue);
                    return;
                }
            }
            if (getDirection() == WEST)
                paintRightBorder(g2d, scrollPane, width, height, shape, borderColor, edgeColor, flushViewport);

            g.translate(-x, -y);
            g.setColor(currentColor);
            GraphicsUtils.restoreAntialiasing(g, antialiasValue);
        }

        /**
         * Used for west buttons. When the scrollable is visible, a plain rectangle is drawn.
         * Otherwise the frame runs past the right edge and, unless flush, 1000 pixels above the
         * top, so only the left side and rounded bottom show. For example, a 17 by 17 button gets
         * the frame (0, -1000, 1017, 1016), and a separate top line replaces the hidden top edge.
         */
        private void paintRightBorder(Graphics2D g2d, JScrollPane scrollPane, int width, int height, RectangularShape rectangularShape, Color borderColor, Color edgeColor, boolean flushFlag)
        {
            g2d.setColor(edgeColor);
            if(isScrollableVisible(scrollPane))
            {
                g2d.drawRect(0, 0, getWidth(), getHeight() - 1);
                return;
            }
            int offset = MAX_OFFSET;
            if(flushFlag)
                offset = 0;
            rectangularShape.setFrame(0.0D, -offset, MAX_OFFSET + width, height + offset - 1);
            g2d.draw(rectangularShape);
            if(!flushFlag)
            {
                g2d.setColor(borderColor);
                g2d.drawLine(1, 0, width - 1, 0);
            }
        }

        /**
         * Mirror of the west case for east buttons. The frame starts 1000 pixels to the left and
         * is sized so its right edge falls at width minus one.
         */
        private void paintLeftBorder(Graphics2D g2d, JScrollPane scrollPane, int width, int height, RectangularShape rectangularShape, Color borderColor, Color edgeColor, boolean flushFlag)
        {
            g2d.setColor(edgeColor);
            if(isScrollableVisible(scrollPane))
            {
                g2d.drawRect(-1, 0, getWidth(), getHeight() - 1);
                return;
            }
            int offset = MAX_OFFSET;
            if(flushFlag)
                offset = 0;
            rectangularShape.setFrame(-MAX_OFFSET, -offset, MAX_OFFSET + width - 1, height + offset - 1);
            g2d.draw(rectangularShape);
            if(!flushFlag)
            {
                g2d.setColor(borderColor);
                g2d.drawLine(0, 0, width - 2, 0);
            }
        }


        /**
         * With a zero flag, only the first matching case among flush, table view and focus runs;
         * with a nonzero flag they apply one after another. The outline is rounded, or a rectangle
         * shifted up one pixel when the scrollable is visible.
         */
        private void paintDownBorder(Component component, Graphics2D g2d,
                                    int width, int height, RectangularShape rectangularShape, Color borderColor,
                                    JScrollPane scrollPane, boolean tableView, Color edgeColor, boolean focused, boolean flushFlag)
        {
            final Color[] buttonColors = GraphicsUtils.getColors(borderStrings[6]);

            Shape newShape = GraphicsUtils.createRoundedShape((JComponent)component, 0, -1, getWidth(), getHeight() + 1, cornerRadius, 7, 1);
            if(isScrollableVisible(scrollPane))
                newShape = new Rectangle2D.Double(0.0D, -1D, getWidth() - 1, getHeight());

            paintEdge:
            {
                if (flushFlag)
                {
                    // The frame's top lies far above the button, so only the two sides and the
                    // rounded bottom are drawn.
                    rectangularShape.setFrame(0.0D, -MAX_OFFSET, width - 1, (height + MAX_OFFSET) - 1);
                    g2d.setColor(edgeColor);
                    g2d.draw(rectangularShape);
                    if (NokiaLookAndFeel.flag == 0)
                        break paintEdge;
                }
                if (tableView)
                {
                    g2d.setColor(GraphicsUtils.getTableBorderColor(scrollPane));
                    g2d.draw(newShape);
                    if (NokiaLookAndFeel.flag == 0)
                        break paintEdge;
                }
                if (focused)
                {
                    g2d.setColor(NokiaLookAndFeel.getFocusColor());
                    // A property on the scroll pane swaps the rounded outline for a rectangle
                    // shifted one pixel up and left.
                    if(PropertyUtil.isPropertySet(scrollPane, borderStrings[5]))
                        newShape = new Rectangle2D.Double(-1.0D, -1D, width, height);
                    g2d.draw(newShape);
                    if (NokiaLookAndFeel.flag != 0)
                        BackgroundPainter.paintGradientColors((JComponent)component, g2d, new Color[] {UIManager.getColor(borderStrings[4]), buttonColors[1]}, newShape);
                } else
                {
                    BackgroundPainter.paintGradientColors((JComponent)component, g2d, new Color[] {UIManager.getColor(borderStrings[4]), buttonColors[1]}, newShape);
                }
            }
            g2d.setColor(borderColor);
            // The left line is skipped for flush viewports, where the frame already draws that
            // side.
            if (!flushFlag)
                g2d.drawLine(0, 0, 0, height - 2);
        }

        /**
         * A focused button draws the scroll edge and, with a zero flag, nothing else. Otherwise a
         * visible corner selects the inner border, which a nonzero flag follows with the side
         * border; without a corner only the side border is drawn.
         */
        private void paintUpBorder(Component component, Graphics2D g2d, int width, int height,
                                    RectangularShape rectangularShape, Color borderColor,
                                    JScrollPane scrollPane, Color edgeColor, boolean focused, boolean flushFlag)
        {
            g2d.setColor(borderColor);
            if (focused)
            {
                paintScrollEdge(g2d, scrollPane, width, height, edgeColor);
                if (NokiaLookAndFeel.flag == 0)
                    return;
            }
            if (hasVisibleCorner(scrollPane))
            {
                paintInnerBorder(g2d, width, height, rectangularShape);
                if (NokiaLookAndFeel.flag != 0)
                    paintSideBorder(component, g2d, width, height, rectangularShape, flushFlag);
            } else
            {
                paintSideBorder(component, g2d, width, height, rectangularShape, flushFlag);
            }
            g2d.setColor(edgeColor);
        }


        private void paintSideBorder(Component component, Graphics2D g2d,
                                    int width, int height, RectangularShape rectangularShape, boolean flushFlag)
        {
            if (flushFlag)
            {
                // The frame extends 1000 pixels below the button, so its bottom edge and lower
                // corners are hidden and only the top and sides are drawn.
                rectangularShape.setFrame(0.0D, 0.0D, width - 1, height + MAX_OFFSET);
                g2d.draw(rectangularShape);
                if (NokiaLookAndFeel.flag == 0)
                    return;
            }
            // The gradient outline is one pixel taller than the button. The following left line is
            // drawn in the graphics' current color.
            final Shape shape = GraphicsUtils.createRoundedShape((JComponent)component, 0, 0, getWidth(), getHeight() + 1, cornerRadius, 7, 5);
            BackgroundPainter.paintGradient((JComponent)component, g2d, borderStrings[7], shape);
            g2d.drawLine(0, 1, 0, height - 1);
        }

        private void paintInnerBorder(Graphics2D g2d,
                                    int width, int height, RectangularShape rectangularShape)
        {
            // The frame reaches 1000 pixels left and above and is 2000 taller than the button, so
            // only its right edge, at width minus one, crosses the button.
            rectangularShape.setFrame(-MAX_OFFSET, -MAX_OFFSET, (MAX_OFFSET + width) - 1, height + 2000);
            Color currentColor = g2d.getColor();
            g2d.setColor(UIManager.getColor(borderStrings[0]));
            g2d.draw(rectangularShape);
            g2d.drawLine(0, 0, 0, height - 1);
            g2d.setColor(currentColor);
        }


        /**
         * The left line uses the color already set by the caller; the rest uses the selection
         * color. With the property set and a zero flag, only the rounded outline, shifted one
         * pixel left, is drawn. Otherwise the right and top lines are drawn too.
         */
        private void paintScrollEdge(Graphics2D g2d, JScrollPane scrollPane,
                                        int width, int height, Color selectionColor)
        {
            g2d.drawLine(0, 0, 0, height - 1);
            g2d.setColor(selectionColor);
            if(PropertyUtil.isPropertySet(scrollPane, borderStrings[3]))
            {
                Shape shape = GraphicsUtils.createRoundedShape(ScrollBarButton.this, -1, 0, width + 1, height + 1, cornerRadius, 5, 7);
                g2d.draw(shape);
                if (NokiaLookAndFeel.flag == 0)
                    return;
            }
            g2d.drawLine(width - 1, 0, width - 1, height - 1);
            g2d.drawLine(0, 0, width - 1, 0);
        }


    }//ScrollBarButtonBorder class

    private static final Insets emptyInsets;
    /**
     * Read once at class load and shared by every button, so later UIManager changes do not reach
     * existing or new buttons.
     */
    private static Color arrowColor;
    private static Color disabledArrowColor;
    private static int cornerRadius;

    /**
     * Client property and UI keys, read by position in this class.
     */
    private static final String strings[];
    static
    {
        // Decoded once; the inner border class keeps its own key array.
        String encoded[] = {"", "", "", "", "", "", ""};
        for(int index = 0; index < encoded.length; index++)
            encoded[index] = decode(encoded[index]);
        strings = encoded;
        emptyInsets = new Insets(0, 0, 0, 0);
        cornerRadius = ColorPalette.getCornerRadius();
        arrowColor = UIManager.getColor(decode(""));
        disabledArrowColor = UIManager.getColor(decode(""));
    }

    /** Decodes a masked string constant of this class. */
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int index = 0;
        while(index < chars.length)
        {
            int mask;
            switch(index % 5)
            {
            case 0:
                mask = 33;
                break;
            case 1:
                mask = 29;
                break;
            case 2:
                mask = 107;
                break;
            case 3:
                mask = 40;
                break;
            default:
                mask = 62;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            index++;
        }
        // Each character is XORed with one of five masks chosen by its index modulo five, so
        // applying it twice returns the input. The result is interned, so equal keys share one
        // instance.
        return (new String(chars)).intern();
    }

    /** Decodes a masked string constant of the border class. */
    private static String decodeBorderString(String s)
    {
        // Same scheme as decode with a different mask cycle; an empty input yields an empty
        // string.
        char chars[] = s.toCharArray();
        int index = 0;
        while(index < chars.length)
        {
            int mask;
            switch(index % 5)
            {
            case 0:
                mask = 33;
                break;
            case 1:
                mask = 101;
                break;
            case 2:
                mask = 34;
                break;
            case 3:
                mask = 16;
                break;
            default:
                mask = 4;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            index++;
        }
        return (new String(chars)).intern();
    }
}
