/*
 * Restricts a text document's content to a fixed set of Integer values, supplied either as a list
 * or as an int array. When a list is supplied, validateElements rejects any non-Integer element
 * with IllegalArgumentException, embedding that element between the two static strings. validate
 * accepts blank text; any other text must parse as an int that the list contains. Both a parse
 * failure and a missing value are reported as InvalidInputException.
 */
package com.nokia.widgets.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

public class IntegerListValidator implements Validator {
	/**
	 * Accepted values; set only after validateElements passes, though a null list passes without
	 * any check.
	 */
	private List values;
	private static final String[] strings;
	static {
		// Builds two interned strings by XOR-ing each character with a key picked by its position
		// modulo 5; the first pass fills index 0 and the second fills index 1.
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
							key = 'R';
							break;
						case 1:
							key = '#';
							break;
						case 2:
							key = '@';
							break;
						case 3:
							key = 'D';
							break;
						default:
							key = 'P';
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

	public IntegerListValidator(List list) {
		validateElements(list);
		values = list;
	}

	public IntegerListValidator(int[] ints) {
		values = toIntegerList(ints);
	}

	public void setValues(List list) {
		validateElements(list);
		values = list;
	}

	public List getValues() {
		return values;
	}

	protected void validateElements(List list) {
		// Flips between testing hasNext and checking one element; Config.alternateFlow chooses
		// which step comes first.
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
					if (!(object instanceof Integer))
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
			text = (input.getDocument().getText(0, input.getDocument()
					.getLength()));
		} catch (BadLocationException ex) {
			// An unreadable document range is reported as invalid input rather than as a
			// BadLocationException.
			throw (new InvalidInputException());
		}
		try {
			boolean bool = text.trim().length() == 0;
			if (!bool) {
				// Unlike Double.valueOf, Integer.valueOf does not trim, so " 5" fails to parse;
				// values outside the int range, such as "3000000000", also fail.
				Integer value = Integer.valueOf(text);
				bool = !values.contains(value);
				if (bool)
					throw new InvalidInputException();
			}
		} catch (NumberFormatException ex) {
			// Turns every parse failure into the same InvalidInputException that is used for
			// values missing from the list.
			throw new InvalidInputException();
		}
	}

	/**
	 * Copies the array into a new ArrayList in order, boxing each element with Integer.valueOf;
	 * the index is tested before every add.
	 */
	private static List<Integer> toIntegerList(int[] ints) {
		boolean bool = Config.alternateFlow;
		List list = new ArrayList();
		try {
			int i = 0;
			boolean checkBound = !bool;
			for (;;) {
				if (checkBound) {
					if (i >= ints.length)
						return (List<Integer>) list;
					checkBound = false;
					continue;
				}
				list.add(Integer.valueOf(ints[i]));
				i++;
				checkBound = true;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
}
