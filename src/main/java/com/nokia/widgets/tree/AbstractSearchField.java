package com.nokia.widgets.tree;

import com.nokia.widgets.Settings;
import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <P>
 * This is an abstract class for implementing search fields.
 * </P>
 * 
 * <P>
 * AbstractSearchField provides a {@link #setParentNodeResolver(ParentNodeResolver)} for specifying how to get the parent of a given node. Use this method if the default resolving
 * algorithm is not adequate for your trees. The default parent resolver resolves the parent of a {@link javax.swing.tree.TreeNode} using {@link TreeNode#getParent()}.
 * </P>
 * 
 */
public abstract class AbstractSearchField extends PTextField {

	protected Set<SearchListener> searchListeners = new HashSet<SearchListener>();
	protected SearchEvent searchState;

	// timer used when autosearch is enabled
	protected Timer timer = null;
	protected int maxSearchCount = 200;
	protected int autoDelay = 400;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/** Decodes a string constant that was XOR-ed with a five-value key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 120;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a search textfield.
	 */
	public AbstractSearchField() {
		super(10);

		int i = TreeSearchBase.mode;

		setSearchField(true);
		setClearable(true);
		setAutoDelay(400);
		setSizeVariant(strings[0]);
		setPrompt(Messages.getString(strings[1]));
		addActionListener(createActionListener());

		addDocumentListener(new SearchDocumentListener());

		if ((i != 0)) {

			Settings.enabled = (!Settings.enabled);
		}
	}

	/**
	 * Adds a search listener
	 * 
	 * @param listener -
	 *           an instance of {@link com.nokia.widgets.search.SearchListener}.
	 */
	public void addSearchListener(SearchListener listener) {

		if (listener == null) {

			return;
		}

		searchListeners.add(listener);
	}

	/**
	 * <p>
	 * Removes the specified search listener.
	 * </p>
	 * 
	 * @param listener -
	 *           search listener that receives notifications.
	 */
	public void removeSearchListener(SearchListener listener) {

		searchListeners.remove(listener);
	}

	/**
	 * <p>
	 * Sets the delay between each key stroke and when the search is initiated.
	 * </p>
	 * 
	 * <p>
	 * Use a negative value to disable auto searching.
	 * </p>
	 * 
	 * @param delay -
	 *           delay in milliseconds. A value of 0 will generate a search on every key press.
	 */
	public void setAutoDelay(int delay) {

		int i = TreeSearchBase.mode;

		autoDelay = delay;

		if (delay < 0) {

			if (timer != null) {

				timer.stop();
			}
			timer = null;

			if ((i == 0 ? 1 : 0) != 0) {

				return;
			}
		}

		if (timer == null) {

			timer = new Timer(delay, createActionListener());
			timer.setRepeats(false);

			if ((i == 0 ? 1 : 0) != 0) {

				return;
			}
		}

		timer.setDelay(delay);
	}

	/**
	 * Fires a searchStarted event
	 */
	protected void fireSearchStarted() {
		int i = TreeSearchBase.mode;

		Iterator<SearchListener> iterator = searchListeners.iterator();
		for (boolean skipCheck = i != 0; skipCheck || iterator.hasNext(); skipCheck = false) {

			iterator.next().searchStarted(searchState);
		}
	}

	/**
	 * Fires a searchStopped event
	 */
	protected void fireSearchStopped() {
		int i = TreeSearchBase.mode;

		Iterator<SearchListener> iterator = searchListeners.iterator();
		for (boolean skipCheck = i != 0; skipCheck || iterator.hasNext(); skipCheck = false) {

			iterator.next().searchStopped(searchState);
		}
	}

	/** Returns tool tip text for the point. */
	@Override
	public String getToolTipText(MouseEvent e) {

		if (isOverButton(e.getPoint())) {

			return Messages.getString(strings[2]);
		}

		return super.getToolTipText(e);
	}

	// parent node resolver
	private ParentNodeResolver parentNodeResolver = new DefaultParentNodeResolver();

	/**
	 * <p>
	 * Sets the parent node resolver.
	 * </p>
	 * 
	 * <p>
	 * By default a tree node is returned as the parent node when calling {@code getParent} on a node.
	 * </p>
	 * 
	 * <p>
	 * Use this method when the default implementation is not adequate for your model.
	 * </p>
	 * 
	 * @param resolver -
	 *           parent resolver used by this search field to resolve a node's parent
	 */
	public void setParentNodeResolver(ParentNodeResolver resolver) {

		Object oldResolver = parentNodeResolver;
		parentNodeResolver = resolver;
		firePropertyChange(strings[3], oldResolver, parentNodeResolver);
	}

	/** Returns the parent of a node. */
	protected Object getParentNode(Object node) {
		return parentNodeResolver.resolveParent(node);
	}

	/** Returns a TreePath for the node. */
	protected TreePath getPath(Object node) {
		return new TreePath(buildPath(node, 0));
	}

	/** Returns the path of tree nodes to node. */
	private Object[] buildPath(Object node, int length) {

		int i = TreeSearchBase.mode;
		Object[] path = null;
		int length2 = length;

		if (node == null) {

			if (length2 == 0)
				return null;

			path = new Object[length2];

			if (i == 0)
				return path;
		}

		length2++;
		path = buildPath(getParentNode(node), length2);
		path[path.length - length2] = node;

		return path;
	}

	/**
	 * Default implementation of {@link com.nokia.widgets.tree.ParentNodeResolver}, which resolve the parent node of a {@link javax.swing.tree.TreeNode}.
	 */
	protected class DefaultParentNodeResolver implements ParentNodeResolver {

		/*
		 * Resolves the parent of a node.
		 */
		@Override
		public TreeNode resolveParent(Object node) {

			return (node instanceof TreeNode) ? ((TreeNode) node).getParent() : null;
		}
	}

	/** Returns the max number of search hits. */
	protected int getMaxSearchCount() {
		return maxSearchCount;
	}

	/**
	 * Sets the max number of search hits.
	 */
	public void setMaxSearchCount(int count) {
		maxSearchCount = count;
	}

	/**
	 * @return a new ActionListener
	 */
	protected abstract ActionListener createActionListener();

	/**
	 * Adapter for DocumentListener
	 */
	private final class SearchDocumentListener implements DocumentListener {

		@Override
		public void removeUpdate(DocumentEvent evt) {
			int i = TreeSearchBase.mode;

			// search immediately if the search field is empty
			// or a zero delay is used
			if (getText() == null || getText().length() == 0 || autoDelay == 0) {

				createActionListener().actionPerformed(new ActionEvent(this, 1, ""));

				// search is started immediately. No need for the timer
				if (i == 0) {

					return;
				}
			}

			if (timer != null) {

				timer.restart();
			}
		}

		@Override
		public void insertUpdate(DocumentEvent evt) {
			removeUpdate(evt);
		}

		@Override
		public void changedUpdate(DocumentEvent evt) {
			removeUpdate(evt);
		}
	}

}
