/*
 * Keeps the picked date as a private Calendar copy and mirrors it two ways: as text in the current
 * DateFormat in the combo's selected item, and as the date of the DatePickerPopup held by the
 * DatePickerUI. Each setting the popup depends on triggers rebuildPopup, which pushes the
 * calendar, minimum date, format and current date to the popup. Typed text arrives through
 * setDateText. Popup picks arrive through setCalendarValue, which skips pushing the date back to a
 * popup that already holds it.
 */
package com.nokia.widgets.datepicker;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.JComboBox;

/**
 * A combo box holding a date: its editor ({@link DatePickerEditor}) shows the date in the date
 * format and takes a typed one; its popup ({@link DatePickerPopup}) is a month calendar, with hour
 * and minute spinners while the time is visible. Days up to the minimum date can't be picked.
 * Each change of the value fires the combo's item and action events.
 */
@SuppressWarnings("serial")
public class DatePicker extends JComboBox<Object> {

	/**
	 * Template for parsing typed text and the popup's today. Parsed dates are set on a clone, so
	 * this calendar is never changed by parsing.
	 */
	private Calendar baseCalendar;
	private Calendar value;
	private Calendar minDate;
	private DateFormat dateFormat;
	private boolean timeVisible;
	private boolean hour24 = true;

	/**
	 * Creates a picker showing today in the short date format of the default locale.
	 */
	public DatePicker() {
		this(Calendar.getInstance());
	}

	/**
	 * Creates a picker showing the date of the calendar, in the short date format of the default locale.
	 * @param calendar the calendar, also "today" for the popup
	 */
	public DatePicker(Calendar calendar) {
		baseCalendar = calendar;
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		setEditable(true);
		// The popup must be set up before setCalendarValue, which reads the popup's selected
		// calendar.
		rebuildPopup();
		setCalendarValue(calendar);
	}

	@Override
	public void updateUI() {
		setUI(new DatePickerUI(this));
		// The JComboBox constructor calls updateUI before this class's fields are assigned, so
		// baseCalendar is still null then and the first rebuild is left to the constructor. A
		// later call, after a look-and-feel change, brings a fresh popup that needs all settings
		// again.
		if (baseCalendar != null) {
			rebuildPopup();
		}
	}

	private void rebuildPopup() {
		DatePickerPopup popup = ((DatePickerUI) getUI()).getPopup();
		popup.setCalendar(baseCalendar, minDate);
		popup.setDateFormat(dateFormat);
		if (value != null) {
			popup.setDate(value.getTime());
		}
	}

	public Calendar getBaseCalendar() {
		return baseCalendar;
	}

	/**
	 * @return a copy of the date, null while there is none
	 */
	public Calendar getCalendarValue() {
		// The copy keeps callers from changing the held date in place.
		return value == null ? null : (Calendar) value.clone();
	}

	/**
	 * Sets the date and shows it in the date format; the popup shows its month unless the popup set it.
	 * @param calendar the date
	 */
	public void setCalendarValue(Calendar calendar) {
		// Cloning detaches the held date from the caller's calendar. A null calendar fails here
		// with a NullPointerException.
		value = (Calendar) calendar.clone();
		DatePickerPopup popup = ((DatePickerUI) getUI()).getPopup();
		// When the popup itself produced this date, setting it again is skipped so the popup's
		// view isn't reset.
		if (!value.equals(popup.getSelectedCalendar())) {
			popup.setDate(value.getTime());
		}
		setSelectedItem(dateFormat.format(value.getTime()));
	}

	/**
	 * Sets the date from a text in the date format, keeping the text as typed.
	 * A text that doesn't parse, or that shows the date already held, is ignored.
	 * @param text the date text
	 */
	public void setDateText(String text) {
		// Text equal to the held date's formatting is skipped, so entering the same text again
		// neither reparses nor fires events.
		if (value != null && text.equals(dateFormat.format(value.getTime()))) {
			return;
		}
		try {
			Calendar calendar = (Calendar) baseCalendar.clone();
			// DateFormat.parse accepts text whose beginning parses and ignores the rest. The
			// parsed instant replaces the whole value, so a time of day held before is not kept.
			calendar.setTime(dateFormat.parse(text));
			value = calendar;
			((DatePickerUI) getUI()).getPopup().setDate(calendar.getTime());
			// The typed text, not a reformatted one, becomes the selected item, so the field keeps
			// what the user wrote.
			setSelectedItem(text);
		} catch (ParseException e) {
			// not a date: the validator of the editor reports it
		}
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Sets the format of the date shown and typed; the popup's Today button shows today in it as tool tip.
	 * @param format the format, normally a SimpleDateFormat, whose pattern the editor names for a bad date
	 */
	public void setDateFormat(DateFormat format) {
		dateFormat = format;
		((DatePickerUI) getUI()).getPopup().setDateFormat(format);
		if (value != null) {
			setSelectedItem(format.format(value.getTime()));
		}
	}

	public boolean isTimeVisible() {
		return timeVisible;
	}

	/**
	 * Shows the hour and minute spinners and the OK button in the popup.
	 * @param visible true to pick the time too
	 */
	public void setTimeVisible(boolean visible) {
		timeVisible = visible;
		rebuildPopup();
	}

	public boolean is24Hour() {
		return hour24;
	}

	/**
	 * Chooses a 24-hour spinner, or a 12-hour one with an AM/PM spinner.
	 * @param hour24 true for 24 hours
	 */
	public void set24Hour(boolean hour24) {
		this.hour24 = hour24;
		rebuildPopup();
	}

	/**
	 * Disables the days up to and including the given one in the popup.
	 * @param calendar the minimum date, null for none
	 */
	public void setMinDate(Calendar calendar) {
		// The calendar is kept here without a copy.
		minDate = calendar;
		rebuildPopup();
	}

	public Component getEditorComponent() {
		return getEditor().getEditorComponent();
	}
}
