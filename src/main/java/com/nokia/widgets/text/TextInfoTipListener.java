/*
 * Shows an InfoTip just below the right end of a text component while the mouse is over its
 * indicator area, and hides it otherwise. mouseEntered reuses mouseMoved, while a mouse press or
 * the mouse leaving the component hides the tip. mouseMoved gates the display on two component
 * properties named by the static strings, the enabled state, indicator visibility and
 * look-and-feel suppression. When hiding, it restores the text cursor. setTipText replaces the tip
 * and hides any previous one first.
 */
package com.nokia.widgets.text;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.text.JTextComponent;

import com.nokia.laf.util.LafUtils;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.util.PropertyUtil;
import com.nokia.widgets.util.ComponentUtil;

class TextInfoTipListener extends MouseAdapter implements MouseMotionListener {
	private final JTextComponent component;
	/**
	 * Replaced on each setTipText call; the old instance is hidden, not reused.
	 */
	private InfoTip tip;
	static final String[] strings;
	static {
		// Decodes two property names by XOR-ing characters with a five-entry key cycling by
		// position.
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
							key = '!';
							break;
						case 2:
							key = ' ';
							break;
						case 3:
							key = 'a';
							break;
						default:
							key = 'k';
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

	public TextInfoTipListener(JTextComponent textComponent, String text) {
		component = textComponent;
		setTipText(text);
	}

	public void setTipText(String text) {
		if (tip != null)
			tip.setVisible(false);
		// A null text fails here with NullPointerException, because of the toString call.
		tip = new InfoTip(component, text.toString());
		tip.setDisplayStrategy(3);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		mouseMoved(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		/* empty */
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (tip != null)
			tip.setVisible(false);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		if (tip != null)
			tip.setVisible(false);
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		// Proceeds only when the property named by strings[1] is true (taken as true when unset),
		// the component is enabled, and the tip is hidden or the pointer is outside the indicator
		// area, so a shown tip is not re-shown on each move inside the area.
		if (PropertyUtil.getBooleanProperty(component, strings[1], true)
				&& tip != null && component.isEnabled()
				&& (!tip.isVisible() || !isInIndicatorArea(event.getPoint()))) {
			// Showing further requires the property named by strings[0] to exist, the indicator to
			// be shown, and LafUtils not to suppress the component.
			if (tip != null && isInIndicatorArea(event.getPoint())
					&& PropertyUtil.hasProperty(component, strings[0])
					&& ComponentUtil.isIndicatorShown(component)
					&& !LafUtils.isSuppressed(component)) {
				component
						.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Insets insets = tip.getInsets();
				// Aligns the tip near the component's right edge: for width 200, tip width 120 and
				// insets 5+5, x = -120+200+10+4 = 94, and y is one pixel below the bottom.
				tip.setPreferredLocation(new Point(
						(-tip.getPreferredSize().width
								+ component.getWidth()
								+ insets.left + insets.right) + 4,
						component.getHeight() + 1));
				tip.setArrowXLocation(component.getWidth()
						- 10);
				tip.show();
				// Unless Config.alternateFlow is set, returns here so the hiding branch below does
				// not undo the show.
				if (!Config.alternateFlow)
					return;
			}
			// Reached when the pointer is outside the area or a show condition fails: hides the
			// tip and restores the text cursor.
			if (tip != null) {
				tip.setVisible(false);
				component.setCursor(Cursor
						.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		}
	}

	/**
	 * The indicator area is a strip at the right about as wide as the component's height: for
	 * width 200 and height 24, x must exceed 178. The result is false whenever no indicator is
	 * shown.
	 */
	protected boolean isInIndicatorArea(Point point) {
		boolean outside = !ComponentUtil.isIndicatorShown(component);
		if (!outside) {
			outside = (point.x <= (component.getWidth() - component.getHeight() + 2));
			if (!outside)
				return true;
		}
		return false;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		/* empty */
	}
}
