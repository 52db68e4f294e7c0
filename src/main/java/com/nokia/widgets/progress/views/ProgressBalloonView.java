/*
 * Shows the items of a progress model as a vertical list of icon-and-text rows, above a status
 * area holding a progress bar, a detail bar and buttons, and pins balloon tips to rows by item
 * name. layoutComponents fetches the model, builds the rows through refreshItems and then builds
 * the lower container, sized from the row width and either a set preferred height or a 55-pixel
 * minimum. Balloons live in a map keyed by name. Adding one schedules a refresh through the event
 * queue, and refreshItems attaches each balloon to the showing row label of the same name. A
 * static block fills the string tables that the constructor, layout and row text read.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.Settings;
import com.nokia.widgets.balloon.BalloonTip;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.progress.ProgressConfig;
import com.nokia.widgets.progress.models.ProgressItem;
import com.nokia.widgets.progress.models.ProgressModel2;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ProgressBalloonView extends BaseProgressPanel {
	
	/**
	 * Largest number of rows shown at once when the model is scrollable. It also decides whether
	 * the more-above and more-below markers appear.
	 */
	public static final int visibleCount = 17;

	protected String title;

	protected JPanel itemsPanel;
	protected JPanel container;
	protected ImageIcon moreBelowIcon;
	protected ImageIcon moreAboveIcon;
	/**
	 * Icon labels of the rows drawn by the last refreshItems, each named after its item; balloons
	 * find their anchors by this name.
	 */
	protected List labels = new ArrayList();
	/**
	 * Balloons keyed by name; putting a second balloon under the same name replaces the map entry.
	 */
	protected Map balloons = new HashMap();
	/**
	 * Maps the code from model.getDisplayState to a row icon; codes 2 and 6 share the stopped
	 * icon, and a code with no entry yields a label with no icon.
	 */
	protected Map iconsByType = new HashMap();
	protected ProgressModel2 model;
	protected int selectedIndex;
	protected boolean balloonsShown = false;
	/**
	 * Pixels of indentation added for each ancestor of an item in computeIndent.
	 */
	protected static final int indentStep = 22;
	protected static final int minHeight = 55;
	/**
	 * A value of -1 means unset; setPreferredHeight only affects the container if it is called
	 * before layoutComponents runs.
	 */
	private int preferredHeight = -1;
	
	public ProgressBalloonView(ProgressConfig config) {
        super(config);
        
        // refreshItems sizes its blank placeholder from moreAboveIcon, so both icons must be
        // loaded before any refresh.
        moreBelowIcon = Messages.loadIcon(strings[1]);
        moreAboveIcon = Messages.loadIcon(strings[0]);

        iconsByType.put(0, IconFactory.waitingIcon());
        iconsByType.put(1, IconFactory.runningIcon());
        iconsByType.put(3, IconFactory.doneIcon());
        iconsByType.put(2, IconFactory.stoppedIcon());
        iconsByType.put(4, IconFactory.warningIcon());
        iconsByType.put(5, IconFactory.errorIcon());
        iconsByType.put(6, IconFactory.stoppedIcon());
        initComponents();
        setupView();
    }

	@Override
	protected void initComponents() {
		super.initComponents();
		itemsPanel = new JPanel();
        itemsPanel.setOpaque(false);
        itemsPanel.setDoubleBuffered(true);
        itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));
    }

	@Override
	protected void layoutComponents() {
		// The counter is read before the base layout runs; when Settings.active is true, this
		// earlier value plus one is written back, replacing any change the base layout made.
		int flag = BaseProgressPanel.counter;
		super.layoutComponents();
		// The model is fetched again on every layout, and refreshItems, computeIndent and the flag
		// checks below all depend on it being set here.
		model = (ProgressModel2) ProgressModelProvider.getModel();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(itemsPanel, strings[7]);

		// fill the items panel with items according to the model
		refreshItems(0);

		container = new JPanel();
		container.setOpaque(false);
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

		Box bar = Box.createHorizontalBox();
		Box iconTextBox = Box.createVerticalBox();
		Box barBox = Box.createVerticalBox();
		if (model.showsProgress()) {
			iconTextBox.add(statusLabel);
			barBox.add(progressBar);
		}
		if (model.showsDetails()) {
			iconTextBox.add(Box.createRigidArea(new Dimension(0, 6)));
			barBox.add(Box.createRigidArea(new Dimension(0, 6)));
			// The detail bar borrows the detail label's border so the label and bar columns take
			// the same border.
			detailBar.setBorder(detailLabel.getBorder());
			iconTextBox.add(detailLabel);
			barBox.add(detailBar);
		}
		iconTextBox.add(Box.createVerticalGlue());
		barBox.add(Box.createVerticalGlue());
		bar.add(iconTextBox);
		bar.add(Box.createHorizontalStrut(6));
		bar.add(barBox);
		bar.add(Box.createHorizontalGlue());

		Box buttonBox = Box.createVerticalBox();
		if (model.showsButtons()) {
			buttonBox.add(Box.createRigidArea(new Dimension(0, 2)));
			buttonBox.add(buttonPanel);
			buttonBox.add(Box.createVerticalGlue());
			bar.add(buttonBox);
		}

		if (model.showsButtons() || model.showsProgress() || model.showsDetails()) {
			// Width is the wider of the rows and the status label plus bar, plus 12; rows 200 wide
			// with minimums 80 and 150 give max(200, 230) + 12 = 242.
			int width = Math.max(itemsPanel.getPreferredSize().width,
			                                 statusLabel.getMinimumSize().width
			                                 + progressBar.getMinimumSize().width)
			                + 12;
			// A height of -1 or lower falls back to minHeight, giving 242 by 55 in the example
			// above; after setPreferredHeight(80) it is 242 by 80.
			sizeSet: {
				if (preferredHeight <= -1) {
					container.setMinimumSize(new Dimension(width, minHeight));
					break sizeSet;
				}
				container.setMinimumSize(new Dimension(width, preferredHeight));
			}
			// Preferred size is pinned to the minimum, but only when at least one of the three
			// parts is shown; otherwise the container keeps its default sizing.
			container.setPreferredSize(container.getMinimumSize());
		}

		container.add(bar);
		add(container, strings[6]);
		updateView();
		if (Settings.active) {
			flag++;
			BaseProgressPanel.counter = flag;
		}
    }

    @Override
    public void dispose() {
    	super.dispose();
        hideAllBalloons();
    }

    /**
     * Registers the balloon and schedules a refresh, so the next refreshItems can attach it to the
     * matching row, then displays it.
     */
    public void putBalloon(String name, BalloonTip balloon) {
        balloons.put(name, balloon);
        balloonsShown = true;
        scheduleUpdate();
        balloon.display();
    }

    public void addBalloon(String name, String title, String text, int timeout) {
       putBalloon(name, new BalloonTip(itemsPanel,
                SwingUtilities.getWindowAncestor(this), text, title,
                timeout));
    }

    public void addBalloonWithAction(String name, String title, String text, int timeout, Action action) {
        BalloonTip bt = new BalloonTip(itemsPanel,
                SwingUtilities.getWindowAncestor(this), text, title,
                timeout);
        bt.setAction(action);
        putBalloon(name, bt);
    }

    /**
     * Dismisses every registered balloon and empties the map; dispose calls this after the base
     * dispose.
     */
    public void hideAllBalloons() {
        // a non-zero counter skips the first bounds check
        boolean skipCheck = BaseProgressPanel.counter != 0 && !balloons.isEmpty();
        for (Iterator it = balloons.values().iterator(); skipCheck || it.hasNext(); skipCheck = false) {
            ((BalloonTip) it.next()).dismiss();
        }
        balloons.clear();
    }

    public void setPreferredHeight(int height)
    {
    	preferredHeight = height;
    }

    /**
     * A start of -1 means 0. For scrollable models the start is clamped so a full window fills the
     * view: with 20 items and a start of 10, it becomes 3 and rows 3 to 19 are drawn.
     * Non-scrollable models draw every row from the start to the end. An empty model returns after
     * clearing the panel and labels, without revalidating.
     */
    protected void refreshItems(int startAt) {
        int flag = BaseProgressPanel.counter;
        itemsPanel.removeAll();
        if (startAt == -1) {
            startAt = 0;
        }
        labels.clear();
        JLabel emptyLabel = new JLabel("");
        emptyLabel.setPreferredSize(new Dimension(moreAboveIcon.getIconWidth(), moreAboveIcon
                .getIconHeight()));

        List items = model.getItems();
        int count = items.size();

        if (count == 0) {
            return;
        }

        int endAt = count;
        if (model.isScrollable()) {
            if (startAt + visibleCount > items.size()) {
                startAt = Math.max(0, items.size() - visibleCount);
            }
            endAt = Math.min(count, startAt + visibleCount);
        }

        boolean atTop = startAt == 0;
        // With 20 items and a start of 3, this is 3 >= 3, which is true, so a blank placeholder
        // replaces the more-below icon.
        boolean atBottom = startAt >= items.size() - visibleCount;

        itemsPanel.add(Box.createVerticalGlue());
        // Markers appear only when the model scrolls and has more than 17 items; the blank label
        // has the icon's size, so rows don't shift between the top and middle positions.
        if (model.isScrollable() && items.size() > visibleCount) {
            Box labelBox = Box.createHorizontalBox();
            labelBox.add(atTop ? emptyLabel : new JLabel(moreAboveIcon));
            labelBox.add(Box.createHorizontalGlue());
            itemsPanel.add(labelBox);
        }
        // a non-zero counter skips the first bounds check of each loop
        boolean skipCheck = flag != 0;
        for (int i = startAt; skipCheck || i < endAt; i++) {
            skipCheck = false;
            ProgressItem item = (ProgressItem) items.get(i);
            if (item.isVisible())
            {
                Box itemBox = Box.createHorizontalBox();

                // The icon follows the model's display state for the item, not item.getState().
                int type = model.getDisplayState(item);
                ImageIcon icon = (ImageIcon) iconsByType.get(type);
                itemBox.add(Box.createHorizontalStrut(computeIndent(item)));
                JLabel label = new JLabel(icon);
                label.setName(item.getName());
                labels.add(label);
                itemBox.add(label);
                itemBox.add(Box.createHorizontalStrut(6));

                textAdded: {
                    // A parent row summarizes its children. done is one past the index of the last
                    // child in state 1, 3 or 4, and runningItem is that child; child states 3, 1,
                    // 0 give done = 2 with the second child as runningItem.
                    if (item.hasChildren()) {
                        List children = model.getChildren(item.getName());
                        int done = 0;
                        ProgressItem runningItem = item;

                        boolean skipChildCheck = flag != 0;
                        for (int j = 0; skipChildCheck || j < children.size(); j++) {
                            skipChildCheck = false;
                            ProgressItem child = (ProgressItem) children.get(j);
                            if (child.getState() == 1
                                    || child.getState() == 3
                                    || child.getState() == 4) {
                                done = j + 1;
                                runningItem = child;
                            }
                        }

                        // A parent in state 3, 4, 5 or 6 shows only its text and the done count
                        // over the child count; any other state also appends runningItem's text,
                        // which is the parent's own text when no child matched.
                        if (item.getState() == 3
                                || item.getState() == 4
                                || item.getState() == 5
                                || item.getState() == 6) {

                            itemBox.add(LabelFactory.createLabel(new StringBuilder(String.valueOf(item.getText())).append(strings[3])
                                    .append(done).append(strings[5]).append(children.size()).toString()));
                            break textAdded;
                        }

                        itemBox.add(LabelFactory.createLabel(new StringBuilder(String.valueOf(item.getText())).append(strings[4])
                                .append(done).append(strings[2]).append(children.size()).append(" ").append(
                                        runningItem.getText()).toString()));
                        break textAdded;
                    }
                    itemBox.add(LabelFactory.createLabel(item.getText()));
                }
                itemBox.add(Box.createHorizontalGlue());
                itemsPanel.add(itemBox);
                onItemRendered(item);
                // Each drawn row is followed by a 12-pixel gap; hidden items add neither a row nor
                // a gap.
                itemsPanel.add(Box.createVerticalStrut(12));
            }
        }
        // The new rows are laid out before the balloon pass below checks which labels are showing.
        itemsPanel.validate();

        skipCheck = flag != 0 && !labels.isEmpty();
        for (int i = 0; skipCheck || i < labels.size(); i++) {
            skipCheck = false;
            JLabel label = (JLabel) labels.get(i);
            // Only labels that are currently showing receive their balloon; the others stay in the
            // map for a later refresh.
            if (balloons.containsKey(label.getName()) && label.isShowing()) {
                ((BalloonTip) balloons.get(label.getName())).attachTo(label);
            }
        }
        if (model.isScrollable() && items.size() > visibleCount) {
            Box labelBox = Box.createHorizontalBox();
            labelBox.add(atBottom ? emptyLabel : new JLabel(moreBelowIcon));
            labelBox.add(Box.createHorizontalGlue());
            itemsPanel.add(labelBox);
        }
        // The more-below marker is added after the validate call above, so this revalidate lays it
        // out together with the rest.
        itemsPanel.revalidate();
    }

    protected void onItemRendered(ProgressItem item) {
        // hook for subclasses
    }

    @Override
    protected void scheduleUpdate() {
    	super.scheduleUpdate();
    	 // After the base update, a RefreshTask for this view is queued on the AWT event thread
    	 // rather than run inline.
    	 EventQueue.invokeLater(new RefreshTask(this));
    }

    /**
     * Adds indentStep for each ancestor, so a top-level item gets 0 and a grandchild gets 44.
     */
    protected int computeIndent(ProgressItem item) {
        boolean skipCheck = BaseProgressPanel.counter != 0 && item.getParent() != null;
        int indent = 0;
        ProgressItem current = item;

        while (skipCheck || current.getParent() != null) {
            skipCheck = false;
            indent += indentStep;
            current = current.getParent();
        }
        return indent;
    }

    @Override
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width,
            int height) {
    	boolean result = super.imageUpdate(image, infoflags, x, y, width, height);
        // Every image update fires a ViewEvent, whatever the base method returns.
        fireEvent(new ViewEvent(strings[8]));
        return result;
    }

    /**
     * The name and description fall back to Messages lookups of accessibleStrings until explicit
     * values are set.
     */
    protected class AccessibleProgressView extends BaseAccessibleContext {
        protected AccessibleProgressView() {
            super();
        }

        @Override
        public String getAccessibleName() {
            return accessibleName == null ? Messages.getString(accessibleStrings[0])
                : accessibleName;
        }

        @Override
        public String getAccessibleDescription() {
            return accessibleDescription == null ? Messages
                .getString(accessibleStrings[1]
                                    ) : accessibleDescription;
        }
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // The context is created on first request and the same instance is returned afterwards.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleProgressView();
        }
        return accessibleContext;
    }

    /**
     * The static block fills resourceId, the nine strings and the two accessibleStrings through
     * decode, using one five-entry mask for the first two and another for the accessible pair.
     */
    public static final String resourceId;
    private static final String[] strings;
    private static final String[] accessibleStrings;
    static {
        int[] mask = {67, 32, 111, 123, 103};
        resourceId = decode("", mask);
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i], mask);
        }
        strings = decoded;

        int[] accessibleMask = {49, 98, 89, 4, 23};
        String[] accessibleDecoded = new String[2];
        accessibleDecoded[0] = decode("", accessibleMask);
        accessibleDecoded[1] = decode("", accessibleMask);
        accessibleStrings = accessibleDecoded;
    }

    // xors each character with the mask entry at its position modulo five
    private static String decode(String text, int[] mask) {
        // The mask needs at least five entries, or the modulo index fails; position 7 uses
        // mask[2]. The result is interned, so equal results share one instance.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            chars[pos] = (char) (chars[pos] ^ mask[pos % 5]);
            pos++;
        }
        return new String(chars).intern();
    }
}
