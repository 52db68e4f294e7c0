package com.nokia.widgets.text;

/**
 * Checks the text of a {@link ValidationInput}.
 */
public interface Validator {

    /**
     * Returns normally when the input is acceptable.
     *
     * @throws InvalidInputException with a message for the user when it is not
     */
    void validate(ValidationInput input) throws InvalidInputException;
}
