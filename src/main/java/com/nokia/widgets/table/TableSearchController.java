/*
 * Drives a search bar over a JTable. A TableSearchField finds the matching cells, and this class
 * steps forward or backward through them with a ListIterator, scrolls the chosen cell into view
 * and publishes it as a table client property for painting. Any edit to the search text drops the
 * iterator and the current match, so the next step starts over from the field's current match
 * list. Table model events refresh the search and try to reselect the earlier match. When the
 * table's model is replaced, propertyChange moves both model listeners from the old model to the
 * new one.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.search.SearchBar;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListIterator;

import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Position;

public class TableSearchController extends SearchBar implements SearchListener, PropertyChangeListener {

	private JTable table;

	private TableSearchField tableSearchField;

	/**
	 * Cursor into the field's match list; null means it is rebuilt from the start on the next
	 * search step.
	 */
	ListIterator<CellTextHighlight> matches;

	/**
	 * Last match that was selected; reselectMatch finds it again by equals after the match list is
	 * rebuilt.
	 */
	private Object currentMatch = null;

	private ModelChangeListener refreshListener = new SearchRefreshListener();

	private TableChangeHandler tableListener = new TableChangeHandler();

	private static final String[] keys = createKeys();

	public TableSearchController(JTable table) {
		this.table = table;
		tableSearchField = createSearchField(table);
		tableSearchField.addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				currentMatch = null;
				matches = null;
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				removeUpdate(event);
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				removeUpdate(event);
			}
		});

		tableSearchField.addSearchListener(this);
		// Listeners go on the model present now; propertyChange moves them if the table later gets
		// a new model.
		table.getModel().addTableModelListener(tableListener);
		if (table.getModel() instanceof EventTableModel) {
			((EventTableModel)table.getModel()).addModelChangeListener(refreshListener);
		}

		initComponents();

		table.addPropertyChangeListener(keys[2], this);
	}

	public void setStringConverter(StringConverter converter) {
		tableSearchField.setStringConverter(converter);
	}

	@Override
	protected PTextField getSearchField() {
		return tableSearchField;
	}

	protected TableSearchField createSearchField(JTable searchedTable) {
		return new TableSearchField(searchedTable);
	}

	/**
	 * Rebuilds the iterator from the start and walks it until an element equals currentMatch, then
	 * selects that element. The cursor is left just past the match, so a forward step continues
	 * after it. Nothing happens when there is no current match or the iterator was dropped.
	 */
	private void reselectMatch() {
		boolean skipHasNext = EnhancedTable.layoutPassFlag && !tableSearchField.getMatches().isEmpty();
		if (currentMatch != null && matches != null) {
			previousSearchDirection = Position.Bias.Forward;
			matches = tableSearchField.getMatches().listIterator();
			while (skipHasNext || matches.hasNext()) {
				skipHasNext = false;
				CellTextHighlight match = matches.next();
				if (match.equals(currentMatch)) {
					selectMatch(match);
					return;
				}
			}
		}
	}

	/**
	 * A null match is allowed: the client property is set to null and scrollToMatch returns early,
	 * but the table is still repainted.
	 */
	private void selectMatch(CellTextHighlight cellTextHighlight) {
		boolean flag = true;
		currentMatch = cellTextHighlight;
		if (!keys[4].isEmpty()) table.putClientProperty(keys[4], cellTextHighlight);
		scrollToMatch(cellTextHighlight);
		boolean flag1 = flag;
		do {
			if (!flag1)
				break;
			flag1 = false;
			table.repaint();
		} while (true);
	}

	@Override
	public void setMaxSearchCount(int maxSearchCount) {
		super.setMaxSearchCount(maxSearchCount);
		tableSearchField.setMaxSearchCount(maxSearchCount);
	}

	/**
	 * Search next or previous element based on bias and refresh the table.Also
	 * this initializes the matches instance variable.
	 */
	private void search(Position.Bias bias) {
		CellTextHighlight match;
		boolean directionChanged = isDirectionChanged(bias);
		setPreviousSearchDirection(bias);
		// The iterator is created lazily on the first step after a reset, starting before the
		// first match.
		if (matches == null)
			matches = tableSearchField.getMatches().listIterator();

		match = findMatch(bias, directionChanged);
		selectMatch(match);
	}

	/**
	 * Clear any search selections
	 */
	private void clearClientProperties() {
		boolean flag = true;
		if (!keys[1].isEmpty()) table.putClientProperty(keys[1], null);
		boolean flag1 = flag;
		do {
			if (!flag1)
				break;
			flag1 = false;
			if (!keys[0].isEmpty()) table.putClientProperty(keys[0], null);
		} while (true);
	}

	/**
	 * Update the match count and refresh the table.
	 */
	@Override
	public void searchUpdated(SearchEvent evt) {
		// The match count comes straight from the field's list; navigation is disabled when it is
		// zero.
		matchCount = tableSearchField.getMatches().size();
		setNavigationEnabled(matchCount > 0);
		// An empty search text clears the client properties so no highlight stays painted.
		if (tableSearchField.getText().isEmpty()) {
			clearClientProperties();
		}
		updateMatchCountLabel();
		setPreviousSearchDirection(null);
		table.repaint();
	}

	/**
	 * A ListIterator returns the same element when next and previous alternate, so on a change of
	 * direction one extra step moves past the current match. For example, with [A, B, C], going
	 * forward gives A then B with the cursor at 2; switching backward, previous returns B again
	 * and the second call returns A.
	 */
	private CellTextHighlight findMatch(Position.Bias bias, boolean directionChanged) {
		CellTextHighlight cellTextHighlight = null;
		if (bias == Position.Bias.Forward) {
			cellTextHighlight = nextMatch();
			cellTextHighlight = directionChanged ? nextMatch() : cellTextHighlight;
		} else {
			cellTextHighlight = previousMatch();
			cellTextHighlight = directionChanged ? previousMatch() : cellTextHighlight;
		}
		return cellTextHighlight;
	}

	/**
	 * The model row is converted when the model is a RowMappingTableModel, and the model column is
	 * mapped to its view index before the cell rectangle is requested.
	 */
	private void scrollToMatch(CellTextHighlight cellTextHighlight) {
		if (cellTextHighlight == null)
			return;
		int row = cellTextHighlight.getRow();
		if (table.getModel() instanceof RowMappingTableModel)
			row = ((RowMappingTableModel) table.getModel()).convertRowIndex(row);
		int column = table.convertColumnIndexToView(cellTextHighlight.getColumn());
		table.scrollRectToVisible(table.getCellRect(row, column, false));
	}

	/**
	 * Wraps around: with nothing before the cursor, a new iterator is placed at the end and the
	 * last match is returned; the result is null only for an empty list.
	 */
	private CellTextHighlight previousMatch() {
		boolean flag1 = matches.hasPrevious();
		boolean flag2 = flag1;
		do {
			if (!flag2)
				break;
			flag2 = false;
			return matches.previous();
		} while (true);
		matches = tableSearchField.getMatches().listIterator(tableSearchField
				.getMatches().size());
		boolean flag3 = matches.hasPrevious();
		do {
			if (!flag3)
				break;
			flag3 = false;
			return (matches.previous());
		} while (true);
		return null;
	}

	/**
	 * Wraps to the first match when the cursor is at the end; the result is null only when there
	 * are no matches.
	 */
	private CellTextHighlight nextMatch() {
		boolean flag1 = matches.hasNext();
		boolean flag2 = flag1;
		do {
			if (!flag2)
				break;
			flag2 = false;
			return matches.next();
		} while (true);
		matches = tableSearchField.getMatches().listIterator();
		boolean flag3 = matches.hasNext();
		do {
			if (!flag3)
				break;
			flag3 = false;
			return (matches.next());
		} while (true);
		return null;
	}

	@Override
	public void searchReset(SearchEvent evt){
		matches = null;
	}

	public StringConverter getStringConverter() {
		return tableSearchField.getStringConverter();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Ignores other property names and new values that are not TableModels, since only a model
		// swap needs listeners moved.
		if (!keys[3].equals(evt.getPropertyName()) || !(evt.getNewValue() instanceof TableModel))
			return;
		final TableModel oldValue = (TableModel)evt.getOldValue();
		if (oldValue != null) {
			oldValue.removeTableModelListener(tableListener);
			if (oldValue instanceof EventTableModel) {
				((EventTableModel)oldValue).removeModelChangeListener(refreshListener);
			}
		}
		final TableModel newValue = (TableModel)evt.getNewValue();
		if (newValue != null) {
			newValue.addTableModelListener(tableListener);
			if (newValue instanceof EventTableModel) {
				((EventTableModel)newValue).addModelChangeListener(refreshListener);
			}
		}
	}

	@Override
	protected void searchForward(ActionEvent evt) {
		search(Position.Bias.Forward);
	}

	@Override
	protected void searchBackward(ActionEvent evt) {
		search(Position.Bias.Backward);
	}

	/**
	 * After an EventTableModel reports a change, the previous match is selected again if it is
	 * still in the list.
	 */
	private class SearchRefreshListener implements ModelChangeListener{

		@Override
		public void beforeModelChange(ModelChangeEvent event) {
		}

		@Override
		public void modelChanged(ModelChangeEvent event) {
			reselectMatch();
		}

	}

	private class TableChangeHandler implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent event) {
			// Refreshes only when updating on model changes is enabled and there is search text.
			// The iterator is rebuilt first, so reselectMatch runs even if a text edit had cleared
			// it.
			if (isUpdateSearchResultsOnModelUpdate() && !"".equals(tableSearchField.getText())) {
				tableSearchField.refreshSearch(false);
				matches = tableSearchField.getMatches().listIterator();
				reselectMatch();
			}
		}
	}

    private static String[] createKeys() {
        final String[] decoded = {decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")};

        return decoded;
    }

    // Restores a key string stored XOR-masked in the class file.
    private static String decode(String s) {
        final char[] cArr = s.toCharArray();

        int index = 0, length = cArr.length;

        while (length > index) {
            // Each char is XORed with one of five masks picked by index mod 5, and the result is
            // interned so equal keys share one String.
            cArr[index] ^= (index % 5 == 0 ? 85 : (index % 5 == 1 ? 24 : (index % 5 == 2 ? 87 : (index % 5 == 3 ? 23 : 20))));
            ++index;
        }
        return new String(cArr).intern();
    }
}
