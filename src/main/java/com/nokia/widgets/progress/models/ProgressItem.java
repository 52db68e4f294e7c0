/*
 * A node in a task tree that belongs to a ProgressModel2. The parent and name are fixed at
 * creation, while the text, state and visibility may change, and each change calls the model's
 * fireStateChanged so that its listeners refresh. The constructor and children list are
 * package-private, so only classes in this package can create items and link them into the tree.
 */
package com.nokia.widgets.progress.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One task of a {@link ProgressModel2}: a unique name, a text, a state and its place in the tree.
 * Its changes are told to the model's listeners.
 * <p>
 * States: 0 waiting, 1 running, 2 stopped, 3 done, 4 done with warnings, 5 failed, 6 cancelled.
 */
public class ProgressItem {

    private final ProgressModel2 model;
    private final ProgressItem parent;
    private final String name;
    /**
     * Package code fills this list; this class only reads it in hasChildren.
     */
    final List<ProgressItem> children = new ArrayList<>();
    private String text;
    private int state;
    private boolean visible = true;

    ProgressItem(ProgressModel2 model, ProgressItem parent, String name, String text) {
        this.model = model;
        this.parent = parent;
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    /** @return the parent task, or {@code null} for a top task */
    public ProgressItem getParent() {
        return parent;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Fires even when the text is unchanged, as the other setters do.
        model.fireStateChanged();
    }

    /** @return the state: 0 waiting, 1 running, 2 stopped, 3 done, 4 warning, 5 error, 6 cancelled */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        model.fireStateChanged();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        model.fireStateChanged();
    }
}
