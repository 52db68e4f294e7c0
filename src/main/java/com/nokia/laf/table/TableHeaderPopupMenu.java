package com.nokia.laf.table;

import com.nokia.laf.util.ClickOutsideWatcher;
import com.nokia.widgets.Settings;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.util.Messages;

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
	private int selectedColumn = -1;
	private static final int ASCENDING = 1;
	private static final int DESCENDING = 2;
	private static final int CLEAR_ACTION = 3;
	private MouseListener headerMouseListener;
	private ClickOutsideWatcher clickOutsideWatcher;
	private final static String[] strings;
	// Decodes the string table.
	static {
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
		this.setInvoker(tableHeader);
		this.headerMouseListener = new HeaderClickListener();
		tableHeader.addMouseListener(this.headerMouseListener);
		this.clickOutsideWatcher = new ClickOutsideWatcher(this);
		this.primarySortMenu = new JMenu(Messages.get((String)strings[2]));
		this.primaryAscItem = new JRadioButtonMenuItem(new SortAction(1, 1));
		this.primaryDescItem = new JRadioButtonMenuItem(new SortAction(2, 1));
		new RadioGroup(this.primaryAscItem, this.primaryDescItem, this.primaryNoneItem);
		this.primarySortMenu.add(this.primaryAscItem);
		this.primarySortMenu.add(this.primaryDescItem);
		this.secondarySortMenu = new JMenu(Messages.get((String)strings[1]));
		this.secondaryAscItem = new JRadioButtonMenuItem(new SortAction(1, 2));
		this.secondaryDescItem = new JRadioButtonMenuItem(new SortAction(2, 2));
		new RadioGroup(this.secondaryAscItem, this.secondaryDescItem, this.secondaryNoneItem);
		this.secondarySortMenu.add(this.secondaryAscItem);
		this.secondarySortMenu.add(this.secondaryDescItem);
		this.tertiarySortMenu = new JMenu(Messages.get((String)strings[0]));
		this.tertiaryAscItem = new JRadioButtonMenuItem(new SortAction(1, 3));
		this.tertiaryDescItem = new JRadioButtonMenuItem(new SortAction(2, 3));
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
		this.selectedColumn = ((JTableHeader)this.getInvoker()).columnAtPoint(new Point(x, y));
		super.show(invoker, x, y);
	}

	public void detachHeaderListener() {
		this.getInvoker().removeMouseListener(this.headerMouseListener);
	}

	private RowMappingTableModel getFilterModel() {
		JTableHeader tableHeader = (JTableHeader)this.getInvoker();
		if (tableHeader != null && tableHeader.getTable() != null && tableHeader.getTable().getModel() instanceof RowMappingTableModel) {
			return (RowMappingTableModel)tableHeader.getTable().getModel();
		}
		return null;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.clickOutsideWatcher);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.clickOutsideWatcher);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		this.startClickOutsideWatch();
		this.updateRadioStates();
		this.updateMenuStates();
	}

	private void startClickOutsideWatch() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this.clickOutsideWatcher, 80L);
	}

	private void updateMenuStates() {
		RowMappingTableModel rowMappingTableModel = this.getFilterModel();
		this.primarySortMenu.setEnabled(true);
		if (rowMappingTableModel != null) {
			int n2;
			JTableHeader tableHeader = (JTableHeader)this.getInvoker();
			if (tableHeader != null && rowMappingTableModel != null && this.selectedColumn >= 0) {
				JTable jTable = tableHeader.getTable();
				if (jTable != null && (n2 = jTable.convertColumnIndexToModel(this.selectedColumn)) >= 0 && !rowMappingTableModel.isSortable(n2)) {
					this.primarySortMenu.setSelected(false);
					this.primarySortMenu.setEnabled(false);
					this.secondarySortMenu.setEnabled(false);
					this.tertiarySortMenu.setEnabled(false);
					return;
				}
			}
			n2 = rowMappingTableModel.getPrimarySortColumn();
			int n3 = rowMappingTableModel.getSecondarySortColumn();
			int n4 = tableHeader.getTable().convertColumnIndexToModel(this.selectedColumn);
			this.secondarySortMenu.setEnabled(n2 >= 0 && n4 != n2);
			this.tertiarySortMenu.setEnabled(n2 >= 0 && n3 >= 0 && n4 != n2 && n4 != n3);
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

	private void updateRadioGroup(RowMappingTableModel rowMappingTableModel, int n, JMenuItem jMenuItem, JMenuItem jMenuItem2, JMenuItem jMenuItem3) {
		int flag = TableComboBox.flag;
		int n2 = ((JTableHeader)this.getInvoker()).getTable().convertColumnIndexToModel(this.selectedColumn);
		if (n >= 0 && n2 == n) {
			int n3 = rowMappingTableModel.getSortOrder(n);
			if (n3 == 1) {
				jMenuItem.setSelected(true);
				if (flag == 0) return;
			}
			if (n3 != 2) return;
			jMenuItem2.setSelected(true);
			if (flag == 0) return;
		}
		jMenuItem3.setSelected(true);
	}

	private static class RadioGroup
	extends ButtonGroup {
		public RadioGroup(JMenuItem ... jMenuItemArray) {
			super();
			int flag = TableComboBox.flag;
			JMenuItem[] jMenuItemArray2 = jMenuItemArray;
			int n = jMenuItemArray.length;
			int n2 = 0;
			int n3;
			if (flag != 0) {
				n3 = 0;
			} else {
				n3 = 1;
			}
			while (true) {
				if (n3 != 0) {
					if (n2 >= n) return;
					n3 = 0;
					continue;
				}
				this.add(jMenuItemArray2[n2]);
				++n2;
				n3 = 1;
			}
		}
	}

	private class SortAction
	extends AbstractAction {
		private int actionType;
		private int columnSlot;
		private static final String[] strings;

		public SortAction(int n, int n2) {
			this.actionType = n;
			this.columnSlot = n2;
			this.putValue(strings[1], n == 1 ? Messages.get((String)strings[0]) : Messages.get((String)strings[2]));
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			int flag = TableComboBox.flag;
			RowMappingTableModel rowMappingTableModel = TableHeaderPopupMenu.this.getFilterModel();
			if (TableHeaderPopupMenu.this.selectedColumn >= 0 && rowMappingTableModel != null) {
				int n = ((JTableHeader)TableHeaderPopupMenu.this.getInvoker()).getTable().convertColumnIndexToModel(TableHeaderPopupMenu.this.selectedColumn);
				if (this.columnSlot == 1) {
					if (n != rowMappingTableModel.getPrimarySortColumn()) {
						rowMappingTableModel.clearSort();
					}
					rowMappingTableModel.setPrimarySort(this.actionType, n);
					if (flag == 0) {
						TableHeaderPopupMenu.this.getInvoker().repaint();
						return;
					}
				}
				if (this.columnSlot == 2) {
					rowMappingTableModel.setSecondarySort(this.actionType, n);
					if (flag == 0) {
						TableHeaderPopupMenu.this.getInvoker().repaint();
						return;
					}
				}
				if (this.columnSlot == 3) {
					rowMappingTableModel.setTertiarySort(this.actionType, n);
				}
				TableHeaderPopupMenu.this.getInvoker().repaint();
				return;
			}
		}

		// Decodes the string table.
		static {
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
		public void mousePressed(MouseEvent mouseEvent) {
			JTableHeader jTableHeader = (JTableHeader)TableHeaderPopupMenu.this.getInvoker();
			TableHeaderPopupMenu.this.selectedColumn = jTableHeader.columnAtPoint(mouseEvent.getPoint());
		}
	}

}
