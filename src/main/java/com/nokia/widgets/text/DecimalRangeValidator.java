/*
 * Checks that a text document's whole content is either blank or a number inside an inclusive
 * minimum to maximum range, and throws InvalidInputException otherwise. validate reads the
 * document text and asks isOutOfRange for the decision. On failure it builds a message whose
 * bounds are formatted with the supplied DecimalFormat. The bounds can be changed through the
 * setters or through propertyChange, which copies numeric event values into them, so later
 * validate calls use the updated range.
 */
package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.text.BadLocationException;

import com.nokia.widgets.text.utils.NumberUtils;
import com.nokia.widgets.util.Messages;

/**
 * Decimal document range validator. Ensures that given input (value), mach in
 * the given range.
 * 
 */
public class DecimalRangeValidator implements Validator, PropertyChangeListener {

    /**
     * The single constructor assigns all three fields, so these initial values are always replaced
     * before validate can run.
     */
    private double minValue = Double.MIN_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private DecimalFormat format = new DecimalFormat(lookupStrings[3]);


    /**
     * Creates a validator for the given range.
     * 
     * @param minValue
     *            Min value to accept.
     * @param maxValue
     *            Max value to accept.
     * @param format
     *            format of decimal values
     */
    public DecimalRangeValidator(double minValue, double maxValue, DecimalFormat format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }


    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }


    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }


    public double getMinValue() {
        return minValue;
    }


    public double getMaxValue() {
        return maxValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(ValidationInput objectToValidate) throws InvalidInputException {
        // Reading from 0 to getLength takes the whole document; a BadLocationException becomes an
        // InvalidInputException that carries no message.
        String value; try { value = objectToValidate.getDocument().getText(0, objectToValidate.getDocument().getLength()); } catch (BadLocationException e) { throw new InvalidInputException(); }
        // Text that is empty after trimming, such as "   ", passes without any range check.
        if (value.trim().length() == 0) {
            return; // empty input is accepted
        }
        try {
            if (isOutOfRange(value)) {
                String errorTemplate = Messages.get(lookupStrings[0]);
                // For an IntegerDocument or DecimalDocument2 the placeholders are first filled
                // with the bounds rounded to whole numbers, so 0.4 and 9.6 show as 0 and 10, and
                // the following general format then finds those placeholders already filled.
                if (objectToValidate.getDocument() != null && objectToValidate.getDocument() instanceof IntegerDocument || objectToValidate.getDocument() instanceof DecimalDocument2) {
                    errorTemplate = MessageFormat.format(errorTemplate, new Object[]{value, String.valueOf(Math.round(minValue)), String.valueOf(Math.round(maxValue))});
                }
                errorTemplate = MessageFormat.format(errorTemplate, new Object[]{value, format.format(minValue), format.format(maxValue)});
                throw new InvalidInputException(errorTemplate);
            }
        } catch (NumberFormatException e) {
            // A parse failure is reported without a message, unlike a value that parsed but fell
            // outside the range.
            throw new InvalidInputException();
        }
    }

    // implements PropertyChangeListener
    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        Object newValue = e.getNewValue();
        if (newValue instanceof Number) {
            Double val = ((Number)newValue).doubleValue();
            // Event names at index 1 and 2 select the minimum and maximum; other names and
            // non-numeric new values leave the range unchanged.
            if (lookupStrings[1].equals(propertyName)) {
                minValue = val;
            } else if (lookupStrings[2].equals(propertyName)) {
                maxValue = val;
            }
        }
    }


    protected boolean isOutOfRange(String value) {
        if (NumberUtils.isNumeric(value.trim())) {
            double val = Double.parseDouble(value);
            // Both bounds are inclusive: with range 1 to 10, "10" passes and "10.5" is out of
            // range.
            if (val < minValue || val > maxValue) {
                return true;
            }
        } else {
            // Text that NumberUtils does not accept as numeric is treated as out of range, so it
            // gets the range message rather than a bare exception.
            return true;
        }
        return false;
    }
    
    private static final String[] lookupStrings;
    static {
        String[] s = new String[4];
        // As used above, index 0 is the message key, 1 and 2 are the property names for the
        // minimum and maximum, and 3 is the default format pattern.
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        lookupStrings = s;
    }

    // XORs every character with a key that cycles through five values
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // index % 5 picks the key, so characters 0, 5, 10 and so on share one key; XOR is its own
        // inverse, so the same loop both encodes and decodes.
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
