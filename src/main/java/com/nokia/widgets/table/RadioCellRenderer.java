/*
 * Renders a Boolean table cell as a centered radio button, reusing one component for every cell.
 * Each call resets its enabled state, colors, selection, rollover and border from the table and
 * the call's arguments, then returns the component itself.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.util.ComponentUtil;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class RadioCellRenderer extends JRadioButton implements
		TableCellRenderer {

	private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	private static final String[] keys = createKeys();

	/**
	 * Settings that hold for every cell are made once here: centered alignment, a client property
	 * taken from the key table, a painted border and no focus painting.
	 */
	public RadioCellRenderer() {
		setHorizontalAlignment(CENTER);
		putClientProperty(keys[2], keys[1]);
		setBorderPainted(true);
		setFocusPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		final boolean debug = EnhancedTable.layoutPassFlag;

		// A cell looks disabled when the table reports it as not editable, or when the whole table
		// is disabled.
		setEnabled(table.isCellEditable(row, column) && table.isEnabled());

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
			if (debug) {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// A null value shows as unselected; any value that is not a Boolean throws
		// ClassCastException at the cast.
		final boolean selected = (value != null && ((Boolean) value)
				.booleanValue());

		setSelected(selected);

		// Rollover comes from ComponentUtil's check of this row and column, not from the mouse
		// over this renderer, because the renderer is only painted and never receives mouse
		// events.
		final boolean roll = ComponentUtil.isRolloverCell(table, row, column);

		getModel().setRollover(roll);

		// A focused cell gets the border that UIManager holds under keys[0]; any other cell gets
		// the one-pixel empty border.
		boolean flag = hasFocus;
		do {
			if (!flag)
				break;
			setBorder(UIManager.getBorder(keys[0]));
			if (debug)
				break;
			return this;
		} while (true);
		setBorder(emptyBorder);
		return this;
	}

	private static String[] createKeys() {
		final String[] decoded = {decode(""),
				decode(""),
				decode("")};
		return decoded;
	}

	// Restores a key string stored XOR-masked in the class file.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		// Each char is XORed with a mask chosen by its index mod 5, for example index 7 gives 7 %
		// 5 = 2 and mask 71; XOR undoes itself, so the same routine both masks and unmasks.
		for (int i = 0; i < ac.length; i++) {
			ac[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 106
					: 111 : 71 : 115 : 29;
		}

		return new String(ac).intern();
	}
}
