/*
 * Draws a JProgressBar as a rounded bar. In determinate mode it fills a rounded outline in
 * proportion to the model; in indeterminate mode it scrolls slanted stripes driven by a Swing
 * timer; an optional icon mode paints a fixed icon instead. installUI reads look-and-feel defaults
 * from UIManager through the decoded key table stringTable, then attaches three listeners: a model
 * listener that caches the whole-number percent, a property listener that switches modes and
 * sizes, and a hierarchy listener that starts or stops the timer as the bar becomes displayable.
 * Each timer tick advances frame and repaints, and paint picks the painter from the indeterminate
 * and iconOnly fields. Many methods return early when NokiaLookAndFeel.flag is zero and otherwise
 * fall through into the next branch.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ProgressBarUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

public class RoundedProgressBarUI extends ProgressBarUI {
  /**
   * Base sizes by orientation: the default style uses 15 pixels across the short axis and the thin
   * style uses 10, both with 146 along the long axis. getHorizontalSize and getVerticalSize choose
   * between them from styleName.
   */
  private static final Dimension horizontalDefaultSize = new Dimension(146, 15);
  private static final Dimension verticalDefaultSize = new Dimension(15, 146);
  private static final Dimension horizontalThinSize = new Dimension(146, 10);
  private static final Dimension verticalThinSize = new Dimension(10, 146);
  /**
   * Whole-number percent complete, 0 to 100 for a normal model, written only by
   * ModelChangeListener and shown by paintPercentText.
   */
  private int percent;
  /**
   * Read from UIManager in installDefaults; getFrameWidth overrides it with 1 while the string is
   * painted, as getFrameSpacing overrides spacing with 0.
   */
  private int frameWidth;
  private int frameSpacing;
  private Color barColor;
  private Color stringColor;
  /**
   * Mirrors progressBar.isIndeterminate(); installUI and BarPropertyListener keep it in sync so
   * uninstallUI knows whether the timer needs stopping.
   */
  private boolean indeterminate;
  /**
   * Created lazily by startAnimation and dropped in uninstallUI.
   */
  private AnimationTimer animationTimer;
  private PropertyChangeListener propertyListener;
  protected JProgressBar progressBar;
  protected ChangeListener changeListener;
  protected HierarchyWatcher hierarchyListener;
  /**
   * Animation phase in pixels, 0 to frameCount - 1; paintIndeterminate shifts every stripe right
   * by this amount.
   */
  private int frame;
  /**
   * Each stripe is 10 pixels wide along the bar.
   */
  private static final int segmentWidth = 10;
  private static final int segmentOffset = -10;
  private static final int segmentShift = -5;
  private static final int segmentGap = 10;
  /**
   * Stripes repeat every 20 pixels and frameCount is also 20, so when frame wraps from 19 to 0 the
   * pattern has moved one whole period and the loop looks seamless.
   */
  private static final int segmentPeriod = 20;
  private int frameCount;
  private int animationDelay;
  /**
   * When true the Swing timer fires once per start, and AnimationTimer re-arms it with a
   * drift-corrected delay after each tick.
   */
  private static boolean legacyTimerMode = true;
  /**
   * Set only by enableIconMode; switches painting to the icon and sizing to a fixed 37 by 37.
   */
  private boolean iconOnly;
  /**
   * Selects default or thin sizes; starts as stringTable[0] and is replaced by BarPropertyListener
   * from a client property.
   */
  private String styleName;
  private static Icon horizontalIcon;
  private static Icon verticalIcon;
  /**
   * Decoded UIManager keys and property names, filled once by the static initializer and indexed
   * by fixed positions throughout the class.
   */
  private static final String[] stringTable;

  public RoundedProgressBarUI() {
    this.indeterminate = false;

    this.frame = 0;
    this.frameCount = 20;

    this.iconOnly = false;
    this.styleName = stringTable[0];
  }

  /**
   * The delegate keeps per-bar state such as percent and frame, so each bar gets its own instance.
   */
  public static ComponentUI createUI(JComponent c) {
    return new RoundedProgressBarUI();
  }

  @Override
  public void installUI(JComponent c) {
    this.progressBar = (JProgressBar)c;

    // Defaults and listeners must be installed before startIndeterminate, which registers the
    // hierarchyListener created in installListeners.
    installDefaults();
    installListeners();

    this.indeterminate = this.progressBar.isIndeterminate();

    if (this.indeterminate) {
      startIndeterminate();

      // Icon mode is checked here only for an indeterminate bar; later changes arrive through
      // BarPropertyListener.
      Object iconModeEnabled = this.progressBar.getClientProperty(stringTable[30]);

      if (Boolean.TRUE.equals(iconModeEnabled))
        enableIconMode();
    }
  }

  @Override
  public void uninstallUI(JComponent c) {
    // The timer is stopped before uninstallListeners because stopIndeterminate still uses
    // hierarchyListener, which is cleared afterwards.
    if (this.indeterminate) {
      stopIndeterminate();
    }

    uninstallDefaults();
    uninstallListeners();

    this.animationTimer = null;
    this.progressBar = null;
  }

  protected void installDefaults() {
    this.progressBar.setOpaque(true);

    LookAndFeel.installBorder(this.progressBar, stringTable[17]);

    // The current font is saved so it can be put back if installColorsAndFont leaves the bar
    // without one; in that case Metal's control colors are applied as well.
    Font font = this.progressBar.getFont();
    LookAndFeel.installColorsAndFont(this.progressBar, stringTable[25], 
      stringTable[24], stringTable[20]);
    if (this.progressBar.getFont() == null) {
      this.progressBar.setFont(font);
      this.progressBar.setForeground(MetalLookAndFeel.getPrimaryControlShadow());
      this.progressBar.setBackground(MetalLookAndFeel.getControl());
    }

    this.frameWidth = UIManager.getInt(stringTable[21]);

    this.frameSpacing = UIManager.getInt(stringTable[22]);

    this.barColor = UIManager.getColor(stringTable[23]);
    this.stringColor = UIManager.getColor(stringTable[26]);
    // A missing UIManager color falls back to the Metal dark shadow, so paintText has a color
    // while the bar is enabled.
    if (this.stringColor == null) {
      this.stringColor = MetalLookAndFeel.getPrimaryControlDarkShadow();
    }

    PropertyUtil.setProperty(this.progressBar, stringTable[18]);

    PropertyUtil.setProperty(this.progressBar, stringTable[19]);

    // Revalidates and repaints so size changes from the new style and font take effect.
    repaintBar();
  }

  protected void uninstallDefaults() {
    LookAndFeel.uninstallBorder(this.progressBar);

    this.barColor = null;
    this.stringColor = null;
  }

  protected void installListeners() {
    this.changeListener = new ModelChangeListener();
    this.progressBar.addChangeListener(this.changeListener);
    // The listener ignores its event argument, so passing null seeds percent from the current
    // model before any change arrives.
    this.changeListener.stateChanged(null);
    this.propertyListener = new BarPropertyListener();
    this.progressBar.addPropertyChangeListener(this.propertyListener);

    // Created here but registered only while the bar is indeterminate, by startIndeterminate.
    this.hierarchyListener = new HierarchyWatcher();
  }

  protected void uninstallListeners() {
    this.progressBar.removePropertyChangeListener(this.propertyListener);
    this.propertyListener = null;

    this.progressBar.removeChangeListener(this.changeListener);
    this.changeListener = null;

    this.progressBar.removeHierarchyListener(this.hierarchyListener);
    this.hierarchyListener = null;
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    // Icon mode applies only to indeterminate bars. When flag is zero exactly one painter runs;
    // otherwise each falls through to the next.
    int flag = NokiaLookAndFeel.flag;
    if (this.indeterminate) {
      if (this.iconOnly) {
        paintIndeterminateIcon(g, c);
        if (flag == 0) {
          return;
        }
      }
      paintIndeterminate(g, c);
      if (flag == 0) {
        return;
      }
    }
    paintDeterminate(g, c);
  }

  private void paintIndeterminateIcon(Graphics g, JComponent c) {
    // Right-to-left bars use verticalIcon. horizontalIcon is null-checked because it comes from a
    // UIManager lookup that may return none.
    if (ComponentUtil.isRightToLeft(this.progressBar)) {
      verticalIcon.paintIcon(c, g, 0, 0);
      if (NokiaLookAndFeel.flag == 0) {
        return;
      }
    }

    if (horizontalIcon != null) horizontalIcon.paintIcon(c, g, 0, 0);
  }

  public void paintIndeterminate(Graphics g, JComponent c) {
    int flag = NokiaLookAndFeel.flag;
    // All painting below uses Graphics2D shapes, so other Graphics types paint nothing.
    if (!(g instanceof Graphics2D)) {
      return;
    }
    Insets insets = this.progressBar.getInsets();
    int barRectWidth = this.progressBar.getWidth() - (insets.left + insets.right);
    int barRectHeight = this.progressBar.getHeight() - (insets.top + insets.bottom);

    boolean mirrored = ComponentUtil.isRightToLeft(c);
    // Right-to-left bars use ColorPalette's large radius and a 5 pixel slant; others use the small
    // radius and a 10 pixel slant.
    int radius = mirrored ? ColorPalette.getLargeRadius() : 
      ColorPalette.getSmallRadius();

    int dx = mirrored ? -5 : -10;

    g.setColor(UIManager.getColor(stringTable[6]));

    int x = c.getWidth() - 1;
    // The rounded rectangle is both the background fill and the mask that clips every stripe and
    // the outline, so stripes never spill over the corners.
    Area fillMask = new Area(new RoundRectangle2D.Double(0.0D, insets.top, x, 
      c.getHeight() - 1 - insets.top, radius, radius));
    ((Graphics2D)g).fill(fillMask);

    Object renderingState = GraphicsUtils.saveRenderingState(g);

    g.setColor(GraphicsUtils.getColor(stringTable[8]));

    // Stripe polygons run from one pixel below the top inset to one pixel above the bottom inset.
    int[] ys = { insets.top + 1, insets.top + 1, c.getHeight() - insets.bottom - 1, 
      c.getHeight() - insets.bottom - 1 };

    // Worked example with frame 5 and slant -10: the first stripe has its top edge at -15 to -5
    // and its bottom edge at -25 to -15, so leftx2 is not positive and it is skipped; the next
    // stripe has top 5 to 15 and bottom -5 to 5.
    int leftx1 = this.frame - segmentPeriod;
    int leftx2 = leftx1 + segmentWidth;
    int rightx1 = leftx1 + dx;
    int rightx2 = rightx1 + segmentWidth;

    // The stripe left of zero is drawn only when its top edge reaches into the bar.
    if (leftx2 > 0) {
      fillStripe(g, fillMask, ys, leftx1, leftx2, rightx1, rightx2);
    }

    // rightx1 is advanced here and again after each fill, so the exit test compares the
    // bottom-left corner of the stripe about to be drawn with the right edge x.
    rightx1 += segmentPeriod;
    boolean test = false;
    if (flag != 0) {
      test = false;
    } else {
      test = true;
    }
    // Stripes repeat every 20 pixels until they pass the right edge
    while (true) {
      // The exit check runs before each stripe; when flag is nonzero it is skipped on the first
      // pass, so at least one stripe is drawn.
      if (test) {
        if (rightx1 > x) {
          break;
        }
        else test = false;
      }

      leftx1 += segmentPeriod;
      leftx2 += segmentPeriod;
      rightx2 += segmentPeriod;
      fillStripe(g, fillMask, ys, leftx1, leftx2, rightx1, rightx2);
      rightx1 += segmentPeriod;

      test = true;
    }

    GraphicsUtils.restoreRenderingState(g, renderingState);

    String borderColorKey = stringTable[7];
    BackgroundPainter.drawOutline(c, g, borderColorKey, fillMask);

    int amountFull = computeFillLength(insets, barRectWidth, barRectHeight);

    paintText(g, insets, barRectWidth, barRectHeight, amountFull);
  }

  private void fillStripe(Graphics g, Area fillMask, int[] ys, 
    int leftx1, int leftx2, int rightx1, int rightx2) {
    // Corners in the order top-left, top-right, bottom-right, bottom-left form a slanted
    // parallelogram; intersecting it with fillMask trims it to the rounded bar.
    int[] xs = { leftx1, leftx2, rightx2, rightx1 };

    Area a = new Area(new Polygon(xs, ys, xs.length));
    a.intersect(fillMask);

    ((Graphics2D)g).fill(a);
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    int flag = NokiaLookAndFeel.flag;
    Insets insets = this.progressBar.getInsets();
    int widthOfString = 0;
    int heightOfString = 0;
    Dimension size = null;

    int fontSize = this.progressBar.getFont().getSize();

    FontMetrics fm = this.progressBar.getFontMetrics(this.progressBar.getFont());

    // Icon mode uses a fixed 37 by 37 size plus insets, ignoring orientation and string.
    if (this.iconOnly) {
      size = new Dimension(37, 37);
      if (flag == 0) {
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
      }
    }

    if (isHorizontal()) {
      size = new Dimension(getHorizontalSize());

      // showStringText allows the bar's height to grow to fit the font.
      boolean showStringText = PropertyUtil.getBooleanProperty(this.progressBar, 
        stringTable[10]);

      if (!this.progressBar.isStringPainted()) {
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
      }

      // The bar widens to fit the whole string.
      widthOfString = fm.stringWidth(this.progressBar.getString());
      if (widthOfString > size.width)
        size.width = widthOfString;

      // Example: the thin style has height 10 and the font size is 12. Since 12 is above 10 - 3,
      // with showStringText set the height becomes 16 before insets.
      if (!showStringText || fontSize <= size.height - 3) {
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
      }

      size.height = (fontSize + 4);
      if (flag == 0) {
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
      }
    }

    // Vertical bars draw the string rotated, so the font size bounds the width and the string's
    // pixel width bounds the height.
    size = new Dimension(getVerticalSize());

    if (this.progressBar.isStringPainted()) {
      String s = this.progressBar.getString();

      if (fontSize > size.width) {
        size.width = fontSize;
      }

      heightOfString = fm.stringWidth(s);
      if (heightOfString > size.height) {
        size.height = heightOfString;
      }
    }

    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;

    return size;
  }

  @Override
  public Dimension getMinimumSize(JComponent c)
  {
    // Minimum and maximum keep the preferred cross-axis size and only free the long axis: width
    // for horizontal bars, height for vertical ones.
    Dimension size = getPreferredSize(this.progressBar);
    if (isHorizontal()) {
      size.width = 10;
      if (NokiaLookAndFeel.flag == 0) {
        return size;
      }
    }
    size.height = 10;

    return size;
  }

  @Override
  public Dimension getMaximumSize(JComponent c)
  {
    Dimension size = getPreferredSize(this.progressBar);
    if (isHorizontal()) {
      // 32767 is Short.MAX_VALUE, the usual Swing unbounded size.
      size.width = 32767;
      if (NokiaLookAndFeel.flag == 0) {
        return size;
      }
    }
    size.height = 32767;

    return size;
  }

  /**
   * Reuses one AnimationTimer per delegate; startTimer resets its drift tracking on each start.
   */
  protected void startAnimation() {
    if (this.animationTimer == null) {
      this.animationTimer = new AnimationTimer();
    }

    this.animationTimer.startTimer(getAnimationDelay());
  }

  protected void stopAnimation() {
    if (this.animationTimer != null)
      this.animationTimer.stopTimer();
  }

  protected Dimension getHorizontalSize() {
    if (this.styleName.equals(stringTable[37])) {
      return horizontalDefaultSize;
    }
    return horizontalThinSize;
  }

  protected Dimension getVerticalSize()
  {
    if (this.styleName.equals(stringTable[29])) {
      return verticalDefaultSize;
    }
    return verticalThinSize;
  }

  protected Color getBarColor()
  {
    return this.barColor;
  }

  protected Color getStringColor() {
    return this.stringColor;
  }

  protected int getFrameWidth() {
    // While text is painted the frame is narrowed to 1 pixel, whatever UIManager supplied.
    if (this.progressBar.isStringPainted()) {
      return 1;
    }
    return this.frameWidth;
  }

  protected void setFrameWidth(int w) {
    this.frameWidth = w;
  }

  protected int getFrameSpacing() {
    if (this.progressBar.isStringPainted()) {
      return 0;
    }
    return this.frameSpacing;
  }

  protected void setFrameSpacing(int gap) {
    this.frameSpacing = gap;
  }

  /**
   * Scales the horizontal width or vertical height by getPercentComplete and rounds; a model with
   * equal minimum and maximum yields 0. Example: width 146 at 0.5 complete gives 73.
   */
  protected int computeFillLength(Insets insets, int width, int height) {
    int amountFull = 0;

    BoundedRangeModel model = this.progressBar.getModel();

    if (model.getMaximum() - model.getMinimum() != 0) {
      if (isHorizontal()) {
        amountFull = (int)Math.round(width * 
          this.progressBar.getPercentComplete());
        if (NokiaLookAndFeel.flag == 0) {
          return amountFull;
        }
      }
      amountFull = (int)Math.round(height * 
        this.progressBar.getPercentComplete());
    }

    return amountFull;
  }

  protected void paintDeterminate(Graphics g, JComponent c) {
    int flag = NokiaLookAndFeel.flag;
    if (!(g instanceof Graphics2D)) {
      return;
    }
    Insets insets = this.progressBar.getInsets();
    int barRectWidth = this.progressBar.getWidth() - (insets.left + insets.right);
    int barRectHeight = this.progressBar.getHeight() - (insets.top + insets.bottom);

    int amountFull = computeFillLength(insets, barRectWidth, barRectHeight);

    // The clip is saved because the vertical path replaces it with the rounded shape; it is
    // restored before text is drawn.
    Shape saveClip = g.getClip();

    boolean isRightToLeft = ComponentUtil.isRightToLeft(c);
    // Determinate corners use radius 8 for right-to-left bars and 10 otherwise.
    int radius = isRightToLeft ? 8 : 10;

    if (this.progressBar.isEnabled()) {
      g.setColor(GraphicsUtils.getColor(stringTable[14]));

      ((Graphics2D)g).fillRoundRect(0, insets.top, c.getWidth() - 1, 
        c.getHeight() - 1 - insets.top, radius, radius);

      // Two highlight lines just under the top inset, 2 pixels in from each side, are drawn over
      // the enabled background.
      g.setColor(UIManager.getColor(stringTable[15]));
      g.drawLine(2, insets.top + 1, c.getWidth() - 3, insets.top + 1);
      g.setColor(UIManager.getColor(stringTable[16]));
      g.drawLine(2, insets.top + 2, c.getWidth() - 3, insets.top + 2);
    }

    paintOutline(g, c, radius);

    if (isHorizontal()) {
      // The rectangle covering the filled length is intersected with the rounded outline, so the
      // fill keeps rounded ends where it meets them.
      Area fillMask = new Area(new Rectangle(insets.left, insets.top, amountFull + 
        insets.left, barRectHeight));
      Area outlineMask = new Area(new RoundRectangle2D.Double(0.0D, insets.top, 
        c.getWidth(), c.getHeight() - insets.top, radius, radius));

      outlineMask.intersect(fillMask);

      String colorKey = stringTable[12];
      BackgroundPainter.fillArea(this.progressBar, g, colorKey, outlineMask);

      paintEdgeLines(g, insets.left, insets.top, amountFull, outlineMask);

      if (flag == 0) {
        g.setClip(saveClip);
        paintText(g, insets, barRectWidth, barRectHeight, amountFull);

        return;
      }

    }

    // Vertical bars fill upward from the bottom: the styled area starts amountFull pixels above
    // the bottom. For example, height 100 and amountFull 30 start at insets.top + 70.
    g.setClip(new RoundRectangle2D.Double(0.0D, 0.0D, c.getWidth(), 
      c.getHeight(), radius, radius));

    String borderColorKey = stringTable[13];

    boolean drawLeft = true;
    boolean drawTop = false;
    boolean drawBottom = true;

    BackgroundPainter.paintStyled(this.progressBar, g, borderColorKey, 
      drawLeft, drawTop, drawBottom, insets.left, insets.top + (barRectHeight - 
      amountFull) - 0, barRectWidth, barRectHeight + 0);

    g.setClip(saveClip);

    paintText(g, insets, barRectWidth, barRectHeight, amountFull);
  }

  private void paintEdgeLines(Graphics g, int barLeftX, int barTopY, 
    int amountFull, Shape mask) {
    // The two lines are clipped to the fill shape so they show only across the filled part; the
    // caller's clip is put back afterwards.
    Shape saveClip = g.getClip();

    g.setClip(mask);
    g.setColor(UIManager.getColor(stringTable[5]));

    g.drawLine(barLeftX - 1, barTopY, barLeftX + amountFull + 2, barTopY);

    g.setColor(UIManager.getColor(stringTable[4]));

    g.drawLine(barLeftX - 1, barTopY + 1, 
      barLeftX + amountFull + 2, barTopY + 1);

    g.setClip(saveClip);
  }

  private void paintOutline(Graphics g, JComponent c, int radius) {
    Insets insets = c.getInsets();

    // Enabled bars get the styled outline from BackgroundPainter. Disabled bars, or all bars when
    // flag is nonzero, get a plain rounded outline in the palette's outline color, with rendering
    // state and color restored afterwards.
    if (this.progressBar.isEnabled()) {
      String borderColorKey = stringTable[11];
      Shape mask = new RoundRectangle2D.Double(0.0D, insets.top, c.getWidth() - 1, 
        c.getHeight() - 1 - insets.top, radius, radius);

      BackgroundPainter.drawOutline(c, g, borderColorKey, mask);
      if (NokiaLookAndFeel.flag == 0) {
        return;
      }
    }

    Object renderingState = GraphicsUtils.saveRenderingState(g);

    Color oldColor = g.getColor();
    g.setColor(ColorPalette.getOutlineColor());

    ((Graphics2D)g).drawRoundRect(0, insets.top, c.getWidth() - 1, 
      c.getHeight() - 1 - insets.top, radius, radius);

    g.setColor(oldColor);

    GraphicsUtils.restoreRenderingState(g, renderingState);
  }

  private void paintText(Graphics g, Insets insets, int barRectWidth, int barRectHeight, int amountFull)
  {
    Color oldColor = g.getColor();

    // Text color depends on enabled state; the old color is restored at the end so later painting
    // is unaffected.
    g.setColor(this.progressBar.isEnabled() ? getStringColor() : 
      UIManager.getColor(stringTable[2]));

    if (this.progressBar.isStringPainted()) {
      paintBlocks(g, insets.left, insets.top, barRectWidth, barRectHeight, amountFull, insets);
    }

    // The percent label is optional, only for horizontal bars, and driven by a boolean client
    // property.
    if (isHorizontal()) {
      if (PropertyUtil.getBooleanProperty(this.progressBar, 
        stringTable[3])) {
        paintPercentText(g, insets.left, insets.top, barRectHeight);
      }
    }
    g.setColor(oldColor);
  }

  /**
   * Chooses the region that the string highlight is clipped to. Indeterminate bars pass 0 and 100,
   * mirrored horizontal bars start the region at the left edge, others end it at the right edge,
   * and vertical bars end it at the bottom; only horizontal bars use it.
   */
  protected void paintBlocks(Graphics g, int barRectX, int barRectY, 
    int barRectWidth, int barRectHeight, int amountFull, Insets insets)
  {
    int flag = NokiaLookAndFeel.flag;
    if (isHorizontal()) {
      if (ComponentUtil.isMirrored(this.progressBar)) {
        if (this.progressBar.isIndeterminate()) {
          paintStringText(g, barRectX, barRectY, barRectWidth, 
            barRectHeight, 0, 100);
          if (flag == 0) {
            return;
          }
        }
        paintStringText(g, barRectX, barRectY, barRectWidth, 
          barRectHeight, barRectX, amountFull);

        if (NokiaLookAndFeel.flag == 0) {
          return;
        }
      }
      paintStringText(g, barRectX, barRectY, barRectWidth, barRectHeight, 
        barRectX + barRectWidth - amountFull, amountFull);

      if (NokiaLookAndFeel.flag == 0) {
        return;
      }
    }

    if (this.progressBar.isIndeterminate()) {
      paintStringText(g, barRectX, barRectY, barRectWidth, barRectHeight, 
        0, 100);
      if (NokiaLookAndFeel.flag == 0) {
        return;
      }
    }
    paintStringText(g, barRectX, barRectY, barRectWidth, barRectHeight, 
      barRectY + barRectHeight - amountFull, amountFull);
  }

  /**
   * Horizontal baseline example: height 15, ascent 11, descent 3 and leading 0 give y + 11.
   * Vertical text is centered across the width by font height and along the height by string
   * width, with one extra pixel to the right.
   */
  protected Point getStringLocation(Graphics g, String progressString, int x, int y, int width, int height)
  {
    FontMetrics fm = this.progressBar.getFontMetrics(this.progressBar.getFont());

    int stringWidth = fm.stringWidth(progressString);

    boolean isCentering = PropertyUtil.getBooleanProperty(this.progressBar, 
      stringTable[1]);

    if (isHorizontal()) {
      // Without centering, the string starts at the bar's left edge.
      if (isCentering) {
        return new Point(x + 
          Math.round(width / 2.0F - stringWidth / 2.0F), 
          y + (height + fm.getAscent() - fm.getLeading() - 
          fm.getDescent()) / 2);
      }
      return new Point(x, 
        y + (height + fm.getAscent() - fm.getLeading() - fm.getDescent()) / 
        2);
    }

    return new Point(x + (width - fm.getAscent() + fm.getLeading() + 
      fm.getDescent()) / 2 + 1, y + 
      Math.round(height / 2.0F - stringWidth / 2.0F));
  }

  protected int getFrame()
  {
    return this.frame;
  }

  protected void advanceFrame() {
    // frame wraps at frameCount, so the stripe offset stays in 0 to 19.
    this.frame = ((getFrame() + 1) % this.frameCount);
    this.progressBar.repaint();
  }

  private int getPercent() {
    return this.percent;
  }

  private void setPercent(int newPercent) {
    this.percent = newPercent;
  }

  private void paintStringText(Graphics g, int barRectX, int barRectY, 
    int barRectWidth, int barRectHeight, int rectX, int rectWidth) {
    int flag = NokiaLookAndFeel.flag;

    if (!(g instanceof Graphics2D)) {
      return;
    }

    NokiaLookAndFeel.applyRenderingHints(g);

    Graphics2D g2d = (Graphics2D)g;

    String progressString = this.progressBar.getString();

    Font f = this.progressBar.getFont();
    // The UIManager font replaces the bar's font only when three things hold: that font came from
    // the look and feel (UIResource), the bar is vertical or a property asks for it, and the
    // replacement exists. A font set by the application is kept.
    if ((f instanceof UIResource) && (
      (!isHorizontal()) || 
      (PropertyUtil.getBooleanProperty(this.progressBar, 
      stringTable[34]))) && UIManager.getFont(stringTable[31]) != null) {
      f = UIManager.getFont(stringTable[31]);
    }
    g2d.setFont(f);
    Point textLocation = getStringLocation(g2d, progressString, barRectX, 
      barRectY, barRectWidth, barRectHeight);

    g2d.setColor(this.progressBar.isEnabled() ? UIManager.getColor(
      stringTable[33]) : 
      UIManager.getColor(stringTable[35]));

    // With this property set, the string is drawn once in the normal color, then redrawn in white
    // clipped to the filled region, so the part over the fill stays readable.
    if (isHorizontal()) {
      if (PropertyUtil.getBooleanProperty(this.progressBar, 
        stringTable[32])) {
        g2d.drawString(progressString, textLocation.x, textLocation.y);

        Shape mask = g.getClip();
        g.clipRect(rectX, barRectY, rectWidth, barRectHeight);

        g.setColor(NokiaLookAndFeel.getWhite());
        g2d.drawString(progressString, textLocation.x, textLocation.y);

        g.setClip(mask);
        if (flag == 0) {
          return;
        }
      }

      int fontHeight = g2d.getFontMetrics().getHeight();

      Color oldColor = g2d.getColor();
      g2d.setColor(UIManager.getColor(stringTable[36]));

      // Otherwise the string is drawn one font height plus 2 pixels above its computed location,
      // and the translation is undone so later painting is not shifted.
      g2d.translate(0, -fontHeight - 2);

      g2d.drawString(progressString, textLocation.x, textLocation.y);

      g2d.translate(0, fontHeight + 2);

      g2d.setColor(oldColor);
      if (flag == 0) {
        return;
      }
    }

    // Rotating the font by pi/2 draws the text top to bottom; its location is recomputed with the
    // rotated font's metrics.
    g2d.setFont(f.deriveFont(AffineTransform.getRotateInstance(1.5707963267948966D)));

    textLocation = getStringLocation(g2d, progressString, barRectX, 
      barRectY, barRectWidth, barRectHeight);
    g2d.drawString(progressString, textLocation.x, textLocation.y);
  }

  private void paintPercentText(Graphics g, int barRectX, int barRectY, int barRectHeight)
  {
    FontMetrics fm = this.progressBar.getFontMetrics(this.progressBar.getFont());

    g.setFont(this.progressBar.getFont());

    int fontHeight = fm.getHeight();

    // The label is the cached percent with no percent sign.
    String str = getPercent() + "";

    boolean rightAlign = PropertyUtil.getBooleanProperty(this.progressBar, 
      stringTable[28]);

    // Right alignment measures a fixed table string rather than str itself, so the label's x stays
    // put as the digit count changes; the label is centered vertically in the bar.
    if (rightAlign) {
      g.drawString(str, this.progressBar.getWidth() - 
        fm.stringWidth(stringTable[27]), 
        barRectY + 
        (barRectHeight - fontHeight) / 2 + 
        fm.getAscent());

      if (NokiaLookAndFeel.flag == 0)
        return;
    }
    // Without right alignment the label sits under the bar, one font height below its bottom.
    g.drawString(str, barRectX, 
      barRectY + barRectHeight + fm.getHeight());
  }

  private int getAnimationDelay()
  {
    return this.animationDelay;
  }

  private void startIndeterminate() {
    // A missing or non-positive delay falls back to 100 ms.
    this.animationDelay = UIManager.getInt(stringTable[9]);
    if (this.animationDelay <= 0) {
      this.animationDelay = 100;
    }
    this.frame = 0;

    // The timer starts only for a displayable bar; otherwise HierarchyWatcher starts it when the
    // bar becomes displayable.
    this.progressBar.addHierarchyListener(this.hierarchyListener);
    if (this.progressBar.isDisplayable())
      startAnimation();
  }

  private void stopIndeterminate()
  {
    // stopAnimation is called only while the bar is displayable; once it stopped being
    // displayable, HierarchyWatcher has already stopped the timer.
    if (this.progressBar.isDisplayable()) {
      stopAnimation();
    }
    this.frame = 0;

    this.progressBar.removeHierarchyListener(this.hierarchyListener);
  }

  private boolean isHorizontal() {
    // Indeterminate bars are always painted and sized as horizontal, whatever their orientation.
    return (this.progressBar.isIndeterminate()) || 
      (this.progressBar.getOrientation() == JProgressBar.HORIZONTAL);
  }

  private void repaintBar() {
    this.progressBar.revalidate();
    this.progressBar.repaint();
  }

  private void enableIconMode() {
    // Icon mode drops opacity and the border so only the icon shows; nothing in this class turns
    // it back off.
    this.progressBar.setOpaque(false);
    LookAndFeel.uninstallBorder(this.progressBar);

    this.iconOnly = true;
  }

  @Override
  public void update(Graphics g, JComponent c) {
    // Opaque bars with a look-and-feel background are painted by BackgroundPainter instead of the
    // flat fill that ComponentUI.update would do.
    if (c.isOpaque()) {
      if (c.getBackground() instanceof UIResource) {
        BackgroundPainter.paintBackground(c, g);
        paint(g, c);
        return;
      }
    }
    super.update(g, c);
  }

  protected Rectangle getAdjustedBounds(Rectangle bounds) {
    return bounds;
  }

  protected void onValueChanged(int percent) {
  }

  // UI resource keys are stored XOR-encoded and decoded once when the class loads
  private static String decode(String encoded) {
    // The mask cycles through five values by character index, and XOR is its own inverse, so the
    // same routine both encodes and decodes; interning gives one shared instance per value.
    char[] chars = encoded.toCharArray();
    for (int k = 0; k < chars.length; k++) {
      int mask;
      switch (k % 5) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 99;
          break;
        default:
          mask = 61;
          break;
      }
      chars[k] = (char) (chars[k] ^ mask);
    }
    return new String(chars).intern();
  }

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };
    // 38 entries, matching the highest index used, 37.
    String[] s = new String[38];
    for (int k = 0; k < s.length; k++) {
      s[k] = decode(encoded[k]);
    }
    stringTable = s;

    // The icons are static, so every instance shares them.
    horizontalIcon = UIManager.getIcon(decode(""));
    verticalIcon = IconFactory.createVerticalIcon();
  }

  public class ModelChangeListener
    implements ChangeListener
  {
    public ModelChangeListener()
    {
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
      BoundedRangeModel model = RoundedProgressBarUI.this.progressBar.getModel();

      int range = model.getMaximum() - model.getMinimum();
      int oldPercent = RoundedProgressBarUI.this.getPercent();
      int newPercent;
      if (range > 0) {
        // Multiplying in long avoids int overflow for large ranges. Example: minimum 0, maximum
        // 200 and value 50 give 25; the division truncates, so 199 of 200 shows 99.
        newPercent = (int)(100L * (model.getValue() - model.getMinimum()) / range);

        // When flag is nonzero the percent is forced to 0.
        if (NokiaLookAndFeel.flag != 0) {
          newPercent = 0;
        }
      }
      else
      {
        newPercent = 0;
      }

      // Repaints only when the whole-number percent changes, so small model steps cost nothing.
      if (newPercent != oldPercent)
      {
        RoundedProgressBarUI.this.setPercent(newPercent);
        RoundedProgressBarUI.this.progressBar.repaint();
      }
    }
  }

  private class AnimationTimer
    implements ActionListener
  {
    private Timer timer;
    private long lastDelay;
    private long lastTime;
    private int minimumDelay;

    private AnimationTimer()
    {
      this.minimumDelay = 5;
    }

    private void startTimer(int delay)
    {
      // Resets drift tracking: lastTime 0 means the first tick does not adjust the delay.
      this.lastDelay = delay;
      this.lastTime = 0L;

      if (this.timer == null) {
        this.timer = new Timer(delay, this);

        if (NokiaLookAndFeel.flag != 0) {
          this.timer.setDelay(delay);
        }
      }
      else
      {
        this.timer.setDelay(delay);
      }
      // In legacy mode the timer fires once and actionPerformed restarts it, so each interval can
      // be set separately; events are not coalesced.
      if (RoundedProgressBarUI.legacyTimerMode) {
        this.timer.setRepeats(false);

        this.timer.setCoalesce(false);
      }
      this.timer.start();
    }

    private void stopTimer() {
      this.timer.stop();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (RoundedProgressBarUI.legacyTimerMode) {
        long currentTime = System.currentTimeMillis();

        if (this.lastTime > 0L) {
          // The next delay is the previous delay, minus the time that actually passed, plus the
          // target delay. Example: target 100, last delay 100 and a tick 120 ms after the previous
          // one give 80; the result never drops below minimumDelay, 5 ms.
          int nextDelay = (int)(this.lastDelay - 
            currentTime + 
            this.lastTime + 
            RoundedProgressBarUI.this.getAnimationDelay());

          if (nextDelay < this.minimumDelay)
            nextDelay = this.minimumDelay;
          this.timer.setInitialDelay(nextDelay);

          this.lastDelay = nextDelay;
        }

        // start uses the initial delay just set, re-arming the one-shot timer.
        this.timer.start();

        this.lastTime = currentTime;
      }

      // Every tick, in either mode, advances frame and repaints.
      RoundedProgressBarUI.this.advanceFrame();
    }
  }

  private class BarPropertyListener
    implements PropertyChangeListener
  {
    /**
     * Decoded property names that each event's property name is compared against.
     */
    private static final String[] strings;

    // Property names are stored XOR-encoded with their own mask
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 17;
            break;
          case 1:
            mask = 1;
            break;
          case 2:
            mask = 55;
            break;
          case 3:
            mask = 49;
            break;
          default:
            mask = 45;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
      }
      return new String(chars).intern();
    }

    static {
      String[] encoded = { "", "", "", "", "", "", "" };
      String[] s = new String[7];
      for (int k = 0; k < s.length; k++) {
        s[k] = decode(encoded[k]);
      }
      strings = s;
    }

    private BarPropertyListener()
    {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      int flag = NokiaLookAndFeel.flag;
      String propertyName = evt.getPropertyName();

      // Indeterminate toggle: syncs the field, then starts or stops the timer and hierarchy
      // listening; when flag is nonzero a start is immediately followed by a stop.
      if (strings[6].equals(propertyName)) {
        RoundedProgressBarUI.this.indeterminate = RoundedProgressBarUI.this.progressBar.isIndeterminate();

        if (RoundedProgressBarUI.this.indeterminate) {
          RoundedProgressBarUI.this.startIndeterminate();
          if (flag != 0)
            RoundedProgressBarUI.this.stopIndeterminate();
        }
        else
        {
          RoundedProgressBarUI.this.stopIndeterminate();
        }

        RoundedProgressBarUI.this.progressBar.repaint();

        if (flag == 0) {
          return;
        }
      }
      // These two properties only need a relayout and repaint.
      if (strings[4].equals(propertyName)) {
        RoundedProgressBarUI.this.repaintBar();

        if (flag == 0) {
          return;
        }
      }
      if (strings[5].equals(propertyName)) {
        RoundedProgressBarUI.this.repaintBar();

        if (flag == 0) {
          return;
        }
      }
      // Icon mode turns on when this property changes and the client property is Boolean.TRUE; any
      // other value leaves the mode unchanged.
      if (strings[2].equals(propertyName)
        && Boolean.TRUE.equals(RoundedProgressBarUI.this.progressBar.getClientProperty(strings[1]))) {
        RoundedProgressBarUI.this.enableIconMode();
        if (flag == 0) {
          return;
        }
      }
      if (strings[0].equals(propertyName)) {
        // A missing client property falls back to the default style stringTable[0]; other values
        // are kept as text and compared in getHorizontalSize and getVerticalSize.
        RoundedProgressBarUI.this.styleName = Objects.toString(RoundedProgressBarUI.this.progressBar.getClientProperty(
          strings[3]), stringTable[0]);
        RoundedProgressBarUI.this.repaintBar();
      }
    }
  }

  private class HierarchyWatcher
    implements HierarchyListener
  {
    private HierarchyWatcher()
    {
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e)
    {
      // Reacts only to displayability changes of an indeterminate bar. Becoming displayable starts
      // the timer, and when flag is zero nothing more happens; losing displayability stops it, so
      // no ticks fire for a bar that cannot be shown.
      if (((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0L) && 
        (RoundedProgressBarUI.this.progressBar.isIndeterminate())) {
        if (RoundedProgressBarUI.this.progressBar.isDisplayable()) {
          RoundedProgressBarUI.this.startAnimation();
          if (NokiaLookAndFeel.flag == 0) {
            return;
          }
        }
        RoundedProgressBarUI.this.stopAnimation();
      }
    }
  }
}
