/*
 * Supplies a fixed 6-by-7 grid of DayCell values and short weekday headers to a Swing table for
 * the popup it is built with. The constructor sets the column headers once, from the popup's base
 * calendar. rebuild must run before any cell is read. Cells reflect the display month, today and
 * the minimum date only as they stood at the last rebuild. isDisabled and isSameDay set each
 * cell's flags during that pass.
 */
package com.nokia.widgets.datepicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

public final class CalendarTableModel extends AbstractTableModel {

    /**
     * 7
     */
    public static final int COLUMN_COUNT = 7;

    /**
     * 6
     */
    public static final int ROW_COUNT = 6;

    /**
     * Popup that supplies the base, display and today calendars. In the constructor a local
     * variable named calendar shadows this field, which is why the field is read there as
     * this.calendar.
     */
    private final DatePickerPopup calendar;
    private final String[] columnNames = new String[COLUMN_COUNT];
    /**
     * Stays null until rebuild runs, so calling getValueAt before the first rebuild throws
     * NullPointerException.
     */
    private Object[][] cells;
    private Calendar minDate;

    public CalendarTableModel(final DatePickerPopup aPopup) {
        calendar = aPopup;

        SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
        Calendar calendar = (Calendar) this.calendar.getBaseCalendar().clone();
        // Moves the clone to the first day of its week, so column 0 matches the calendar's first
        // weekday. Working on a clone leaves the popup's own calendar unchanged.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        for(int i = 0; i < COLUMN_COUNT; i++) {
            String text = formatter.format(calendar.getTime());
            // Headers are cut to at most three characters and uppercased. A six-character
            // formatted text keeps its first three characters, while a two-character text stays
            // whole.
            int length = text.length() >= 3 ? 3 : text.length();
            columnNames[i] = text.substring(0, length).toUpperCase();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount() {
        return ROW_COUNT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(final int aRow, final int aColumn) {
        return cells[aRow][aColumn];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(final int aColumn) {
        return columnNames[aColumn];
    }

    /**
     * Fills all 42 cells by walking day by day from the grid's first date. Each cell records its
     * day of month, a relative month index, and today and disabled flags.
     */
    public CalendarTableModel rebuild() {
        int month = -1;
        Calendar displayCalendar = (Calendar) calendar.getDisplayCalendar().clone();
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // forces the calendar to recompute its fields before the week day is set
        displayCalendar.get(Calendar.DAY_OF_MONTH);
        // Steps back to the first weekday on or before the 1st, so the grid may open with days
        // from the previous month.
        displayCalendar.set(Calendar.DAY_OF_WEEK, displayCalendar.getFirstDayOfWeek());

        cells = new Object[ROW_COUNT][COLUMN_COUNT];
        for(int row = 0; row < ROW_COUNT; row++) {
            for(int column = 0; column < COLUMN_COUNT; column++) {
                // month starts at -1 and rises at each day 1. With Sunday as first weekday and the
                // 1st on a Wednesday, the grid opens 28, 29, 30 with month -1; the 1st onward gets
                // 0, and the next month gets 1. Six leading days plus 31 days fit in 42 cells.
                int day = displayCalendar.get(Calendar.DAY_OF_MONTH);
                if(day == 1) {
                    month += 1;
                }
                DayCell value = new DayCell(day, month);
                value.setToday(isSameDay(displayCalendar, calendar.getToday()));
                value.setDisabled(isDisabled(displayCalendar));
                cells[row][column] = value;
                displayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Returns the model itself so the call can be chained.
        return this;
    }

    /**
     * A null minimum date disables nothing. Otherwise the minimum day itself and every earlier
     * instant are disabled. isSameDay also catches times on that day later than minDate, which
     * before() misses.
     */
    public boolean isDisabled(final Calendar aCalendar) {
        return minDate != null ? aCalendar.before(minDate) || isSameDay(aCalendar, minDate) : false;
    }

    /**
     * Compares only day, month and year, so time of day is ignored. Each calendar reads these
     * fields in its own time zone.
     */
    private boolean isSameDay(final Calendar aCalendar1, final Calendar aCalendar2) {
        return aCalendar2.get(Calendar.DAY_OF_MONTH) == aCalendar1.get(Calendar.DAY_OF_MONTH) && aCalendar2.get(Calendar.MONTH) == aCalendar1.get(Calendar.MONTH)
            && aCalendar2.get(Calendar.YEAR) == aCalendar1.get(Calendar.YEAR);
    }

    /**
     * Takes effect on the cells only at the next rebuild.
     */
    public void setMinDate(final Calendar aCalendar) {
        minDate = aCalendar;
    }

    public void clearMinDate() {
        minDate = null;
    }


    private static final String PATTERN;

    static {
        // Builds the header date pattern by XOR-ing each character with one of five keys, chosen
        // by its index modulo 5, then interning the result.
        char[] ac = "".toCharArray();
        for (int j = 0; j < ac.length; j++) {
            char c = ac[j];
            switch (j % 5) {
            case 0:
                ac[j] = (char)(c ^ 0x34);
                break;

            case 1:
                ac[j] = (char)(c ^ 0x6e);
                break;

            case 2:
                ac[j] = (char)(c ^ 0x17);
                break;

            case 3:
                ac[j] = (char)(c ^ 0x19);
                break;

            default:
                ac[j] = (char)(c ^ 0x30);
                break;
            }
        }
        PATTERN = (new String(ac)).intern();
    }

}
