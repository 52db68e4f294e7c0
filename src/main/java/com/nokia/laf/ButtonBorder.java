/*
 * Paints and sizes button borders, varying them by a position client property with three
 * recognised values, an integer client property that defaults to zero, the button model state and
 * the static NokiaLookAndFeel.flag. paintBorder chooses colours with getColors and then draws in a
 * fixed order: paintDecorations draws the inner highlight lines, ButtonUtils.paintComponentBorder
 * draws the outline, paintFrame draws the bounds and paintEdges draws the edge lines. The position
 * flags and the integer-property result are worked out once in paintBorder and passed down to each
 * of these. Every property and UIManager key is read by index from lookupStrings, which the static
 * initializer fills once.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import com.nokia.laf.borders.BaseBorder;
import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.tabbutton.TabButtonBar;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.PropertyUtil;

public class ButtonBorder extends BaseBorder {
	/**
	 * Passes a fresh zeroed Insets, so each caller gets its own instance to keep.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * When the component carries a position, only the named sides of the supplied Insets are set
	 * to 1 and that object is returned; the other sides keep whatever they held after the super
	 * call. A component that is not a JComponent, a nonzero flag, or an integer property equal to
	 * 0 (its default when unset) all give the super result. Example: a right-positioned button
	 * with the property set to 2 gets top 1 and bottom 1.
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		int f = NokiaLookAndFeel.flag;
		Insets superResult = super.getBorderInsets(c, i);
		{
			if (c instanceof JComponent) {
				boolean s = PropertyUtil.getIntProperty((JComponent) c, lookupStrings[16], Integer.valueOf(0))
						.intValue() == 0;
				if (f != 0)
					return superResult;

				Object pos = ((JComponent) c).getClientProperty(lookupStrings[13]);
				boolean left = lookupStrings[14].equals(pos);
				boolean right = lookupStrings[15].equals(pos);
				boolean middle = lookupStrings[12].equals(pos);

				if (s)
					return superResult;

				// The flag is known to be zero here because a nonzero flag returned above, so left
				// and right each return at once and middle is reached only when neither matched.
				if (left) {
					i.bottom = 0x1;
					if (f == 0)
						return i;
				}
				if (right) {
					i.bottom = 0x1;
					i.top = 0x1;
					if (f == 0)
						return i;
				}
				if (middle) {
					i.top = 0x1;

				}
				// With no matching position, the Insets object is returned as it stood after the
				// super call, not superResult.
				return i;
			}
		}
		return superResult;

	}

	/**
	 * Casts c to AbstractButton, so this border only suits buttons.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		int f = NokiaLookAndFeel.flag;
		Graphics2D g2d = (Graphics2D) g;
		AbstractButton b = (AbstractButton) c;
		ButtonModel bModel = b.getModel();

		Object style = b.getClientProperty(lookupStrings[17]);
		boolean buttonStyle = (lookupStrings[20].equals(style)) || (lookupStrings[24].equals(style));

		boolean selected = bModel.isSelected();
		boolean pressed = (bModel.isPressed()) && (bModel.isArmed());
		boolean rollover = bModel.isRollover();
		boolean focused = (b.isFocusOwner()) && (b.isFocusPainted());

		Object posObj = b.getClientProperty(lookupStrings[21]);

		boolean left = lookupStrings[19].equals(posObj);
		boolean right = lookupStrings[23].equals(posObj);
		boolean middle = lookupStrings[22].equals(posObj);
		boolean s = PropertyUtil.getIntProperty(b, lookupStrings[18], Integer.valueOf(0)).intValue() == 0;

		// Disabled buttons, and every button while the flag is nonzero, use the single disabled
		// colour.
		Color[] colors;
		if (bModel.isEnabled()) {
			colors = getColors(style, pressed, selected, rollover, focused, buttonStyle);
			if (f != 0)
				colors = new Color[] { ColorPalette.getDisabledColor() };
		} else {
			colors = new Color[] { ColorPalette.getDisabledColor() };
		}

		// w, h, offx and offy form the rectangle given to paintComponentBorder; startX and endX
		// form the span given to the top-line decorations.
		int w = b.getWidth();
		int h = b.getHeight();
		int offx = 0;
		int offy = 0;

		int startX = 0;
		// endX starts at width - 1, so a width of 80 gives 79.
		int endX = width - 0x1;

		// Grows the outline rectangle past the sides a button shares with its neighbours, so those
		// sides lie outside the button's own area: by 1000 pixels sideways when the integer
		// property is 0, otherwise by 12 pixels vertically. With the flag at zero only the first
		// matching position applies. A button with no position keeps its rectangle and gets startX
		// 6 and endX width - 13, so a width of 80 gives 6 and 67.
		positions: {
			if (left) {
				if (s) {
					// With a width of 80, a left button gets w + 1000, startX 5 and endX 74.
					w += 1000;
					startX = 5;
					endX -= 5;
					if (f == 0)
						break positions;
				}
				h += 0xC;
				startX = 5;
				endX -= 5;
				if (f == 0)
					break positions;
			}

			if (right) {
				if (s) {
					// A right button is shifted 1000 left and widened by 2000, or shifted 12 up
					// and made 24 taller, so it extends on both sides.
					offx -= 1000;
					w += 2000;
					if (f == 0)
						break positions;
				}
				offy -= 0xC;
				h += 0xC * 2;
				if (f == 0)
					break positions;
			}

			if (middle) {
				if (s) {
					// A middle button extends 1000 to the left only, and endX is trimmed by 5 in
					// compact mode or 6 otherwise.
					offx -= 1000;
					w += 1000;
					endX -= ComponentUtil.isCompact(b) ? 5 : 6;
					if (f == 0)
						break positions;
				}
				offy -= 0xC;
				h += 0xC;
				endX -= ComponentUtil.isCompact(b) ? 5 : 6;
				if (f != 0) {
					startX += 6;
					endX -= 12;
				}
			} else {
				startX += 6;
				endX -= 12;
			}
		}

		paintDecorations(g, b, left, s, w, startX, endX);

		ButtonUtils.paintComponentBorder(g, b, offx, offy, w, h, colors);

		paintFrame(x, y, width, height, g2d, b, left, right, middle, s);

		// getColors can return null, in which case paintEdges falls back to the default colour.
		Color c0 = colors == null ? null : colors[0];
		paintEdges(b, g, height, c0, left, right, middle, s);
	}

	/**
	 * Chooses by priority: pressed first, then selected (rollover or focus picks a single colour,
	 * otherwise a UIManager array), then rollover, focus, the two button styles, and finally the
	 * default. The two array branches return null when the UIManager value is not a Color[].
	 */
	private static Color[] getColors(Object style, boolean pressed, boolean selected, boolean rollover, boolean focused,
			boolean buttonStyle) {
		if (pressed)
			return UIManager.get(lookupStrings[6]) instanceof Color[] ? (Color[]) UIManager.get(lookupStrings[6]) : null;
		if (selected) {
			if ((rollover) || (focused))
				return new Color[] { GraphicsUtils.getColor(lookupStrings[5]) };
			return UIManager.get(lookupStrings[9]) instanceof Color[] ? (Color[]) UIManager.get(lookupStrings[9]) : null;
		}
		if (rollover)
			return new Color[] { GraphicsUtils.getColor(lookupStrings[11]) };
		if (focused)
			return new Color[] { GraphicsUtils.getColor(lookupStrings[8]) };
		if (buttonStyle)
			return new Color[] { GraphicsUtils.getColor(lookupStrings[10]) };
		return new Color[] { GraphicsUtils.getColor(lookupStrings[7]) };
	}

	/**
	 * With the flag at zero, at most one layer is drawn. An inactive button gets nothing, and so
	 * does a selected button that is only rolled over. A selected or pressed-and-armed button gets
	 * side lines. Any other button gets a top line, unless rollover, a focus ring or a button
	 * style is present. With a nonzero flag the selected and pressed branches fall through, so
	 * more than one layer can be drawn.
	 */
	private void paintDecorations(Graphics g, AbstractButton b, boolean left, boolean s, int w, int startX, int endX) {
		int f = NokiaLookAndFeel.flag;
		if (ButtonUtils.isNotActive(b)) {
			return;
		}
		if (ButtonUtils.isSelectedButton(b)) {
			if ((!ButtonUtils.isPressedArmed(b)) && (ButtonUtils.isRollover2(b)))
				return;
			paintSideLines(g, left, s, w, startX, endX);
			if (f == 0)
				return;
		}
		if (ButtonUtils.isPressedArmed(b)) {
			paintSideLines(g, left, s, w, startX, endX);
			if (f == 0)
				return;
		}
		if ((ButtonUtils.isRollover2(b)) || (ButtonUtils.hasFocusRing(b)) || (ButtonUtils.hasButtonStyle(b)))
			return;
		paintTopLine(g, left, s, w, startX, endX);
	}

	/**
	 * When the property is 0, draws one line at y 2 from startX to startX + endX, so endX acts as
	 * a length here. Otherwise the line runs at y 1, or for a left button at y 2 and inset 2 more
	 * on each side: with w 80, a left button gets x 4 to 73 and any other gets x 2 to 77.
	 */
	private void paintTopLine(Graphics g, boolean left, boolean s, int w, int startX, int endX) {
		if (s) {
			g.setColor(GraphicsUtils.getColor(lookupStrings[25]));
			g.drawLine(startX, 2, startX + endX, 2);
			if (NokiaLookAndFeel.flag == 0)
				return;
		}
		int top;
		int right;
		if (left) {
			top = 1;
			right = 2;
		} else {
			top = 0;
			right = 0;
		}
		g.setColor(GraphicsUtils.getColor(lookupStrings[26]));
		g.drawLine(2 + right, 1 + top, w - 3 - 2 * right, 1 + top);
	}

	/**
	 * When the property is 0 the two-line top edge is drawn, otherwise the two-row highlight.
	 */
	private void paintSideLines(Graphics g, boolean left, boolean s, int w, int startX, int endX) {
		if (s) {
			paintTopEdge(g, startX, endX);
			if (NokiaLookAndFeel.flag == 0)
				return;
		}
		paintHighlight(g, left, w);
	}

	/**
	 * Draws two rows in different UIManager colours. With w 80, the second row of a left button
	 * ends at x 76 and that of any other button at x 76 too, since 80 - 1 - 4 equals 80 - 4; the
	 * difference lies in the start, which is x 4 for a left button and x 2 otherwise.
	 */
	private void paintHighlight(Graphics g, boolean left, int w) {
		int top;
		int right;
		if (left) {
			top = 1;
			right = 2;
		} else {
			top = 0;
			right = 0;
		}
		g.setColor(UIManager.getColor(lookupStrings[2]));
		g.drawLine(2 + right, 1 + top, w - 3 - 2 * right, 1 + top);

		g.setColor(UIManager.getColor(lookupStrings[3]));
		if (left) {
			g.drawLine(2 + right, 2 + top, w - 1 - 2 * right, 2 + top);
			if (NokiaLookAndFeel.flag == 0)
				return;
		}
		g.drawLine(2 + right, 2 + top, w - 4 - 2 * right, 2 + top);
	}

	/**
	 * The second line is one row lower and wider, starting 1 pixel further left and ending 2
	 * pixels further right.
	 */
	private void paintTopEdge(Graphics g, int startX, int endX) {
		g.setColor(GraphicsUtils.getColor(lookupStrings[0]));
		g.drawLine(startX, 2, startX + endX, 2);

		g.setColor(GraphicsUtils.getColor(lookupStrings[1]));
		g.drawLine(startX - 1, 3, startX + endX + 2, 3);
	}

	/**
	 * Left and right positions count as topEdge, and right and middle count as bottomEdge, so a
	 * right button gets both. When the property is 0, vertical lines are drawn, otherwise
	 * horizontal ones.
	 */
	private void paintEdges(AbstractButton b, Graphics g, int height, Color c0, boolean left, boolean right,
			boolean middle, boolean s) {
		ButtonModel bModel = b.getModel();
		boolean rollover = bModel.isRollover();
		boolean focused = (b.isFocusOwner()) && (b.isFocusPainted());
		g.setColor(c0 == null ? ColorPalette.getDefaultColor() : c0);

		int w = b.getWidth();

		boolean topEdge = (left) || (right);
		boolean bottomEdge = (right) || (middle);

		if (s) {
			paintLeftBorder(b, g, height, rollover, focused, w, topEdge, bottomEdge);
			if (NokiaLookAndFeel.flag == 0)
				return;
		}

		paintTopBorder(b, g, height, rollover, focused, w, topEdge, bottomEdge);
	}

	/**
	 * For topEdge, the bottom row (height - 1) is drawn on rollover, or when the button is focused
	 * and isTabEdge holds. For bottomEdge, row 0 is drawn, using the first colour of a UIManager
	 * array when the button is selected.
	 */
	protected void paintTopBorder(AbstractButton b, Graphics g, int height, boolean rollover, boolean focused, int w,
			boolean topEdge, boolean bottomEdge) {
		edges: {
			if (topEdge) {
				if (rollover) {
					g.drawLine(2, height - 1, w - 3, height - 1);
					if (NokiaLookAndFeel.flag == 0)
						break edges;
				}
				if ((focused) && (isTabEdge(b))) {
					g.drawLine(2, height - 1, w - 3, height - 1);
				}
			}
		}

		if (bottomEdge) {
			if (b.isSelected()) {
				g.setColor(((Color[]) UIManager.get(lookupStrings[4]))[0]);
			}
			g.drawLine(2, 0, w - 3, 0);
		}
	}

	/**
	 * Covers the same cases as paintTopBorder but draws vertical lines: the topEdge line is the
	 * rightmost column w - 1 and the bottomEdge line is column 0, each running from y 1 to height
	 * - 4.
	 */
	protected void paintLeftBorder(AbstractButton b, Graphics g, int height, boolean rollover, boolean focused, int w,
			boolean topEdge, boolean bottomEdge) {
		edges: {
			if (topEdge) {
				if (rollover) {
					g.drawLine(w - 1, 1, w - 1, height - 4);
					if (NokiaLookAndFeel.flag == 0)
						break edges;
				}
				if ((focused) && (isTabEdge(b))) {
					g.drawLine(w - 1, 1, w - 1, height - 4);
				}
			}
		}

		if (bottomEdge) {
			g.drawLine(0, 1, 0, height - 4);
		}
	}

	/**
	 * True only when the parent is a TabButtonBar that reports the next button is not rolled over;
	 * in that case b is cast to JToggleButton.
	 */
	private boolean isTabEdge(AbstractButton b) {
		Container parent = b.getParent();
		return (!(parent instanceof TabButtonBar))
				|| (((TabButtonBar) parent).isNextRollover((JToggleButton) b)) ? false : true;
	}

	/**
	 * Hands GraphicsUtils.paintBounds a rectangle grown 1000 pixels past the shared sides,
	 * horizontally when the property is 0 and vertically otherwise, using 1000 where paintBorder
	 * uses 12. Disabled buttons get no frame.
	 */
	private void paintFrame(int x, int y, int width, int height, Graphics2D g2d, AbstractButton b, boolean left,
			boolean right, boolean middle, boolean s) {
		int f = NokiaLookAndFeel.flag;
		int fx = x;
		int fy = y;
		int fwidth = width;
		int fheight = height;

		if (!b.isEnabled())
			return;

		if (left) {
			if (s) {
				fwidth += 1000;
				if (f == 0) {
					GraphicsUtils.paintBounds(g2d, b, fx, fy, fwidth, fheight);
					return;
				}
			}
			fheight += 1000;

			if (f == 0) {
				GraphicsUtils.paintBounds(g2d, b, fx, fy, fwidth, fheight);
				return;
			}
		}
		if (right) {
			if (s) {
				fx -= 1000;
				fwidth += 2000;
				if (f == 0) {
					GraphicsUtils.paintBounds(g2d, b, fx, fy, fwidth, fheight);
					return;
				}
			}
			fy -= 1000;
			fheight += 2000;

			if (f == 0) {
				GraphicsUtils.paintBounds(g2d, b, fx, fy, fwidth, fheight);
				return;
			}
		}
		if (middle) {
			if (s) {
				fx -= 1000;
				fwidth += 1000;
				if (f != 0) {
					fy -= 1000;
					fheight += 1000;
				}
			} else {
				fy -= 1000;
				fheight += 1000;
			}
		}

		GraphicsUtils.paintBounds(g2d, b, fx, fy, fwidth, fheight);
	}

	/**
	 * Keys for client properties, UIManager entries and colours, read only by index 0 to 26 and
	 * set once by the static block below.
	 */
	private static final String[] lookupStrings;

	static {
		// Runs one pass per slot. Each pass XORs a literal's characters with a key that cycles
		// through five values by index mod 5, interns the result and stores it. n2 then selects
		// the next slot, so slot 0 is filled first and slot 26 last, after which the array is
		// published.
		String[] arrstring = new String[27];
		int n = 0;
		String string = "";
		int n2 = -1;
		block52: while (true) {
			int n3 = n2;
			char[] cArray = string.toCharArray();
			int n4 = cArray.length;
			int c = 0;
			// strings not of one character are length-checked before each character is decoded
			boolean check = n4 != 1;
			while (true) {
				if (check) {
					if (n4 <= c)
						break;
					check = false;
					continue;
				}
				int c5;
				switch (c % 5) {
				case 0:
					c5 = 106;
					break;
				case 1:
					c5 = 47;
					break;
				case 2:
					c5 = 108;
					break;
				case 3:
					c5 = 84;
					break;
				default:
					c5 = 30;
					break;
				}
				cArray[c] = ((char) (cArray[c] ^ c5));
				c++;
				check = true;
			}
			String string2 = new String(cArray).intern();
			switch (n3) {
			case 0:
				arrstring[n] = string2;
				n = 2;
				string = "";
				n2 = 1;
				continue block52;
			case 1:
				arrstring[n] = string2;
				n = 3;
				string = "";
				n2 = 2;
				continue block52;
			case 2:
				arrstring[n] = string2;
				n = 4;
				string = "";
				n2 = 3;
				continue block52;
			case 3:
				arrstring[n] = string2;
				n = 5;
				string = "";
				n2 = 4;
				continue block52;
			case 4:
				arrstring[n] = string2;
				n = 6;
				string = "";
				n2 = 5;
				continue block52;
			case 5:
				arrstring[n] = string2;
				n = 7;
				string = "";
				n2 = 6;
				continue block52;
			case 6:
				arrstring[n] = string2;
				n = 8;
				string = "";
				n2 = 7;
				continue block52;
			case 7:
				arrstring[n] = string2;
				n = 9;
				string = "";
				n2 = 8;
				continue block52;
			case 8:
				arrstring[n] = string2;
				n = 10;
				string = "";
				n2 = 9;
				continue block52;
			case 9:
				arrstring[n] = string2;
				n = 11;
				string = "";
				n2 = 10;
				continue block52;
			case 10:
				arrstring[n] = string2;
				n = 12;
				string = "";
				n2 = 11;
				continue block52;
			case 11:
				arrstring[n] = string2;
				n = 13;
				string = "";
				n2 = 12;
				continue block52;
			case 12:
				arrstring[n] = string2;
				n = 14;
				string = "";
				n2 = 13;
				continue block52;
			case 13:
				arrstring[n] = string2;
				n = 15;
				string = "";
				n2 = 14;
				continue block52;
			case 14:
				arrstring[n] = string2;
				n = 16;
				string = "";
				n2 = 15;
				continue block52;
			case 15:
				arrstring[n] = string2;
				n = 17;
				string = "";
				n2 = 16;
				continue block52;
			case 16:
				arrstring[n] = string2;
				n = 18;
				string = "";
				n2 = 17;
				continue block52;
			case 17:
				arrstring[n] = string2;
				n = 19;
				string = "";
				n2 = 18;
				continue block52;
			case 18:
				arrstring[n] = string2;
				n = 20;
				string = "";
				n2 = 19;
				continue block52;
			case 19:
				arrstring[n] = string2;
				n = 21;
				string = "";
				n2 = 20;
				continue block52;
			case 20:
				arrstring[n] = string2;
				n = 22;
				string = "";
				n2 = 21;
				continue block52;
			case 21:
				arrstring[n] = string2;
				n = 23;
				string = "";
				n2 = 22;
				continue block52;
			case 22:
				arrstring[n] = string2;
				n = 24;
				string = "";
				n2 = 23;
				continue block52;
			case 23:
				arrstring[n] = string2;
				n = 25;
				string = "";
				n2 = 24;
				continue block52;
			case 24:
				arrstring[n] = string2;
				n = 26;
				string = "";
				n2 = 25;
				continue block52;
			case 25:
				arrstring[n] = string2;
				lookupStrings = arrstring;
				break block52;
			default:
				arrstring[n] = string2;
				n = 1;
				string = "";
				n2 = 0;
				continue block52;
			}
		}
	}
}
