/*
 * Clears a label's highlight state whenever its text changes. On each text change of a component
 * it is installed on, it clears the HighlightState stored in that component's client property
 * under HighlightLabelUI's key. The set of components makes repeated installs add one listener
 * only, and lets uninstall detach from all of them at once.
 */
package com.nokia.laf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import com.nokia.widgets.labels.highlight.HighlightState;

/**
 * Keeps the highlights of the labels it is installed on in step with their texts: the
 * {@link HighlightState} ranges of a label are cleared when the label gets another text.
 */
public class HighlightHandler implements PropertyChangeListener {

    /**
     * Weak keys let a component no longer referenced elsewhere drop out without an uninstall call,
     * and the set rejects duplicates, which install relies on.
     */
    private final Set<JComponent> components = Collections.newSetFromMap(new WeakHashMap<JComponent, Boolean>());

    /**
     * Installs the handler on the component; installing it again does nothing.
     *
     * @param component a label
     */
    public void install(JComponent component) {
        if (components.add(component)) {
            component.addPropertyChangeListener("text", this);
        }
    }

    /**
     * Removes the handler from all the components it is installed on.
     */
    public void uninstall() {
        for (JComponent c : components) {
            c.removePropertyChangeListener("text", this);
        }
        components.clear();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Object state = ((JComponent) event.getSource()).getClientProperty(HighlightLabelUI.HIGHLIGHT_STATE_KEY);
        // Components with no state, or a state of another type, are left alone.
        if (state instanceof HighlightState) {
            ((HighlightState) state).clear();
        }
    }
}
