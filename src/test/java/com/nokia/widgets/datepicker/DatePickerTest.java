/*
 * Tests DatePicker under a custom look and feel. It covers syncing the editor text with the
 * calendar value, moving between popup months and picking days with real input, the day grid model
 * and renderer, and that rebuilding the popup does not duplicate its parts. The look and feel is
 * set once before all tests and restored afterwards. withPicker runs a body on the event thread
 * with a shown picker and always disposes the frame. popupMonthsPickingAndTime instead drives real
 * clicks from the test thread through UserInput. find, first and cellOf locate components by type
 * and grid cells by day of month.
 */
package com.nokia.widgets.datepicker;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.test.UserInput;
import com.nokia.widgets.buttons.ButtonBase;
import com.nokia.widgets.buttons.DefaultButton;
import com.nokia.widgets.spinner.NumberSpinner;
import com.nokia.widgets.text.InvalidInputException;
import com.nokia.widgets.text.PTextField;

class DatePickerTest {

    /**
     * Holds the look and feel in place before the tests, so restore can put it back and later test
     * classes are unaffected.
     */
    static LookAndFeel previous;

    @BeforeAll
    static void laf() throws Exception {
        previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterAll
    static void restore() throws Exception {
        UIManager.setLookAndFeel(previous);
    }

    interface Body {
        void run(DatePicker p, DatePickerPopup popup) throws Exception;
    }

    /** Runs the body on the event thread with a picker of 15 March 2024 shown in a frame. */
    static void withPicker(Body body) throws Exception {
        // The body runs on the event thread; a checked exception is wrapped so it can leave the
        // Runnable and fail the test, and finally disposes the frame even then.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                DatePicker p = new DatePicker(day(2024, Calendar.MARCH, 15));
                frame.add(p);
                frame.pack();
                frame.setVisible(true);
                body.run(p, ((DatePickerUI) p.getUI()).getPopup());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                frame.dispose();
            }
        });
    }

    static Calendar day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day);
    }

    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        // Walks the tree depth first and adds a match before searching inside it, so results come
        // in tree order; matches are added to the given list, which is also returned.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    static <T> T first(Container c, Class<T> type) {
        // Throws IndexOutOfBoundsException when no component of the type exists.
        return find(c, type, new ArrayList<T>()).get(0);
    }

    /** Row and column of a day of the shown month. */
    static Point cellOf(JTable table, int dayOfMonth) {
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                DayCell d = (DayCell) table.getValueAt(r, c);
                // Grid cells of the neighbouring months can carry the same day number, so only
                // current-month cells count. The Point holds the column as x and the row as y.
                if (d.isCurrentMonth() && d.getDayOfMonth() == dayOfMonth) {
                    return new Point(c, r);
                }
            }
        }
        throw new AssertionError(dayOfMonth);
    }

    static void click(JTable table, int dayOfMonth) throws Exception {
        // The cell rectangle is read on the event thread, while the click itself is sent from the
        // test thread.
        Rectangle r = UserInput.onEdt(() -> {
            Point cell = cellOf(table, dayOfMonth);
            return table.getCellRect(cell.y, cell.x, true);
        });
        UserInput.click(table, r.x + r.width / 2, r.y + r.height / 2);
    }

    static void assertDay(Calendar expected, Calendar actual) {
        // Only the year and the day of the year are compared, so the time of day is ignored; a
        // value of 20 February at 9:30 still matches day(2024, FEBRUARY, 20).
        assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    void pickerShowsAndTakesTypedDate() throws Exception {
        withPicker((p, popup) -> {
            PTextField editor = (PTextField) p.getEditorComponent();
            Calendar april2 = day(2024, Calendar.APRIL, 2);
            assertEquals(p.getDateFormat().format(day(2024, Calendar.MARCH, 15).getTime()), editor.getText());
            // A one-element array lets the listener lambda count events.
            int[] events = new int[1];
            p.addItemListener(e -> events[0]++);
            // Setting the text is expected to update the value and fire item events at once, and
            // to move the popup's shown month to April.
            editor.setText(p.getDateFormat().format(april2.getTime()));
            assertDay(april2, p.getCalendarValue());
            assertTrue(events[0] > 0);
            assertEquals(Calendar.APRIL, popup.getDisplayCalendar().get(Calendar.MONTH));
            p.setCalendarValue(day(2024, Calendar.JUNE, 1));
            assertEquals(p.getDateFormat().format(day(2024, Calendar.JUNE, 1).getTime()), editor.getText());
            assertEquals(Calendar.JUNE, popup.getDisplayCalendar().get(Calendar.MONTH));
            editor.setText(p.getDateFormat().format(april2.getTime()));
            // Changing the format reformats the current value, April 2, as "2024-04-02".
            p.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
            assertEquals("2024-04-02", editor.getText());
            // Text that doesn't parse leaves the value at April 2, while validate reports it with
            // InvalidInputException.
            editor.setText("2024-4x");
            assertDay(april2, p.getCalendarValue());
            assertThrows(InvalidInputException.class, () -> ((DatePickerEditor) p.getEditor()).validate(editor));
            // Calls every focus listener directly to simulate losing focus without moving real
            // focus.
            for (FocusListener l : editor.getFocusListeners()) {
                l.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
            }
            assertTrue(editor.isInIndicatorArea(new Point(editor.getWidth() - 2, 2)));
        });
    }

    @Test
    void popupMonthsPickingAndTime() throws Exception {
        // Unlike withPicker, this test runs on the test thread and uses UserInput.onEdt only for
        // component work.
        DatePicker p = UserInput.onEdt(() -> new DatePicker(day(2024, Calendar.MARCH, 15)));
        JFrame frame = UserInput.show(p, null);
        try {
            JButton arrow = ((DatePickerUI) p.getUI()).getArrowButton();
            DatePickerPopup popup = ((DatePickerUI) p.getUI()).getPopup();
            // the arrow shows (Metal's combo arrow where the icon is hidden)
            UserInput.waitForDarkPixels(arrow);
            UserInput.click(arrow);
            assertTrue(popup.isVisible());
            List<ButtonBase> arrows = find(popup, ButtonBase.class, new ArrayList<ButtonBase>());
            // The ButtonBase instances other than DefaultButton are the month arrows. Index 1
            // steps forward and index 0 steps back: March, then April, then two steps back to
            // February.
            arrows.removeIf(b -> b instanceof DefaultButton);
            CalendarTable table = first(popup, CalendarTable.class);
            UserInput.screenBounds(table.getTableHeader());
            UserInput.click(arrows.get(1));
            assertEquals(Calendar.APRIL, popup.getDisplayCalendar().get(Calendar.MONTH));
            UserInput.click(arrows.get(0));
            UserInput.click(arrows.get(0));
            assertEquals(Calendar.FEBRUARY, popup.getDisplayCalendar().get(Calendar.MONTH));
            // Picking a day without the time shown sets the value and closes the popup.
            click(table, 20);
            assertDay(day(2024, Calendar.FEBRUARY, 20), p.getCalendarValue());
            assertFalse(popup.isVisible());
            UserInput.click(arrow);
            // Reopening shows February, the month of the value just picked.
            assertEquals(Calendar.FEBRUARY, popup.getDisplayCalendar().get(Calendar.MONTH));
            UserInput.click(first(popup, DefaultButton.class));
            assertFalse(popup.isVisible());

            UserInput.onEdt(() -> {
                // Twelve-hour mode is set before the time is shown; afterwards the popup is
                // expected to hold three spinners, and this list is kept for later steps.
                p.set24Hour(false);
                p.setTimeVisible(true);
            });
            List<NumberSpinner> spinners = find(popup, NumberSpinner.class, new ArrayList<NumberSpinner>());
            assertEquals(3, spinners.size());
            UserInput.click(arrow);
            click(first(popup, CalendarTable.class), 5);
            // With the time shown, picking a day keeps the popup open; the value is only committed
            // by OK.
            assertTrue(popup.isVisible());
            // the spinners are shown; their arrows can't step a time whose hidden pattern is empty
            UserInput.screenBounds(spinners.get(2));
            UserInput.onEdt(() -> {
                // Only the time of these Dates is expected to count: after OK the day stays 5
                // February while HOUR (the 12-hour field) is 9 and MINUTE is 30.
                spinners.get(0).setValue(new GregorianCalendar(2024, Calendar.MAY, 1, 9, 30).getTime());
                spinners.get(1).setValue(new GregorianCalendar(2024, Calendar.MAY, 1, 9, 30).getTime());
            });
            UserInput.click(popup.getOkButton());
            assertFalse(popup.isVisible());
            assertDay(day(2024, Calendar.FEBRUARY, 5), p.getCalendarValue());
            assertEquals(9, p.getCalendarValue().get(Calendar.HOUR));
            assertEquals(30, p.getCalendarValue().get(Calendar.MINUTE));
        } finally {
            UserInput.close(frame);
        }
    }

    @Test
    void dayGridAndRenderer() throws Exception {
        withPicker((p, popup) -> {
            // With a minimum date of 10 March, day 9 must be disabled and day 11 enabled.
            p.setMinDate(day(2024, Calendar.MARCH, 10));
            CalendarTable table = first(popup, CalendarTable.class);
            CalendarTableModel model = (CalendarTableModel) table.getModel();
            // Six rows of seven give 42 cells, which the grid fills with days of the neighbouring
            // months.
            assertEquals(6, model.getRowCount());
            assertEquals(7, model.getColumnCount());
            Calendar start = day(2024, Calendar.MARCH, 1);
            // Steps back from March 1 to the locale's first day of the week to find the top-left
            // cell. If March 1 is not that day, the cell falls in February and its month offset
            // must be -1.
            while (start.get(Calendar.DAY_OF_WEEK) != start.getFirstDayOfWeek()) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
            DayCell first = (DayCell) model.getValueAt(0, 0);
            assertEquals(start.get(Calendar.DAY_OF_MONTH), first.getDayOfMonth());
            assertEquals(start.get(Calendar.MONTH) == Calendar.MARCH ? 0 : -1, first.getMonthOffset());
            Point today = cellOf(table, 15);
            // isToday is expected on the 15th, the picker's value, not a day taken from the system
            // clock.
            assertTrue(((DayCell) model.getValueAt(today.y, today.x)).isToday());
            Point before = cellOf(table, 9);
            Point after = cellOf(table, 11);
            assertTrue(((DayCell) model.getValueAt(before.y, before.x)).isDisabled());
            assertFalse(((DayCell) model.getValueAt(after.y, after.x)).isDisabled());
            JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(after.y, after.x), after.y, after.x);
            assertEquals("11", cell.getText());
            assertEquals(SwingConstants.CENTER, cell.getHorizontalAlignment());
            // The last cell (row 5, column 6) falls in April for this month, so the renderer must
            // show it blank.
            cell = (JLabel) table.prepareRenderer(table.getCellRenderer(5, 6), 5, 6);
            assertEquals("", cell.getText());
        });
    }

    @Test
    void popupRebuildsOnceAndComparesYears() throws Exception {
        withPicker((p, popup) -> {
            p.setTimeVisible(true);
            p.setTimeVisible(false);
            // Turning the time on and off rebuilds the popup, which must still hold one child and
            // be registered only once as its own popup menu listener.
            assertEquals(1, popup.getComponentCount());
            assertEquals(1, Arrays.stream(popup.getPopupMenuListeners()).filter(l -> l == popup).count());
            p.setPopupVisible(true);
            List<ButtonBase> arrows = find(popup, ButtonBase.class, new ArrayList<ButtonBase>());
            arrows.removeIf(b -> b instanceof DefaultButton);
            // Twelve forward steps from March reach March of the next year. The month alone would
            // then match, so after reopening the year is checked to confirm the display was reset
            // to the value's month.
            for (int i = 0; i < 12; i++) {
                arrows.get(1).doClick();
            }
            p.setPopupVisible(false);
            p.setPopupVisible(true);
            assertEquals(2024, popup.getDisplayCalendar().get(Calendar.YEAR));
        });
    }
}
