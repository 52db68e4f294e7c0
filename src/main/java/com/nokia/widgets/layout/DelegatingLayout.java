/*
 * Wraps another LayoutManager2 and forwards each call to it unchanged, so a subclass can override
 * single methods and call super to reach the wrapped layout. The wrapped layout is fixed at
 * construction and holds all state, such as constraints registered through addLayoutComponent.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * A layout manager that forwards every call to a base layout; subclasses override what they change.
 */
public class DelegatingLayout implements LayoutManager2 {

    /**
     * Every call is forwarded to this layout, so it must not be null.
     */
    private final LayoutManager2 base;

    /**
     * Creates a layout forwarding to the given one.
     *
     * @param base the base layout
     */
    public DelegatingLayout(LayoutManager2 base) {
        this.base = base;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Both add forms reach the wrapped layout, so it sees components added with a name as well
        // as those added with constraints.
        base.addLayoutComponent(name, comp);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        base.addLayoutComponent(comp, constraints);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        base.removeLayoutComponent(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return base.preferredLayoutSize(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return base.minimumLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return base.maximumLayoutSize(target);
    }

    @Override
    public void layoutContainer(Container parent) {
        // A subclass overriding this can call super first and then adjust the bounds the wrapped
        // layout has set.
        base.layoutContainer(parent);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return base.getLayoutAlignmentX(target);
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return base.getLayoutAlignmentY(target);
    }

    @Override
    public void invalidateLayout(Container target) {
        // Forwarded so the wrapped layout can drop any sizes it has stored when the container is
        // invalidated.
        base.invalidateLayout(target);
    }
}
