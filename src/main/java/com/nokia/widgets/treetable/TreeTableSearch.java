/*
 * Adds match navigation to a search bar over a tree table, keeping a ListIterator over the search
 * field's matches and the currently selected match. Forward and backward navigation step that
 * iterator, wrapping at either end, and selectHit publishes the chosen match as a client property
 * on the tree for column 0 or on the table otherwise, then scrolls it into view. Editing the
 * search text drops both the iterator and the selection, so the next navigation starts over at the
 * first match. Tree and table model listeners re-run or re-locate the search after data changes,
 * and a property listener moves those listeners when the table's model is replaced.
 */
package com.nokia.widgets.treetable;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;
import com.nokia.widgets.table.EventTableModel;
import com.nokia.widgets.table.ModelChangeEvent;
import com.nokia.widgets.table.ModelChangeListener;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.search.SearchBar;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Position.Bias;

public class TreeTableSearch extends SearchBar implements SearchListener, PropertyChangeListener {
	private TreeTable treeTable;

	protected SearchableTreeTable searchField3;

	/**
	 * Null means no navigation has happened since the last edit or clear; search creates it
	 * lazily.
	 */
	ListIterator<RowRenderInfo> hits;

	private Object selectedHit = null;	// selected search match

	private TreeModelHandler treeListener = new TreeModelHandler();
	private ModelChangeListener modelListener = new TableModelHandler();

	public TreeTableSearch(TreeTable treeTable) {
		this.treeTable = treeTable;
		searchField3 = new SearchableTreeTable(treeTable);
		searchField3.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				removeUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				// Any edit of the query makes the old position meaningless, so both the cursor and
				// the selected match are discarded.
				selectedHit = null;
				hits = null;
			}

			public void changedUpdate(DocumentEvent e) {
				removeUpdate(e);
			}
		});
		treeTable.getTreeModel().addTreeModelListener(treeListener);
		// Row-change notifications exist only for EventTableModel, so other models get just the
		// tree model listener.
		if (treeTable.getModel() instanceof EventTableModel) {
			((EventTableModel) treeTable.getModel()).addModelChangeListener(modelListener);
		}
		searchField3.addSearchListener(this);
		initComponents();
		treeTable.addPropertyChangeListener(STRINGS[9], this);
	}

	public SearchableTreeTable getSearchField2() {
		return searchField3;
	}

	private void clearClientProperties() {
		treeTable.putClientProperty(STRINGS[6], null);
		treeTable.putClientProperty(STRINGS[7], null);
		treeTable.getTree().putClientProperty(STRINGS[8], null);
		treeTable.getTree().putClientProperty(STRINGS[5], null);
	}

	// SearchListener methods:

	@Override
	public void searchCleared(SearchEvent se) {
		hits = null;
	}

	@Override
	public void searchPerformed(SearchEvent se) {
		// Navigation buttons are enabled only while at least one match exists.
		this.matchCount = searchField3.getMatches().size();
		setNavigationEnabled(this.matchCount > 0);
		// An empty query removes every match marker from the table and the tree.
		if (searchField3.getText().isEmpty()) {
			clearClientProperties();
		}
		updateMatchCountLabel();
		// Clears the remembered direction so the next navigation is not counted as a reversal.
		setPreviousSearchDirection(null);
		treeTable.repaint();
	}

	@Override
	public void setMaxSearchCount(int maxCount) {
		super.setMaxSearchCount(maxCount);
		searchField3.setMaxSearchCount(maxCount);
	}

	public ListIterator<RowRenderInfo> getHits() {
		return hits;
	}

	public JTree getTree() {
		return treeTable.getTree();
	}

	private RowRenderInfo previousHit() {

		ListIterator<RowRenderInfo> hits = getHits();

		if (hits.hasPrevious()) {
			return hits.previous();
		} else {
			List<RowRenderInfo> nodesList = getSearchField2().getMatches();
			// Wraps around: an iterator positioned after the last match makes previous return that
			// last match, and null comes back only when there are no matches.
			setSearchHits(nodesList.listIterator(nodesList.size()));
			hits = getHits();
			if (hits.hasPrevious()) {
				return hits.previous();
			} else {
				return null;
			}
		}
	}

	private RowRenderInfo nextHit() {
		ListIterator<RowRenderInfo> hits = getHits();

		if (hits.hasNext()) {
			return hits.next();
		} else {
			// Wraps to the first match; null is returned only for an empty match list.
			setSearchHits(getSearchField2().getMatches().listIterator());
			hits = getHits();
			if (hits.hasNext()) {
				return hits.next();
			} else {
				return null;
			}
		}
	}

	protected void search(Bias direction) {
		boolean changedDirection = isDirectionChanged(direction);
		setPreviousSearchDirection(direction);

		// After an edit or clear the cursor starts before the first match.
		if (getHits() == null) {
			setSearchHits(getSearchField2().getMatches().listIterator());
		}
		RowRenderInfo hit = advanceHit(direction, changedDirection);
		selectHit(hit);
	}

	private void refreshHits() {

		if (selectedHit != null && hits != null) {
			// Restarting with a forward direction leaves the cursor just after the re-found match,
			// matching a forward step, so the next navigation moves on from it.
			previousSearchDirection = Bias.Forward;// look up the selected match again from the start of the list
			hits = getSearchField2().getMatches().listIterator();

			boolean searchTillFound = false;
			// Ends through the breaks: either an equal match is found and reselected, or the list
			// runs out and no selection is made.
			while (!searchTillFound) {
				if (hits.hasNext()) {
					RowRenderInfo next = hits.next();
					if (next.equals(selectedHit)) {
						selectHit(next);
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	private void selectHit(RowRenderInfo hit) {
		JTree tree = treeTable.getTree();
		selectedHit = hit;
		// A tree-column match is published on the tree and cleared from the table; any other
		// column, and a null hit, goes on the table and is cleared from the tree.
		if (hit != null && hit.getColumn() == 0) {
			treeTable.putClientProperty(STRINGS[2], null);
			tree.putClientProperty(STRINGS[3], hit);
		} else {
			treeTable.putClientProperty(STRINGS[4], hit);
			tree.putClientProperty(STRINGS[1], null);
		}
		scrollToHit(hit);
		treeTable.repaint();
	}

	private void scrollToHit(RowRenderInfo hit) {
		if (hit == null) {
			return;
		}

		JTree tree = treeTable.getTree();
		// Expanding the parent makes the row visible; JTree returns -1 from getRowForPath for a
		// path inside a collapsed node.
		tree.expandPath(hit.getPath().getParentPath()); // make sure parent path is expanded
		int row = tree.getRowForPath(hit.getPath());
		int rowIndex = row;
		if (treeTable.getModel() instanceof RowMappingTableModel) {
			RowMappingTableModel model = (RowMappingTableModel) treeTable.getModel();
			// Tree rows and table rows can differ when the model maps rows, so the tree row is
			// converted before the cell rectangle is taken.
			rowIndex = model.convertRowIndex(row);
		}
		// Matches hold a model column index, which can differ from the on-screen column once
		// columns are moved.
		int colIndexView = treeTable.convertColumnIndexToView(hit.getColumn());
		Rectangle cellRect = treeTable.getCellRect(rowIndex, colIndexView, false);
		treeTable.scrollRectToVisible(cellRect);

	}

	private RowRenderInfo advanceHit(Bias dir, boolean changedDirection) {

		if (dir == Bias.Forward) {
			// A ListIterator cursor sits between elements, so after reversing, the first step
			// returns the match already shown. Example with A, B, C: forward shows A then B,
			// leaving the cursor after B; going back, the first previous returns B again and the
			// second returns A.
			if (changedDirection) {
				nextHit(); // no need to use the value even if it exists. We want the same element again
			}
			return nextHit();
		} else {
			if (changedDirection) {
				previousHit(); // same as with next, we are moving but really want to stay at same position in the list
			}
			return previousHit();
		}
	}

	public void setSearchHits(ListIterator<RowRenderInfo> hits) {
		this.hits = hits;
	}

	@Override
	protected void searchForward(ActionEvent e) {
		search(Bias.Forward);
	}

	@Override
	protected void searchBackward(ActionEvent e) {
		search(Bias.Backward);
	}

	@Override
	protected PTextField getSearchField() {
		return searchField3;
	}

	private class TreeModelHandler implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e) {
			// Only with a non-empty query, and only when the bar is set to update on model
			// changes, is the search re-run and the previous selection looked up again.
			if (isUpdateSearchResultsOnModelUpdate() && !"".equals(searchField3.getText())) {
				searchField3.searchAll(false);
				// Needs a non-null iterator here, because refreshHits does nothing when hits is
				// null.
				hits = searchField3.getMatches().listIterator();
				refreshHits();
			}
		}

		public void treeNodesInserted(TreeModelEvent e) {
			treeNodesChanged(e);
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			treeNodesChanged(e);
		}

		public void treeStructureChanged(TreeModelEvent e) {
			treeNodesChanged(e);
		}
	}

	private class TableModelHandler implements ModelChangeListener {

		@Override
		public void onRowAdded(ModelChangeEvent event) {

		}

		@Override
		public void onRowChanged(ModelChangeEvent event) {
			// Row changes re-locate the selected match in the existing matches without running the
			// search again.
			refreshHits();

		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!(STRINGS[0]).equals(evt.getPropertyName())) {
			return;
		}

		TableModel oldModel = evt.getOldValue() instanceof TableModel ? (TableModel) evt.getOldValue() : null;
		// Listeners move from the old model to the new one so events from a replaced model no
		// longer reach this bar.
		if (oldModel != null) {
			TreeTable.extractTreeModel(oldModel).removeTreeModelListener(treeListener);
			if (oldModel instanceof EventTableModel) {
				((EventTableModel) oldModel).removeModelChangeListener(modelListener);
			}
		}

		TableModel newModel = evt.getNewValue() instanceof TableModel ? (TableModel) evt.getNewValue() : null;
		if (newModel != null) {
			TreeTable.extractTreeModel(newModel).addTreeModelListener(treeListener);
			if (newModel instanceof EventTableModel) {
				((EventTableModel) newModel).addModelChangeListener(modelListener);
			}
		}

	}

	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	// XORs each character with a key that repeats every five characters
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 123;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
