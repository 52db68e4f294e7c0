/*
 * Validator for the IP field's text: it reads the whole document, trims it, and throws
 * InvalidInputException unless the text is empty or a dotted decimal address of four groups.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.InvalidInputException;
import com.nokia.widgets.text.ValidationInput;
import com.nokia.widgets.text.Validator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The model of the IP address field: validates the whole address, normally when the field loses the focus.
 * An empty field is accepted; otherwise the address needs four groups of one to three digits, each in 0..255.
 */
public class IpFieldModel implements Validator {

	/**
	 * Number of groups of a complete address
	 */
	private static final int GROUPS=4;

	/**
	 * Constructor
	 * @param version The address version, see {@link IpAddressField}
	 */
	public IpFieldModel(int version) {
	}

	@Override
	public void validate(ValidationInput input) throws InvalidInputException {
		Document doc=input.getDocument();
		String text;
		try {
			// A null document counts as empty text, which passes.
			text=doc == null ? "" : doc.getText(0, doc.getLength()).trim();
		} catch (BadLocationException e) {
			// A failed read is reported as invalid input that carries its message.
			throw new InvalidInputException(e.getMessage());
		}
		if (text.length() == 0) {
			return;
		}
		// The limit -1 keeps empty groups, so "1.2.3." gives four tokens with an empty last one,
		// which the group check below rejects.
		String[] tokens=text.split("\\.", -1);
		if (tokens.length != GROUPS) {
			throw new InvalidInputException();
		}
		for (int i = 0; i < tokens.length; i++) {
			boolean digits = true;
			for (int k = 0; k < tokens[i].length(); k++) {
				digits &= Character.isDigit(tokens[i].charAt(k));
			}
			// The emptiness, length and digit checks come first, so parseInt only ever sees one to
			// three digits and cannot overflow: "256" fails on its value and "0001" on its length.
			if (tokens[i].length() == 0 || tokens[i].length() > 3 || !digits
					|| Integer.parseInt(tokens[i]) > 255) {
				throw new InvalidInputException();
			}
		}
	}
}
