/*
 * Checked exception that the list validators throw when text is rejected. The no-argument
 * constructor looks up its message through Messages, using a key built once in the static block.
 * The other constructors pass the message and cause straight to Exception.
 */
package com.nokia.widgets.text;

import com.nokia.widgets.util.Messages;

public class InvalidInputException extends Exception {
	private static final String strings;
	static {
		// Builds the message key by XOR-ing each character with one of five keys chosen by its
		// index modulo 5.
		char[] cs = "".toCharArray();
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
						key = 'b';
						break;
					case 1:
						key = '~';
						break;
					case 2:
						key = 'S';
						break;
					case 3:
						key = '5';
						break;
					default:
						key = '*';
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
		strings = new String(chars).intern();
	}

	public InvalidInputException() {
		this(Messages.get(strings));
	}

	public InvalidInputException(String string) {
		super(string);
	}

	public InvalidInputException(String string, Throwable throwable) {
		super(string, throwable);
	}

	public InvalidInputException(Throwable throwable) {
		super(throwable);
	}
}
