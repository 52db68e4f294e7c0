/*
 * Lets a key binding start editing the table's selected cell and move the focus into the editor.
 */
package com.nokia.widgets.treetable;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The edit key action of a {@link TreeTable}: starts editing the selected cell.
 */
public class KeyAction extends AbstractAction {

    private final TreeTable table;

    public KeyAction(TreeTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        // Both a selected row and a selected column are needed, and each is -1 when there is none.
        // Passing the event lets the editor's isCellEditable accept or refuse it.
        if (row >= 0 && column >= 0 && table.editCellAt(row, column, e)) {
            Component editor = table.getEditorComponent();
            if (editor != null) {
                // Moving the focus sends the following keystrokes to the editor rather than the
                // table.
                editor.requestFocusInWindow();
            }
        }
    }
}
