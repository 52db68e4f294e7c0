/*
 * Runs on each tick of FolderTree's timer: while an expansion is pending, it parks the tree's
 * selection model and sets it to null; once nothing is pending, it stops the timer.
 */
package com.nokia.widgets.folderbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerAction implements ActionListener {
	final FolderTree tree;

	TimerAction(FolderTree tree) {
		this.tree = tree;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (tree.expanding && tree.savedSelectionModel == null) {
	    	tree.savedSelectionModel = tree.getSelectionModel();
	    	tree.setSelectionModel(null);
	    	if (FolderTree.guardCount == 0) {
	    		return;
	    	}
	    }
		tree.stopTimer();
	}
}
