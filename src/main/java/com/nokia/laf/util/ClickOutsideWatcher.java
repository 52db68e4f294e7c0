/*
 * Closes a popup menu in response to global AWT events. Each dispatched event is first checked
 * against the popup's visibility, then filtered by its id. The source component is then walked
 * through parents and popup invokers to decide whether it belongs to the popup.
 */
package com.nokia.laf.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;

/**
 * Hides a popup menu on a mouse press outside it (its submenus count as inside), and when a window
 * is deactivated, iconified or closed. Register it with
 * {@code Toolkit.addAWTEventListener(watcher, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK)}
 * while the popup shows.
 */
public class ClickOutsideWatcher implements AWTEventListener {

    private final JPopupMenu popup;

    public ClickOutsideWatcher(JPopupMenu popup) {
        this.popup = popup;
    }

    public void eventDispatched(AWTEvent event) {
        // Returning early while hidden means a listener left registered does nothing.
        if (!popup.isVisible()) {
            return;
        }
        int id = event.getID();
        boolean close = id == MouseEvent.MOUSE_PRESSED
                || id == WindowEvent.WINDOW_DEACTIVATED || id == WindowEvent.WINDOW_ICONIFIED
                || id == WindowEvent.WINDOW_CLOSING || id == WindowEvent.WINDOW_CLOSED;
        if (close && !isInside(event.getSource())) {
            popup.setVisible(false);
        }
    }

    /** True when the source is the popup, in it, or in a submenu opened from it. */
    private boolean isInside(Object source) {
        Component c = source instanceof Component ? (Component) source : null;
        while (c != null) {
            if (c == popup) {
                return true;
            }
            // Following a popup's invoker instead of its parent goes from a submenu's popup to the
            // menu that opened it, and then on to the enclosing popup. A press in a submenu
            // therefore counts as inside.
            c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
        }
        return false;
    }
}
