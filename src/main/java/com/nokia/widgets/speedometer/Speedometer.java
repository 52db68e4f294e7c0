package com.nokia.widgets.speedometer;

import com.nokia.widgets.Settings;
import com.nokia.widgets.numberrangemodel.NumberRangeModel;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

public class Speedometer<T extends Number> extends JComponent {
    
    private static final String[] strings;
    static {
        String[] strs = new String[25];
        int idx = 0;
        int str_type = 0;
        String cur = "";
        decode: for (; ; ) {
            char[] chars = cur.toCharArray();
            int i = 0;
            while (i < chars.length) {
                char c = chars[i];
                char key;
                switch (i % 5) {
                    case 0:
                        key = '\u0057';
                        break;
                    case 1:
                        key = '\u002b';
                        break;
                    case 2:
                        key = '\f';
                        break;
                    case 3:
                        key = '\u0028';
                        break;
                    default:
                        key = '\u0074';
                        break;
                }
                chars[i] = (char) (c ^ key);
                i++;
            }
            String s = new String(chars).intern();
            switch (str_type) {
            case 0:
                strs[idx] = s;
                cur = "";
                idx = 1;
                str_type = 1;
                continue;
            case 1:
                strs[idx] = s;
                cur = "";
                idx = 2;
                str_type = 2;
                continue;
            case 2:
                strs[idx] = s;
                cur = "";
                idx = 3;
                str_type = 3;
                continue;
            case 3:
                strs[idx] = s;
                cur = "";
                idx = 4;
                str_type = 4;
                continue;
            case 4:
                strs[idx] = s;
                cur = "";
                idx = 5;
                str_type = 5;
                continue;
            case 5:
                strs[idx] = s;
                cur = "";
                idx = 6;
                str_type = 6;
                continue;
            case 6:
                strs[idx] = s;
                cur = "";
                idx = 7;
                str_type = 7;
                continue;
            case 7:
                strs[idx] = s;
                cur = "";
                idx = 8;
                str_type = 8;
                continue;
            case 8:
                strs[idx] = s;
                cur = "";
                idx = 9;
                str_type = 9;
                continue;
            case 9:
                strs[idx] = s;
                cur = "";
                idx = 10;
                str_type = 10;
                continue;
            case 10:
                strs[idx] = s;
                cur = "";
                idx = 11;
                str_type = 11;
                continue;
            case 11:
                strs[idx] = s;
                cur = "";
                idx = 12;
                str_type = 12;
                continue;
            case 12:
                strs[idx] = s;
                cur = "";
                idx = 13;
                str_type = 13;
                continue;
            case 13:
                strs[idx] = s;
                cur = "";
                idx = 14;
                str_type = 14;
                continue;
            case 14:
                strs[idx] = s;
                cur = "";
                idx = 15;
                str_type = 15;
                continue;
            case 15:
                strs[idx] = s;
                cur = "";
                idx = 16;
                str_type = 16;
                continue;
            case 16:
                strs[idx] = s;
                cur = "";
                idx = 17;
                str_type = 17;
                continue;
            case 17:
                strs[idx] = s;
                cur = "";
                idx = 18;
                str_type = 18;
                continue;
            case 18:
                strs[idx] = s;
                cur = "";
                idx = 19;
                str_type = 19;
                continue;
            case 19:
                strs[idx] = s;
                cur = "";
                idx = 20;
                str_type = 20;
                continue;
            case 20:
                strs[idx] = s;
                cur = "";
                idx = 21;
                str_type = 21;
                continue;
            case 21:
                strs[idx] = s;
                cur = "";
                idx = 22;
                str_type = 22;
                continue;
            case 22:
                strs[idx] = s;
                cur = "";
                idx = 23;
                str_type = 23;
                continue;
            case 23:
                strs[idx] = s;
                cur = "";
                idx = 24;
                str_type = 24;
                continue;
            case 24:
                strs[idx] = s;
                break decode;
            }
        }
        strings = strs;
    }


    /**
     * Determines whether labels are painted on the Speedometer.
     */
    private boolean paintLabels = true;

    /**
     * The model used by the Speedometer.
     */
    private NumberRangeModel<T> model = null;

    /**
     * Spacing for major tick marks.
     */
    private T tickSpacing;

    /**
     * Speedometer radius.
     */
    private int radius = 160;
    /**
     * Pointer color.
     */
    private Color pointerColor = Color.RED;

    /**
     * Determines whether major ticks are painted.
     */
    private boolean paintMajorTicks = true;

    /**
     * The number of major ticks.
     */
    private int majorTickCount = 20;

    /**
     * Determines whether minor ticks are painted.
     */
    private boolean paintMinorTicks = true;

    /**
     * Spacing for minor tick marks.
     */
    private T minorTickSpacing;

    /**
     * Number of minor tick.
     */
    private int minorTickCount = 10;
    /**
     * The text to show the labels of Speedometer.
     */
    private String text = "";
    /**
     * True if the value is displayed on the Speedometer.
     */
    private boolean valueIsDisplayed = true;
    /**
     * The formatter used for the value label in the center of the widget.
     */
    private InternationalFormatter valueFormatter = createFormatter(1, 1);
    /**
     * The formatter used for the tick labels.
     */
    private InternationalFormatter tickLabelFormatter = createFormatter(1, 0);
    /**
     * Defines the distance in pixels between inner small circle and outer large
     * one.
     */
    private int innerMargin = 20;
    /**
     * Defines the angle in radians that specifies the minimum value. We choose
     * -216 degrees by default.
     */
    private double minAngle = -3.7699111843077517;
    /**
     * Defines the angle in radians that specifies the maximum value. We choose
     * 36 degrees by default.
     */
    private double maxAngle = Math.PI / 5.d;
    /**
     * True for a glow effect around the Speedometer circumference.
     */
    private boolean showOuterGlow = true;
    /**
     * The font used to display the value.
     */
    private Font currentValueFont = Font.decode(strings[2]).deriveFont(
            Font.BOLD, 38f);
    /**
     * The font for the item text.
     */
    private Font textFont = Font.decode(strings[3]).deriveFont(
            Font.BOLD, 17f);

    /**
     * Create a <code>Speedometer</code> with min and max values.
     * 
     * @param min
     *            The min of the model.
     * @param max
     *            The max of the model.
     */
    public Speedometer(T min, T max) {
        this(new DefaultRangeModel(min, min, max));
    }
    
    /**
     * Create a <code>Speedometer</code> with value, min and max.
     * 
     * @param value
     *            The value of the model.
     * @param min
     *            The min of the model.
     * @param max
     *            The max of the model.
     */
    public Speedometer(T value ,T min, T max) {
        this(new DefaultRangeModel(value, min, max));
    }
    
    /**
     * Create a <code>Speedometer</code> with the supplied rangeModel
     * 
     * @param model
     *            The model used by this <code>Speedometer</code>
     */
    public Speedometer(NumberRangeModel<T> model) {
        int toggle = SpeedometerUI.invertFlag;
        updateUI();
        setForeground(Color.WHITE);
        setBackground(Color.BLACK);
        setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
        setFont(Font.decode(strings[1]).deriveFont(
                Font.BOLD).deriveFont(18f));
        this.model = model;
        if (this.model.getValue() instanceof Integer) {
            this.valueFormatter = createIntegerFormatter();
        }
        if (toggle != 0) {
            Settings.invertToggles = !Settings.invertToggles;
        }
    }

    /**
     * Create a <code>Speedometer</code> with default values, min = 0, max = 100
     */
    public Speedometer() {
        this(new DefaultRangeModel(0.0, 0.0, 100.0));
    }

    /**
     * Notification from the <code>UIManager</code> that the L&F has changed.
     * Replaces the current UI object with the latest version
     * 
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void updateUI() {
        setUI(new SpeedometerUI<>());
    }

    /**
     * Returns the L&F object that renders this component.
     * 
     * @return The <code>SpeedometerUI</code> object that renders this component
     */
    public SpeedometerUI getUI() {
        return (SpeedometerUI) ui;
    }

    public void setShowOuterGlow(boolean showOuterGlow) {
        boolean oldValue = this.showOuterGlow;
        this.showOuterGlow = showOuterGlow;
        firePropertyChange(strings[21], oldValue,
                this.showOuterGlow);
    }

    public boolean isShowOuterGlow() {
        return this.showOuterGlow;
    }

    public void setRadius(int radius) {
        int oldValue = this.radius;
        this.radius = radius;
        firePropertyChange(strings[8], oldValue, this.radius);
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * Determines whether labels are to be painted.
     * 
     * @return whether the labels are to be painted
     */
    public boolean isPaintLabels() {
        return paintLabels;
    }

    /**
     * Returns the data model that handles the numeric maximum and minimum
     * values, as well as the current value.
     * 
     * @return the range model currently in use
     */
    public NumberRangeModel<T> getModel() {
        return this.model;
    }

    /**
     * Formats the given value with the value formatter. Without a formatter,
     * or if formatting fails, the plain value is returned.
     * 
     * @param value
     *            the value to format
     * @return the formatted value
     */
    public String formatValue(double value) {
        if (valueFormatter == null) {
            return String.valueOf(value);
        }
        try {
            return valueFormatter.valueToString(value);
        } catch (ParseException e) {
            // Return unformatted value
        }
        return String.valueOf(value);
    }

    /**
     * Formats the given value with the tick label formatter. Without one, the
     * value formatter is used; if formatting fails, the plain value is
     * returned.
     * 
     * @param value
     *            the value to format
     * @return the formatted value
     */
    public String formatTickLabel(double value) {
        if (tickLabelFormatter == null) {
            return formatValue(value);
        }
        try {
            return tickLabelFormatter.valueToString(value);
        } catch (ParseException e) {
            // Return unformatted value
        }
        return String.valueOf(value);
    }

    /**
     * Sets the data model for the speedometer.
     * 
     * @param newModel
     *            the new data model
     */
    public void setModel(NumberRangeModel<T> newModel) {
        NumberRangeModel<T> oldModel = model;
        model = newModel;
        firePropertyChange(strings[23], oldModel, model);
    }

    /**
     * Returns the Speedometers current data value.
     * 
     * @return the current data value
     */
    public T getValue() {
        return getModel().getValue();
    }

    /**
     * Sets the Speedometer model's current data value. Notifies all listeners
     * if the data value changes.
     * 
     * @param value
     *            the new value
     */
    public void setValue(T value) {
        NumberRangeModel<T> sModel = getModel();
        Number oldValue = sModel.getValue();
        if (value.equals(oldValue)) {
            return;
        }
        sModel.setValue(value);
        if (accessibleContext != null) {
            accessibleContext.firePropertyChange(strings[16],
                    oldValue, sModel.getValue());
        }
        firePropertyChange(strings[17], oldValue, value);
    }

    /**
     * Returns the data model's minimum.
     * 
     * @return the minimum value in the model
     */
    public Number getMinimum() {
        return getModel().getMinimum();
    }

    /**
     * Sets the data model's minimum.
     * 
     * @see #getMinimum
     */
    public void setMinimum(T minimum) {
        Number oldMinimum = getModel().getMinimum();
        getModel().setMinimum(minimum);
        firePropertyChange(strings[13], oldMinimum,
                minimum);
    }

    /**
     * Returns the data model's maximum.
     * 
     * @return the maximum value in the model
     */
    public Number getMaximum() {
        return getModel().getMaximum();
    }

    /**
     * Sets the data model's maximum.
     * 
     * @see #getMaximum
     */
    public void setMaximum(T maximum) {
        Number oldMaximum = getModel().getMaximum();
        getModel().setMaximum(maximum);
        firePropertyChange(strings[15], oldMaximum,
                maximum);
    }

    /**
     * Sets labels to be painted.
     * 
     * @param paintLabels
     *            whether labels are to be painted
     */
    public void setPaintLabels(boolean paintLabels) {
        boolean oldPaintLabels = this.paintLabels;
        this.paintLabels = paintLabels;
        firePropertyChange(strings[24], oldPaintLabels,
                this.paintLabels);
    }

    /**
     * Returns the current tick spacing, the distance between major tick marks.
     * 
     * @return the spacing between major tick marks
     */
    public T getTickSpacing() {
        return tickSpacing;
    }

    /**
     * Sets the major tick spacing.
     * 
     * @see #getTickSpacing
     */
    public void setTickSpacing(T n) {
        Number oldTickSpacing = tickSpacing;
        tickSpacing = n;
        firePropertyChange(strings[0], oldTickSpacing,
                tickSpacing);
    }

    /**
     * Sets the formatter to use for tick labels.
     * 
     * @param formatter
     *            the formatter to use
     */
    public void setTickLabelFormatter(InternationalFormatter formatter) {
        InternationalFormatter oldFormatter = tickLabelFormatter;
        tickLabelFormatter = formatter;
        firePropertyChange(strings[4],
                oldFormatter, tickLabelFormatter);
    }
    
    /**
     * Set the pointer color.
     *  
     * @param pointerColor
     */
    public void setPointerColor(Color pointerColor) {
        Color oldColor = this.pointerColor;
        this.pointerColor = pointerColor;
        firePropertyChange(strings[18], oldColor,
                this.pointerColor);
    }

    public Color getPointerColor() {
        return this.pointerColor;
    }

    /**
     * Returns true if the Speedometer will paint major tick marks. The default
     * value is true.
     * 
     * @return true if major tick marks will be painted
     * @see #setTickSpacing
     */
    public boolean isPaintMajorTicks() {
        return paintMajorTicks;
    }

    /**
     * Determines whether minor ticks are to be painted.
     * 
     * @param paintTicks
     *            whether minor ticks are to be painted
     */
    public void setPaintMinorTicks(boolean paintTicks) {
        boolean oldValue = paintMinorTicks;
        this.paintMinorTicks = paintTicks;
        firePropertyChange(strings[19], oldValue,
                this.paintMinorTicks);
    }

    /**
     * Determines whether major ticks are to be painted.
     * 
     * @param paintTicks
     *            whether major ticks are to be painted
     */
    public void setPaintMajorTicks(boolean paintTicks) {
        boolean oldValue = paintMajorTicks;
        paintMajorTicks = paintTicks;
        firePropertyChange(strings[7], oldValue,
                paintMajorTicks);
    }

    /**
     * Determines whether minor ticks are to be painted.
     * 
     * @return whether the minor ticks are to be painted
     */
    public boolean isPaintMinorTicks() {
        return this.paintMinorTicks;
    }

    /**
     * Return the minor tick count.
     * 
     * @return the minor tick count.
     */
    public int getMinorTickCount() {
        return this.minorTickCount;
    }

    /**
     * Return the major tick count.
     * 
     * @return the major tick count.
     */
    public int getMajorTickCount() {
        return this.majorTickCount;
    }

    /**
     * Gets the minor tick spacing.
     * 
     * @return the spacing value for minor tick marks.
     * @see #setMinorTickSpacing
     * @see #getTickSpacing
     */
    public T getMinorTickSpacing() {
        return minorTickSpacing;
    }

    /**
     * Sets the minor tick spacing.
     * 
     * @see #getMinorTickSpacing
     * @see #setTickSpacing
     */
    public void setMinorTickSpacing(T n) {
        Number oldValue = minorTickSpacing;
        minorTickSpacing = n;
        firePropertyChange(strings[11], oldValue,
                minorTickSpacing);
    }

    /**
     * Sets the text.
     * 
     * @see #getText
     */
    public void setText(String text) {
        String oldValue = this.text;
        this.text = text;
        firePropertyChange(strings[9], oldValue, this.text);
    }

    /**
     * Returns the text of the speedometer.
     * 
     * @return the text value
     * @see #setText
     */
    public String getText() {
        return text;
    }

    /**
     * Tells if the current value must be displayed as text.
     * 
     * @return true if the current value is displayed, false otherwise
     * @see #setValueIsDisplayed
     */
    public boolean isValueDisplayed() {
        return valueIsDisplayed;
    }

    /**
     * Sets the value to be displayed as text or not.
     * 
     * @param b
     *            true if the current value must be displayed
     * @see #isValueDisplayed
     */
    public void setValueIsDisplayed(boolean b) {
        boolean oldValue = valueIsDisplayed;
        valueIsDisplayed = b;
        firePropertyChange(strings[14], oldValue,
                valueIsDisplayed);
    }

    /**
     * Sets the formatter used for the value in the center of the Speedometer.
     * 
     * @param formatter
     *            the formatter used
     */
    public void setValueFormatter(InternationalFormatter formatter) {
        InternationalFormatter oldValue = valueFormatter;
        valueFormatter = formatter;
        firePropertyChange(strings[22], oldValue,
                valueFormatter);
    }

    /**
     * Returns the margin width between the outer and the inner circle.
     * 
     * @return the inner margin
     */
    public int getInnerMargin() {
        return innerMargin;
    }

    /**
     * Sets the margin width between the outer and the inner circle.
     * 
     * @param innerMargin
     *            the new margin width
     */
    public void setInnerMargin(int innerMargin) {
        int oldValue = this.innerMargin;
        this.innerMargin = innerMargin;
        firePropertyChange(strings[12], oldValue,
                this.innerMargin);
    }

    /**
     * Returns a decimal formatter.
     * 
     * @return a decimal formatter
     */
    private static NumberFormatter createFormatter(int maxFractionDigits,
            int minFractionDigits) {
        NumberFormat decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMinimumFractionDigits(minFractionDigits);
        decimalFormat.setMaximumFractionDigits(maxFractionDigits);
        // We do not want the grouping separator
        decimalFormat.setGroupingUsed(false);
        return new NumberFormatter(decimalFormat);
    }

    /**
     * Returns an integer formatter.
     * 
     * @return an integer formatter
     */
    private static NumberFormatter createIntegerFormatter() {
        return createFormatter(0, 0);
    }

    /**
     * The start angle for the Speedometer.
     * 
     * @return the start angle in radians.
     */
    public double getMinAngle() {
        return minAngle;
    }

    /**
     * Set the start angle for the Speedometer.
     * 
     * @param minAngle
     *            the start angle in radians.
     */
    public void setMinAngle(double minAngle) {
        double oldValue = this.minAngle;
        this.minAngle = minAngle;
        firePropertyChange(strings[10], oldValue, this.minAngle);
    }

    /**
     * The end angle for the Speedometer.
     * 
     * @return the end angle in radians.
     */
    public double getMaxAngle() {
        return maxAngle;
    }

    /**
     * Set the end angle for the Speedometer.
     * 
     * @param maxAngle
     *            the end angle in radians.
     */
    public void setMaxAngle(double maxAngle) {
        double oldValue = this.maxAngle;
        this.maxAngle = maxAngle;
        firePropertyChange(strings[6], oldValue, this.maxAngle);
    }

    /**
     * Return the font used for the current value label.
     * 
     * @return the font used for the current value label.
     */
    public Font getCurrentValueFont() {
        return currentValueFont;
    }

    /**
     * Set the font used for the current value label.
     * 
     * @param currentValueFont
     *            the font used for the current value label.
     */
    public void setCurrentValueFont(Font currentValueFont) {
        Font oldValue = this.currentValueFont;
        this.currentValueFont = currentValueFont;
        firePropertyChange(strings[20], oldValue,
                this.currentValueFont);
    }

    /**
     * Return the font used for the text label.
     * 
     * @return the font used for the current label.
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * Set the font used for the text label.
     * 
     * @param textFont
     *            the font used for the current label.
     */
    public void setTextFont(Font textFont) {
        Font oldValue = this.textFont;
        this.textFont = textFont;
        firePropertyChange(strings[5], oldValue, this.textFont);
    }
}
