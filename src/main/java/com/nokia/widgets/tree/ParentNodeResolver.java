package com.nokia.widgets.tree;

/**
 * Tells a search field the parent of a node, so that it can build the path of a node it finds.
 *
 * @see AbstractSearchField#setParentNodeResolver(ParentNodeResolver)
 */
public interface ParentNodeResolver {

    /**
     * Returns the parent of the node.
     *
     * @param node a node of the searched tree
     * @return the parent, or null for the root
     */
    Object resolveParent(Object node);
}
