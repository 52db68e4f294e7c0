/*
 * Repaints a component at every focus gain or loss and every mouse entry or exit, so that painting
 * which depends on focus or the pointer is redrawn at those moments. install and uninstall attach
 * and detach it as both a focus and a mouse listener.
 */
package com.nokia.laf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Repaints a component when it gains or loses the focus and when the mouse
 * enters or leaves it, so that its focus and hover decorations follow.
 */
public class PasswordFieldListener extends MouseAdapter implements FocusListener {

    /**
     * Starts listening to the component.
     * @param c the component
     */
    public void install(JComponent c) {
        // One instance can serve several components, since each handler repaints the event's own
        // component and keeps no state.
        c.addFocusListener(this);
        c.addMouseListener(this);
    }

    /**
     * Stops listening to the component.
     * @param c the component
     */
    public void uninstall(JComponent c) {
        // Removal is by identity, so uninstall must get the same instance that was installed.
        c.removeFocusListener(this);
        c.removeMouseListener(this);
    }

    public void focusGained(FocusEvent e) {
        e.getComponent().repaint();
    }

    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().repaint();
    }
}
