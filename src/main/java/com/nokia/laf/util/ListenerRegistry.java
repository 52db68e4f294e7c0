/*
 * Keeps a weak set of components and repaints them all whenever the toolkit reports a change to
 * the desktop font hints. getInstance creates the single registry on its first call and subscribes
 * it to the toolkit, while register and unregister change the set under the registry's lock.
 */
package com.nokia.laf.util;

import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * The components that the look-and-feel delegates manage. They are held weakly and repainted when
 * the desktop's font rendering hints change, so that text follows the new hints.
 */
public class ListenerRegistry implements PropertyChangeListener {

    private static final String DESKTOP_HINTS = "awt.font.desktophints";
    private static ListenerRegistry instance;

    /**
     * Weak keys let a component that is never unregistered still be collected once nothing else
     * refers to it.
     */
    private final Set<JComponent> components = Collections.newSetFromMap(new WeakHashMap<JComponent, Boolean>());

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
            Toolkit.getDefaultToolkit().addPropertyChangeListener(DESKTOP_HINTS, instance);
        }
        return instance;
    }

    public synchronized void register(JComponent c) {
        if (c != null) {
            components.add(c);
        }
    }

    public synchronized void unregister(JComponent c) {
        components.remove(c);
    }

    public void propertyChange(PropertyChangeEvent e) {
        List<JComponent> registered;
        synchronized (this) {
            // The copy is taken under the lock so repainting runs outside it and register or
            // unregister calls cannot change the set mid-loop.
            registered = new ArrayList<JComponent>(components);
        }
        for (Component c : registered) {
            c.repaint();
        }
    }
}
