/*
 * Keeps no date of its own: it reads the popup's selected and displayed calendars and the owner's
 * time setting. Every cell must hold a CalendarDay. A click first gets the table's normal
 * handling, which selects the cell, and then asks the popup to commit and close. setSelection
 * copies the popup's date back into the grid after the model is rebuilt.
 */
package com.nokia.widgets.datepicker;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * The day grid of the {@link DatePickerPopup}: seven fixed columns of {@link DayCell}s painted by the
 * popup's {@link DayCellRenderer}. Arrow keys move between the days; a click on a day of the shown
 * month picks it and closes the popup, unless the time is shown (then OK commits it). Enter is left
 * to the popup's own key binding.
 */
@SuppressWarnings("serial")
public class CalendarTable extends JTable {

	private final DatePickerPopup popup;

	public CalendarTable(DatePickerPopup popup, CalendarTableModel model) {
		super(model);
		this.popup = popup;
		setCellSelectionEnabled(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setShowGrid(false);
		setRowHeight(20);
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
		// All columns get the same preferred width, 30 pixels, so each day cell is about 30 by 20.
		for (int i = 0; i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(30);
		}
		// JTable's default Enter binding moves the selection to the next row. Mapping Enter to an
		// action name with no action behind it stops that, so the key reaches an ancestor's
		// binding.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				// rowAtPoint and columnAtPoint return -1 outside the cells. While the time is
				// shown, a click only selects the day.
				if (row < 0 || column < 0 || CalendarTable.this.popup.getOwner().isTimeVisible()) {
					return;
				}
				CalendarDay day = (CalendarDay) getValueAt(row, column);
				if (day.isCurrentMonth() && !day.isDisabled()) {
					// The commit comes before the close, so the popup still holds the clicked
					// selection when it commits.
					CalendarTable.this.popup.commitIfSelected();
					CalendarTable.this.popup.closePopup(true);
				}
			}
		});
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Every cell shares the one renderer object that the popup owns.
		return popup.getRenderer();
	}

	/**
	 * Selects the cell of the popup's selected date when it lies in the shown month, else none.
	 */
	public void setSelection() {
		clearSelection();
		Calendar selected = popup.getSelectedCalendar();
		Calendar shown = popup.getDisplayCalendar();
		if (selected.get(Calendar.YEAR) != shown.get(Calendar.YEAR) || selected.get(Calendar.MONTH) != shown.get(Calendar.MONTH)) {
			return;
		}
		for (int row = 0; row < getRowCount(); row++) {
			for (int column = 0; column < getColumnCount(); column++) {
				CalendarDay day = (CalendarDay) getValueAt(row, column);
				// The month check is needed because the grid repeats day numbers: with the 30th
				// selected, a trailing 30 of the previous month in the first row would otherwise
				// match first.
				if (day.isCurrentMonth() && day.getDayOfMonth() == selected.get(Calendar.DAY_OF_MONTH)) {
					changeSelection(row, column, false, false);
					return;
				}
			}
		}
	}

	/**
	 * Repaints the days after the model was rebuilt.
	 */
	public void refresh() {
		repaint();
	}

	/**
	 * Clears the selected day.
	 */
	public void resetSelection() {
		clearSelection();
	}
}
