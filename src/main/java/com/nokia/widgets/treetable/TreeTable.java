package com.nokia.widgets.treetable;

import com.nokia.laf.StyledTableUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.widgets.Settings;
import com.nokia.widgets.table.EnhancedTable;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.util.HighlightColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table that displays and edits a tree in its tree column.<br>
 * The rows come from a TreeTableModel built over a TreeNode2 root; the tree column
 * is rendered by a TreeTableCellRenderer.
 */
public class TreeTable
		extends EnhancedTable {

	TreeTableCellRenderer tree;
	private TreeTableModel treeModel;

	public static int flags;

	private static final String[] strings;

	// the strings are stored XOR-masked and decoded once when the class is loaded
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 39;
						break;
					default:
						mask = 49;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	public TreeTable(TreeNode2 root) {
		super();
		putClientProperty(strings[9], Boolean.FALSE);

		tree = createTree(root);

		tree.setRowHeight(getRowHeight());
		tree.setCellRenderer(new TreeCellRenderer2(this));
		tree.setSelectionModel(new SyncSelectionModel());
		treeModel = new TreeTableModel(root, tree);
		setModel(treeModel);
		setDefaultRenderer(TreeNode2.class, tree);
		setDefaultEditor(TreeNode2.class, new TreeCellEditor(tree, this));

		tree.putClientProperty(strings[10], strings[11]);

		installKeyBindings();
		if (flags != 0) {
			Settings.flag = !Settings.flag;
		}
	}

	/**
	 * adds the expand, collapse and edit key bindings to the table
	 */
	protected void installKeyBindings() {
		getInputMap().put(KeyStroke.getKeyStroke(strings[0]), strings[5]);
		getActionMap().put(strings[7], new ExpandCollapseAction(true));

		getInputMap().put(KeyStroke.getKeyStroke(strings[4]), strings[3]);
		getActionMap().put(strings[6], new ExpandCollapseAction(false));

		getInputMap().put(KeyStroke.getKeyStroke(strings[1]), strings[8]);
		getActionMap().put(strings[2], new KeyAction(this));
	}

	protected TreeTableCellRenderer createTree(TreeNode2 root) {
		return new TreeTableCellRenderer(root, this);
	}

	/**
	 * scrolls the table so that the row of the given tree path is visible in the tree column
	 */
	public void scrollPathToVisible(TreePath path) {
		scrollRectToVisible(getCellRect(toViewRow(getTree().getRowForPath(path)), convertColumnIndexToView(0), false));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setUI(new TreeTableUI());
	}

	@Override
	public void setAlternate(boolean alternate) {
		super.setAlternate(alternate);
		tree.setAlternate(alternate);
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// called by the super constructor before the tree exists
		if (tree != null) {
			tree.setRowHeight(rowHeight);
		}
	}

	@Override
	public int getEditingRow() {
		return getColumnClass(editingColumn) == TreeNode2.class ? -1 : editingRow;
	}

	@Override
	public int toViewRow(int row) {
		if (row < 0) {
			return row;
		}
		if (getModel() instanceof RowMappingTableModel) {
			return ((RowMappingTableModel) getModel()).toViewIndex(row);
		}
		return row;
	}

	@Override
	public int toModelRow(int row) {
		if (row < 0) {
			return row;
		}
		if (getModel() instanceof RowMappingTableModel) {
			return ((RowMappingTableModel) getModel()).toModelIndex(row);
		}
		return row;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		if (getEditingColumn() != -1 && getColumnClass(editingColumn) == TreeNode2.class) {
			Rectangle cellRect = getCellRect(editingRow, getEditingColumn(), false);
			Component editorComponent = getEditorComponent();
			editorComponent.setBounds(cellRect);
			editorComponent.validate();
		}
	}

	public TreeNode2 getTreeModel() {
		return extractTreeModel(getModel());
	}

	static TreeNode2 extractTreeModel(TableModel m) {
		if (m instanceof RowMappingTableModel) {
			TreeTableModel tm = (TreeTableModel) ((RowMappingTableModel) m).getSourceModel();
			return tm.getRootNode();
		}
		TreeTableModel tm = (TreeTableModel) m;
		return tm.getRootNode();
	}

	/**
	 * Expands all nodes of the tree.
	 */
	public void expandAll() {
		tree.expandAll();
	}

	/**
	 * Collapses all nodes of the tree.
	 * @see #expandAll()
	 */
	public void collapseAll() {
		tree.collapseAll();
	}

	/**
	 * @see #isTreeEditable()
	 * @param editable
	 * @see TreeCellEditor#setEditable(boolean)
	 */
	public void setTreeEditable(boolean editable) {
		TableCellEditor ed = getDefaultEditor(TreeNode2.class);
		if (ed instanceof TreeCellEditor) {
			TreeCellEditor te = (TreeCellEditor) ed;
			te.setEditable(editable);
		}
	}

	/**
	 * tells if the tree is editable or not.
	 * @return
	 * @see #setTreeEditable(boolean)
	 */
	public boolean isTreeEditable() {
		TableCellEditor ed = getDefaultEditor(TreeNode2.class);
		if (ed instanceof TreeCellEditor) {
			TreeCellEditor te = (TreeCellEditor) ed;
			return te.isEditable();
		}
		return tree.isEditable();
	}

	/**
	 * returns the tree used by this table. To set editable use the setTreeEditable method
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * sets a new tree cell renderer. You can set this directly to the tree as well.
	 * @param renderer
	 */
	public void setTreeCellRenderer(TreeCellRenderer2 renderer) {
		tree.setCellRenderer(renderer);
	}

	public void setSortable(boolean sort) {
		treeModel.release();
		treeModel = new TreeTableModel(getTreeModel(), tree);
		if (sort) {
			SortedTreeTableModel m = new SortedTreeTableModel(treeModel, tree);
			setModel(m);
			if (flags == 0) {
				return;
			}
		}
		setModel(treeModel);
	}

	/**
	 * Converts a cell value to text: the tree column uses the tree's conversion,
	 * other columns use the column value from the tree model.
	 */
	public String convertCellToText(Object value, boolean isSelected,
									boolean expanded, boolean leaf, int row, int column, boolean hasFocus) {
		if (getModel().getColumnClass(column) == TreeNode2.class) {
			return tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus);
		}

		Object columnValue = getTreeModel().getColumnValue(value, column);
		if (columnValue != null) {
			String s = columnValue.toString();
			if (s != null) {
				return s;
			}
		}
		return "";
	}

	/**
	 * Expands or collapses the tree path of the selected row and restores the selection.
	 */
	private final class ExpandCollapseAction
			extends AbstractAction {

		private boolean expand = false;

		public ExpandCollapseAction(boolean expand) {
			this.expand = expand;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rows = getSelectedRows();
			int[] cols = getSelectedColumns();
			TreePath path = tree.getPathForRow(toModelRow(getSelectedRow()));

			if (expand) {
				tree.expandPath(path);
				if (flags != 0) {
					tree.collapsePath(path);
				}
			} else {
				tree.collapsePath(path);
			}

			for (int row : rows) {
				addRowSelectionInterval(row, row);
			}

			for (int column : cols) {
				addColumnSelectionInterval(column, column);
			}
		}

		@Override
		public boolean isEnabled() {
			return getSelectedColumn() == 0;
		}
	}

	/**
	 * Tree selection model that shares its list selection model with the table.
	 */
	private class SyncSelectionModel extends DefaultTreeSelectionModel {

		public SyncSelectionModel() {
			TreeTable.this.setSelectionModel(listSelectionModel);
		}
	}

	protected class TreeTableUI extends StyledTableUI {

		private static final String[] strings;

		// the strings are stored XOR-masked and decoded once when the class is loaded
		static {
			String[] encoded = {"", "", "", ""};
			String[] decoded = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				int i = 0;
				while (i < chars.length) {
					int mask;
					switch (i % 5) {
						case 0:
							mask = 6;
							break;
						case 1:
							mask = 123;
							break;
						case 2:
							mask = 81;
							break;
						case 3:
							mask = 78;
							break;
						default:
							mask = 108;
							break;
					}
					chars[i] = (char) (chars[i] ^ mask);
					i++;
				}
				decoded[index] = new String(chars).intern();
			}
			strings = decoded;
		}

		@Override
		protected Component prepareRendererComponent(TableCellRenderer renderer, int row, int column, boolean inFocus) {
			Component c = super.prepareRendererComponent(renderer, row, column, inFocus);
			Color bg = c.getBackground();
			if ((bg == null || bg instanceof UIResource)
					&& table.getColumnClass(column) == TreeNode2.class) {
				Color background;
				if (isEditableCell(table, row, column) || !isSimpleGrid()) {
					background = NokiaLookAndFeel.getWhite();
				} else if (row % 2 == 0) {
					background = UIManager.getColor(strings[3]);
				} else {
					background = UIManager.getColor(strings[2]);
				}
				c.setBackground(background);
			}

			if (c instanceof JComponent && column + 1 < table.getColumnCount()
					&& table.getColumnClass(column + 1) == TreeNode2.class) {
				((JComponent) c).putClientProperty(strings[1], Boolean.TRUE);
			}

			return c;
		}

		@Override
		protected boolean isEditableCell(JTable table, int row, int column) {
			if (table.getColumnClass(column) == TreeNode2.class) {
				return TreeTable.this.isTreeEditable();
			}
			return super.isEditableCell(table, row, column);
		}

		@Override
		protected void decorateLabel(JLabel comp, int row, int column) {
			// the hit shares its empty run-time key with the label property that leads here
			RowRenderInfo info = table.getClientProperty(strings[0]) instanceof RowRenderInfo ? (RowRenderInfo) table.getClientProperty(strings[0]) : null;
			if (info == null) {
				return;
			}
			int treeRow = ((TreeTable) table).getTree().getRowForPath(info.getPath());

			if (table.getModel() instanceof RowMappingTableModel) {
				treeRow = ((RowMappingTableModel) table.getModel()).toViewIndex(treeRow);
			}

			if (row == treeRow && column == table.convertColumnIndexToView(info.getColumn())) {
				int start = info.getStart();
				String text = info.getText();
				GraphicsUtils.paintHighlight(comp, start, info.getStart() + text.length(), HighlightColors.getHighlightColor());
			}
		}
	}
}
