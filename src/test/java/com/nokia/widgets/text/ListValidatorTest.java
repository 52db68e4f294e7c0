/*
 * Checks the integer, long and double list validators. A value in the list and empty text pass,
 * while other numbers and non-numbers raise InvalidInputException. Lists whose elements are not
 * the validator's own boxed type are refused with IllegalArgumentException.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ListValidatorTest {

    @Test
    void valueInList() throws Exception {
        Validator[] validators = {new IntegerListValidator(new int[] {1, 2}),
            new LongListValidator(new long[] {1, 2}), new DoubleListValidator(new double[] {1, 2})};
        for (Validator v : validators) {
            v.validate(new PTextField(v instanceof DoubleListValidator ? "2.0" : "2"));
            v.validate(new PTextField(""));
            assertThrows(InvalidInputException.class, () -> v.validate(new PTextField("3")));
            assertThrows(InvalidInputException.class, () -> v.validate(new PTextField("a")));
        }
    }

    @Test
    void wrongElementTypeRefused() {
        assertThrows(IllegalArgumentException.class, () -> new IntegerListValidator(Arrays.asList(1, 2L)));
        // An Integer element is refused by the long validator, so elements are not widened.
        assertThrows(IllegalArgumentException.class, () -> new LongListValidator(Arrays.asList(1)));
        DoubleListValidator v = new DoubleListValidator(Arrays.asList(1.0));
        assertThrows(IllegalArgumentException.class, () -> v.setValues(Arrays.asList("1")));
    }
}
