/*
 * Walks a tree model in preorder with an explicit stack instead of recursion. Children are read
 * from the model only when their parent is returned, so model changes made during iteration affect
 * nodes not yet reached.
 */
package com.nokia.widgets.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeModel;

/**
 * Iterates over every node of a tree model, depth first, each parent before its children,
 * starting at the root.
 */
public class TreeModelIterator implements Iterator<Object> {

    private final TreeModel model;

    private final Deque<Object> pending = new ArrayDeque<Object>();

    public TreeModelIterator(TreeModel model) {
        this.model = model;
        // A null root gives an empty iteration.
        if (model.getRoot() != null) {
            pending.push(model.getRoot());
        }
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }
        Object node = pending.pop();
        // Children are pushed last to first so the first child pops next. For a root with A and B,
        // the order is root, A, A's subtree, then B.
        for (int i = model.getChildCount(node) - 1; i >= 0; i--) {
            pending.push(model.getChild(node, i));
        }
        return node;
    }
}
