package com.nokia.widgets.treetable;

import javax.swing.tree.TreeModel;

/**
 * The model of a {@link TreeTable}: a tree model whose nodes have a value in each column. Column
 * 0 is the tree column: it shows the nodes themselves. The class of the tree column is
 * {@code TreeNode2.class}.
 */
public interface TreeNode2 extends TreeModel {

    /**
     * @return the number of columns, the tree column included
     */
    int getColumnCount();

    /**
     * @param column a column index
     * @return the header text of the column
     */
    String getColumnName(int column);

    /**
     * @param node a node of the tree
     * @param column a column index other than 0
     * @return the value of the node in the column
     */
    Object getColumnValue(Object node, int column);
}
