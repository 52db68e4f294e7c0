/*
 * Checks range validators on a PTextField. RangeValidator marks the field in error on focus loss
 * and follows a minimum changed by a property change event. DecimalRangeValidator reads values
 * through its format, and StepRangeValidator also requires values on its step grid.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

import org.junit.jupiter.api.Test;

class RangeValidatorTest {

    /**
     * A size is set so the error icon, placed from the right edge, can be probed without showing
     * the field.
     */
    static PTextField field(String text) {
        PTextField f = new PTextField(text);
        f.setSize(120, 24);
        return f;
    }

    /**
     * Calls the focus listeners directly, so no window or real focus is needed.
     */
    static void focusLost(PTextField f) {
        for (FocusListener l : f.getFocusListeners()) {
            l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        }
    }

    /**
     * Probes 5 pixels in from the right and 5 down, where the error icon is hit.
     */
    static boolean inError(PTextField f) {
        return f.isOverIcon(new Point(f.getWidth() - 5, 5));
    }

    @Test
    void rangeValidatorOnFocusLost() throws Exception {
        PTextField f = field("42");
        RangeValidator v = new RangeValidator(1, 10);
        f.addValidator(v);
        f.setValidateOnFocusLost(true);
        focusLost(f);
        assertTrue(inError(f));
        assertTrue(f.isHighlighted());
        f.setText("7");
        focusLost(f);
        assertFalse(inError(f));
        // Blank text passes as empty, while "x" is not a number and fails.
        f.setText(" ");
        v.validate(f);
        f.setText("x");
        assertThrows(InvalidInputException.class, () -> v.validate(f));
        Field keys = RangeValidator.class.getDeclaredField("lookupStrings");
        keys.setAccessible(true);
        // Entry 2 of the validator's own key array is the property whose event here raises the
        // minimum to 8, which puts 7 out of range.
        String minKey = ((String[]) keys.get(null))[2];
        v.propertyChange(new PropertyChangeEvent(f, minKey, null, 8));
        f.setText("7");
        assertThrows(InvalidInputException.class, () -> v.validate(f));
    }

    @Test
    void decimalRangeValidator() throws Exception {
        DecimalRangeValidator v = new DecimalRangeValidator(0.5, 1.5, new DecimalFormat("0.00"));
        v.validate(field("1.25"));
        v.validate(field(""));
        assertThrows(InvalidInputException.class, () -> v.validate(field("1.75")));
        // "1,2" fails even though its leading 1 lies within range.
        assertThrows(InvalidInputException.class, () -> v.validate(field("1,2")));
    }

    @Test
    void stepRangeValidator() throws Exception {
        StepRangeValidator v = new StepRangeValidator(0, 10, 0.5);
        v.validate(field("1.5"));
        // 1.25 is off the 0.5 steps, 10.5 is on a step but above 10, and a step of 0 is refused.
        assertThrows(InvalidInputException.class, () -> v.validate(field("1.25")));
        assertThrows(InvalidInputException.class, () -> v.validate(field("10.5")));
        assertThrows(IllegalArgumentException.class, () -> new StepRangeValidator(0, 1, 0));
    }
}
