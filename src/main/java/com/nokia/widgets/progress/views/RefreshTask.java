/*
 * Refreshes the rows at the view's current selection before the footer, then revalidates and
 * repaints so the new rows are laid out and drawn.
 */
package com.nokia.widgets.progress.views;

/**
 * Brings a {@link ProgressBalloonView} up to date on the event thread: its rows (which anchors
 * its balloons again) and its footer.
 */
class RefreshTask implements Runnable {

    private final ProgressBalloonView view;

    RefreshTask(ProgressBalloonView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshItems(view.selectedIndex);
        view.updateView();
        view.revalidate();
        view.repaint();
    }
}
