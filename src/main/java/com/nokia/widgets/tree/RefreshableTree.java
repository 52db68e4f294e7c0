package com.nokia.widgets.tree;

import com.nokia.widgets.util.PropertyUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree subclass that refreshes the entire tree and its rendered nodes upon request.
 * 
 * Call {@link #refresh()} to refresh all nodes starting at the root.
 * 
 */
public class RefreshableTree extends JTree {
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
				key = 52;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 48;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public RefreshableTree() {
		super();
	}

	public RefreshableTree(Object[] objects) {
		super(objects);
	}

	public RefreshableTree(Vector<?> vector) {
		super(vector);
	}

	public RefreshableTree(Hashtable<?, ?> hashtable) {
		super(hashtable);
	}

	public RefreshableTree(TreeNode node) {
		super(node);
	}

	public RefreshableTree(TreeNode node, boolean asksAllowsChildren) {
		super(node, asksAllowsChildren);
	}

	public RefreshableTree(TreeModel model) {
		super(model);
	}

	/**
	 * Refresh all rendered nodes since root node.
	 * <p>
	 * For refresh operation {@link #refreshPath} method is used.
	 */
	public void refresh() {
		TreeModel model = getModel();
		if (model != null && model.getRoot() != null) {
			refreshPath(new TreePath(model.getRoot()), true);
		}
	}

	/**
	 * Reloads the layout of the tree using {@link TreeLayoutUtils#reloadLayout(JTree)}.
	 */
	public void reloadLayout() {
		TreeLayoutUtils.reloadLayout(this);
	}

	/**
	 * Refresh all rendered nodes since specified path using {@link TreeLayoutUtils#refreshPath(JTree, TreePath, boolean)}.
	 */
	private void refreshPath(TreePath path, boolean recurse) {
		TreeLayoutUtils.refreshPath(this, path, recurse);
	}

	/**
	 * Sets whether the tree layout is refreshed on paint.
	 * 
	 * @param refreshLayoutOnPaint -
	 *           if {@code true}, refresh layout on paint.
	 */
	public void setRefreshTreeLayoutOnPaint(boolean refreshLayoutOnPaint) {
		putClientProperty(strings[4], Boolean.valueOf(refreshLayoutOnPaint));
	}

	/**
	 * Sets the status text shown over the component.
	 * 
	 * @param text -
	 *           shown as a status text
	 */
	public void setStatusText(String text) {
		putClientProperty(strings[3], text);
		repaint();
	}

	/**
	 * <p>
	 * Sets alternate background color for the tree.
	 * </p>
	 * 
	 * 
	 * @param alternate if true the alternate background color will be used
	 */
	public void setAlternate(boolean alternate) {

		putClientProperty(strings[0], Boolean.valueOf(alternate));
	}

	/**
	 * <p>
	 * Checks if the tree has any content.
	 * </p>
	 * 
	 * @return <code>true</code> if the tree has any content, otherwise <code>false</code>.
	 */

	public boolean hasContent() {

		return PropertyUtil.getBoolean(this, strings[2]);
	}

	/**
	 * <p>
	 * Sets the text displayed when the tree is empty.
	 * </p>
	 * 
	 * @param text status text show when no content is available.
	 */

	public void setEmptyText(Object text) {

		putClientProperty(strings[1], text);
		repaint();

	}

	/**
	 * <p>
	 * Sets the size of the tree.
	 * </p>
	 * 
	 * @param sizeVariant - the size of the tree.
	 */

	public void setSizeVariant(String sizeVariant) {

		putClientProperty(strings[5], sizeVariant);
		repaint();
	}
}
