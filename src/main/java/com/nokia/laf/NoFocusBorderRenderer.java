/*
 * A list cell renderer that replaces DefaultListCellRenderer's shared no-focus border with one
 * taken from UIManager. The static initializer decodes a UIManager key into borderKey. A second
 * pass then copies another UIManager border's insets into the border object held by
 * DefaultListCellRenderer, through reflection. The first constructor call assigns the UIManager
 * border for borderKey to the inherited static noFocusBorder.
 */
package com.nokia.laf;

import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.DefaultListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class NoFocusBorderRenderer extends DefaultListCellRenderer {
	/**
	 * Marked as UIResource so a look and feel can tell a renderer it installed from one the
	 * application set.
	 */
	public static class UIResourceRenderer extends NoFocusBorderRenderer implements javax.swing.plaf.UIResource {
	}

	private static final String borderKey;

	/**
	 * Static, so the constructor's assignment happens once for this class and its subclass
	 * together.
	 */
	private static boolean initialized;

	static {
		String key = null;
		String string = "";
		int n = -1;
		// Runs two passes: the first stores the decoded literal as the border key, and the second
		// uses the next decoded literal as a UIManager border key and then exits.
		block26: while (true) {
			String decoded = unscrambleString(scrambleChars(string));
			int n2 = n;
			switch (n2) {
			case 0:
				// copies the insets of a UIManager border into the renderer's shared static border
				reflect: {
					Insets insets;
					Class<?> rendererClass;
					// A failure at any step, such as a missing border or field or denied access,
					// leaves the block, so later insets are not written while earlier ones stay
					// written.
					try {
						insets = UIManager.getBorder(decoded).getBorderInsets(null);
						rendererClass = DefaultListCellRenderer.class;
					} catch (Throwable throwable) {
						break reflect;
					}
					String borderFieldName = unscrambleString(scrambleChars(""));
					EmptyBorder emptyBorder;
					Class<?> borderClass;
					try {
						Field field = rendererClass.getDeclaredField(borderFieldName);
						field.setAccessible(true);
						// get(null) reads a static field, so the border changed here is the one
						// object shared by every renderer that reads that field.
						emptyBorder = (EmptyBorder) field.get(null);
						borderClass = emptyBorder.getClass();
					} catch (Throwable throwable) {
						break reflect;
					}
					String topFieldName = unscrambleString(scrambleChars(""));
					try {
						Field field = borderClass.getDeclaredField(topFieldName);
						field.setAccessible(true);
						field.set(emptyBorder, insets.top);
						borderClass = emptyBorder.getClass();
					} catch (Throwable throwable) {
						break reflect;
					}
					String leftFieldName = unscrambleString(scrambleChars(""));
					try {
						Field field = borderClass.getDeclaredField(leftFieldName);
						field.setAccessible(true);
						field.set(emptyBorder, insets.left);
						borderClass = emptyBorder.getClass();
					} catch (Throwable throwable) {
						break reflect;
					}
					String bottomFieldName = unscrambleString(scrambleChars(""));
					try {
						Field field = borderClass.getDeclaredField(bottomFieldName);
						field.setAccessible(true);
						field.set(emptyBorder, insets.bottom);
						borderClass = emptyBorder.getClass();
					} catch (Throwable throwable) {
						break reflect;
					}
					String rightFieldName = unscrambleString(scrambleChars(""));
					try {
						Field field = borderClass.getDeclaredField(rightFieldName);
						field.setAccessible(true);
						field.set(emptyBorder, insets.right);
					} catch (Throwable throwable) {
						// empty catch block
					}
				}
				// Left false so that the first constructor call still reads borderKey.
				initialized = false;
				break block26;
			default:
				key = decoded;
				string = "";
				n = 0;
			}
		}
		borderKey = key;
	}

	/**
	 * Only the first instance does this; later ones rely on the static field already set.
	 */
	public NoFocusBorderRenderer() {
		if (!initialized) {
			noFocusBorder = UIManager.getBorder(borderKey);
			initialized = true;
		}
	}

	/**
	 * Returns the array unchanged unless it holds exactly one character, which is XORed with 0x37;
	 * the loop body runs once.
	 */
	private static char[] scrambleChars(String string) {
		char[] arrc = string.toCharArray();
		do {
			if (arrc.length != 1) {
				return arrc;
			}
		} while (arrc.length == 0);
		arrc[0] ^= 0x37;
		return arrc;
	}

	/**
	 * XORs each character with a key that cycles through five values by index mod 5, then interns
	 * the result; a one-character input gets this after the 0x37 step in scrambleChars.
	 */
	private static String unscrambleString(char[] arrc) {
		int n = 0;
		// strings not of one character are length-checked before each character is decoded
		boolean check = arrc.length != 1;
		while (true) {
			if (check) {
				if (arrc.length <= n) {
					return new String(arrc).intern();
				}
				check = false;
				continue;
			}
			int key;
			switch (n % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 55;
				break;
			}
			arrc[n] = (char) (arrc[n] ^ key);
			n++;
			check = true;
		}
	}
}
