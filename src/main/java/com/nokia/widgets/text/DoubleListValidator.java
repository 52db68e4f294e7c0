package com.nokia.widgets.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

public class DoubleListValidator implements Validator {
	/**
	 * Accepted values, assigned only after validateElements passes; a null list is let through
	 * unchecked.
	 */
	private List values;
	private static final String[] strings;
	static {
		// Fills the two slots by XOR-ing each character with a key chosen by its index modulo 5;
		// the outer loop runs twice, filling slot 0 and then slot 1.
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String string = "";
		int stage = -1;
		outer:
		for (;;) {
			int currentStage = stage;
			char[] cs = string.toCharArray();
			int length = cs.length;
			int position = 0;
			char[] chars = cs;
			boolean bool = length != 1;
			for (;;) {
				if (!bool) {
					char[] buffer = chars;
					int offset = position;
					for (;;) {
						char c = buffer[offset];
						char key;
						switch (position % 5) {
						case 0:
							key = 'x';
							break;
						case 1:
							key = 'd';
							break;
						case 2:
							key = '!';
							break;
						case 3:
							key = '\n';
							break;
						default:
							key = 'g';
							break;
						}
						buffer[offset] = (char) (c ^ key);
						position++;
						if (length != 0)
							break;
						buffer = chars;
						offset = length;
					}
					bool = true;
				} else {
					if (length <= position)
						break;
					bool = false;
				}
			}
			String value = new String(chars).intern();
			switch (currentStage) {
			case 0:
				target[index] = value;
				break outer;
			default:
				target[index] = value;
				target = decoded;
				index = 1;
				string = "";
				stage = 0;
			}
		}
		strings = decoded;
	}

	public DoubleListValidator(List list) {
		validateElements(list);
		values = list;
	}

	public DoubleListValidator(double[] doubles) {
		values = toDoubleList(doubles);
	}

	public void setValues(List list) {
		validateElements(list);
		values = list;
	}

	public List getValues() {
		return values;
	}

	protected void validateElements(List<?> list) {
		// The loop alternates between a hasNext test and reading one element, and
		// Config.alternateFlow only decides which of the two runs first.
		boolean bool = Config.alternateFlow;
		if (list != null) {
			Iterator iterator = list.iterator();
			boolean checkNext = !bool;
			for (;;) {
				if (checkNext) {
					if (!iterator.hasNext())
						return;
					checkNext = false;
				} else {
					Object object = iterator.next();
					if (!(object instanceof Double))
						throw (new IllegalArgumentException((strings[0]
								+ object + strings[1])));
					checkNext = true;
				}
			}
		}
	}

	@Override
	public void validate(ValidationInput input)
			throws InvalidInputException {
		String text = "";
		try {
			// A BadLocationException from reading the whole document is reported as ordinary
			// invalid input.
			text = (input.getDocument().getText(0, input.getDocument()
					.getLength()));
		} catch (BadLocationException ex) {
			throw (new InvalidInputException());
		}
		try {
			boolean bool = text.trim().length() == 0;
			if (!bool) {
				// Double.valueOf trims surrounding whitespace, so " 2.5 " matches 2.5; contains
				// uses Double.equals, under which 0.0 and -0.0 are different values.
				Double value = Double.valueOf(text);
				bool = !values.contains(value);
				if (bool)
					throw new InvalidInputException();
			}
		} catch (NumberFormatException ex) {
			// Text that does not parse as a double, such as "abc", is rejected the same way as a
			// number missing from the list.
			throw (new InvalidInputException());
		}
	}

	/**
	 * Boxes each array element, in order, into a new ArrayList; the checkBound flag makes the
	 * index test run before every add.
	 */
	private static List toDoubleList(double[] doubles) {
		boolean bool = Config.alternateFlow;
		List list = new ArrayList();
		try {
			int i = 0;
			boolean checkBound = !bool;
			for (;;) {
				if (checkBound) {
					if (i >= doubles.length)
						return list;
					checkBound = false;
					continue;
				}
				list.add(new Double(doubles[i]));
				i++;
				checkBound = true;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
}
