/*
 * JLabel subclass whose static factories create the kinds of label a form uses; each returns a new
 * label and differs only in alignment and font. The font variants come from derive, which starts
 * from the label's font at creation, so they follow the label font in use at that moment rather
 * than a fixed one. TitleLabel extends this class and applies the same derive in its constructor.
 */
package com.nokia.widgets.labels;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The label of the widgets, with static factories for the kinds of labels they use:
 * plain, field, value, multi-line text, bold, section header, header and title labels.
 */
public class LabelFactory extends JLabel {

    /**
     * Creates an empty label.
     */
    public LabelFactory() {
        super();
    }

    /**
     * Creates a label showing an icon.
     *
     * @param icon the icon
     */
    public LabelFactory(Icon icon) {
        super(icon);
    }

    /**
     * Creates a label showing a text.
     *
     * @param text the text
     */
    public LabelFactory(String text) {
        super(text);
    }

    /**
     * Creates a label showing a text with the given horizontal alignment.
     *
     * @param text the text
     * @param horizontalAlignment a {@link SwingConstants} horizontal alignment
     */
    public LabelFactory(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /** @return a plain label without text */
    public static LabelFactory createLabel() {
        return new LabelFactory();
    }

    /** @return a plain label without text, to be filled in later */
    public static LabelFactory createEmptyLabel() {
        return createLabel();
    }

    /**
     * @param text the text
     * @return a plain label
     */
    public static LabelFactory createLabel(String text) {
        return new LabelFactory(text);
    }

    /**
     * @param text the text
     * @return a label naming the field beside it, its text against that field
     */
    public static LabelFactory createFieldLabel(String text) {
        // Trailing alignment puts the text against the right edge in a left-to-right layout, next
        // to a field placed after it, and switches sides for right-to-left.
        return new LabelFactory(text, SwingConstants.TRAILING);
    }

    /**
     * @param text the text
     * @return a label showing a value, its text from the leading edge
     */
    public static LabelFactory createValueLabel(String text) {
        // Leading alignment follows the component orientation, so the text starts at the left in
        // left-to-right and at the right in right-to-left.
        return new LabelFactory(text, SwingConstants.LEADING);
    }

    /**
     * @param text the text, whose lines the look and feel may break
     * @return a label for a message text, its text from the top
     */
    public static JComponent createTextLabel(String text) {
        // Top alignment keeps the text of a tall label at the top of its area instead of centring
        // it vertically, which is the JLabel default.
        LabelFactory label = new LabelFactory(text);
        label.setVerticalAlignment(SwingConstants.TOP);
        return label;
    }

    /**
     * @param text the text
     * @return a label in the bold font
     */
    public static LabelFactory createBoldLabel(String text) {
        // Only the style changes; a size delta of 0 keeps the font size.
        return derive(new LabelFactory(text), Font.BOLD, 0);
    }

    /**
     * @param text the text
     * @return the header of a section of a dialog
     */
    public static LabelFactory createHeader(String text) {
        return createBoldLabel(text);
    }

    /**
     * @param text the text
     * @return the large header of a panel
     */
    public static JLabel createHeaderLabel(String text) {
        // Bold and 4 points larger: a 12 point label font gives a 16 point header.
        return derive(new LabelFactory(text), Font.BOLD, 4);
    }

    /**
     * @param text the text
     * @return a title label
     */
    public static LabelFactory createTitleLabel(String text) {
        // Returns the TitleLabel subclass, which is bold and 2 points larger.
        return new TitleLabel(text);
    }

    /**
     * Gives a label a font derived from its own one.
     *
     * @param label the label
     * @param style the font style
     * @param sizeDelta the points added to the font size
     * @return the label
     */
    static LabelFactory derive(LabelFactory label, int style, int sizeDelta) {
        // A label without a font is left unchanged.
        Font font = label.getFont();
        if (font != null) {
            // deriveFont keeps the family and replaces the style rather than adding to it, so an
            // italic font becomes plain bold.
            label.setFont(font.deriveFont(style, font.getSize2D() + sizeDelta));
        }
        return label;
    }
}
