/*
 * Holds one grid position as a day number plus its offset from the displayed month. The today and
 * disabled marks start false and are set after construction.
 */
package com.nokia.widgets.datepicker;

/**
 * A cell of the {@link CalendarTableModel}; its text is the day of the month.
 */
public class DayCell implements CalendarDay {

    private final int dayOfMonth;
    private final int monthOffset;
    private boolean today;
    private boolean disabled;

    /**
     * @param aDayOfMonth the day of its month
     * @param aMonthOffset -1, 0 or 1 for a day of the month before, of or after the displayed month
     */
    public DayCell(final int aDayOfMonth, final int aMonthOffset) {
        dayOfMonth = aDayOfMonth;
        monthOffset = aMonthOffset;
    }

    @Override
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public int getMonthOffset() {
        return monthOffset;
    }

    @Override
    public boolean isCurrentMonth() {
        // An offset of -1 or 1 marks a padding day from a neighbouring month: it is shown in the
        // grid but doesn't belong to the month.
        return monthOffset == 0;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(final boolean aDisabled) {
        disabled = aDisabled;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(final boolean aToday) {
        today = aToday;
    }

    @Override
    public String toString() {
        // The text is the bare number, for example "7" for the seventh, with no hint of which
        // month it belongs to.
        return String.valueOf(dayOfMonth);
    }
}
