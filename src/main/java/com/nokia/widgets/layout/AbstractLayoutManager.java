/*
 * Base for layout managers that supplies no-op component tracking and fixed alignment and size
 * defaults, leaving preferredLayoutSize and layoutContainer to subclasses, which work from the
 * container's children instead of registered constraints.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * Base of the layout managers: subclasses write {@code layoutContainer} and
 * {@code preferredLayoutSize}; the other {@link LayoutManager2} members have plain defaults.
 */
public abstract class AbstractLayoutManager implements LayoutManager2 {

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name form is passed on as the constraints form with the name as constraints, so a
        // subclass only needs to override that one.
        addLayoutComponent(comp, name);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum equals the preferred size, so a container never reports that it can make do
        // with less.
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        // No upper limit on either axis.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Centred on both axes.
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
