/*
 * Paints a Swing slider on top of Metal's slider UI. The track and thumb are drawn from icons
 * looked up in UIManager by keys held in a static string table, and Metal's drawing is used when
 * an icon is absent. installUI loads shared static colors once. installListeners and
 * installKeyboardActions drop mouse-track and keyboard control for read-only sliders. update
 * paints the opaque background, then the paint pass runs paintTrack, the tick methods and
 * paintThumb. A static look-and-feel flag swaps icon sets, adds vertical-style track, fill and
 * thumb drawing to horizontal sliders, and adds tick lines. A nested handler records mouse press
 * and release as client properties.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.plaf.metal.MetalSliderUI;

import com.nokia.laf.painters.ComponentPainter;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.util.ComponentUtil;

/**
 * <p>An implementation of the <code>SliderUI</code> that paints
 * the track and the thumb with icons taken from the
 * <code>UIManager</code>. An opaque slider whose background is a
 * <code>ComponentPainter</code> lets that painter draw its
 * background.</p>
 *
 * <p>If the slider is filled, the used part of the track is
 * painted with a color that is read from the UIManager.</p>
 */
public class SliderUI extends MetalSliderUI {
	/**
	 * Static colors are shared by every slider using this UI and are loaded once in installUI, so
	 * a later theme change does not refresh them once they are non-null.
	 */
	protected static Color filledTrackColor;
	protected static Color disabledTickColor;
	protected static Color tickColor;
	public static Color highlightColor;
	public static Color shadowColor;
	public static Color focusColor;
	/**
	 * Each UI instance owns its handler, which reads the enclosing instance's slider field.
	 */
	protected MouseInputListener mouseHandler = new SliderMouseHandler();
	PasswordFieldListener helper = new PasswordFieldListener();
	/**
	 * Pixel gap between the tick rectangle's edge and where each tick line starts; set to 2 in
	 * installUI.
	 */
	public static int tickOffset;

	/**
	 * Makes a slider UI for the component
	 * @param component - component
	 * @return - slider UI for the component
	 */
	public static ComponentUI createUI(JComponent component) {
		return new SliderUI();
	}

	/**
	 * Creates a slider UI
	 */
	protected SliderUI() {
		super();
	}

	protected void installKeyboardActions(JSlider slider) {
		// The read-only state is read only at install time, so a read-only slider gets no keyboard
		// bindings and keys cannot change its value; toggling read-only later takes effect only
		// after the UI is reinstalled.
		if (ComponentUtil.isReadOnly(slider)) {
			return;
		}
		super.installKeyboardActions(slider);
	}

	/**
	 * Loads the shared colors on first use and installs the UI.
	 */
	public void installUI(JComponent component) {
		// filledTrackColor doubles as the "already loaded" marker; if its key resolves to null,
		// all six colors are fetched again on every install.
		if (filledTrackColor == null) {
			filledTrackColor = UIManager.getColor(strings[19]);
			disabledTickColor = UIManager.getColor(strings[14]);
			tickColor = UIManager.getColor(strings[15]);
			highlightColor = UIManager.getColor(strings[16]);
			shadowColor = UIManager.getColor(strings[17]);
			focusColor = UIManager.getColor(strings[18]);
			tickOffset = 2;
		}
		super.installUI(component);
	}

	/**
	 * Installs the listeners
	 */
	protected void installListeners(JSlider slider) {
		super.installListeners(slider);
		boolean readOnly = ComponentUtil.isReadOnly(slider);
		if (readOnly) {
			// Removing Metal's track listener stops clicks and drags on a read-only slider from
			// moving the thumb or changing the value.
			slider.removeMouseListener(trackListener);
			slider.removeMouseMotionListener(trackListener);
			// For read-only sliders the helper and mouse handler are attached only when the flag
			// is nonzero; editable sliders always get them.
			if (NokiaLookAndFeel.flag != 0) {
				helper.install(slider);
				slider.addMouseListener(this.mouseHandler);
			}
		} else {
			helper.install(slider);
			slider.addMouseListener(this.mouseHandler);
		}
		ListenerRegistry.getInstance().register(slider);
		// With focus traversal keys disabled, Tab and Shift+Tab reach the slider as ordinary key
		// events instead of moving focus.
		slider.setFocusTraversalKeysEnabled(!readOnly);
	}

	/**
	 * <p>Adjusts the tick length depending on the
	 * orientation of the slider.</p>
	 *
	 * @return - length of the tick
	 */
	public int getTickLength() {
		// Horizontal sliders get tickLength + 2 and vertical ones tickLength + 7; with tickLength
		// 8 that gives 10 and 15.
		return (slider.getOrientation() == SwingConstants.HORIZONTAL)
				? tickLength + 4 - 2 : tickLength + 4 + 3;
	}

	/**
	 * Un-installs the listeners
	 */
	protected void uninstallListeners(JSlider slider) {
		super.uninstallListeners(slider);
		// Uninstall removes the helper and mouse handler unconditionally, even when
		// installListeners skipped them for a read-only slider; AWT ignores removal of a listener
		// that was never added.
		helper.uninstall(slider);
		slider.removeMouseListener(this.mouseHandler);
		ListenerRegistry.getInstance().unregister(slider);
	}

	/**
	 * Gets the track width minus 1 pixel.
	 * @return - one pixel less than the Metal track width
	 */
	protected int getTrackWidth() {
		return super.getTrackWidth() - 1;
	}

	/**
	 * The thumb is a 16x16 pixel bitmap.
	 * @return - bitmap size for the thumb
	 */
	protected Dimension getThumbSize() {
		Dimension size = new Dimension();
		size.width = 16;
		size.height = 16;
		return size;
	}

	/**
	 * Thumb overhang used in calculating the thumb location
	 * and also when painting the thumb.
	 * @return - the thumb overhang
	 */
	protected int getThumbOverhang() {
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			// The cast applies to the difference before the integer division, so an odd gap
			// truncates. For example, if Metal's width is 7, getTrackWidth gives 6 and the
			// overhang is (16 - 6) / 2 = 5; a width of 7 would give (16 - 7) / 2 = 4.
			return (int) (getThumbSize().getHeight() - getTrackWidth()) / 2;
		} else {
			return (int) (getThumbSize().getWidth() - getTrackWidth()) / 2;
		}
	}

	/**
	 * <p>Updates the component's background using the
	 * <code>ComponentPainter</code> carried by the background
	 * <code>Color</code>, if there is one.</p>
	 *
	 * @param g - the graphics context
	 * @param component - the component
	 */
	public void update(Graphics g, JComponent component) {
		if (component.isOpaque()) {
			// A background Color that is also a ComponentPainter paints itself. When the flag is
			// nonzero, BackgroundPainter then draws over that output.
			if (component.getBackground() instanceof ComponentPainter) {
				ComponentPainter painter = (ComponentPainter) component
						.getBackground();
				painter.paintBackground(g, component);
				painter.paintArea(g, component,
						component.getWidth(), component.getHeight());
				if (NokiaLookAndFeel.flag != 0) {
					BackgroundPainter.paintBackground(component, g);
				}
			} else {
				BackgroundPainter.paintBackground(component, g);
			}
		}
		// Non-opaque sliders get no background at all; unlike ComponentUI.update, no plain fill
		// with the background color is done here.
		paint(g, component);
	}

	protected void paintHorizontalLabel(Graphics g, int value,
			Component label) {
		if (label != null) {
			// Only UIResource foregrounds are replaced by the theme's control-info color, so a
			// color the application set on a label is kept.
			if (label.getForeground() instanceof UIResource) {
				label.setForeground(
						NokiaLookAndFeel.getCurrentTheme().getControlInfo());
			}
			super.paintHorizontalLabel(g, value, label);
		}

	}

	protected void paintVerticalLabel(Graphics g, int value,
			Component label) {
		if (label != null) {
			if (label.getForeground() instanceof UIResource) {
				label.setForeground(
						NokiaLookAndFeel.getCurrentTheme().getControlInfo());
			}
			super.paintVerticalLabel(g, value, label);
		}
	}

	/**
	 * <p>Paints the track from icons found in the UIManager.</p>
	 */
	public void paintTrack(Graphics g) {
		// All drawing below works in coordinates relative to trackRect; every exit path must undo
		// this translate before returning.
		int aflag = NokiaLookAndFeel.flag;
		boolean isComponentLTR = ComponentUtil.isLeftToRight(slider);
		g.translate(trackRect.x, trackRect.y);
		// track bounds relative to trackRect
		int thumbX1 = 0;
		int thumbY1 = 0;
		int thumbX2 = 0;
		int thumbY2 = 0;
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			// The horizontal track spans getTrackWidth() pixels ending one overhang above the
			// bottom. For example, height 20, overhang 5, width 6 gives thumbY2 = 14 and thumbY1 =
			// 9.
			thumbY2 = trackRect.height - 1 - getThumbOverhang();
			thumbY1 = thumbY2 - (getTrackWidth() - 1);
			thumbX2 = trackRect.width - 1;
		}
		// When the flag is nonzero this block also runs for horizontal sliders, replacing the x
		// bounds with overhang-based ones and thumbY2 with the full track height.
		if (slider.getOrientation() != SwingConstants.HORIZONTAL || aflag != 0) {
			if (isComponentLTR) {
				// Left-to-right vertical sliders place the track against the right edge, one
				// overhang in; the flag and right-to-left both place it one overhang from the
				// left.
				thumbX1 = trackRect.width - getThumbOverhang() - getTrackWidth();
				thumbX2 = trackRect.width - getThumbOverhang() - 1;
				if (aflag != 0) {
					thumbX1 = getThumbOverhang();
					thumbX2 = getThumbOverhang() + getTrackWidth() - 1;
				}
			} else {
				thumbX1 = getThumbOverhang();
				thumbX2 = getThumbOverhang() + getTrackWidth() - 1;
			}
			thumbY2 = trackRect.height - 1;
		}
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			ImageIcon bodyImage;
			ImageIcon startImage;
			ImageIcon endImage;
			// Disabled or read-only sliders use the second icon set, and a nonzero flag selects
			// that same set for enabled sliders too. Each key must resolve to an ImageIcon or the
			// cast fails.
			if (slider.isEnabled() && !ComponentUtil.isReadOnly(slider)) {
				bodyImage = (ImageIcon) UIManager.getIcon(strings[4]);
				startImage = (ImageIcon) UIManager.getIcon(strings[6]);
				endImage = (ImageIcon) UIManager.getIcon(strings[1]);
				if (aflag != 0) {
					bodyImage = (ImageIcon) UIManager.getIcon(strings[12]);
					startImage = (ImageIcon) UIManager.getIcon(strings[7]);
					endImage = (ImageIcon) UIManager.getIcon(strings[2]);
				}
			} else {
				bodyImage = (ImageIcon) UIManager.getIcon(strings[12]);
				startImage = (ImageIcon) UIManager.getIcon(strings[7]);
				endImage = (ImageIcon) UIManager.getIcon(strings[2]);
			}
			//paint the stretched body of the track
			if (bodyImage != null) {
			// Only the body icon is null-checked; when it exists the start and end icons are drawn
			// as well, with the body stretched to width thumbX2 - thumbX1 - 1 and all three raised
			// 2 pixels above thumbY1.
			g.drawImage(bodyImage.getImage(),
					thumbX1, thumbY1 - 2, thumbX2 - thumbX1 - 1, bodyImage.getIconHeight(), null);
			//paint the start of the track
			g.drawImage(startImage.getImage(),
					thumbX1,
					thumbY1 - 2,
					startImage.getIconWidth(),
					startImage.getIconHeight(), null);
			//paint the end of the track
			g.drawImage(endImage.getImage(),
					thumbX2 - 1,
					thumbY1 - 2,
					endImage.getIconWidth(),
					endImage.getIconHeight(), null);
			} else { // no track icons: Metal's track
				// The translate is undone first because Metal's paintTrack applies its own
				// translation to trackRect.
				g.translate(-trackRect.x, -trackRect.y);
				super.paintTrack(g);
				return;
			}
		}
		if (slider.getOrientation() != SwingConstants.HORIZONTAL || aflag != 0) {
			ImageIcon bodyImage;
			ImageIcon startImage;
			ImageIcon endImage;
			if (slider.isEnabled() && !ComponentUtil.isReadOnly(slider)) {
				bodyImage = (ImageIcon) UIManager.getIcon(strings[11]);
				startImage = (ImageIcon) UIManager.getIcon(strings[0]);
				endImage = (ImageIcon) UIManager.getIcon(strings[13]);
				if (aflag != 0) {
					bodyImage = (ImageIcon) UIManager.getIcon(strings[10]);
					startImage = (ImageIcon) UIManager.getIcon(strings[9]);
					endImage = (ImageIcon) UIManager.getIcon(strings[5]);
				}
			} else {
				bodyImage = (ImageIcon) UIManager.getIcon(strings[10]);
				startImage = (ImageIcon) UIManager.getIcon(strings[9]);
				endImage = (ImageIcon) UIManager.getIcon(strings[5]);
			}
			//paint the stretched body of the track
			if (bodyImage != null) {
			// The vertical body is stretched to the track's height, and the end cap is drawn 5
			// pixels above thumbY2.
			g.drawImage(bodyImage.getImage(),
					thumbX1, thumbY1, bodyImage.getIconWidth(),
					thumbY2 - thumbY1 - 1, null);
			//paint the start of the track
			g.drawImage(startImage.getImage(),
					thumbX1,
					thumbY1 - 1,
					startImage.getIconWidth(),
					startImage.getIconHeight(), null);
			//paint the end of the track
			g.drawImage(endImage.getImage(),
					thumbX1,
					thumbY2 - 5,
					endImage.getIconWidth(),
					endImage.getIconHeight(), null);
			} else { // no track icons: Metal's track
				g.translate(-trackRect.x, -trackRect.y);
				super.paintTrack(g);
				return;
			}
		}
		if (filledSlider) {
			int fillTop = 0;
			int fillBottom = 0;
			int fillLeft = 0;
			int fillRight = 0;
			if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
				// The thumb's centre is converted to track-relative coordinates to match the
				// translated graphics; for example, thumbRect.x 40, width 16 and trackRect.x 10
				// give 38.
				int thumbMiddle = thumbRect.x + (thumbRect.width / 2) - trackRect.x;
				fillTop = (!slider.isEnabled()) ? thumbY1 : thumbY1 - 1;
				fillBottom = (!slider.isEnabled()) ? thumbY2 - 1 : thumbY2 - 1;
				// Normally the horizontal fill runs from the left start to the thumb centre and,
				// when inverted, from the centre to the right end. A nonzero flag makes the
				// non-inverted case fill from the centre to the right as well.
				if (!this.drawInverted()) {
					fillLeft = (!slider.isEnabled()) ? thumbX1 : thumbX1 + 1;
					fillRight = thumbMiddle;
					if (aflag != 0) {
						fillLeft = thumbMiddle;
						fillRight = (!slider.isEnabled()) ? thumbX2 - 1 : thumbX2 - 2;
					}
				} else {
					fillLeft = thumbMiddle;
					fillRight = (!slider.isEnabled()) ? thumbX2 - 1 : thumbX2 - 2;
				}
			}
			if (slider.getOrientation() != SwingConstants.HORIZONTAL || aflag != 0) {
				int thumbMiddle = thumbRect.y + (thumbRect.height / 2) - trackRect.y;
				fillLeft = (!slider.isEnabled()) ? thumbX1 : thumbX1;
				fillRight = (!slider.isEnabled()) ? thumbX2 - 1 : thumbX2 + 1;
				// The vertical fill normally runs from the thumb centre down to the bottom and,
				// when inverted, from the top down to the centre. A nonzero flag makes the
				// non-inverted case run from the top to the centre.
				if (!this.drawInverted()) {
					fillTop = thumbMiddle;
					fillBottom = (!slider.isEnabled()) ? thumbY2 - 1 : thumbY2;
					if (aflag != 0) {
						fillTop = (!slider.isEnabled()) ? thumbY1 : thumbY1 + 1;
						fillBottom = thumbMiddle;
					}
				} else {
					fillTop = (!slider.isEnabled()) ? thumbY1 : thumbY1 + 1;
					fillBottom = thumbMiddle;
				}
			}
			// The filled part is drawn only for enabled sliders.
			if (slider.isEnabled()) {
				g.setColor(filledTrackColor);
				if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
					g.fillRect(fillLeft, fillTop, fillRight - fillLeft, fillBottom - fillTop + 1);
					// An oval with the track's height as its diameter is drawn at the start as the
					// fill's rounded end.
					g.fillOval(thumbX1, thumbY1, thumbY2 - thumbY1, thumbY2 - thumbY1);
					g.setColor(UIManager.getColor(strings[8]));
					if (aflag != 0) {
						// With the flag set, the vertical-style fill is painted again in the
						// second UIManager color, inset by one pixel, with an oval of the track's
						// width near the bottom.
						g.fillRect(fillLeft + 1, fillTop + 1,
								fillRight - fillLeft, fillBottom - fillTop - 3);
						g.fillOval(thumbX1 + 2, thumbY2 - 7,
								thumbX2 - thumbX1, thumbX2 - thumbX1);
						g.setColor(UIManager.getColor(strings[3]));
					}
				} else {
					g.fillRect(fillLeft + 1, fillTop + 1,
							fillRight - fillLeft, fillBottom - fillTop - 3);
					g.fillOval(thumbX1 + 2, thumbY2 - 7,
							thumbX2 - thumbX1, thumbX2 - thumbX1);
					g.setColor(UIManager.getColor(strings[3]));
				}
			}
		}
		// Undoes the translate made at entry so later painting uses component coordinates.
		g.translate(-trackRect.x, -trackRect.y);
	}

	/**
	 * Sets the thumb location and repaints vertical sliders.
	 * @param x - x-position
	 * @param y - y-position
	 */
	public void setThumbLocation(int x, int y) {
		// Metal repaints only around the old and new thumb bounds; vertical sliders are repainted
		// whole.
		super.setThumbLocation(x, y);
		if (slider.getOrientation() == JSlider.VERTICAL) {
			slider.repaint();
		}
	}

	/**
	 * Paints the minor tick for horizontal slider.
	 * @param g - graphics
	 * @param tickBounds - tick rectangle
	 * @param x - x-coordinate
	 */
	protected void paintMinorTickForHorizSlider(Graphics g,
			Rectangle tickBounds, int x) {
		g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
		// Minor ticks are half length: with tickLength 8 and offset 2 the line runs from 2 to 5,
		// while major ticks run from 2 to 9.
		g.drawLine(x, tickOffset,
				x, tickOffset + tickLength / 2 - 1);
	}

	/**
	 * Paint the major tick for horizontal sliders.
	 * @param g - graphics
	 * @param tickBounds - tick rectangle
	 * @param x - x-coordinate
	 */
	protected void paintMajorTickForHorizSlider(Graphics g,
			Rectangle tickBounds, int x) {

		g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
		g.drawLine(x, tickOffset,
				x, tickOffset + (tickLength - 1));

	}

	/**
	 * Paint minor ticks for vertical slider.
	 * @param g - graphics
	 * @param tickBounds - tick rectangle
	 * @param y - y-coordinate
	 */
	protected void paintMinorTickForVertSlider(Graphics g,
			Rectangle tickBounds, int y) {
		g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
		// Left-to-right sliders draw from the offset and stop there unless the flag is nonzero;
		// otherwise a line from 0 of length tickLength / 2 is drawn, so both lines appear when the
		// flag is set.
		if (ComponentUtil.isLeftToRight(slider)) {
			g.drawLine(tickOffset, y,
					tickOffset + tickLength / 2 - 1, y);
			if (NokiaLookAndFeel.flag == 0) {
				return;
			}
		}
		g.drawLine(0, y, tickLength / 2, y);
	}

	/**
	 * Paint major ticks for vertical slider.
	 * @param g - graphics
	 * @param tickBounds - tick rectangle
	 * @param y - y-coordinate
	 */
	protected void paintMajorTickForVertSlider(Graphics g,
			Rectangle tickBounds, int y) {
		g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
		// Same rule as the minor tick: the offset line for left-to-right, and a full-length line
		// from 0 for right-to-left or when the flag is nonzero.
		if (ComponentUtil.isLeftToRight(slider)) {
			g.drawLine(tickOffset, y,
					tickOffset + tickLength - 1,
					y);
			if (NokiaLookAndFeel.flag == 0) {
				return;
			}
		}
		g.drawLine(0, y, tickLength, y);
	}

	/**
	 * Paints the thumb with an icon from the UIManager.
	 * @param g - graphics
	 */
	public void paintThumb(Graphics g) {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// A missing icon falls back to Metal's horizontal thumb icon, painted at thumbRect's
			// origin.
			Icon thumb = UIManager.getIcon(strings[20]);
			(thumb != null ? thumb : MetalIconFactory.getHorizontalSliderThumbIcon()).paintIcon(slider,
					g, thumbRect.x, thumbRect.y);
			// With the flag nonzero a horizontal slider also gets the vertical thumb icon, painted
			// at the same spot.
			if (NokiaLookAndFeel.flag == 0) {
				return;
			}
		}
		Icon thumb = UIManager.getIcon(strings[21]);
		(thumb != null ? thumb : MetalIconFactory.getVerticalSliderThumbIcon()).paintIcon(slider,
				g, thumbRect.x, thumbRect.y);
	}

	/**
	 * Sets client properties on the slider when the
	 * mouse button is pressed and released.
	 */
	public class SliderMouseHandler extends MouseInputAdapter {
		/**
		 * The handler's own two-entry key table, separate from the outer class's table it shadows.
		 */
		private static final String[] strings;

		static {
			// Builds both keys in two stages when the class is initialised. Each stage transforms
			// a string character by character with a key chosen by position modulo 5, interns the
			// result and stores it, and the second stage ends the loop.
			String[] table = new String[2];
			String encoded = "";
			int stage = -1;
			String[] target = table;
			int slot = 0;
			boolean done = false;
			while (!done) {
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int pos = 0;
				while (length > pos) {
					char ch = chars[pos];
					char key;
					switch (pos % 5) {
						default:
							key = '(';
							break;

						case 0:
							key = 'k';
							break;

						case 1:
							key = 'M';
							break;

						case 2:
							key = '8';
							break;

						case 3:
							key = '[';
							break;
					}
					chars[pos] = (char) (ch ^ key);
					pos++;
				}
				String decoded = (new String(chars)).intern();
				switch (stage) {
					default:
						target[slot] = decoded;
						encoded = "";
						stage = 0;
						target = table;
						slot = 1;
						break;

					case 0:
						target[slot] = decoded;
						done = true;
						break;
				}
			}
			strings = table;
		}

		/**
		 * Handles entering like a mouse move.
		 * @param e - mouse event
		 */
		public void mouseEntered(MouseEvent e) {
			// MouseInputAdapter's mouseMoved does nothing and is not overridden here, so entering
			// currently has no visible effect.
			mouseMoved(e);
		}

		public void mousePressed(MouseEvent e) {
			// Sets a Boolean client property under the handler's second key and repaints so
			// painting code can react to the press.
			slider.putClientProperty(strings[1], Boolean.valueOf(true));
			slider.repaint();
		}

		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			// Stores false under the handler's first key after the adapter's default release
			// handling.
			slider.putClientProperty(strings[0], Boolean.valueOf(false));
		}
	}

	/**
	 * Holds the 22 UIManager keys for colors and icons; it is filled at class initialisation,
	 * before any instance can use it.
	 */
	private static final String[] strings;

	static {
		// Fills all 22 slots in a fixed sequence of stages. Each pass transforms the current
		// string by XOR with a key picked from its position modulo 5, interns it, stores it at the
		// current slot and advances to the next slot. The last stage ends the loop.
		String[] table = new String[22];
		String encoded = "";
		int stage = -1;
		String[] target = table;
		int slot = 0;
		boolean done = false;
		while (!done) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			while (length > pos) {
				char ch = chars[pos];
				char key;
				switch (pos % 5) {
					default:
						key = '`';
						break;

					case 0:
						key = '\022';
						break;

					case 1:
						key = '\036';
						break;

					case 2:
						key = 'Y';
						break;

					case 3:
						key = 'F';
						break;

				}
				chars[pos] = (char) (ch ^ key);
				pos++;
			}
			String decoded = (new String(chars)).intern();
			switch (stage) {
				default:
					target[slot] = decoded;
					encoded = "";
					stage = 0;
					target = table;
					slot = 1;
					break;

				case 0:
					target[slot] = decoded;
					encoded = "";
					stage = 1;
					target = table;
					slot = 2;
					break;

				case 1:
					target[slot] = decoded;
					encoded = "";
					stage = 2;
					target = table;
					slot = 3;
					break;

				case 2:
					target[slot] = decoded;
					encoded = "";
					stage = 3;
					target = table;
					slot = 4;
					break;

				case 3:
					target[slot] = decoded;
					encoded = "";
					stage = 4;
					target = table;
					slot = 5;
					break;

				case 4:
					target[slot] = decoded;
					encoded = "";
					stage = 5;
					target = table;
					slot = 6;
					break;

				case 5:
					target[slot] = decoded;
					encoded = "";
					stage = 6;
					target = table;
					slot = 7;
					break;

				case 6:
					target[slot] = decoded;
					encoded = "";
					stage = 7;
					target = table;
					slot = 8;
					break;

				case 7:
					target[slot] = decoded;
					encoded = "";
					stage = 8;
					target = table;
					slot = 9;
					break;

				case 8:
					target[slot] = decoded;
					encoded = "";
					stage = 9;
					target = table;
					slot = 10;
					break;

				case 9:
					target[slot] = decoded;
					encoded = "";
					stage = 10;
					target = table;
					slot = 11;
					break;

				case 10:
					target[slot] = decoded;
					encoded = "";
					stage = 11;
					target = table;
					slot = 12;
					break;

				case 11:
					target[slot] = decoded;
					encoded = "";
					stage = 12;
					target = table;
					slot = 13;
					break;

				case 12:
					target[slot] = decoded;
					encoded = "";
					stage = 13;
					target = table;
					slot = 14;
					break;

				case 13:
					target[slot] = decoded;
					encoded = "";
					stage = 14;
					target = table;
					slot = 15;
					break;

				case 14:
					target[slot] = decoded;
					encoded = "";
					stage = 15;
					target = table;
					slot = 16;
					break;

				case 15:
					target[slot] = decoded;
					encoded = "";
					stage = 16;
					target = table;
					slot = 17;
					break;

				case 16:
					target[slot] = decoded;
					encoded = "";
					stage = 17;
					target = table;
					slot = 18;
					break;

				case 17:
					target[slot] = decoded;
					encoded = "";
					stage = 18;
					target = table;
					slot = 19;
					break;

				case 18:
					target[slot] = decoded;
					encoded = "";
					stage = 19;
					target = table;
					slot = 20;
					break;

				case 19:
					target[slot] = decoded;
					encoded = "";
					stage = 20;
					target = table;
					slot = 21;
					break;

				case 20:
					target[slot] = decoded;
					done = true;
					break;
			}
		}
		strings = table;
	}
}
