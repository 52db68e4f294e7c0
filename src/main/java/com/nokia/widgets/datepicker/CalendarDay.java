package com.nokia.widgets.datepicker;

/**
 * A day shown in the calendar table of the {@link DatePickerPopup}.
 */
public interface CalendarDay {

    /**
     * @return the day of its month
     */
    int getDayOfMonth();

    /**
     * @return -1, 0 or 1 for a day of the month before, of or after the displayed month
     */
    int getMonthOffset();

    /**
     * @return true for a day of the displayed month
     */
    boolean isCurrentMonth();

    /**
     * @return true for a day that can't be picked
     */
    boolean isDisabled();
}
