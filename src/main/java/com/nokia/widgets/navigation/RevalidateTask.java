/*
 * A runnable that asks a navigation panel to be laid out again and repainted.
 */
package com.nokia.widgets.navigation;

/**
 * Revalidates and repaints a navigation panel.
 */
class RevalidateTask implements Runnable {

    private final NavigationScrollPanel panel;

    RevalidateTask(NavigationScrollPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.revalidate();
        panel.repaint();
    }
}
