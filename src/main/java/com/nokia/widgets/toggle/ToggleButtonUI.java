package com.nokia.widgets.toggle;

import com.nokia.laf.ColorPalette;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.ButtonUtils;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * <p>
 * {@link ToggleButtonUI} provides the user interface delegate for {@link ToggleButton}.
 * The button has a two-state on and off switch.
 * 
 * </p>
 */
public class ToggleButtonUI extends MetalButtonUI
{
	// XOR key used to decode the string table of this class
	private static final int[] STRING_KEY = { 114, 38, 12, 24, 19 };

	private static final String styleKey = decode("", STRING_KEY);

	/**
	 * The component is idle.
	 */
	public static final int STATE_IDLE = 0;

	/**
	 * The component transits to on from off or idle.
	 */
	public static final int STATE_TRANSITION_TO_ON = 1;

	/**
	 * The component is on.
	 */
	public static final int STATE_ON = 2;

	/**
	 * The component transits to off from on.
	 */
	public static final int STATE_TRANSITION_TO_OFF = 3;

	private int state = STATE_ON;
	private static final double ANIMATION_DISTANCE = 150.0;
	private static final int TIMER_DELAY_MS = 10;
	private int slideOffset;
	private int slideStep;
	private Timer animationTimer;
	private ToggleButtonListener buttonListener;
	/**
	 * flip flag for behavior control 
	 */
	public static boolean flipFlag;

	private static final String[] STRINGS = {
			decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY),
			decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY),
			decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY),
			decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY),
			decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY),
			decode("", STRING_KEY), decode("", STRING_KEY) };

	/**
	 * XORs each character of the encoded string with the key, cycling through the key.
	 */
	private static String decode(String encoded, int[] key)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns a <code>ToggleButtonUI</code> for the passed in component.
	 * 
	 * @param c
	 *            The component to return the delegate for
	 * @return A {@link ToggleButtonUI} object
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ToggleButtonUI();
	}

	/**
	 * Initializes settings of the supplied component.
	 * 
	 * @param b
	 *            The component to initialize
	 */
	@Override
	public void installDefaults(AbstractButton b)
	{
		super.installDefaults(b);
		b.setRolloverEnabled(true);
		b.setOpaque(false);
		LookAndFeel.installBorder(b, STRINGS[1]);
		ButtonUtils.installDefaults(b, STRINGS[0]);
		animationTimer = new Timer(TIMER_DELAY_MS, new AnimationTimerListener(b));
		animationTimer.setCoalesce(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installListeners(AbstractButton b)
	{
		super.installListeners(b);
		b.addKeyListener(buttonListener);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallListeners(AbstractButton b)
	{
		super.uninstallListeners(b);
		b.removeKeyListener(buttonListener);
	}

	/**
	 * Sets the state of the toggle button.
	 * 
	 * @param state
	 *            One of the following constants of this class: <code>STATE_IDLE</code>,
	 *            <code>STATE_TRANSITION_TO_ON</code>, <code>STATE_ON</code> or <code>STATE_TRANSITION_TO_OFF</code>
	 */
	public void setState(int state)
	{
		if (this.state != state)
		{
			this.state = state;
		}
	}

	/**
	 * Returns the state of the toggle button.
	 * 
	 * @return STATE_IDLE, STATE_TRANSITION_TO_ON, STATE_ON or STATE_TRANSITION_TO_OFF
	 * @see #setState
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * Paints the button's focus border.
	 * 
	 * @param g
	 *            the Graphics context controlling how the UIDelegate should be rendered
	 * @param b
	 *            the button to render
	 * @param viewRect
	 *            the <code>Rectangle</code> representing the region of the button to render
	 * @param textRect
	 *            the <code>Rectangle</code> representing the text to render
	 * @param iconRect
	 *            the <code>Rectangle</code> representing the icon to render
	 */
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
			Rectangle iconRect)
	{
		// do nothing
	}

	/**
	 * Paints the button when it is pressed.
	 * 
	 * @param g
	 *            the Graphics object to render to
	 * @param b
	 *            the button to render
	 */
	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		// do nothing
	}

	/**
	 * Paints the toggle button's text.
	 * 
	 * @param g
	 *            the Graphics object to render to
	 * @param c
	 *            the button to render
	 * @param textRect
	 *            the region to render the text in
	 * @param text
	 *            the String containing the text to render
	 */
	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
	{
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();
		int mnemonicIndex = b.getDisplayedMnemonicIndex();
		ColorUIResource textColor = ColorPalette.getTextColor();
		Color shadow = UIManager.getColor(STRINGS[15]);
		int shadowWidth = -1;
		if (model.isEnabled())
		{
			g.setColor(b.getForeground());
			GraphicsUtils.drawText(g, text, mnemonicIndex, textRect.x
					+ getTextShiftOffset(), textRect.y + fm.getAscent()
					+ getTextShiftOffset(), textColor, shadow,
					shadowWidth);
			if (!flipFlag)
			{
				return;
			}
		}
		Color disabledColor = UIManager.getColor(STRINGS[16]);
		GraphicsUtils.drawText(g, text, mnemonicIndex, textRect.x
				+ getTextShiftOffset(), textRect.y + fm.getAscent()
				+ getTextShiftOffset(), disabledColor, null,
				shadowWidth);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BasicButtonListener createButtonListener(AbstractButton b)
	{
		buttonListener = new ToggleButtonListener(b, STRINGS[14]);
		return buttonListener;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(Graphics g, JComponent c)
	{
		boolean flip = flipFlag;
		NokiaLookAndFeel.applyRenderingHints(g);
		final AbstractButton button = (AbstractButton) c;
		ButtonModel model = button.getModel();
		ToggleButton tb = (ToggleButton) c;
		boolean enabled = model.isEnabled();
		boolean stateOn = STATE_ON == state;
		boolean transitionToOff = STATE_TRANSITION_TO_OFF == state;
		String toggleStyle;
		// create control area
		// save graphics object and clip area
		Shape clipArea = g.getClip();
		if (!animationTimer.isRunning())
		{
			// clip control area
			g.clipRect(
					stateOn ? 10 : 0,
					0,
					c.getWidth() - 10,
					c.getHeight());
			slideOffset = stateOn ? 2 : c.getWidth() / 2;
		}
		// paint toggle Button
		// determine toggle button style
		if (tb.getState() && !flip)
		{
			if (enabled)
			{
				toggleStyle = STRINGS[12]
						+ ((!stateOn && !transitionToOff) ? STRINGS[11]
								: STRINGS[5]);
			} else
			{
				toggleStyle = STRINGS[9]
						+ (stateOn ? STRINGS[13] : STRINGS[3]);
			}

		} else
		{
			toggleStyle = STRINGS[2] + (enabled ? STRINGS[10]
					: STRINGS[7]);

		}

		// paint toggle button border 
		BackgroundPainter.paintBackground(c, g, toggleStyle,
				ButtonUtils.createOutlineShape(c), MetalLookAndFeel.getControlShadow());
		/* since the outter ring is drawn, lets draw text as well*/
		paint(g, c);
		// restore saved graphics object and area
		g.setClip(clipArea);
		// paint toggle Button handler
		final String handlerStyle = STRINGS[6]
				+ (model.isPressed() ? STRINGS[8] : STRINGS[4])
				;

		Shape handlerShape = GraphicsUtils.createShape(button,
				slideOffset, 1, c.getWidth() / 2 - 2, c.getHeight() - 4);
		BackgroundPainter.paintBackground(c, g, handlerStyle, handlerShape, MetalLookAndFeel.getControlDarkShadow());
		if (Settings.flipOnUpdate)
		{
			flipFlag = !flip;
		}
	}

	/**
	 * Returns the slide offset of the handler.
	 * 
	 * @return Gets an offset.
	 */
	protected int getSlideOffset()
	{
		return slideOffset;
	}

	/**
	 * Sets the slide offset of the handler.
	 * 
	 * @param offset
	 *            Sets an offset.
	 */
	protected void setSlideOffset(int offset)
	{
		this.slideOffset = offset;
	}

	private int getSlideStep()
	{
		return slideStep;
	}

	private void setSlideStep(int step)
	{
		this.slideStep = step;
	}

	/**
	 * Returns the animation timer.
	 * 
	 * @return Animation timer
	 */
	public Timer getAnimationTimer()
	{
		return animationTimer;
	}

	private void stepBackward()
	{
		if (this.slideOffset <= 2)
		{
			// end of indicator line
			setState(STATE_ON);
			animationTimer.stop();
		} else
		{
			// move indicator 1 step backward
			this.slideOffset -= slideStep;
			if (this.slideOffset < 2)
			{
				this.slideOffset = 2;
			}
		}
	}

	private void stepForward(ToggleButton toggleButton)
	{
		int centerOfToggleButton = toggleButton.getWidth() / 2;
		if (this.slideOffset >= centerOfToggleButton)
		{
			// end of indicator line
			setState(STATE_IDLE);
			animationTimer.stop();
		} else
		{
			// move indicator 1 step forward
			this.slideOffset += slideStep;
			if (this.slideOffset > centerOfToggleButton)
			{
				this.slideOffset = centerOfToggleButton;
			}
		}
	}

	// timer event handler
	/**
	 * Timer event handler.
	 * 
	 */
	protected static class AnimationTimerListener implements ActionListener
	{
		// //////////////////////////////
		//                              //
		// Instance Members             //
		//                              //
		// //////////////////////////////
		// toggle button
		private ToggleButton toggleButton;

		// ////////////////////////////////
		//                                //
		// Constructors                   //
		//                                //
		// ////////////////////////////////
		public AnimationTimerListener(AbstractButton b)
		{
			toggleButton = ((ToggleButton) b);

		}

		// ////////////////////////////////
		//                                //
		// Methods                        //
		//                                //
		// ////////////////////////////////
		@Override
		public void actionPerformed(ActionEvent e)
		{
			boolean flip = flipFlag;
			ToggleButtonUI ui = (ToggleButtonUI) toggleButton.getUI();
			switch (ui.getState())
			{
			case ToggleButtonUI.STATE_TRANSITION_TO_ON:
				ui.stepBackward();
				if (!flip)
				{
					toggleButton.repaint();
				}
				break;

			case ToggleButtonUI.STATE_TRANSITION_TO_OFF:
				ui.stepForward(toggleButton);
				if (flip)
				{
					ui.stepBackward();
				} else
				{
					toggleButton.repaint();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Button listener.
	 * 
	 */
	protected static class ToggleButtonListener extends BasicButtonListener
			implements KeyListener
	{
		// //////////////////////////////
		//                              //
		// Static members               //
		//                              //
		// //////////////////////////////

		private String styleKey;
		private ToggleButton toggleButton;
		private static final String propertyKey = decode("",
				new int[] { 55, 68, 119, 56, 69 });

		// ////////////////////////////////
		//                                //
		// Constructors                   //
		//                                //
		// ////////////////////////////////
		public ToggleButtonListener(AbstractButton b, String styleKey)
		{
			super(b);
			toggleButton = (ToggleButton) b;
			this.styleKey = styleKey;
		}

		// ////////////////////////////////
		//                                //
		// Methods                        //
		//                                //
		// ////////////////////////////////
		/**
		 * BasicButtonListener property change handler.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent e)
		{
			super.propertyChange(e);
			JComponent jc = (JComponent) e.getSource();
			String property = e.getPropertyName();
			if (propertyKey.equals(property))
			{
				if (jc instanceof AbstractButton)
				{
					ButtonUtils.installDefaults((AbstractButton) jc,
							styleKey);
				}
			}
			jc.revalidate();
			jc.repaint();
		}

		// ////////////////////////////////
		//                                //
		// Methods                        //
		//                                //
		// ////////////////////////////////
		/**
		 * KeyListener.keyTyped
		 */
		@Override
		public void keyTyped(KeyEvent e)
		{
		}

		/**
		 * KeyListener.keyPressed
		 */
		@Override
		public void keyPressed(KeyEvent e)
		{
		}

		/**
		 * KeyListener.keyReleased
		 */
		@Override
		public void keyReleased(KeyEvent e)
		{
			if (KeyEvent.VK_SPACE == e.getKeyCode())
			{
				// switch the toggle button
				activate();
			}
		}

		// ////////////////////////////////
		//                                //
		// Methods                        //
		//                                //
		// ////////////////////////////////
		/**
		 * BasicButtonListener.mouseReleased
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			AbstractButton b = (AbstractButton) e.getSource();

			ButtonModel model = b.getModel();

			if (model.isArmed())
			{
				// switch the toggle button
				activate();
				model.setPressed(false);
				model.setArmed(false);
				if (!flipFlag)
				{
					return;
				}
			}

			// This is corrective. In case the button is armed when it
			// is released, it can no longer be pressed at the end of
			// this method.

			model.setPressed(false);
		}

		/**
		 * Processes the user interaction.
		 */
		public void activate()
		{

			boolean flip = flipFlag;
			ToggleButtonUI ui = (ToggleButtonUI) toggleButton.getUI();
			Timer animationTimer = ui.getAnimationTimer();
			if (animationTimer.isRunning())
			{
				return;
			}
			if (!toggleButton.isEnabled())
			{
				return;
			}
			switch (ui.getState())

			{

			case ToggleButtonUI.STATE_ON:
				ui.setSlideOffset(2);
				ui.setState(ToggleButtonUI.STATE_TRANSITION_TO_OFF);
				if (!flip)
				{
					break;
				}
				// fall through
			case ToggleButtonUI.STATE_IDLE:
				ui.setSlideOffset(toggleButton.getWidth() / 2);
				ui.setState(ToggleButtonUI.STATE_TRANSITION_TO_ON);
				if (flip)
				{
					return;
				}
				break;
			default:
				return;
			}

			if (ui.getSlideStep() == 0)
			{
				ui.setSlideStep((int) Math.ceil(ANIMATION_DISTANCE
						/ (toggleButton.getWidth() / 2.0 - 2.0)));
			}
			// start animation
			animationTimer.start();
		}
	}

}
