/*
 * Builds a popup menu for a JTableHeader with three submenus, each holding ascending and
 * descending radio items, that set the primary, secondary and tertiary sort of a
 * RowMappingTableModel. The header is the invoker throughout: a press listener and show() record
 * the view column under the pointer, and SortAction converts it to a model column when applied.
 * Each time the menu is about to appear, it registers a ClickOutsideWatcher for mouse and window
 * events, syncs the radio items to the model's sort state, and enables only the submenus that fit
 * that state. The watcher is removed again when the menu hides or is cancelled, and
 * detachHeaderListener removes the press listener that the constructor installed.
 */
package com.nokia.laf.table;

import com.nokia.laf.util.ClickOutsideWatcher;
import com.nokia.widgets.Settings;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.util.Messages;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;

public class TableHeaderPopupMenu extends JPopupMenu implements UIResource, PopupMenuListener {
	/**
	 * The none items are never added to a submenu; selecting one clears the ascending and
	 * descending items of its group.
	 */
	private JRadioButtonMenuItem primaryNoneItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem primaryAscItem;
	private JRadioButtonMenuItem primaryDescItem;
	private JRadioButtonMenuItem secondaryNoneItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem secondaryAscItem;
	private JRadioButtonMenuItem secondaryDescItem;
	private JRadioButtonMenuItem tertiaryNoneItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem tertiaryAscItem;
	private JRadioButtonMenuItem tertiaryDescItem;
	private JMenu primarySortMenu;
	private JMenu secondarySortMenu;
	private JMenu tertiarySortMenu;
	/**
	 * View column index from the last header press or show() call; -1 means no column, and sort
	 * actions then do nothing.
	 */
	private int selectedColumn = -1;
	/**
	 * Compared with RowMappingTableModel.getSortOrder and passed to its set*Sort methods by
	 * SortAction.
	 */
	private static final int ASCENDING = 1;
	private static final int DESCENDING = 2;
	private static final int CLEAR_ACTION = 3;
	private MouseListener headerMouseListener;
	/**
	 * Installed as an AWT-wide listener only while the menu is showing.
	 */
	private ClickOutsideWatcher clickOutsideWatcher;
	private final static String[] strings;
	// Decodes the string table.
	static {
		// Fills entries 0, 1 and 2 in order, then assigns strings; the constructor uses them as
		// submenu message keys: tertiary from 0, secondary from 1 and primary from 2.
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 114;
							break;
						case 1:
							key = 71;
							break;
						case 2:
							key = 96;
							break;
						case 3:
							key = 25;
							break;
						default:
							key = 106;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[index] = value;
						strings = decoded;
						break decode;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}

	public TableHeaderPopupMenu(JTableHeader tableHeader) {
		super();
		int flag = TableComboBox.flag;
		this.addPopupMenuListener(this);
		// The invoker is set first because show(), getFilterModel and the sort actions all cast
		// getInvoker() to JTableHeader.
		this.setInvoker(tableHeader);
		// Records the pressed column on every header press, including presses that do not open the
		// menu.
		this.headerMouseListener = new HeaderClickListener();
		tableHeader.addMouseListener(this.headerMouseListener);
		this.clickOutsideWatcher = new ClickOutsideWatcher(this);
		this.primarySortMenu = new JMenu(Messages.get(strings[2]));
		// Slot numbers 1, 2 and 3 tell SortAction which sort level to set.
		this.primaryAscItem = new JRadioButtonMenuItem(new SortAction(ASCENDING, 1));
		this.primaryDescItem = new JRadioButtonMenuItem(new SortAction(DESCENDING, 1));
		// Each group also holds the slot's hidden none item, so updateRadioGroup can leave both
		// visible items unchecked.
		new RadioGroup(this.primaryAscItem, this.primaryDescItem, this.primaryNoneItem);
		this.primarySortMenu.add(this.primaryAscItem);
		this.primarySortMenu.add(this.primaryDescItem);
		this.secondarySortMenu = new JMenu(Messages.get(strings[1]));
		this.secondaryAscItem = new JRadioButtonMenuItem(new SortAction(ASCENDING, 2));
		this.secondaryDescItem = new JRadioButtonMenuItem(new SortAction(DESCENDING, 2));
		new RadioGroup(this.secondaryAscItem, this.secondaryDescItem, this.secondaryNoneItem);
		this.secondarySortMenu.add(this.secondaryAscItem);
		this.secondarySortMenu.add(this.secondaryDescItem);
		this.tertiarySortMenu = new JMenu(Messages.get(strings[0]));
		this.tertiaryAscItem = new JRadioButtonMenuItem(new SortAction(ASCENDING, 3));
		this.tertiaryDescItem = new JRadioButtonMenuItem(new SortAction(DESCENDING, 3));
		new RadioGroup(this.tertiaryAscItem, this.tertiaryDescItem, this.tertiaryNoneItem);
		this.tertiarySortMenu.add(this.tertiaryAscItem);
		this.tertiarySortMenu.add(this.tertiaryDescItem);
		this.add(this.primarySortMenu);
		this.add(this.secondarySortMenu);
		this.add(this.tertiarySortMenu);
		if (flag != 0) {
			Settings.enabled = !Settings.enabled;
		}
	}

	// the menu is shown on the press that is the popup trigger, before the header's listeners see it
	@Override
	public void show(Component invoker, int x, int y) {
		// The column is taken from the show coordinates, read as header coordinates, and replaces
		// the value from the press listener before super.show fires popupMenuWillBecomeVisible.
		this.selectedColumn = ((JTableHeader)this.getInvoker()).columnAtPoint(new Point(x, y));
		super.show(invoker, x, y);
	}

	public void detachHeaderListener() {
		// Must be called while the invoker is still the header given to the constructor; otherwise
		// the listener stays on that header.
		this.getInvoker().removeMouseListener(this.headerMouseListener);
	}

	private RowMappingTableModel getFilterModel() {
		JTableHeader tableHeader = (JTableHeader)this.getInvoker();
		// Returns null when there is no header, no table, or a model that is not a
		// RowMappingTableModel; callers then skip all model-based updates.
		if (tableHeader != null && tableHeader.getTable() != null && tableHeader.getTable().getModel() instanceof RowMappingTableModel) {
			return (RowMappingTableModel)tableHeader.getTable().getModel();
		}
		return null;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
		// Both cancel and hide remove the watcher, so it is not left installed after the menu
		// closes.
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.clickOutsideWatcher);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.clickOutsideWatcher);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		this.startClickOutsideWatch();
		// Radio state is synced before enablement; both depend on selectedColumn, which show() has
		// already set.
		this.updateRadioStates();
		this.updateMenuStates();
	}

	private void startClickOutsideWatch() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this.clickOutsideWatcher, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	}

	private void updateMenuStates() {
		RowMappingTableModel rowMappingTableModel = this.getFilterModel();
		// Primary is re-enabled on every opening because an unsortable column disables it and the
		// same menu object is reused.
		this.primarySortMenu.setEnabled(true);
		if (rowMappingTableModel != null) {
			int column;
			JTableHeader tableHeader = (JTableHeader)this.getInvoker();
			if (tableHeader != null && rowMappingTableModel != null && this.selectedColumn >= 0) {
				JTable table = tableHeader.getTable();
				// An unsortable selected column deselects and disables primary, disables the other
				// two submenus, and stops here.
				if (table != null && (column = table.convertColumnIndexToModel(this.selectedColumn)) >= 0 && !rowMappingTableModel.isSortable(column)) {
					this.primarySortMenu.setSelected(false);
					this.primarySortMenu.setEnabled(false);
					this.secondarySortMenu.setEnabled(false);
					this.tertiarySortMenu.setEnabled(false);
					return;
				}
			}
			// Example: primary column 2, secondary -1, selected model column 4; secondary is
			// enabled since 4 != 2, tertiary is disabled since there is no secondary sort; with
			// selected column 2, both are disabled.
			column = rowMappingTableModel.getPrimarySortColumn();
			int secondaryColumn = rowMappingTableModel.getSecondarySortColumn();
			int selectedModelColumn = tableHeader.getTable().convertColumnIndexToModel(this.selectedColumn);
			this.secondarySortMenu.setEnabled(column >= 0 && selectedModelColumn != column);
			this.tertiarySortMenu.setEnabled(column >= 0 && secondaryColumn >= 0 && selectedModelColumn != column && selectedModelColumn != secondaryColumn);
		}
	}

	private void updateRadioStates() {
		RowMappingTableModel rowMappingTableModel = this.getFilterModel();
		if (rowMappingTableModel != null) {
			this.updateRadioGroup(rowMappingTableModel, rowMappingTableModel.getPrimarySortColumn(), this.primaryAscItem, this.primaryDescItem, this.primaryNoneItem);
			this.updateRadioGroup(rowMappingTableModel, rowMappingTableModel.getSecondarySortColumn(), this.secondaryAscItem, this.secondaryDescItem, this.secondaryNoneItem);
			this.updateRadioGroup(rowMappingTableModel, rowMappingTableModel.getTertiarySortColumn(), this.tertiaryAscItem, this.tertiaryDescItem, this.tertiaryNoneItem);
		}
	}

	private void updateRadioGroup(RowMappingTableModel rowMappingTableModel, int sortColumn, JMenuItem ascItem, JMenuItem descItem, JMenuItem noneItem) {
		int flag = TableComboBox.flag;
		// Example: the model's primary sort is column 3 descending and the pointer is on model
		// column 3, so the descending item is selected; on any other column the none item is
		// selected, leaving both visible items unchecked. A sort order other than ASCENDING or
		// DESCENDING leaves the group as it was.
		int selectedModelColumn = ((JTableHeader)this.getInvoker()).getTable().convertColumnIndexToModel(this.selectedColumn);
		if (sortColumn >= 0 && selectedModelColumn == sortColumn) {
			int sortOrder = rowMappingTableModel.getSortOrder(sortColumn);
			if (sortOrder == ASCENDING) {
				ascItem.setSelected(true);
				if (flag == 0) return;
			}
			if (sortOrder != DESCENDING) return;
			descItem.setSelected(true);
			if (flag == 0) return;
		}
		noneItem.setSelected(true);
	}

	private static class RadioGroup
	extends ButtonGroup {
		/**
		 * Adds each given item in order, which makes them mutually exclusive.
		 */
		public RadioGroup(JMenuItem ... items) {
			super();
			int flag = TableComboBox.flag;
			int count = items.length;
			int index = 0;
			int n3;
			if (flag != 0) {
				n3 = 0;
			} else {
				n3 = 1;
			}
			while (true) {
				if (n3 != 0) {
					if (index >= count) return;
					n3 = 0;
					continue;
				}
				this.add(items[index]);
				++index;
				n3 = 1;
			}
		}
	}

	private class SortAction
	extends AbstractAction {
		private int sortOrder;
		/**
		 * 1, 2 or 3 for the primary, secondary or tertiary level; any other value changes no sort
		 * but still repaints the header.
		 */
		private int columnSlot;
		private static final String[] strings;

		public SortAction(int sortOrder, int columnSlot) {
			this.sortOrder = sortOrder;
			this.columnSlot = columnSlot;
			// The label comes from one message key for ASCENDING and another for any other order,
			// and is stored under a key from the string table.
			this.putValue(strings[1], sortOrder == ASCENDING ? Messages.get(strings[0]) : Messages.get(strings[2]));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int flag = TableComboBox.flag;
			RowMappingTableModel rowMappingTableModel = TableHeaderPopupMenu.this.getFilterModel();
			// Nothing happens, not even a repaint, when no column was recorded or the table's
			// model is not a RowMappingTableModel.
			if (TableHeaderPopupMenu.this.selectedColumn >= 0 && rowMappingTableModel != null) {
				int column = ((JTableHeader)TableHeaderPopupMenu.this.getInvoker()).getTable().convertColumnIndexToModel(TableHeaderPopupMenu.this.selectedColumn);
				if (this.columnSlot == 1) {
					// Choosing a different primary column calls clearSort first; choosing the
					// current primary column only sets its order again, without clearing.
					if (column != rowMappingTableModel.getPrimarySortColumn()) {
						rowMappingTableModel.clearSort();
					}
					rowMappingTableModel.setPrimarySort(this.sortOrder, column);
					if (flag == 0) {
						// Repaints the invoking header after the model change.
						TableHeaderPopupMenu.this.getInvoker().repaint();
						return;
					}
				}
				if (this.columnSlot == 2) {
					rowMappingTableModel.setSecondarySort(this.sortOrder, column);
					if (flag == 0) {
						TableHeaderPopupMenu.this.getInvoker().repaint();
						return;
					}
				}
				if (this.columnSlot == 3) {
					rowMappingTableModel.setTertiarySort(this.sortOrder, column);
				}
				TableHeaderPopupMenu.this.getInvoker().repaint();
				return;
			}
		}

		// Decodes the string table.
		static {
			// Fills entries 0 through 2 in order before assigning strings; the constructor reads
			// entry 1 as the property key and entry 0 or 2 as the label's message key.
			String[] decoded = new String[3];
			String[] target = decoded;
			int index = 0;
			String encoded = "";
			int next = -1;
			decode: while (true) {
				int current = next;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int pos = 0;
				int end = length;
				char[] buffer = chars;
				int state;
				if (length == 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int at = pos;
						while (true) {
							char ch = work[at];
							int key;
							switch (pos % 5) {
							case 0:
								key = 7;
								break;
							case 1:
								key = 120;
								break;
							case 2:
								key = 123;
								break;
							case 3:
								key = 86;
								break;
							default:
								key = 30;
								break;
							}
							work[at] = (char) (ch ^ key);
							pos++;
							if (end != 0) {
								break;
							}
							work = buffer;
							at = end;
						}
						state = 1;
						continue;
					}
					if (end <= pos) {
						String value = new String(buffer).intern();
						switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
						}
					}
					state = 0;
				}
			}
		}
	}

	private class HeaderClickListener
	extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			JTableHeader tableHeader = (JTableHeader)TableHeaderPopupMenu.this.getInvoker();
			// Records the view column under every header press, whether or not the press opens the
			// menu; a press off every column stores -1.
			TableHeaderPopupMenu.this.selectedColumn = tableHeader.columnAtPoint(e.getPoint());
		}
	}

}
