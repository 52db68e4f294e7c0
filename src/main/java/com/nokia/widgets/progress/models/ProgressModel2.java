/*
 * Keeps a flat list of tasks in display order, plus a child list inside each parent, and adds each
 * new task to both so the flat list stays in preorder. Readers get unmodifiable views of both
 * lists. Names are looked up by a linear scan of the flat list. Every change, to the tasks or to a
 * footer flag, fires a state change for the views.
 */
package com.nokia.widgets.progress.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The progress of a set of tasks: a tree of {@link ProgressItem}s, kept in display order (each
 * task after its parent and its parent's earlier tasks), with the flags of the list view's
 * footer. The inherited value, range and status text are those of the footer's bar.
 */
public class ProgressModel2 extends ProgressModel {

    /**
     * Tasks are only ever inserted here, never removed or reordered, so a task keeps its place
     * relative to the others.
     */
    private final List<ProgressItem> items = new ArrayList<>();
    private boolean showsProgress;
    private boolean showsDetails;
    private boolean showsButtons;
    private boolean scrollable;

    /**
     * Adds a task after the last task under its parent.
     *
     * @param parentName the name of the parent task, or {@code null} for a top task
     * @param name the unique name of the task
     * @param text the text of the task
     * @return the new task
     */
    public ProgressItem addItem(String parentName, String name, String text) {
        // An unknown parent name throws IllegalArgumentException from find before anything is
        // created or added.
        ProgressItem parent = parentName == null ? null : find(parentName);
        ProgressItem item = new ProgressItem(this, parent, name, text);
        int index = items.size();
        if (parent != null) {
            // Walks down to the parent's last descendant so the new task lands after the whole
            // subtree. For [A, A1, A1a, B], adding under A stops at A1a and inserts at index 3,
            // before B. A parent without children gives its own index plus one.
            ProgressItem last = parent;
            while (last.hasChildren()) {
                last = last.children.get(last.children.size() - 1);
            }
            index = items.indexOf(last) + 1;
            // Added to the children only after the walk. Done first, the walk would end at the new
            // task itself, which is not yet in the flat list, so indexOf would give -1 and the
            // task would go to index 0.
            parent.children.add(item);
        }
        items.add(index, item);
        fireStateChanged();
        return item;
    }

    /** @return the tasks in display order */
    public List<ProgressItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * @param itemName the name of a task
     * @return the tasks right under it
     */
    public List<ProgressItem> getChildren(String itemName) {
        return Collections.unmodifiableList(find(itemName).children);
    }

    /**
     * @param item a task
     * @return the state its icon shows: that of the task
     */
    public int getDisplayState(ProgressItem item) {
        return item.getState();
    }

    /**
     * Returns the first task with the name, so when names repeat the later tasks can't be reached;
     * a missing name throws IllegalArgumentException.
     */
    private ProgressItem find(String name) {
        for (ProgressItem item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** @return whether the footer shows the status and the bar */
    public boolean showsProgress() {
        return showsProgress;
    }

    public void setShowsProgress(boolean shows) {
        showsProgress = shows;
        fireStateChanged();
    }

    /** @return whether the footer shows the count of finished tasks */
    public boolean showsDetails() {
        return showsDetails;
    }

    public void setShowsDetails(boolean shows) {
        showsDetails = shows;
        fireStateChanged();
    }

    /** @return whether the footer shows the button */
    public boolean showsButtons() {
        return showsButtons;
    }

    public void setShowsButtons(boolean shows) {
        showsButtons = shows;
        fireStateChanged();
    }

    /** @return whether the list shows a window of the tasks with arrows when there are many */
    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        fireStateChanged();
    }
}
