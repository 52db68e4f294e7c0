/*
 * Shows a calendar popup under a DatePicker combo box: a month header with previous and next
 * arrows, a day table, optional hour, minute and AM/PM spinners, and a today button, plus an OK
 * button when time is shown. setCalendar builds everything from a base calendar and clones it into
 * today, selectedCalendar and displayCalendar. displayCalendar decides which month the table
 * shows, while selectedCalendar holds the chosen date and time, which is pushed to the DatePicker
 * through setCalendarValue. setCalendar must run before show or refreshDisplay, because it creates
 * the model, table, label and buttons those methods use. The popupShowing flag is toggled by
 * hovering over the today button and by popup events, and it decides whether hide really closes
 * the popup.
 */
package com.nokia.widgets.datepicker;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.Settings;
import com.nokia.widgets.buttons.ButtonBase;
import com.nokia.widgets.buttons.DefaultButton;
import com.nokia.widgets.buttons.PopupBorder;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GroupedFlowLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.layout.SpacedLayout;
import com.nokia.widgets.spinner.NumberSpinner;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.UnitScaler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.JTableHeader;

@SuppressWarnings("serial")
public class DatePickerPopup extends BasicComboPopup implements PopupMenuListener {

	/**
	 * Formats the month header text with a pattern taken from the decoded lookup table.
	 */
	private static final SimpleDateFormat dateFormat;
	public static final Color borderColor;
	public static final Color labelForeground;
	public static final Color highlightColor;
	/**
	 * A clone of the base calendar rather than the system clock; it decides whether the today
	 * button is enabled and supplies its tooltip.
	 */
	private Calendar today;
	private LabelFactory monthLabel;
	private CalendarTableModel tableModel;
	private DayCellRenderer renderer;
	private CalendarTable dayTable;
	/**
	 * The month currently shown in the table; the arrows and show move it without touching the
	 * selection.
	 */
	private Calendar displayCalendar;
	/**
	 * The chosen date and time; this is the value handed to the owning DatePicker.
	 */
	private Calendar selectedCalendar;
	/**
	 * Kept by reference, while the three calendars above are independent clones of it.
	 */
	private Calendar baseCalendar;
	private DefaultButton dateButton;
	private DefaultButton okButton;
	/**
	 * Starts true, and hide calls super.hide only while it is true; setPopupState may clear it,
	 * but only when the owner sits inside a JTable.
	 */
	private boolean popupShowing = true;
	private NumberSpinner ampmSpinner;
	private NumberSpinner hourSpinner;
	private NumberSpinner minuteSpinner;
	private DatePicker owner;
	/**
	 * Filled by the static initializer; entries serve as client property keys, key-binding names,
	 * message keys, layout constraints and date patterns.
	 */
	private static final String[] lookupStrings;
	/**
	 * Message keys whose text is compared with a PopupAction's label to choose what the action
	 * does.
	 */
	private static final String[] actionStrings;

	public DatePickerPopup(DatePicker comboBox) {
		super(comboBox);

		putClientProperty(lookupStrings[6], true);
		setBorder(new PopupBorder(4));
		putClientProperty(lookupStrings[5], true);
		putClientProperty(lookupStrings[4], true);

		this.comboBox = comboBox;
		this.owner = comboBox;
		setFocusable(true);
		addPopupMenuListener(this);
		// Builds all models and child components during construction, so show and refreshDisplay
		// always find them.
		setCalendar(comboBox.getBaseCalendar(), null);
		bindKeys();
	}

	private void bindKeys() {
		KeyStroke predateKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke closePopup = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		// Up and Escape are bound only while focus is inside the popup, Enter anywhere in the
		// focused window; binding names and action keys come from the lookup table.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(predateKeyStroke, lookupStrings[7]);
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, lookupStrings[11]);
		getActionMap().put(lookupStrings[9], new CloseAction());

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(closePopup, lookupStrings[10]);
		getActionMap().put(lookupStrings[8], createTodayAction());
	}

	public void setCalendar(Calendar calendar) {
		setCalendar(calendar, null);
	}

	/**
	 * A null calendar leaves the current state untouched. Otherwise the order matters: initModels
	 * creates dayTable, which setupPopup lays out; setupPopup creates monthLabel and dateButton,
	 * which refreshDisplay fills. date is passed to the new model as its minimum date.
	 */
	public void setCalendar(Calendar calendar, Calendar date) {
		if (calendar != null) {
			setBaseCalendar(calendar);
			initModels(date);
			setupPopup();
			refreshDisplay();
		}
	}

	private void initModels(Calendar date) {
		tableModel = new CalendarTableModel(this);
		tableModel.setMinDate(date);
		renderer = new DayCellRenderer();
		dayTable = new CalendarTable(this, tableModel);
	}

	/**
	 * Each working calendar is a separate clone, so paging months or changing the selection never
	 * alters baseCalendar.
	 */
	private void setBaseCalendar(Calendar calendar) {
		this.baseCalendar = calendar;
		today = (Calendar) calendar.clone();
		selectedCalendar = (Calendar) calendar.clone();
		displayCalendar = (Calendar) calendar.clone();
	}

	@Override
	protected void configurePopup() {
		setLayout(new BorderLayout(8, 8));
	}

	public void show() {
		Point origin = new Point(comboBox.getWidth(), comboBox.getHeight());

		// If the user paged to another month and closed the popup, reopening it jumps back to the
		// month of the selection; both month and year are compared.
		if (selectedCalendar.get(Calendar.MONTH) != displayCalendar.get(Calendar.MONTH) || selectedCalendar.get(Calendar.YEAR) != displayCalendar.get(Calendar.YEAR)) {
			displayCalendar = (Calendar) selectedCalendar.clone();
			refreshDisplay();
		}

		pack();
		// Right-aligns the popup with the combo box. For a combo box 120 wide and a popup 200
		// wide, x = 120 - 200 + 2 = -78, so the popup reaches left and overlaps the right edge by
		// 2 px, and y overlaps the bottom by 3 px.
		int x = origin.x - getPreferredSize().width + 2;
		int y = origin.y - 3;
		show(comboBox, x, y);
		// Gives the day table focus so arrow-key navigation works at once.
		dayTable.requestFocusInWindow();
	}

	/**
	 * Moves both the selection and the visible month to date; the spinners pick up its time during
	 * refreshDisplay.
	 */
	public void setDate(Date date) {
		selectedCalendar.setTime(date);
		displayCalendar = (Calendar) selectedCalendar.clone();
		refreshDisplay();
	}

	public void hide() {
		// A click in a time spinner would otherwise dismiss the popup, so hide returns early while
		// a spinner holds permanent focus.
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focusOwner != null && isValidFocusOwner(focusOwner)) {
			return;
		}
		if (isPopupShowing()) {
			super.hide();
		}
	}

	private boolean isValidFocusOwner(Component focusOwner) {
		return focusOwner == ampmSpinner || focusOwner == hourSpinner || focusOwner == minuteSpinner;
	}

	/**
	 * selected is not read. The flag is set true first, so a value cleared by the hover listener
	 * cannot block the hide that follows.
	 */
	public void closePopup(boolean selected) {
		setPopupShowing(true);
		hide();
	}

	/**
	 * Redraws everything from displayCalendar and selectedCalendar. The spinners exist only when
	 * time is visible, hence the guard, and pack resizes the popup because its content may change
	 * size.
	 */
	void refreshDisplay() {
		monthLabel.setText(dateFormat.format(displayCalendar.getTime()));
		tableModel.rebuild();
		dayTable.setSelection();
		dayTable.refresh();
		dateButton.setEnabled(!tableModel.isDisabled(today));

		if (owner.isTimeVisible()) {
			updateSpinners();
		}

		pack();
		repaint();
	}

	/**
	 * Every spinner holds a full Date and shows one field of it, so the same Date goes to each;
	 * the AM/PM spinner exists only in 12-hour mode.
	 */
	private void updateSpinners() {
		Date curDate = selectedCalendar.getTime();
		if (!owner.is24Hour()) {
			ampmSpinner.setValue(curDate);
		}
		hourSpinner.setValue(curDate);
		minuteSpinner.setValue(curDate);
	}

	/**
	 * The selection comes from the system clock, but the month is switched to a clone of the
	 * stored today, and only the MONTH field is compared.
	 */
	private void selectToday() {
		selectedCalendar = Calendar.getInstance();

		if (selectedCalendar.get(Calendar.MONTH) != displayCalendar.get(Calendar.MONTH)) {
			displayCalendar = (Calendar) today.clone();
			refreshDisplay();
		}

		dayTable.setSelection();
		DatePicker box = (DatePicker) comboBox;
		box.setCalendarValue(selectedCalendar);

		// With time visible, the popup stays open so the time can be adjusted and confirmed with
		// OK; otherwise the choice commits and closes at once.
		if (owner.isTimeVisible()) {
			updateSpinners();
		} else {
			commitSelection();
		}
	}

	private void commitSelection() {
		commitIfSelected();
		closePopup(true);
	}

	/**
	 * Starts from the displayed month and shifts it by the cell's month offset, then sets the day.
	 * Displaying 31 January with offset 1 gives 28 or 29 February before the day is set, because
	 * Calendar.add clamps the day.
	 */
	void applyDay(CalendarDay day) {
		selectedCalendar = (Calendar) displayCalendar.clone();
		selectedCalendar.add(Calendar.MONTH, day.getMonthOffset());
		selectedCalendar.set(Calendar.DAY_OF_MONTH, day.getDayOfMonth());
		if (owner.isTimeVisible()) {
			// The time fields are copied from the spinners, so picking a day keeps the time shown;
			// each spinner Date is read through a fresh Calendar to pull out one field.
			Date date = (Date) hourSpinner.getModel().getValue();
			Calendar helper = Calendar.getInstance();
			helper.setTime(date);
			if (owner.is24Hour()) {
				int hour = helper.get(Calendar.HOUR_OF_DAY);
				selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
			} else {
				// In 12-hour mode HOUR and AM_PM are set separately; for example, 3 with PM gives
				// 15:00.
				int hour = helper.get(Calendar.HOUR);
				selectedCalendar.set(Calendar.HOUR, hour);

				date = (Date) ampmSpinner.getModel().getValue();
				helper = Calendar.getInstance();
				helper.setTime(date);
				int ampm = helper.get(Calendar.AM_PM);
				selectedCalendar.set(Calendar.AM_PM, ampm);
			}

			date = (Date) minuteSpinner.getModel().getValue();
			helper = Calendar.getInstance();
			helper.setTime(date);
			int minute = helper.get(Calendar.MINUTE);
			selectedCalendar.set(Calendar.MINUTE, minute);
		}
		DatePicker box = (DatePicker) comboBox;
		box.setCalendarValue(selectedCalendar);
	}

	private void setupPopup() {
		// Without removeAll, repeated setCalendar calls would stack copies of the content.
		removeAll();
		add(createContent());
		pack();
	}

	private Settings createContent() {
		Settings content = new Settings(new PaddedLayout(0));
		content.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		buildCalendarPanel(content);
		Settings panel = new Settings(new PaddedLayout(0));
		addTimeSpinners(panel);
		addButtons(panel);
		content.add(panel, lookupStrings[17]);

		// Makes Tab and Shift-Tab cycle within the popup content instead of leaving it.
		content.setFocusCycleRoot(true);
		content.setFocusTraversalPolicyProvider(true);
		return content;
	}

	private void buildCalendarPanel(Settings container) {
		Settings totalCalendar = createHeader();
		Settings calendarWrapper = new Settings(new PaddedLayout(3, 3, 0, 0));
		// The table is not in a scroll pane, so its header would not appear on its own; it is
		// added by hand above the table with no border and no focus.
		dayTable.getTableHeader().setBorder(BorderFactory.createEmptyBorder());
		JTableHeader header = dayTable.getTableHeader();
		header.setFocusable(false);
		calendarWrapper.add(totalCalendar);
		calendarWrapper.add(header);
		calendarWrapper.add(dayTable);
		container.add(calendarWrapper);
	}

	private Settings createHeader() {
		Settings calendarHeader = new Settings();
		calendarHeader.setPreferredSize(new Dimension(dayTable.getWidth(), UnitScaler.scale(25)));
		calendarHeader.setLayout(new FlowLayout());
		monthLabel = createMonthLabel();
		// Both arrows go through shiftMonth, the previous one with -1 and the next one with +1.
		calendarHeader.add(createArrowButton(true, -1), lookupStrings[1]);
		calendarHeader.add(monthLabel);
		calendarHeader.add(createArrowButton(false, 1), lookupStrings[0]);
		return calendarHeader;
	}

	private LabelFactory createMonthLabel() {
		// Created empty; refreshDisplay sets the month text.
		LabelFactory monthTitle = new LabelFactory("", SwingConstants.CENTER);
		monthTitle.setForeground(DatePickerPopup.labelForeground);
		return monthTitle;
	}

	private void addButtons(Settings container) {
		GroupedFlowLayout layout = new GroupedFlowLayout(5, 0, 6);
		layout.setUniformSize(false);
		Settings buttonPanel = new Settings(layout);
		// dateButton is always built, but okButton only in time mode, so okButton and getOkButton
		// stay null otherwise.
		createTodayButton();
		buttonPanel.add(dateButton);

		if (owner.isTimeVisible()) {
			createOkButton();
			buttonPanel.add(okButton);
		}

		container.add(buttonPanel, lookupStrings[22]);
	}

	/**
	 * The spinner fields are assigned only here, so they stay null when time is hidden; every
	 * reader guards with isTimeVisible. The empty JLabel fills the slot between hour and minute.
	 */
	private void addTimeSpinners(Settings panel) {
		if (owner.isTimeVisible()) {
			Settings timePanel = new Settings();
			timePanel.setLayout(new SpacedLayout(2, 6, 0, 0));
			timePanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
			timePanel.add(createHourSpinner());
			timePanel.add(new JLabel(""));
			timePanel.add(createMinuteSpinner());
			if (!owner.is24Hour()) {
				timePanel.add(createAmPmSpinner());
			}
			JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			flowPanel.add(timePanel);
			panel.add(flowPanel);
		}
	}

	private void createOkButton() {
		okButton = new DefaultButton(Messages.get(lookupStrings[14]));
		okButton.setDefaultCapable(false);
		// setAction replaces the button's text with the action's name; the button's behaviour
		// depends on that name matching one of the actionStrings messages.
		okButton.setAction(new PopupAction(Messages.get(lookupStrings[13])));
	}

	private void createTodayButton() {
		dateButton = new DefaultButton();
		dateButton.setDefaultCapable(false);
		// The label depends on time mode, and PopupAction dispatches on this label.
		PopupAction wrapper = new PopupAction(owner.isTimeVisible() ? Messages.get(lookupStrings[3])
				: Messages.get(lookupStrings[2]));
		dateButton.setAction(wrapper);
		// The hover listener clears popupShowing while the pointer is on the button, so hide calls
		// made meanwhile do nothing.
		dateButton.addMouseListener(new HoverListener());
	}

	/**
	 * Takes effect only when the picker is inside a JTable; elsewhere the flag is left alone.
	 */
	private void setPopupState(boolean show) {
		if (owner.getParent() instanceof JTable) {
			setPopupShowing(show);
		}
	}

	protected void commitIfSelected() {
		// Needs both a row and a column selected. Cells from neighbouring months or disabled cells
		// are ignored, leaving the value unchanged.
		if (dayTable.getSelectedRow() != -1 && dayTable.getSelectedColumn() != -1) {
			CalendarDay day = getSelectedDay();
			if (day.isCurrentMonth() && !day.isDisabled()) {
				applyDay(day);
			}
		}
	}

	private CalendarDay getSelectedDay() {
		return (CalendarDay) tableModel.getValueAt(dayTable.getSelectedRow(), dayTable.getSelectedColumn());
	}

	private NumberSpinner createAmPmSpinner() {
		ampmSpinner = new NumberSpinner();
		Date date = baseCalendar.getTime();
		// With no bounds and AM_PM as the step field, each step moves the time by half a day; the
		// editor pattern comes from the lookup table, and two columns set the field width.
		SpinnerDateModel model = new SpinnerDateModel(date, null, null, Calendar.AM_PM);
		model.setValue(date);
		model.setCalendarField(Calendar.AM_PM);
		ampmSpinner.setModel(model);
		JSpinner.DateEditor de = new JSpinner.DateEditor(ampmSpinner, "");
		de.getTextField().setColumns(2);
		ampmSpinner.setEditor(de);
		return ampmSpinner;
	}

	private NumberSpinner createMinuteSpinner() {
		minuteSpinner = new NumberSpinner();
		Date date = baseCalendar.getTime();
		// SpinnerDateModel steps with Calendar.add, so stepping past 59 minutes carries into the
		// hour.
		SpinnerDateModel model = new SpinnerDateModel(date, null, null, Calendar.MINUTE);
		model.setCalendarField(Calendar.MINUTE);
		String minuteFormat = lookupStrings[12];

		minuteSpinner.setModel(model);
		minuteSpinner.setEditor(new JSpinner.DateEditor(minuteSpinner, minuteFormat));
		return minuteSpinner;
	}

	private NumberSpinner createHourSpinner() {
		hourSpinner = new NumberSpinner();
		Date date = baseCalendar.getTime();

		SpinnerDateModel model;
		String hourFormat;
		// Each mode pairs its step field with its own display pattern.
		if (owner.is24Hour()) {
			model = new SpinnerDateModel(date, null, null, Calendar.HOUR_OF_DAY);
			hourFormat = lookupStrings[19];
		} else {
			model = new SpinnerDateModel(date, null, null, Calendar.HOUR);
			hourFormat = lookupStrings[18];
		}

		hourSpinner.setModel(model);
		hourSpinner.setEditor(new JSpinner.DateEditor(hourSpinner, hourFormat));
		return hourSpinner;
	}

	/**
	 * Only sets the today button's tooltip to today in this format; the format itself is not
	 * stored.
	 */
	public void setDateFormat(DateFormat format) {
		dateButton.setToolTipText(format.format(today.getTime()));
	}

	private ButtonBase createArrowButton(boolean prev, int offset) {
		ButtonBase arrowBtn = new ButtonBase();
		if (prev) {
			arrowBtn.setToolTipText(Messages.get(lookupStrings[20]));
			arrowBtn.setIcon(new ArrowIcon(7, 4, NokiaLookAndFeel.getFocusColor(), SwingConstants.WEST));
		} else {
			arrowBtn.setToolTipText(Messages.get(lookupStrings[21]));
			arrowBtn.setIcon(new ArrowIcon(7, 4, NokiaLookAndFeel.getFocusColor(), SwingConstants.EAST));
		}
		arrowBtn.setPreferredSize(new Dimension(24, 18));
		arrowBtn.setFocusable(true);
		// After paging, focus returns to the arrow that was used, so repeated key presses keep
		// paging.
		arrowBtn.addActionListener(new ArrowListener(arrowBtn, offset));
		return arrowBtn;
	}

	/**
	 * Restores the flag so a later hide can close the popup.
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {
		setPopupShowing(true);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Returns focus to the combo box when the popup closes while focus is inside it or on the
		// editor, so focus does not stay on a hidden window.
		if (hasFocusWithin() || owner.getEditorComponent().hasFocus()) {
			comboBox.requestFocusInWindow();
		}
	}

	/**
	 * Checks only the popup and its direct children, not components nested deeper.
	 */
	private boolean hasFocusWithin() {
		if (isFocusOwner()) {
			return true;
		}

		for (Component component : getComponents()) {
			if (component.isFocusOwner()) {
				return true;
			}
		}

		return false;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		setPopupShowing(true);
		// Also puts the point (-1, -1) under a lookup-table property on the day table each time
		// the popup opens.
		dayTable.putClientProperty(lookupStrings[15], new Point(-1, -1));
	}

	public boolean isFocusTraversable() {
		return true;
	}

	private boolean isPopupShowing() {
		return popupShowing;
	}

	private void setPopupShowing(boolean showing) {
		this.popupShowing = showing;
	}

	private final class ArrowListener implements ActionListener {

		private final ButtonBase button;
		private final int monthOffset;

		private ArrowListener(ButtonBase button, int monthOffset) {
			this.button = button;
			this.monthOffset = monthOffset;
		}

		public void actionPerformed(ActionEvent e) {
			shiftMonth(monthOffset);
			button.requestFocusInWindow();
		}
	}

	/**
	 * The selection is unchanged. Calendar.add clamps the day, so 31 March minus one month gives
	 * 28 or 29 February.
	 */
	private void shiftMonth(int offset) {
		displayCalendar.add(Calendar.MONTH, offset);
		refreshDisplay();
	}

	public Calendar getToday() {
		return today;
	}

	public DayCellRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns the popup's own calendar, not a copy, so changes made by a caller affect what is
	 * displayed.
	 */
	public Calendar getDisplayCalendar() {
		return displayCalendar;
	}

	public Calendar getSelectedCalendar() {
		return selectedCalendar;
	}

	public Calendar getBaseCalendar() {
		return baseCalendar;
	}

	public DatePicker getOwner() {
		return owner;
	}

	public DefaultButton getOkButton() {
		return okButton;
	}

	/**
	 * One class serves both the OK and the today buttons; the name given at construction picks the
	 * behaviour, and a name matching no message does nothing.
	 */
	private final class PopupAction extends AbstractAction {

		private String label;

		private PopupAction(String name) {
			super(name);
			this.label = name;
		}

		public void actionPerformed(ActionEvent event) {
			if (Messages.get(actionStrings[1]).equals(label)) {
				commitSelection();
			} else if (Messages.get(actionStrings[0]).equals(label) || Messages.get(actionStrings[2]).equals(label)) {
				// Inside a JTable the flag is cleared before today is picked; closePopup sets it
				// again before hiding if the choice commits.
				setPopupState(false);
				selectToday();
			}
		}
	}

	/**
	 * Registered in the action map so the today behaviour can be reached from the keyboard.
	 */
	public Action createTodayAction() {
		return new PopupAction(Messages.get(lookupStrings[16]));
	}

	/**
	 * Entering, pressing and releasing clear the flag, and exiting restores it; this only takes
	 * effect inside a JTable.
	 */
	private final class HoverListener extends MouseAdapter {

		public void mouseExited(MouseEvent e) {
			setPopupState(true);
		}

		public void mouseEntered(MouseEvent e) {
			setPopupState(false);
		}

		public void mousePressed(MouseEvent e) {
			setPopupState(false);
		}

		public void mouseReleased(MouseEvent e) {
			setPopupState(false);
		}

	}

	public void selectDate(Calendar calendar) {
		// Rebuilds from the base calendar with calendar as the minimum date, which resets the
		// selection to the base date. If that date is not after calendar, the table selection is
		// reset, and the base copy is then pushed to the owner.
		setCalendar(baseCalendar, calendar);
		if (!selectedCalendar.after(calendar)) {
			dayTable.resetSelection();
		}
		DatePicker box = (DatePicker) comboBox;
		box.setCalendarValue(selectedCalendar);
	}

	public void reset() {
		// Rebuilds from the base calendar with no minimum date, dropping any selection and paging.
		setCalendar(baseCalendar, null);
	}

	private final class CloseAction extends AbstractAction {
		public void actionPerformed(ActionEvent event) {
			closePopup(true);
		}
	}

	/**
	 * Restores an encoded string by XOR-ing each character with a key that
	 * repeats every five characters.
	 */
	private static String decode(String value, int k0, int k1, int k2, int k3, int k4) {
		// i % 5 picks the key, so characters 0, 5 and 10 use k0, characters 1, 6 and 11 use k1,
		// and so on.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = k0;
				break;
			case 1:
				key = k1;
				break;
			case 2:
				key = k2;
				break;
			case 3:
				key = k3;
				break;
			default:
				key = k4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern makes equal results share a single String instance.
		return new String(chars).intern();
	}

	static {
		// There are 24 entries, so indices 0 to 23 are valid; all of them must be decoded before
		// dateFormat reads index 23.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			lookupStrings[i] = decode(encoded[i], 52, 95, 125, 94, 70);
		}
		dateFormat = new SimpleDateFormat(lookupStrings[23]);
		// The colors are read once when the class loads, so a later change of look and feel does
		// not update them.
		borderColor = UIManager.getColor(decode("", 52, 95, 125, 94, 70));
		labelForeground = UIManager.getColor(decode("", 52, 95, 125, 94, 70));
		highlightColor = UIManager.getColor(decode("", 52, 95, 125, 94, 70));

		String[] encodedActions = { "", "", "" };
		actionStrings = new String[encodedActions.length];
		for (int i = 0; i < encodedActions.length; i++) {
			// The action strings use a different key from the lookup strings.
			actionStrings[i] = decode(encodedActions[i], 20, 117, 44, 47, 127);
		}
	}
}
