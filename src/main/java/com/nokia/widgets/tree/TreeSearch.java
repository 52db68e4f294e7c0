package com.nokia.widgets.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * <P>
 * Used to implement search in a JTree.
 * </P>
 * 
 */
public class TreeSearch extends TreeSearchBase {
	protected JTree tree;
	protected List<SearchMatch> matches = new LinkedList<SearchMatch>();

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/** Decodes a string constant that was XOR-ed with a five-value key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 64;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a search for the given tree.
	 */
	public TreeSearch(JTree tree) {
		super(tree);
		this.tree = tree;
	}

	/**
	 * Returns all search matches.
	 * 
	 * @return all search matches. If no matches found the collection is empty.
	 */
	public List<SearchMatch> getMatches() {
		return matches;
	}

	/**
	 * Returns the tree that search in.
	 * 
	 * @return the tree used by the search
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * Searches the tree nodes for the text in searchField.
	 */
	public void search() {

		fireSearchStarted();

		matches.clear();
		tree.stopEditing();

		tree.putClientProperty(strings[3], null);

		String text = getText();

		tree.putClientProperty(strings[4], text);

		if (text == null || text.length() == 0) {

			tree.repaint();
			fireSearchStopped();
			return;
		}

		text = text.replaceAll(strings[2], strings[5]);

		try {
			Pattern pattern = Pattern.compile(text.trim().toUpperCase());
			Iterator<?> iterator = createNodeIterator();
			searchNodes(iterator, pattern);
		} catch (NullPointerException | PatternSyntaxException e) {
			// text that is no pattern, or a failure while walking the nodes, ends the search quietly
		}

		fireSearchStopped();
	}

	/**
	 * @return a new ActionListener
	 */
	@Override
	protected ActionListener createActionListener() {
		return new SearchActionListener();
	}

	/**
	 * Returns an iterator over all nodes in the tree model.
	 */
	protected Iterator<?> createNodeIterator() {
		return new TreeModelIterator(tree.getModel());
	}

	/** Searches the specified tree model for nodes matching a pattern. */
	protected void searchNodes(Iterator<?> iterator, Pattern pattern) {
		int i = TreeSearchBase.mode;
		TreePath selectedPath = tree.getSelectionPath();
		String title = pattern.pattern().replaceAll(strings[1], strings[0]);

		for (boolean skipCheck = i != 0; skipCheck || iterator.hasNext(); skipCheck = false) {

			if (getMaxSearchCount() != -1 && getMatches().size() > getMaxSearchCount() && i == 0)
				break;

			Object userObject = iterator.next();

			if (!tree.isRootVisible() && getParentNode(userObject) == null && i == 0)
				continue; // skip root node

			TreePath path = getPath(userObject);

			int rowIndex = tree.getRowForPath(path);
			String stringValue = tree.convertValueToText(userObject, tree.isRowSelected(rowIndex), tree.isExpanded(rowIndex), true, rowIndex, false);

			// expand the parent of each node which contains at least
			// one match.
			boolean expand = true;

			Matcher matcher = pattern.matcher(stringValue.toUpperCase());
			for (boolean skipFind = i != 0; skipFind || matcher.find(); skipFind = false) {

				getMatches().add(new SearchMatch(path, title, matcher.start()));

				if (expand) {

					tree.expandPath(path.getParentPath());
					expand = false;
				}
			}
		}

		if (getMatches().size() > 0) {
			SearchMatch match = getMatches().get(0);
			tree.scrollPathToVisible(match.getPath());
		}
		if ((selectedPath != null ? false : true))
			return;

		tree.setSelectionPath(selectedPath);
	}

	/**
	 * Listens for actions from search box
	 */
	public final class SearchActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			search();
		}
	}

}
