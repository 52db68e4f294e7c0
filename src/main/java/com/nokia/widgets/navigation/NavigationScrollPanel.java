/*
 * Shows a list of components stacked vertically in a sheet inside a JViewport, with an up button
 * above the viewport and a down button below it that scroll the view. Moving the mouse over a
 * listed component scrolls the view so that component is fully visible. Scrolling either jumps at
 * once or runs on a Swing Timer that calls stepScrollDown or stepScrollUp every tick, moving the
 * view toward scrollTarget while speeding up and then slowing down. The fields scrollTimer,
 * scrollTarget, scrollSpeed, currentIndex and scrollDirection form the shared animation state: the
 * animate methods set them, scrollToNext and scrollToPrevious retarget a running animation, and
 * the step methods reset them once the target is reached. updateButtons then shows or hides each
 * button from the view position, and the static guardFlag selects alternative branches in most
 * methods.
 */
package com.nokia.widgets.navigation;

import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;
import com.nokia.widgets.buttons.ButtonBase;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class NavigationScrollPanel extends JPanel
{
    /**
     * Three pixels of margin left and right on both arrow buttons, none above or below.
     */
    private static final Insets BUTTON_MARGIN = new Insets(0, 3, 0, 3);

    /**
     * Milliseconds between two animation steps; each tick moves the view by one step.
     */
    private static final int SCROLL_TIMER_DELAY = 30;

    /**
     * Speeds are in pixels per step and are truncated to int when applied. Each step changes the
     * speed by ACCELERATION within these bounds, so from 2.0 it takes 28 accelerating steps to
     * reach 24.0.
     */
    private static final float MIN_SCROLL_SPEED = 2.0f;
    private static final float MAX_SCROLL_SPEED = 24.0f;
    private static final float ACCELERATION = 0.8f;

    /**
     * Same value as GridBagConstraints.BOTH, so components given it stretch in both directions.
     */
    private static final int FILL_BOTH = 1;
    /**
     * The speed grows only while the new position is at least this many pixels short of the
     * target; closer than that it shrinks again.
     */
    private static final float ACCEL_DISTANCE = 8.0f;

    /**
     * NO_OFFSET is used both as a zero y coordinate and as zero insets or weight; DEFAULT_MODE is
     * used as a grid span of one, a one pixel inset and the viewport's grid row.
     */
    private static final int NO_OFFSET = 0;
    private static final int DEFAULT_MODE = 1;

	/**
	 * The view of the viewport; it holds one grid row per listed component plus a trailing filler,
	 * and paints the rounded gradient box behind them.
	 */
	protected Settings sheet;

    /**
     * Kept as float so the 0.8 increments add up over several steps even though only the integer
     * part moves the view.
     */
    protected float scrollSpeed = MIN_SCROLL_SPEED;

    /**
     * Timer listener for downward animations; each tick advances one step toward scrollTarget.
     */
    private transient ActionListener forwardListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            stepScrollDown();
        }
    };

    /**
     * Timer listener for upward animations, the mirror of forwardListener.
     */
    private transient ActionListener backwardListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            stepScrollUp();
        }
    };

    /**
     * Normal button icons, kept so updateButtons can restore them after a disabled button's icon
     * is set to null.
     */
    private Icon downIcon;
    private Icon upIcon;

    private AbstractButton downButton;
    private AbstractButton upButton;
    private JViewport viewport = new JViewport();
    /**
     * The list passed to layoutComponents is stored as given, not copied; indexes into it must
     * match the sheet rows.
     */
    private List components = Collections.EMPTY_LIST;

    /**
     * Added to every listed component by layoutComponents and removed again in setComponentList
     * before the list is replaced.
     */
    private transient MouseListener hoverListener = new MouseAdapter()
    {
        public void mouseEntered(MouseEvent e)
        {
            scrollToComponent(e.getComponent());
        }
    };


    /**
     * Non-null while an animation runs; scrollToComponent ignores hovering during that time, and
     * scrollToNext or scrollToPrevious may retarget it instead of starting anew.
     */
    private Timer scrollTimer = null;
    /**
     * When false, the animate methods set the view position directly and start no timer.
     */
    private boolean animationEnabled = true;
    /**
     * Pixel spacings: topSpace above the first component, bottomSpace below the filler and
     * interComponentSpace between rows. topSpace and bottomSpace are also the thresholds in
     * updateButtons, and interComponentSpace is the margin kept around a component scrolled into
     * view.
     */
    private int topSpace = 6;
    private int bottomSpace = 6;
    private int interComponentSpace = 6;
    /**
     * Index in components of the component last scrolled to; indexOf gives -1 for a component not
     * in the list, such as the filler label.
     */
    private int currentIndex;
    /**
     * Direction of the current or last animation: 0 is up, 1 is down.
     */
    private int scrollDirection;
    /**
     * View y position the running animation moves toward; reset to zero when an animation ends.
     */
    private int scrollTarget = NO_OFFSET;

    /**
     * Each stored string is turned into a resource key by XOR-ing every character with a repeating
     * five-value key, then interned; indexes 0 to 3 serve the up button and 4 to 9 the down button
     * and the initial icons.
     */
    private static final String[] resourceKeys;
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 21, 11, 65, 115, 60 };
        resourceKeys = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length)
            {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
                i++;
            }
            resourceKeys[n] = new String(chars).intern();
        }
    }

	/**
	 * Built the same way as resourceKeys, with its own key; the result names the colour looked up
	 * for the top of the gradient.
	 */
	private static final String colorKey;
	static
	{
        char[] chars = "".toCharArray();
        int[] key = { 4, 125, 92, 9, 20 };
        int i = 0;
        while (i < chars.length)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        }
        colorKey = new String(chars).intern();
	}

	/**
	 * Starts with an empty component list, so only the filler label is placed in the sheet.
	 */
	public NavigationScrollPanel()
	{
		this(Collections.EMPTY_LIST);
	}

	public NavigationScrollPanel( List components)
    {
    	super();
		// guardFlag is read once here; when it is non-zero, Settings.guardToggle is flipped at the
		// end of the constructor.
		int flag = guardFlag;
        setLayout(new GridBagLayout());

        // The icons must be loaded before the buttons are created, because createUpButton and
        // createDownButton read the upIcon and downIcon fields.
        upIcon = Messages.getIcon(resourceKeys[9]);
        this.upButton = createUpButton();

        downIcon = Messages.getIcon(resourceKeys[8]);
        this.downButton = createDownButton();

        // Anonymous Settings subclass whose painting draws a rounded box with a vertical gradient
        // behind the components, skipping the box while the list is empty.
        sheet = new Settings ()
		{
		/**
		 * Fills the dashboard sheet in a suitable color and shape
		 *
		 * @param g The graphics object of the dashboard to paint on
		 */
		protected void paintComponent (Graphics g)
			{

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);

			// The current colour is saved and restored at the end because the Graphics object goes
			// on to paint other content.
			Color actColor = g2d.getColor ();

			// if dashboard is empty don't paint it
			if (NavigationScrollPanel.this.components.size () != 0)
				{
				Shape shape = GraphicsUtils.getShape (this);
				g2d.setColor (new Color (0, 0, 0, 0));
				// this fills the background with a transparent color
				g2d.fill (shape);

				// this part ensures that the rectangle has nice rounded corners
				Shape outline = ShapeFactory.createShape (this.getWidth () - 4, this.getHeight () + 1);
				// The box takes its x and width from an outline built four pixels narrower and one
				// pixel taller than the sheet, and its y and height from the sheet's own shape.
				int x = outline.getBounds ().x;
				int width = outline.getBounds ().width;
				int y = shape.getBounds ().y;
				int height = shape.getBounds ().height;
				// The box is inset 5 pixels left and 6 pixels top, is x + width - 13 wide and
				// height - 15 high, with 14 pixel corner arcs; for x 0, width 200, y 0 and height
				// 300 it spans 5..192 across and 6..291 down.
				RoundRectangle2D.Double boxShape = new RoundRectangle2D.Double(x + 5, y + 6, x + width - 13, height - 15, 14.0, 14.0);

				// select gradient paint colors
				g2d.setPaint (new GradientPaint(x + width / 2, y, GraphicsUtils.getColor(colorKey), x + width / 2, y + height, Color.white));
				// set the newly created gradient paint
				g2d.fill (boxShape);

                // A one pixel white outline is drawn over the filled box.
                g2d.setColor(Color.white); g2d.setStroke(new BasicStroke(1f)); g2d.draw(boxShape);

				}

			// Restores the saved colour and switches antialiasing off again before returning.
			g2d.setColor (actColor);
			g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_OFF);
			}
		} ;

        // The sheet uses its own GridBagLayout, filled by layoutComponents with one row per
        // component.
        sheet.setLayout(new GridBagLayout());
        sheet.setOpaque(false);
        sheet.setCurvedSheet(true);
        sheet.setPaintSheetOutline(false);
        setOpaque(false);

        viewport.setView(sheet);
        viewport.setOpaque(false);
        // The panel is a single column of three rows: up button in row 0, viewport in row 1 and
        // down button in row 2. The constraints object is reused across the three add calls, which
        // works because GridBagLayout keeps its own copy on each add, so every field changed for
        // one add must be set back before the next.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridheight = DEFAULT_MODE;
        constraints.gridwidth = DEFAULT_MODE;
        constraints.gridx = 0;
        constraints.gridy = NO_OFFSET;
        constraints.weightx = 1.0;
        constraints.weighty = NO_OFFSET;
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = DEFAULT_MODE;
        // Up button: fills horizontally with no vertical weight, a one pixel top inset and two
        // pixels each side.
        this.add(this.upButton, constraints);
        constraints.gridy = 2;
        constraints.insets.top = NO_OFFSET;
        constraints.insets.bottom = DEFAULT_MODE;
        this.add(this.downButton, constraints);
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        constraints.insets.bottom = 0;
        constraints.gridy = DEFAULT_MODE;
        constraints.weighty = 1.0;
        constraints.fill = FILL_BOTH;
        // The viewport has weighty 1, so it takes all height the buttons leave, and it fills both
        // ways without insets.
        this.add(viewport, constraints);
        // A null list skips the layout, leaving components as the empty list set in its
        // declaration.
        if(components != null)
        {
            layoutComponents(components);
        }
        // Listeners are attached last, once both buttons exist.
        addListeners();
		if (flag != 0)
        {
			Settings.guardToggle = !Settings.guardToggle;
        }
    }

    /**
     * Takes effect only at the next layoutComponents and updateButtons call; the sheet is not laid
     * out again here.
     */
    public void setBottomSpace(int bottomSpace)
    {
        this.bottomSpace = bottomSpace;
    }

    public int getBottomSpace()
    {
        return this.bottomSpace;
    }

    public void setComponentList(List components)
    {
    	int flag=guardFlag;
        // A running animation is stopped first so its step methods do not move the view over a
        // sheet that is being rebuilt.
        if(scrollTimer != null)
        {
            scrollTimer.stop();
            scrollTimer = null;
            scrollSpeed = MIN_SCROLL_SPEED;
        }
        // removeAll also removes the old filler label; layoutComponents adds a new one.
        sheet.removeAll();
        if(this.components != null)
        {
            int i=0;
            // with a set guard flag the first element is handled before the bounds check
            for (boolean skipCheck = flag != 0 && !this.components.isEmpty(); skipCheck || i < this.components.size(); i++) {
                skipCheck=false;
                ((Component) this.components.get(i)).removeMouseListener(this.hoverListener);
            }
        }

        layoutComponents(components);
        // The layout is deferred to the event queue so it runs after the sheet has been refilled.
        layoutLater();
    }


    public void setEnableAnimation(boolean enable)
    {
        this.animationEnabled = enable;
    }

    public void setInterComponentSpace(int space)
    {
        this.interComponentSpace = space;
    }

    public int getInterComponentSpace()
    {
        return this.interComponentSpace;
    }

    public void setTopSpace(int space)
    {
        this.topSpace = space;
    }

    public int getTopSpace()
    {
        return this.topSpace;
    }

    /**
     * Only the sheet's width changes; its current height is kept.
     */
    public void setWidth(int width)
    {
        sheet.setSize(width, sheet.getHeight());
    }

    /**
     * Scrolls the view so that the given component becomes fully visible.
     *
     * @param c The component to scroll to
     */
    public void scrollToComponent(Component c)
    {
    	// Picks the target from the component's place in the list and its position against the
    	// visible range. The first component scrolls to the very top, the last to the sheet
    	// bottom, and any other one only if part of it lies outside the view, keeping
    	// interComponentSpace as margin. For a view at 100 with extent 200 and a component at y
    	// 310, height 40 and spacing 6, the bottom plus margin is 356, which exceeds 300, so the
    	// target is 356 - 200 = 156.
    	int flag=guardFlag;
        // Hovering during an animation is ignored, so moving the mouse across rows does not
        // restart the timer on every row.
        if(this.scrollTimer != null)
        {
            return;
        }
        int y = c.getY();
        int dy = y + c.getHeight();
        int startY = (int) viewport.getViewPosition().getY();
        int endY = startY + viewport.getExtentSize().height;
        // Stored so a following scrollToNext or scrollToPrevious can continue from this component.
        currentIndex = components.indexOf(c);
        if(currentIndex == 0 )
        {
            if(startY > NO_OFFSET)
            {
                scrollDirection = 0;
                animateScrollUp(NO_OFFSET);
                if(flag==0)
                return;
            }
            else
            {
                return;
            }
        }
        if(currentIndex == components.size() -1)
        {
            // The largest view position, at which the sheet's bottom edge lines up with the
            // viewport's bottom edge.
            int offsetY = sheet.getHeight() - viewport.getExtentSize().height;
            if(startY < offsetY )
            {
                scrollDirection = 1;
                animateScrollDown(offsetY);
                if(flag==0)
                return;
            }
            else
            {
                return;
            }
        }

        // The component's top plus margin lies above the visible range, so the view moves up until
        // the top sits interComponentSpace below the view's top edge.
        if(y -interComponentSpace  < startY)
        {
            scrollDirection = 0;
            animateScrollUp(y - interComponentSpace);
            if(flag==0)
            return;
        }

        // The component's bottom plus margin lies below the visible range, so the view moves down
        // until that point meets the view's bottom edge.
        if(dy + interComponentSpace > endY)
        {
            scrollDirection = 1;
            animateScrollDown(dy + interComponentSpace  - viewport.getExtentSize().height);
            return;
        }
    }

    public void updateNavigationVisibility()
    {
        // The buttons are shown only when the sheet is taller than the panel; their visibility
        // change is followed by a deferred revalidate.
        if(this.getHeight() < sheet.getHeight())
        {
            upButton.setVisible(true);
            downButton.setVisible(true);
            revalidateLater();
        }
        else
        {
            upButton.setVisible(false);
            downButton.setVisible(false);
        }
    }

	protected void revalidateLater()
    {
         // Queues a RevalidateTask for this panel on the event dispatch thread rather than
         // revalidating during the current call.
         SwingUtilities.invokeLater(new RevalidateTask(this));
    }

    /**
     * This method moves the view one elementary step down (speed related)
     */
    protected void stepScrollDown()
    {
    	// One animation tick downward. The view moves by the truncated speed, is clamped to
    	// scrollTarget, and the speed then grows if the new position is still at least
    	// ACCEL_DISTANCE short of the target and shrinks otherwise. The tick that lands on the
    	// target does not end the animation; the next tick finds the view no longer above the
    	// target and stops the timer. For a target of 50, a position of 45 and speed 6, the view
    	// goes to 51, is clamped to 50, and the following tick clears the state.
    	int flag=guardFlag;
        // determines the current y position
        int currentY = (int) viewport.getViewPosition().getY();
        // if it is less than the target value the scroll down will be performed
        if(currentY < this.scrollTarget)
        {
            // determines new stop y value and stores it in currentY
            currentY = currentY + (int) scrollSpeed;
            // With guardFlag zero, a clamped step breaks out of this block and leaves the speed
            // unchanged.
            adjustSpeed:
            {
                // corrects the stop value if the scrolling is near to the end
                if (currentY > this.scrollTarget) {
                    currentY = this.scrollTarget;
                    if (flag == 0) {
                        break adjustSpeed;
                    }
                }
                if (currentY <= this.scrollTarget - ACCEL_DISTANCE) {
                    scrollSpeed = scrollSpeed + ACCELERATION;
                    scrollSpeed = Math.min(scrollSpeed, MAX_SCROLL_SPEED);
                    if (flag != 0) {
                        scrollSpeed = scrollSpeed - ACCELERATION;
                        scrollSpeed = Math.max(scrollSpeed, MIN_SCROLL_SPEED);
                    }
                } else {
                    scrollSpeed = scrollSpeed - ACCELERATION;
                    scrollSpeed = Math.max(scrollSpeed, MIN_SCROLL_SPEED);
                }
            }

            //performs the scrolling as soon as it has been predetermined
            viewport.setViewPosition(new Point(NO_OFFSET, currentY));
			// With guardFlag zero, a step that moved the view returns here, so the cleanup below
			// runs only once the target has been reached.
			if (flag == 0) {
				return;
			}
        }
        // clears all helper fields after scrolling has finished
        scrollTimer.stop();
        scrollSpeed = MIN_SCROLL_SPEED;
        scrollTimer = null;
        scrollTarget = NO_OFFSET;
        updateButtons();
    }

    /**
     * The button listeners and the component listener each receive this panel, and they are added
     * only once, from the constructor.
     */
    protected void addListeners()
    {
    this.upButton.addActionListener(new UpButtonListener(this));
    this.downButton.addActionListener(new DownButtonListener(this));
    this.addComponentListener(new PanelComponentListener(this));
    }

    protected void layoutLater()
    {
        // Queues a LayoutTask for this panel on the event dispatch thread.
        SwingUtilities.invokeLater(new LayoutTask(this));
    }

    /**
     * This method moves the view one elementary step up (speed related)
     */
    protected void stepScrollUp()
    {
    	// One animation tick upward, the mirror of stepScrollDown: the view moves up by the
    	// truncated speed, is clamped at scrollTarget, and accelerates while it is at least
    	// ACCEL_DISTANCE above the target.
    	int flag=guardFlag;
        int currentY = (int) viewport.getViewPosition().getY();
        if(currentY > this.scrollTarget)
        {
            currentY = currentY - (int) scrollSpeed;
            adjustSpeed:
            {
                if (currentY < this.scrollTarget) {
                    currentY = this.scrollTarget;
                    if (flag == 0) {
                        break adjustSpeed;
                    }
                }
                if (currentY >= this.scrollTarget + ACCEL_DISTANCE) {
                    scrollSpeed = scrollSpeed + ACCELERATION;
                    scrollSpeed = Math.min(scrollSpeed, MAX_SCROLL_SPEED);
                    if (flag != 0) {
                        scrollSpeed = scrollSpeed - ACCELERATION;
                        scrollSpeed = Math.max(scrollSpeed, MIN_SCROLL_SPEED);
                    }
                } else {
                    scrollSpeed = scrollSpeed - ACCELERATION;
                    scrollSpeed = Math.max(scrollSpeed, MIN_SCROLL_SPEED);
                }
            }
            viewport.setViewPosition(new Point(NO_OFFSET, currentY));
			if (flag == 0) {
				return;
			}
        }
        scrollTimer.stop();
        scrollSpeed = MIN_SCROLL_SPEED;
        scrollTimer = null;
        scrollTarget = NO_OFFSET;
        updateButtons();
    }

    /**
     * Scrolls down to the given position, animated by a timer if animation
     * is enabled, otherwise at once.
     *
     * @param endPos The bottom border for the new scroll down process
     */
    protected void animateScrollDown(int endPos)
    {
    	// Without animation the view jumps straight to endPos and the buttons are updated at once.
    	// Otherwise any running timer is replaced and the speed starts again from the minimum.
    	int flag=guardFlag;
        if(!this.animationEnabled)
        {
            viewport.setViewPosition(new Point(NO_OFFSET, endPos));
            updateButtons();
				if (flag == 0)
				return;
        }
        if(this.scrollTimer != null)
        {
            this.scrollTimer.stop();
			scrollSpeed = MIN_SCROLL_SPEED;
            this.scrollTimer = null;
        }
        // A new timer is created for every animation; with coalescing off, each queued tick is
        // delivered on its own rather than merged with the others.
        this.scrollTimer = new Timer(SCROLL_TIMER_DELAY, this.forwardListener);
        this.scrollTimer.setCoalesce(false);
        // The target is set before start so the first tick already moves toward it.
        this.scrollTarget = endPos;
        this.scrollTimer.start();
    }

    /**
     * Moves down by one component. During a downward animation it only pushes scrollTarget on to
     * the next component and lets the running timer continue. An upward animation is stopped
     * first, and then the component just below the visible area is searched for and scrolled into
     * view.
     */
    protected void scrollToNext()
    {
    	int flag=guardFlag;
        Component c = null;
        if(this.scrollTimer != null)
        {
            if(this.scrollDirection == 1)
            {
                if(this.currentIndex < components.size() - 1)
                {
                    this.currentIndex = this.currentIndex + 1;
                }
                else
                {
                    return;
                }

                // The last component aims at the sheet bottom and disables the down button right
                // away, clearing its icon.
                if(this.currentIndex == components.size() - 1)
                {
                    int offsetY = sheet.getHeight() - viewport.getExtentSize().height;
                    this.scrollTarget = offsetY;
                    downButton.setEnabled(false);
                    downButton.setIcon(null);
                    if(flag==0)
                    return;
                }


                c = (Component) components.get(this.currentIndex);
                // Target that puts the component's bottom plus interComponentSpace at the view's
                // bottom edge.
                this.scrollTarget = (c.getY() + c.getHeight() + interComponentSpace) - viewport.getExtentSize().height;
                return;
            }

            this.scrollTimer.stop();
            scrollSpeed = MIN_SCROLL_SPEED;
            this.scrollTimer = null;
        }
        // The search starts one pixel past the first row below the visible area and probes at x 2
        // down through interComponentSpace more rows. For a view at 100, extent 200 and spacing 6,
        // rows 301 to 307 are tried until a child of the sheet is hit.
        int currentY = (int) (viewport.getViewPosition().getY() + 1);
        currentY = currentY + viewport.getExtentSize().height;
        int stopY = currentY + interComponentSpace;
        for(; currentY <= stopY && (c == null || c == this.sheet); ++currentY)
        {
            c = this.sheet.getComponentAt(2, currentY);
        }
        // Hitting only the sheet itself or nothing means the probed rows are a gap or past the
        // end, so no scrolling starts.
        if(c == this.sheet || c == null)
        {
            return;
        }
        this.currentIndex = this.components.indexOf(c);
        this.scrollDirection = 1;
        if(this.currentIndex == this.components.size() - 1)
        {
            int offsetY = this.sheet.getHeight() - this.viewport.getExtentSize().height;
            animateScrollDown(offsetY);
            downButton.setEnabled(false);
            downButton.setIcon(null);
			if (flag == 0) {
	            return;
			}
        }
        animateScrollDown((c.getY() + c.getHeight() + interComponentSpace) - viewport.getExtentSize().height);
    }

    /**
     * Scrolls up to the given position, animated by a timer if animation
     * is enabled, otherwise at once.
     *
     * @param endPos The top border for the new scroll up process
     */
    protected void animateScrollUp(int endPos)
    {
    	// Mirror of animateScrollDown for upward scrolling with the backward listener.
    	int flag=guardFlag;
        if(!this.animationEnabled)
        {
            viewport.setViewPosition(new Point(NO_OFFSET, endPos));
            updateButtons();
			if (flag == 0) {
				return;
			}
        }
        if(this.scrollTimer != null)
        {
            this.scrollTimer.stop();
            this.scrollTimer = null;
            scrollSpeed = MIN_SCROLL_SPEED;
        }
        this.scrollTimer = new Timer(SCROLL_TIMER_DELAY, this.backwardListener);
        this.scrollTimer.setCoalesce(false);
        this.scrollTarget = endPos;
        this.scrollTimer.start();
    }

    /**
     * Moves up by one component, the mirror of scrollToNext. During an upward animation it
     * retargets to the previous component's top minus interComponentSpace, and at index 0 it
     * targets the top and disables the up button.
     */
    protected void scrollToPrevious()
    {
    	int flag=guardFlag;
        Component c = null;
        if(this.scrollTimer != null)
        {
            if(this.scrollDirection == 0)
            {
                if(this.currentIndex > 0)
                {
                    this.currentIndex = this.currentIndex - 1;
                }
                else
                {
                    return;
                }
                if(this.currentIndex == 0 )
                {
                    this.scrollTarget = NO_OFFSET;
                    upButton.setEnabled(false);
                    upButton.setIcon(null);
                    if(flag==0)
                    return;
                }
                c = (Component) components.get(this.currentIndex);
                this.scrollTarget = c.getY() - interComponentSpace;
                return;
            }

            this.scrollTimer.stop();
            scrollSpeed = MIN_SCROLL_SPEED;
            this.scrollTimer = null;
        }
        // The search starts one pixel above the view's top edge and probes upward; for a view at
        // 100 and spacing 6 it tries rows 99 down to 93.
        int currentY = (int) (viewport.getViewPosition().getY() - 1);
        int stopY = currentY - interComponentSpace;
        for(; currentY >= stopY && (c == null || c == this.sheet); --currentY)
        {
            c = this.sheet.getComponentAt(2, currentY);
        }
        if((c == null) || c == this.sheet)
        {
            return;
        }
        this.currentIndex = this.components.indexOf(c);
        this.scrollDirection = 0;
        if(this.currentIndex == 0 )
        {
            animateScrollUp(NO_OFFSET);
            upButton.setEnabled(false);
            upButton.setIcon(null);
			if (flag == 0) {
	            return;
			}
        }
        animateScrollUp(c.getY() - interComponentSpace);
    }

    /**
     * The down button takes its name and its pressed, disabled and rollover icons from
     * resourceKeys 4 to 7. Setting the minimum size to the preferred size keeps GridBagLayout from
     * shrinking it when height is short.
     */
    protected AbstractButton createDownButton()
    {
        JButton b = new ButtonBase();
        b.setName(resourceKeys[7]);
        b.setIcon(this.downIcon);
        b.setMargin(BUTTON_MARGIN);
        b.setPressedIcon(Messages.getIcon(resourceKeys[6]));
        b.setDisabledIcon(Messages.getIcon(resourceKeys[4]));
        b.setRolloverIcon(Messages.getIcon(resourceKeys[5]));
        b.setMinimumSize(b.getPreferredSize());
        return b;
    }


    /**
     * Same as createDownButton, with resourceKeys 0 to 3 and the up icon.
     */
    protected AbstractButton createUpButton()
    {
        JButton b = new ButtonBase();
        b.setMargin(BUTTON_MARGIN);
        b.setName(resourceKeys[1]);
        b.setIcon(upIcon);
        b.setPressedIcon(Messages.getIcon(resourceKeys[0]));
        b.setDisabledIcon(Messages.getIcon(resourceKeys[2]));
        b.setRolloverIcon(Messages.getIcon(resourceKeys[3]));
        b.setMinimumSize(b.getPreferredSize());
        return b;
    }

    /**
     * Performs a complete layout of all components in a dashboard
     *
     * @param c The components to lay out
     */
    private void layoutComponents( final List c)
    {
    	// Each list element must be a Component, because each one is cast. Component i goes into
    	// sheet row i, anchored at the top, with no vertical weight and one pixel on each side;
    	// the first row has topSpace above it and every other row interComponentSpace. An empty
    	// list yields just the filler in row 0.
    	int flag=guardFlag;
        components = c;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridheight = DEFAULT_MODE;
        constraints.gridwidth = DEFAULT_MODE;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = NO_OFFSET;
        constraints.fill = FILL_BOTH;
        constraints.anchor = GridBagConstraints.PAGE_START;

        int listLen = c.size();
        int index=0;
        int topInset = 0 ;
        // with a set guard flag the first element is handled before the bounds check
        for (boolean skipCheck = flag != 0 && listLen > 0; skipCheck || index < listLen; index++)
        {
            skipCheck=false;
            if (index == 0) {
				topInset = this.topSpace;
				if (flag != 0) {
					topInset = this.interComponentSpace;
				}
			} else {
                topInset = this.interComponentSpace;
			}
            // A fresh Insets per row, since the row's top gap differs between the first component
            // and the others.
            constraints.insets = new Insets(topInset, 1, 0 , 1);
            constraints.gridy = index;
            Component component = (Component) c.get(index);
            sheet.add(component,constraints);
            component.addMouseListener(this.hoverListener);
        }
        // The filler label in the row after the last component has weighty 1, so it takes any
        // spare height and keeps the components packed at the top, with bottomSpace below it.
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(this.interComponentSpace, 0, this.bottomSpace, 0);
        constraints.gridy = listLen;
        sheet.add(new LabelFactory(), constraints);
    }

    /**
     * Sets both buttons from the view position alone. The up button is active once the view top is
     * at least topSpace, and the down button while the view bottom is above sheet height minus
     * bottomSpace. A disabled button also loses its icon and is hidden.
     */
    final void updateButtons() {
    	int flag=guardFlag;
        int viewportY = (int)viewport.getViewPosition().getY();
        int extentHeight = viewportY + viewport.getExtentSize().height;
        if(viewportY >= this.topSpace)
        {
            upButton.setEnabled(true);
            upButton.setIcon(this.upIcon);
            upButton.setVisible(true);
            if (flag != 0) {
                upButton.setEnabled(false);
                upButton.setIcon(null);
                upButton.setVisible(false);
			}
        }
        else
        {
            upButton.setEnabled(false);
            upButton.setIcon(null);
            upButton.setVisible(false);
        }

        // For a sheet of height 500, bottomSpace 6, a view at 290 and extent 200, the view bottom
        // is 490, which is below 494, so the down button stays active.
        if(extentHeight < sheet.getHeight() - bottomSpace)
        {
            downButton.setEnabled(true);
            downButton.setIcon(this.downIcon);
            downButton.setVisible(true);
			if (flag == 0) {
                return;
			}
        }
        // Reached when the view is within bottomSpace of the sheet bottom, or when guardFlag is
        // non-zero.
        downButton.setEnabled(false);
        downButton.setIcon(null);
        downButton.setVisible(false);
    }

	// normally zero; a non-zero value switches to the alternative branches above
	public static int guardFlag;

}
