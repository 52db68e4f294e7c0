/*
 * A Swing label delegate that paints and sizes labels whose text can span several lines, wrap to
 * the label width, run as stacked character columns joined by separators, or show a highlighted
 * character range. createUI hands the one static INSTANCE to every label, so the rectangle and
 * insets fields are scratch space that each paint or size call overwrites. paint splits the text
 * into lines, lays the widest line and icon out inside the insets through layoutText, paints the
 * icon, then sends each line to paintText, paintHighlightedText or paintShadowedText.
 * getPreferredSize runs the same layout against a very large box and measures the union of the
 * icon and text rectangles. Client property and UI default keys come from a static table that
 * decode fills at class load.
 */
package com.nokia.laf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;
import javax.swing.text.View;

import com.nokia.laf.table.TableBackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.WidgetConstants;
import com.nokia.widgets.labels.highlight.HighlightState;
import com.nokia.widgets.util.DesktopUtil;
import com.nokia.widgets.util.IconImageUtil;
import com.nokia.widgets.util.PropertyUtil;

/**
 * This class implements the look and feel for the label.
 *
 * It is based on the MetalLabelUI and adds support for multi-line, wrapped,
 * repeated and highlighted text.
 */

public class HighlightLabelUI extends MetalLabelUI
{
    /**
     * Fallbacks used when a label has no client property of its own; they are static, so a setter
     * changes every label that shares this UI.
     */
    private static String defaultOrientation;
    private static String defaultStyle;
    private static String defaultSuffix;
    /**
     * defaultOrientation and defaultStyle are read with equals in isRightToLeft and isWrapping, so
     * they must stay non-null.
     */
    private static String defaultPrefix;

    // Storage for preferred size calculation
    private Rectangle preferredRect = new Rectangle();
    /**
     * Filled by getPreferredSize on each call; because the UI instance is shared, their values
     * only hold until the next call.
     */
    private Rectangle preferredTextRect = new Rectangle();
    private Rectangle preferredBounds = new Rectangle();
    /**
     * Passed to getInsets so that sizing does not allocate a new Insets each time.
     */
    private Insets scratchInsets = new Insets(0, 0, 0, 0);

    // Storage for layout / paint
    private Rectangle iconRect = new Rectangle();
    /**
     * Receive the main layout in paint; they are zeroed before layoutText fills them and are
     * reused afterwards for the icon position and text origin.
     */
    private Rectangle textRect = new Rectangle();
    private Rectangle contentRect = new Rectangle();
    /**
     * Reassigned from getInsets(contentInsets) on each paint, which may return the same object
     * filled in.
     */
    private Insets contentInsets = new Insets(0, 0, 0, 0);

    // Storage for alternate layout / paint
    private Rectangle altIconRect = new Rectangle();
    /**
     * Used for the per-line right-to-left layouts, so iconRect and textRect from the first layout
     * stay intact for the icon and the decoration.
     */
    private Rectangle altTextRect = new Rectangle();

    /**
     * Singleton for installing on any number of labels
     */
    protected static final HighlightLabelUI INSTANCE;

    /**
     * Handler attached to the installed labels
     */
    private HighlightHandler highlightHandler;

    /**
     * Pattern used to find the highlighted range of a line
     */
    private Pattern mnemonicPattern;

    /**
     * Built once in installDefaults and reset on each line in paint, so it is shared by every
     * label using this UI.
     */
    protected Matcher mnemonicMatcher;

    /**
     * Client property and UI default keys, looked up by fixed index throughout the class.
     */
    private static final String[] strings;

    /**
     * This block runs before HIGHLIGHT_STATE_KEY is initialised, because static initialisers run
     * in textual order and that field reads strings[6].
     */
    static
    {
        // The position of each entry fixes the index the rest of the class uses for it, so entries
        // must not be reordered.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // decode returns a new interned string, so decoded holds the usable keys while encoded is
        // left as it is.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;

        defaultOrientation = decode("");
        defaultStyle = decode("");
        defaultSuffix = "";
        defaultPrefix = " ";
        // INSTANCE is created after the defaults are set, at the end of the static block.
        INSTANCE = new HighlightLabelUI();
    }

    /**
     * The label property that holds the label's {@link HighlightState}
     */
    public static final String HIGHLIGHT_STATE_KEY = strings[6];

    /**
     * Create the singleton
     *
     * @param component The component to make an instance of this UI for
     * @return The singleton instance
     */
    public static ComponentUI createUI(JComponent component)
    {
        // Every component gets the same object, so anything per label must live in the label's
        // client properties and not in this UI.
        return INSTANCE;
    }

    /**
     * Protected so subclasses can exist; other code obtains the shared INSTANCE through createUI.
     */
    protected HighlightLabelUI()
    {
    }

    /**
     * @see javax.swing.plaf.metal.MetalLabelUI#installDefaults(javax.swing.JLabel)
     */
    public void installDefaults(JLabel label)
    {
        super.installDefaults(label);
        // The pattern and matcher are made only on the first install and then reused for all later
        // labels.
        if (mnemonicPattern == null)
        {
            Object pattern = UIManager.get(strings[29]);
            // A Pattern stored in the UI defaults under this key wins; any other value, or none,
            // makes the key string itself compile as the regular expression.
            mnemonicPattern = pattern instanceof Pattern ? (Pattern) pattern : Pattern.compile(strings[29]);
            mnemonicMatcher = mnemonicPattern.matcher("");
        }
        // Created here because the superclass installUI calls installDefaults first, so the
        // handler exists when installUI below checks for it.
        if (highlightHandler == null)
        {
            highlightHandler = new HighlightHandler();
        }
    }

    /**
     * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
     */
    public void installUI(JComponent component)
    {
        super.installUI(component);
        if (highlightHandler != null)
        {
            // Attaches the shared handler to this component once the superclass install has
            // finished.
            highlightHandler.install(component);
        }
    }

    /**
     * @see javax.swing.plaf.metal.MetalLabelUI#uninstallDefaults(javax.swing.JLabel)
     */
    public void uninstallDefaults(JLabel label)
    {
        super.uninstallDefaults(label);
        if (highlightHandler != null)
            highlightHandler.uninstall();
        // Dropping the handler makes the next installDefaults build a fresh one.
        highlightHandler = null;
    }

    /**
     * We can utilise the labels' UI to update a number of things.
     * 
     * @param event The property change event that occurred on the component
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // The superclass registers this UI as a property change listener on the label, so every
        // label property change arrives here.
        final String propertyName = event.getPropertyName();

        // These properties only need the entire label to be repainted
        if (propertyName.equals(strings[22]) || propertyName.equals(strings[16])
                || propertyName.equals(strings[20])
                || propertyName.equals(strings[14])
                || propertyName.equals(strings[17])) {
            ((JLabel) event.getSource()).repaint();
            // Returning early skips the superclass handling, so these properties lead only to a
            // repaint and to nothing else.
            return;
        }

        // Call super class to propagate the changes
        super.propertyChange(event);

        if (event.getSource() instanceof JComponent) {

            JComponent source = (JComponent) event.getSource();

            // A change of this property attaches the highlight handler to the source again.
            if (propertyName.equals(strings[19])
                && highlightHandler != null)
                highlightHandler.install(source);

            if (propertyName.equals(strings[15])) {
                Object newValue = event.getNewValue();
                // Unless the label has a flag property set to TRUE, a second property records
                // whether the new value has non-empty text, for example true for "abc" and false
                // for null.
                if (!Boolean.TRUE.equals(source.getClientProperty(strings[21]))) {
                    source.putClientProperty(strings[18], 
                                             newValue != null && !newValue.toString().isEmpty());
                }
            }
        }

    }

    /**
     * Updates labels graphics
     * @param graphics The graphic context of the current paint operation
     * @param component   The component being painted
     */
    public void update(Graphics graphics, JComponent component)
    {
        if (component.isOpaque()) {
            // With this flag the table background painter fills the background and paint runs at
            // once, skipping prepareGraphics.
            if (PropertyUtil.getBoolean(component, strings[0], false)) {
                TableBackgroundPainter.paint(graphics, component);
                paint(graphics, component);
                return;
            } else {
                graphics.setColor(component.getBackground());
                graphics.fillRect(0, 0, component.getWidth(), component.getHeight());
            }
        }

        // Prepares the graphics for the component before painting; the table branch above never
        // reaches this call.
        GraphicsUtils.prepareGraphics(graphics, component);

        // Delegate painting
        paint(graphics, component);
    }

    /**
     * Handles positioning (layout) of the various label components and paint operations
     * on the provided graphics context.
     *
     * @param graphicsContext the graphics context to use for the operation
     * @param component the component to be painted
     */
    public void paint(Graphics graphicsContext, JComponent component)
    {
        // Applies the look and feel's rendering hints before anything is measured or drawn.
        NokiaLookAndFeel.applyRenderingHints(graphicsContext);

        JLabel label = (JLabel) component;

        Object property = label.getClientProperty(strings[6]);
        // A value of any other type is ignored, as if no highlight state were set.
        HighlightState highlightState = property instanceof HighlightState ? (HighlightState) property : null;
        FontMetrics fontMetrics = graphicsContext.getFontMetrics();
        Rectangle componentRect = null;

        if (highlightState != null)
        {
            // Computed once and passed to paintUnder and to every paintOver call below.
            componentRect = new Rectangle();
            GraphicsUtils.layoutLabel(label, fontMetrics, new Rectangle(), new Rectangle(), 
                                              componentRect, false);
            highlightState.paintUnder(graphicsContext, label, componentRect);
        }

        final String labelText = label.getText();
        Icon labelIcon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        if ((labelIcon == null) && (labelText == null))
        {
            // The highlight underlay has already been painted by this point, so a label with
            // neither text nor icon still shows it.
            return;
        }

        final int lineHeight = fontMetrics.getHeight();
        final int ascent = fontMetrics.getAscent();

        // With null text, lines holds a single null, numLines stays 1 and longestIndex stays 0.
        int numLines = 1;
        int longestIndex = 0;
        String[] lines;

        // Break out the lines of text into something we can manipulate
        if (labelText == null) {
            lines = new String[] { null };
        } else {
            int longestWidth = 0;
            lines = GraphicsUtils.splitLines(labelText);
            numLines = lines.length;

            // Chooses the widest line by pixels; the strict > keeps the earliest on ties, so
            // widths 40, 60, 60 give index 1.
            for (int i = 0; i < numLines; i++) {
                int width = SwingUtilities.computeStringWidth(fontMetrics, lines[i]);
                if (width > longestWidth) {
                    longestWidth = width;
                    longestIndex = i;
                }
            }
        }

        // Pre-calculate required text attributes
        boolean wrapping = isWrapping(label);
        final boolean repeating = isSpaced(label);
        final boolean rightToLeft = isRightToLeft(label);
        
        // contentRect is the component area inside its insets, the space the layout may use.
        contentInsets = component.getInsets(contentInsets);
        contentRect.x = contentInsets.left;
        contentRect.y = contentInsets.top;
        contentRect.width = component.getWidth()
                            - (contentInsets.left + contentInsets.right);
        contentRect.height = component.getHeight()
                             - (contentInsets.top + contentInsets.bottom);

        // Set initial constraints for the layout
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
        textRect.x = textRect.y = textRect.width = textRect.height = 0;

        // Repeated text with separators is laid out as a single string and never wraps
        if (repeating)
        {

            // The separator string only gives the width; the height is the character count of the
            // longest line times lineHeight, since each character gets its own row, so "abc" at 15
            // px gives 45.
            String newText = repeatWithSeparator(label, numLines);
            wrapping = false;
            layoutText(label, fontMetrics, newText, labelIcon, contentRect, 
                                     iconRect, textRect, (lines[longestIndex] == null ? 0 : lines[longestIndex].length()) * lineHeight, wrapping);
        }

        else {
            // Lays out the widest line with a height of all lines together, so the block of lines
            // is aligned as one unit.
            layoutText(label, fontMetrics, lines[longestIndex], 
                                         labelIcon, contentRect, iconRect, textRect, 
                                                        lineHeight * numLines, wrapping);
        }
        // Paint the components icon at the calculated location if it has some bits
        if (labelIcon != null && labelIcon.getIconHeight() > 0 && labelIcon.getIconWidth() > 0)
        {

            // The filter property takes precedence; the adjust step needs its own property and
            // DesktopUtil.isEnabled().
            if (PropertyUtil.isTrue(label, strings[4]))
            {
                labelIcon = IconImageUtil.filterIcon(label, labelIcon);
            }
            else if (PropertyUtil.isTrue(label, strings[10]) && DesktopUtil.isEnabled())
            {
                labelIcon = IconImageUtil.adjustIcon(label, labelIcon);
            }
            labelIcon.paintIcon(component, graphicsContext, iconRect.x, iconRect.y);
        }

        // Paint the text lines of the component
        if (labelText != null)
        {

            // Determine the location and size of the components text parts
            int mnemonicIndex = label.getDisplayedMnemonic();
            // mnemonicIndex is reset to 0 after the first paint call that returns true, so later
            // lines and characters get 0 and not the label's mnemonic.
            final int displayedMnemonicIndex = label.getDisplayedMnemonicIndex();

            int textX = textRect.x;
            // textY is a baseline: the top of the text rectangle plus the font ascent.
            int textY = textRect.y + ascent;
            // The width from the first layout is the limit for wrapping each line below.
            int textWidth = textRect.width;

            // A View stored on the component paints the whole text into textRect, and the per-line
            // painting is skipped.
            Object viewProperty = component.getClientProperty(strings[11]);
            View view = viewProperty instanceof View ? (View) viewProperty : null;

            // Use a view if it's set
            if (view != null) {
                view.paint(graphicsContext, textRect);
            }

            // Paint the text repeating if wanted
            else if (repeating)
            {

                // We repeat the label with a configurable separator between each paint
                String prefix = getPrefix(label);
                String suffix = getSuffix(label);
                
                int prefixWidth = fontMetrics.stringWidth(prefix);
                int suffixWidth = fontMetrics.stringWidth(suffix);
                int combinedWidth = prefixWidth + suffixWidth;
                
                char[] charArray = new char[1];

                // Each line becomes a column: its characters go downward one row each, and the
                // next column starts combinedWidth to the right, e.g. prefix 4 px and suffix 10 px
                // give columns 14 px apart.
                for (int i = 0; i < numLines; i++)
                {
                    int numChars = lines[i].length();

                    // Right-to-left lays out the prefix alone to find a vertical start; only textY
                    // changes, and textX still advances to the right.
                    if (rightToLeft)
                    {
                        altIconRect.x = altIconRect.y = altIconRect.width = altIconRect.height = 0;
                        altTextRect.x = altTextRect.y = altTextRect.width = altTextRect.height = 0;
                        layoutText(label, fontMetrics, prefix, 
                             labelIcon, contentRect, altIconRect, altTextRect, 
                                                                numChars * lineHeight, wrapping);
                        textY = altTextRect.y + ascent;
                    }

                    // Each character is painted on its own row, centred within the suffix width
                    int charY = textY;
                    for (int j = 0; j < numChars; j++)
                    {
                        charArray[0] = lines[i].charAt(j);
                        String newString = new String(charArray);
                        // Centres the character in the suffix width: a 6 px character in a 10 px
                        // suffix is shifted by 2.
                        int charOffset = (suffixWidth - fontMetrics.stringWidth(newString)) / 2;

                        if (label.isEnabled())
                        {
                            // Enabled labels go through paintText; disabled ones go through
                            // paintShadowedText with the disabled colour.
                            if (paintText(label, graphicsContext, newString,
                                          textX + charOffset, charY, mnemonicIndex, displayedMnemonicIndex))
                                mnemonicIndex = 0;
                        }
                        else if (paintShadowedText(label, graphicsContext, newString, 
                                                   textX + charOffset, charY, mnemonicIndex, displayedMnemonicIndex))
                        {
                            mnemonicIndex = 0;
                        }

                        charY += lineHeight;
                    }
                    textX += combinedWidth;
                }
            }

            // Paint the text in a regular manner across the space (*may* wrap if wanted)
            else
            {
                // The same total height as the first layout, reused for each right-to-left line
                // layout.
                final int componentHeight = (lineHeight * numLines);

                String workingText = null;

                for (int i = 0; i < numLines; i++)
                {

                    workingText = lines[i];

                    if (rightToLeft)
                    {
                        altIconRect.x = altIconRect.y = altIconRect.width = altIconRect.height = 0;
                        altTextRect.x = altTextRect.y = altTextRect.width = altTextRect.height = 0;
                        // Each line gets its own layout in the alt rectangles, so it is aligned by
                        // itself; the string layoutText returns replaces the line, and textY still
                        // moves one lineHeight per line.
                        workingText = layoutText(label, fontMetrics, 
                                                 workingText, labelIcon, 
                                                    contentRect, altIconRect, altTextRect, 
                                                                       componentHeight, wrapping);
                        textX = altTextRect.x;
                    }
                    else if (wrapping && (SwingUtilities.computeStringWidth(fontMetrics, 
                                                                          workingText) > textWidth))
                    {
                        workingText = GraphicsUtils.wrapText(workingText, fontMetrics, 
                                                             textWidth, PropertyUtil.getInteger(label, strings[7]).intValue());
                    }

                    if (label.isEnabled())
                    {
                        // The highlight path is only taken for enabled labels whose property
                        // equals WidgetConstants.HIGHLIGHT.
                        if (WidgetConstants.HIGHLIGHT.equals(label.getClientProperty(strings[9])))
                        {
                            int endIndex = 0;
                            int startIndex = 0;
                            int[] mnemonicIndexes = (int[]) label.getClientProperty(strings[8]);

                            // Explicit indexes win over the pattern: start is clamped to
                            // 0..length, end to length, and a single index highlights to the end,
                            // so {2, 10} on "hello" gives 2 to 5.
                            if ((mnemonicIndexes != null) && (mnemonicIndexes.length > 0))
                            {
                                startIndex = Math.max(mnemonicIndexes[ 0 ], 0);
                                startIndex = Math.min(startIndex, workingText.length());
                                if (mnemonicIndexes.length != 1)
                                    endIndex = Math.min(mnemonicIndexes[ 1 ], workingText.length());
                                else
                                    endIndex = workingText.length();
                            }
                            else
                            {
                                // The matcher runs on the original line, while end is clamped to
                                // the length of the possibly wrapped or clipped working text.
                                mnemonicMatcher.reset(lines[i]);
                                if (mnemonicMatcher.find())
                                {
                                    // When there is no match, start and end stay 0, and
                                    // paintHighlightedText then paints plain text.
                                    startIndex = mnemonicMatcher.start();
                                    endIndex = Math.min(mnemonicMatcher.end(), workingText.length());
                                }
                            }

                            if (paintHighlightedText(label, graphicsContext, 
                                                     workingText, textX, 
                                                     textY, mnemonicIndex, displayedMnemonicIndex, startIndex, 
                                                     endIndex))
                                mnemonicIndex = 0;
                        }
                        else if (paintText(label, graphicsContext, workingText, 
                                           textX, textY, mnemonicIndex, displayedMnemonicIndex))
                        {
                            mnemonicIndex = 0;
                        }
                    }
                    else if (paintShadowedText(label, graphicsContext, workingText, 
                                               textX, textY, mnemonicIndex, displayedMnemonicIndex))
                    {
                        mnemonicIndex = 0;
                    }

                    // paintOver runs after each line, not once per label, each time with the same
                    // componentRect.
                    if (highlightState != null)
                        highlightState.paintOver(graphicsContext, label, componentRect);
                    // Moves the baseline down one line height for the next line.
                    textY += lineHeight;
                }
            }
        }

        // The decoration is painted last, on top of the text, using iconRect from the first
        // layout.
        if (PropertyUtil.isTrue(label, strings[5]))
            GraphicsUtils.paintDecoration(graphicsContext, component, labelText, labelIcon, 
                                          label.getHorizontalTextPosition(), contentRect, iconRect, 
                                          label.getIconTextGap());
    }

    /**
     * Calculates the preferred size of the label, respecting newline characters.
     *
     * @see javax.swing.plaf.ComponentUI#getPreferredSize(javax.swing.JComponent)
     */
    public Dimension getPreferredSize(JComponent component)
    {
        JLabel label = (JLabel) component;
        String text = label.getText();
        // Sizing uses the enabled icon even for a disabled label, while paint uses the disabled
        // icon.
        Icon icon = label.getIcon();
        Insets insets = label.getInsets(scratchInsets);
        Font font = label.getFont();
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;

        // With no icon, the label measures as its insets alone if it has no text or no font.
        if ((icon == null) && ((text == null) || ((text != null) && (font == null))))
        {
            return new Dimension(dx, dy);
        }

        // After the first check, no icon here means text and font are both set, so this branch
        // runs exactly when there is text and a font; otherwise the size is the icon plus insets.
        if ((text != null) && ((icon == null) || (font != null)))
        {

            FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
            int lineHeight = fontMetrics.getHeight();
            String[] lines = GraphicsUtils.splitLines(text);
            int lineCount = lines.length;
            String longestString = "";
            int lineWidth = 0;

            boolean wrapping = isWrapping(label);
            boolean repeating = isSpaced(label);

            for (int i = 0; i < lineCount; i++)
            {
                // The widest line is measured with stringWidth, and the earliest wins on ties, as
                // in paint.
                int width = fontMetrics.stringWidth(lines[i]);
                if (width > lineWidth)
                {
                    longestString = lines[i];
                    lineWidth = width;
                }
            }
      
            preferredRect.x = preferredRect.y = preferredRect.width = preferredRect.height = 0;
            preferredTextRect.x = preferredTextRect.y = preferredTextRect.width = 
                                                                       preferredTextRect.height = 0;
            // Layout bounds start at the insets totals and span 32767 px each way, so the space
            // does not limit the measured size.
            preferredBounds.x = dx;
            preferredBounds.y = dy;
            preferredBounds.height = preferredBounds.width = 0x7fff;

            if (repeating)
            {

                String newText = repeatWithSeparator(label, lineCount);
                // Repeated text is measured without wrapping and with the same column height rule
                // as paint.
                layoutText(label, fontMetrics, newText, icon, preferredBounds, 
                                                     preferredRect, preferredTextRect, 
                                         longestString.length() * lineHeight, false);
            }
            else
            {
                layoutText(label, fontMetrics, longestString, icon, preferredBounds, 
                                                     preferredRect, preferredTextRect, 
                                                                lineCount * lineHeight, wrapping);
            }

            // Calculate composite bounds accounting for potential offsets for the text
            int newX = Math.min(preferredRect.x, preferredTextRect.x);
            int srcX2 = Math.max(preferredRect.x + preferredRect.width, 
                                        preferredTextRect.x + preferredTextRect.width);
            int newY = Math.min(preferredRect.y, preferredTextRect.y);
            int srcY2 = Math.max(preferredRect.y + preferredRect.height, 
                                               preferredTextRect.y + preferredTextRect.height);

            Dimension rv = new Dimension(srcX2 - newX, srcY2 - newY);
            // The insets are added back after the union is measured.
            rv.width += dx;
            rv.height += dy;

            return rv;
        }
        else
        {
            // With an icon but no text or no font, the size is the icon plus insets.
            return new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy);
        }
    }

    /**
     * Allows setting of the default orientation
     * @param value The orientation
     */
    public static void setDefaultOrientation(String value)
    {
        // Null must not be set, since isRightToLeft calls equals on this value when a label has no
        // orientation property.
        defaultOrientation = value;
    }

    /**
     * Allows setting of the default style
     * @param value  The value to use as the default style
     */
    public static void setDefaultStyle(String value)
    {
        // Null must not be set either, for the same reason in isWrapping.
        defaultStyle = value;
    }

    /**
     * Allows setting of the default label prefix
     * @param value The string to prefix the label with
     */
    public static void setDefaultPrefix(String value)
    {
        defaultPrefix = value;
    }

    /**
     * Allows setting of the default label suffix
     * @param value The string to suffix the label with
     */
    public static void setDefaultSuffix(String value)
    {
        defaultSuffix = value;
    }

    /**
     * Calculates/returns the prefered direction of layout
     * @param label The label to evaluate
     * @return   The orientation of the label
     */
    protected boolean isRightToLeft(JLabel label)
    {
        Object property = label.getClientProperty(strings[24]);
        String value = property instanceof String ? (String) property : null;
        // A label property is compared with one key, and without it the default is compared with a
        // different key.
        return (value != null) ? value.equals(strings[25]) : defaultOrientation.equals(strings[26]);
    }

    /**
     * Determines if labels should wrap
     * @param label The label to evaluate
     * @return   false if the label won't wrap
     */
    protected boolean isWrapping(JLabel label)
    {
        Object property = label.getClientProperty(strings[3]);
        String style = property instanceof String ? (String) property : null;
        // As with orientation, the label's style and the default style are compared with different
        // keys.
        return (style != null) ? style.equals(strings[2]) : defaultStyle.equals(strings[1]);
    }

    protected boolean isSpaced(JLabel label)
    {
        Object property = label.getClientProperty(strings[27]);
        String style = property instanceof String ? (String) property : null;
        // No default: labels are spaced only when their own property matches.
        return (style != null) ? style.equals(strings[28]) : false;
    }

    /**
     * Determines the text prefix if used
     * @param label The label to retrieve the prefix for
     * @return The prefix
     */
    protected String getPrefix(JLabel label)
    {
        Object property = label.getClientProperty(strings[23]);
        String prefix = property instanceof String ? (String) property : null;
        // A non-String property is treated as absent, and the default prefix is used.
        return (prefix != null) ? prefix : defaultPrefix;
    }

    /**
     * Determines the text suffix if used
     * @param label The label to retrieve the suffix for
     * @return The suffix
     */
    protected String getSuffix(JLabel label)
    {
        Object property = label.getClientProperty(strings[13]);
        String suffix = property instanceof String ? (String) property : null;
        // A non-String property is treated as absent, and the default suffix is used.
        return (suffix != null) ? suffix : defaultSuffix;
    }

    /**
     * Handles label layout to provide style (non-wrapped) and wrapped text
     */
    protected String layoutText(JLabel label, FontMetrics fontMetrics, String text, Icon icon, 
                                      Rectangle viewRect, Rectangle iconRect, Rectangle textRect, 
                                                     int lineHeight, boolean wrapping)
    {
        // Passes the label's alignments, text positions and icon gap; lineHeight here is the
        // height of the whole text block, and the returned string is the one to draw.
        return GraphicsUtils.layoutCompoundLabel(label, fontMetrics, text, icon, label
                        .getVerticalAlignment(), label.getHorizontalAlignment(), 
                                       label.getVerticalTextPosition(), 
                                                label.getHorizontalTextPosition(), viewRect, 
                                                         iconRect, textRect, label
                                                                                          .getIconTextGap(), lineHeight, wrapping);
    }

    /**
     * Overridable hook for painting the text of an enabled label.
     */
    protected boolean paintText(JLabel label, Graphics graphics, String text, int x, int y, 
                                                 int mnemonicIndex, int displayedMnemonicIndex)
    {
        // The return value tells paint whether to send 0 as the mnemonic index from then on.
        return GraphicsUtils.drawString(label, graphics, text, x, y, mnemonicIndex, 
                                              displayedMnemonicIndex);
    }

    protected boolean paintHighlightedText(JLabel label, Graphics graphics, String text, int x, int y, 
                                                           int mnemonicIndex, int displayedMnemonicIndex, 
                                                                              int startIndex, int endIndex)
    {
        // The foreground colour is set before either path, so the plain fallback draws in it too.
        graphics.setColor(label.getForeground());
        // An empty or inverted range, such as 0 to 0 when nothing matched, falls back to plain
        // painting.
        if (startIndex >= endIndex)
            return paintText(label, graphics, text, x, y, mnemonicIndex, 
                                                             displayedMnemonicIndex);
        return GraphicsUtils.drawHighlightedString(graphics, text, x, y, displayedMnemonicIndex, 
                                                                   startIndex, endIndex);
    }

    /**
     * Default implementation of painting the text of a disabled label
     */
    protected boolean paintShadowedText(JLabel label, Graphics graphics, String text, int x, int y, 
                                                    int mnemonicIndex, int displayedMnemonicIndex)
    {
        // Disabled text takes its colour from the UI defaults under this key and is drawn without
        // a highlight range.
        graphics.setColor(UIManager.getColor(strings[12]));
        return GraphicsUtils.drawPlainString(graphics, text, mnemonicIndex, x, y, -1);
    }

    /**
     * Repeats the text includes the prefix and suffix between each repeating instance.
     *
     * @param label the label to repeat
     * @param lineCount the number of lines that will be drawn when painting
     * @return the full string with all repetitions separated
     */
    protected String repeatWithSeparator(JLabel label, int lineCount)
    {
        // The label's text is not used: the result is the suffix lineCount times with the prefix
        // between, so suffix "ab", prefix "-" and 3 give "ab-ab-ab", 8 characters.
        char[] prefixChars = getPrefix(label).toCharArray();
        int prefixLen = prefixChars.length;
        char[] suffixChars = getSuffix(label).toCharArray();
        int suffixLen = suffixChars.length;
        // lineCount must be at least 1, since 0 gives a negative array size and an exception.
        char[] copyBuffer = 
               new char[ (suffixLen * lineCount) + (prefixLen * (lineCount - 1)) ];

        for (int i = 0; i < lineCount; i++)
        {
            // Append all suffixes
            System.arraycopy(suffixChars, 0, copyBuffer, i * (prefixLen + suffixLen), 
                              suffixLen);

            // Append all prefixes except the last
            if (i != (lineCount - 1))
            {
                System.arraycopy(prefixChars, 0, copyBuffer, 
                                                           (i * (prefixLen + suffixLen)) + 
                                                           suffixLen, prefixLen);
            }
        }

        return new String(copyBuffer);
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5, so applying it
     * twice gives the input back; the result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
