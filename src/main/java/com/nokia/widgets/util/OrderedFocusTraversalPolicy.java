/*
 * Keeps components in the order they were added and answers every focus query by scanning that
 * list in a circle, forward or backward, from a start index. The scan returns the first entry that
 * is focusable, enabled and showing. The next and previous queries find the current component and
 * start one step past it. When that component is not in the list, they fall back to the first or
 * last candidate. The root container argument is never read, so one instance gives the same order
 * under any root.
 */
package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus through the added components in the order they were added, wrapping around.
 * A component may be added more than once: forward traversal leaves it from its first place,
 * backward traversal from its last. Components that cannot take the focus are skipped.
 */
public class OrderedFocusTraversalPolicy extends FocusTraversalPolicy {

    /**
     * May hold duplicates and null entries; find skips null entries.
     */
    private final List<Component> order = new ArrayList<Component>();

    public void addComponent(Component c) {
        order.add(c);
    }

    /** The first component that can take the focus, from index start stepping by step (wrapping). */
    private Component find(int start, int step) {
        int size = order.size();
        // With an empty list the loop never runs and null is returned, so floorMod is never called
        // with a zero divisor.
        for (int i = 0; i < size; i++) {
            // floorMod keeps backward walks in range: with 3 entries, start -1 maps to index 2,
            // and start 0 with step -1 visits 0, 2, 1.
            Component c = order.get(Math.floorMod(start + i * step, size));
            if (c != null && c.isFocusable() && c.isEnabled() && c.isShowing()) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        // indexOf finds the first occurrence, so a repeated component is left from its first
        // place; for [a, b, a] the component after a is searched from index 1.
        int index = order.indexOf(c);
        return index < 0 ? getFirstComponent(root) : find(index + 1, 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        // lastIndexOf finds the last occurrence: for [a, b, a] the search before a starts at index
        // 1 and walks backward.
        int index = order.lastIndexOf(c);
        return index < 0 ? getLastComponent(root) : find(index - 1, -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return find(0, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return find(order.size() - 1, -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
